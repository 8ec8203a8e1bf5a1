/*
 * Stand-in for the tracking server (the GPSa.dll service) that the app talks to, and that commands
 * the vehicles; the real one can't be had. One plain Java program: a ServerSocket on loopback, a
 * thread a connection. A request is text up to its first blank line; its command is the XML from
 * <ROOT> to </ROOT>, URL-decoded, with its element text XML-unescaped. The reply is one XML
 * document written raw, then the connection closes. GET /Images/<name> serves the photos that the
 * vehicles take. The users, vehicles, route points, alarms and version come from a data file
 * (stubs/server-data.txt); online vehicles acknowledge a command at once, offline ones never do.
 *
 * Start: java -cp target/classes standin.TrackingServer [port (8800)] [data file (stubs/server-data.txt)]
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TrackingServer {

	private final ServerSocket socket;
	private final long started = System.currentTimeMillis();
	/** The update record, sent with each sign-in when the data file has one. */
	private String[] version = null;
	private final List<String[]> users = new ArrayList<String[]>();
	private final List<String[]> vehicles = new ArrayList<String[]>();
	private final List<String[]> points = new ArrayList<String[]>();
	/** Alarms, oldest first; each is given out once. */
	private final List<String[]> alarms = new ArrayList<String[]>();
	private final Map<String, Integer> rounds = new HashMap<String, Integer>();
	/** Acknowledged commands not yet reported: {teuid, ctrlcmd, picture}. */
	private final List<String[]> acks = new ArrayList<String[]>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		TrackingServer server = new TrackingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8800,
				args.length > 1 ? args[1] : "stubs/server-data.txt");
		System.out.println("Tracking server stand-in on 127.0.0.1:" + server.getPort());
		server.serve();
	}

	/** Binds on loopback; port 0 takes a free one. */
	public TrackingServer(int port, String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (line.startsWith("#") || f.length < 2) {
				continue;
			}
			String[] rest = java.util.Arrays.copyOfRange(f, 1, f.length);
			if (f[0].equals("version")) {
				version = rest;
			} else if (f[0].equals("user")) {
				users.add(rest);
			} else if (f[0].equals("vehicle")) {
				vehicles.add(rest);
			} else if (f[0].equals("point")) {
				points.add(rest);
			} else if (f[0].equals("alarm")) {
				alarms.add(rest);
			}
		}
		alarms.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** Serves on a daemon thread; returns at once. */
	public TrackingServer start() {
		Thread thread = new Thread(this::serve, "tracking-server");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void close() throws IOException {
		socket.close();
	}

	private void serve() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				new Thread(() -> answer(client), "tracking-connection").start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void answer(Socket client) {
		try (Socket c = client) {
			String request = readRequest(c.getInputStream());
			String line = request.split("\r?\n", 2)[0];
			OutputStream out = c.getOutputStream();
			if (line.startsWith("GET /Images/")) {
				byte[] image = image(line.substring(12).split(" ")[0]);
				String head = image == null ? "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n"
						: "HTTP/1.0 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: " + image.length + "\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.US_ASCII));
				if (image != null) {
					out.write(image);
				}
			} else {
				int from = line.indexOf("<ROOT>"), to = line.indexOf("</ROOT>");
				// The query's data is URL-encoded in the request's GB2312, as a server's decoding reads it.
				String xml = from < 0 || to < from ? "" : URLDecoder.decode(line.substring(from, to + 7), "GB2312");
				out.write(reply(xml).getBytes(StandardCharsets.UTF_8));
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String readRequest(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0) {
			bytes.write(b);
			String text = bytes.toString(StandardCharsets.ISO_8859_1);
			if (text.endsWith("\r\n\r\n") || text.endsWith("\n\n")) {
				break;
			}
		}
		return bytes.toString(StandardCharsets.ISO_8859_1);
	}

	/** The reply to one command. */
	synchronized String reply(String xml) {
		String cmd = tag(xml, "CMDTYPE");
		String user = tag(xml, "USERID");
		StringBuilder body = new StringBuilder();
		boolean ok = true;
		if ("CM_LOGIN".equals(cmd)) {
			String[] u = null;
			for (String[] each : users) {
				if (each[1].equals(tag(xml, "USERNAME")) && each[2].equals(tag(xml, "PASSWORD"))) {
					u = each;
				}
			}
			ok = u != null;
			body.append("<USER_INFO><USER>");
			if (ok) {
				String[] names = { "USERID", "USERNAME", "PASSWORD", "PRIVILEGE", "FLNAME", "CONAME", "TEL", "ADDRESS", "EMAIL", "REMARK" };
				for (int i = 0; i < names.length; i++) {
					element(body, names[i], u[i]);
				}
			}
			body.append("</USER></USER_INFO>");
			if (version != null) {
				body.append("<VERSION_INFO>");
				element(body, "VERNUM", version[0]);
				element(body, "UPDATEADDR", version[1]);
				body.append("</VERSION_INFO>");
			}
		} else if ("CM_QUERY_VEHICLES".equals(cmd)) {
			body.append("<VEHICLES>");
			for (String[] v : vehiclesOf(user)) {
				body.append("<V>");
				element(body, "NAME", v[1]);
				element(body, "TEUID", v[2]);
				element(body, "SIM", v[3]);
				element(body, "ID", v[4]);
				element(body, "A", v[5]);
				body.append("</V>");
			}
			body.append("</VEHICLES>");
		} else if ("CM_QUERY_ONLINE".equals(cmd)) {
			body.append("<ONLINE>");
			for (String[] v : vehiclesOf(user)) {
				if (v[6].equals("1")) {
					element(body, "TEUID", v[2]);
				}
			}
			body.append("</ONLINE>");
		} else if ("CM_QUERY_GPSDATA_V3".equals(cmd)) {
			ok = false;
			for (String teuid : tag(xml, "TEUIDS").split(",")) {
				List<String[]> route = route(teuid);
				String[] v = vehicle(teuid);
				if (v == null || route.isEmpty()) {
					continue;
				}
				int round = rounds.getOrDefault(teuid, 0);
				rounds.put(teuid, round + 1);
				body.append("<DATA>");
				element(body, "NAME", v[1]);
				element(body, "TEUID", teuid);
				position(body, route.get(round % route.size()), "AGT", format(new Date()));
				body.append("</DATA>");
				ok = true;
			}
		} else if ("CM_QUERY_GPSDATABYCONDITION_V3".equals(cmd)) {
			long start = Long.parseLong(tag(xml, "STARTTIME")), end = Long.parseLong(tag(xml, "ENDTIME"));
			for (String[] p : route(tag(xml, "TEUID"))) {
				long time = time(p) / 1000;
				if (time >= start && time <= end && (!"1".equals(tag(xml, "CONDITION")) || Float.parseFloat(p[4]) > 0)) {
					body.append("<G>");
					position(body, p, "GT", format(new Date(time(p))));
					body.append("</G>");
				}
			}
		} else if ("CM_QUERY_ALARM".equals(cmd)) {
			ok = false;
			for (String[] a : alarms) {
				String[] v = vehicle(a[0]);
				if (v != null && v[0].equals(user)) {
					alarms.remove(a);
					body.append("<DATA>");
					element(body, "NAME", v[1]);
					element(body, "TEUID", a[0]);
					position(body, a, "AGT", format(new Date(time(a))));
					body.append("</DATA>");
					ok = true;
					break;
				}
			}
		} else if ("CM_CTRL_TE_V3".equals(cmd)) {
			for (String teuid : tag(xml, "TEUIDS").split(",")) {
				String[] v = vehicle(teuid);
				if (v != null && v[6].equals("1")) {
					String ctrl = tag(xml, "CTRLCMD");
					String picture = ctrl.equals("55") ? photo(teuid, tag(xml, "CAMERAID"), tag(xml, "SIZE")) : "";
					acks.add(new String[] { teuid, ctrl, picture });
				}
			}
		} else if ("CM_QUERY_TE_ACK".equals(cmd)) {
			body.append("<ACKS>");
			for (String[] ack : new ArrayList<String[]>(acks)) {
				String[] v = vehicle(ack[0]);
				if (v[0].equals(user)) {
					acks.remove(ack);
					body.append("<V>");
					element(body, "TEUID", ack[0]);
					element(body, "CTRLCMD", ack[1]);
					element(body, "RESULT", "1");
					element(body, "PICTURE", ack[2]);
					body.append("</V>");
				}
			}
			body.append("</ACKS>");
		} else {
			ok = false;
		}
		return "<ROOT><ACK><TYPE>" + cmd + "</TYPE><RESULT>" + (ok ? 1 : 0) + "</RESULT></ACK>" + body + "</ROOT>";
	}

	private List<String[]> vehiclesOf(String user) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] v : vehicles) {
			if (v[0].equals(user)) {
				list.add(v);
			}
		}
		return list;
	}

	private String[] vehicle(String teuid) {
		for (String[] v : vehicles) {
			if (v[2].equals(teuid)) {
				return v;
			}
		}
		return null;
	}

	/** The vehicle's route points, oldest first. */
	private List<String[]> route(String teuid) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] p : points) {
			if (p[0].equals(teuid)) {
				list.add(p);
			}
		}
		list.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
		return list;
	}

	/** A point or alarm's time: its minutes before the server started. */
	private long time(String[] record) {
		return started - Integer.parseInt(record[1]) * 60000L;
	}

	/** The position children of DATA and G, from a point or alarm record; DATA has its time in AGT, G in GT. */
	private static void position(StringBuilder body, String[] p, String timeTag, String time) {
		element(body, "LNG", p[3]);
		element(body, "LAT", p[2]);
		element(body, "S", p[4]);
		element(body, "D", p[5]);
		element(body, "M", p[6]);
		element(body, "AV", "1");
		element(body, timeTag, time);
		element(body, "ST", p[7]);
		element(body, "A", p[8]);
	}

	/** The vehicle's photo, drawn from its camera and size, kept under /Images/; returns its path. */
	private String photo(String teuid, String camera, String size) {
		int scale = size.equals("2") ? 4 : size.equals("1") ? 2 : 1;
		int cam = camera.matches("\\d+") ? Integer.parseInt(camera) : 1;
		BufferedImage img = new BufferedImage(320 * scale, 240 * scale, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(cam / 6f, 0.5f, 0.9f));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.DARK_GRAY);
		g.fillRect(0, img.getHeight() * 2 / 3, img.getWidth(), img.getHeight() / 3);
		g.setColor(Color.WHITE);
		for (int i = 0; i < cam; i++) {
			g.fillOval((20 + 40 * i) * scale, 20 * scale, 30 * scale, 30 * scale);
		}
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", jpeg);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String name = teuid + "_" + (images.size() + 1) + ".jpg";
		images.put(name, jpeg.toByteArray());
		return "/" + name;
	}

	private synchronized byte[] image(String name) {
		return images.get(name);
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
	}

	private static void element(StringBuilder body, String name, String text) {
		body.append('<').append(name).append('>')
				.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
