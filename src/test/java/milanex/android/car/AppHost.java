package milanex.android.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import milanex.android.car.beans.Vechile;
import milanex.android.car.utills.DataBaseOperate;
import milanex.android.car.utills.SharPreferenceTool;
import standin.TrackingServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app under the Robolectric host: a mounted SD card (a fresh folder each
 * time), the server address in the app's own settings, and main-looper waits for the replies that
 * come in on other threads. Test classes that extend it get a fresh tracking server stand-in.
 */
public class AppHost {

	public static TrackingServer server = null;

	/** Each test of a subclass gets a fresh server on the stand-in's own data. */
	@Before
	public void startServer() throws IOException {
		start("stubs/server-data.txt");
	}

	@After
	public void stopServer() throws IOException {
		stop();
	}

	/** A fresh server on the given data file, a fresh SD card and the settings that point at it. */
	public static void start(String dataFile) throws IOException {
		server = new TrackingServer(0, dataFile).start();
		mountSdCard();
		settings("127.0.0.1", server.getPort());
	}

	/** A copy of the stand-in's data file with each pair of texts (old, new) replaced. */
	public static String data(String... replacements) throws IOException {
		String text = new String(Files.readAllBytes(new File("stubs/server-data.txt").toPath()), "UTF-8");
		for (int i = 0; i < replacements.length; i += 2) {
			text = text.replace(replacements[i], replacements[i + 1]);
		}
		File file = File.createTempFile("server-data", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file.getPath();
	}

	/** Sends one command to the server as the app does and returns the raw reply. */
	public static String query(String xml) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", server.getPort())) {
			socket.getOutputStream().write(("GET /GPSa.dll?MfcISAPICommand=GetData&data=" + xml + " HTTP/1.1\r\n\r\n").getBytes("UTF-8"));
			return new String(socket.getInputStream().readAllBytes(), "UTF-8");
		}
	}

	/** The commands that the user's vehicles acknowledged since the last call, as the server reports them. */
	public static String acks(String userId) throws IOException {
		return query("<ROOT><USERID>" + userId + "</USERID><CMDTYPE>CM_QUERY_TE_ACK</CMDTYPE></ROOT>");
	}

	public static void stop() throws IOException {
		server.close();
	}

	/** Mounts external storage and puts the app's SD card paths in a fresh folder. */
	public static void mountSdCard() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sdcard = Files.createTempDirectory("sdcard").toFile();
		sdcard.deleteOnExit();
		Variable.sdcard = sdcard.getPath() + "/";
		Variable.sdcard_car = Variable.sdcard + "car/";
		Variable.sdcard_xml = Variable.sdcard_car + "xml/";
		Variable.sdcard_db = Variable.sdcard_car + "db/";
		Variable.sdcard_camera = Variable.sdcard_car + "camera/";
		DataBaseOperate.fileFlag = false;
	}

	/** Stores the server address as the settings screen does; Login reads it at its start. */
	public static void settings(String ip, int port) {
		android.content.SharedPreferences sp = RuntimeEnvironment.getApplication()
				.getSharedPreferences("query_user", Context.MODE_PRIVATE);
		SharPreferenceTool.putValue2(sp, "sys_ip", ip);
		SharPreferenceTool.putValue2(sp, "sys_port", port + "");
		SharPreferenceTool.putValue2(sp, "homePath", ip + ":" + port + "/Images");
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited 20 s in vain", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The next activity that the given one started, waited for. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Launches Login, types the user name and password and taps sign-in. */
	public static Login signIn(String user, String password) {
		Login login = Robolectric.setupActivity(Login.class);
		((EditText) login.findViewById(R.id.user_id)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_sure).performClick();
		return login;
	}

	/** Signs in and, for a user of several vehicles, checks the one of that TEUID; the tabs it opens. */
	public static AppTabWidge home(String user, String password, String teuid) {
		Intent next = nextStarted(signIn(user, password));
		if (next.getComponent().getClassName().equals(AppSelectCar.class.getName())) {
			AppSelectCar select = launch(AppSelectCar.class, next);
			ListView list = (ListView) select.findViewById(R.id.car_no_list);
			for (int i = 0; i < list.getChildCount(); i++) {
				CheckBox box = (CheckBox) list.getChildAt(i).findViewById(i);
				box.setChecked(teuid.equals(((Vechile) list.getAdapter().getItem(i)).getTeuid()));
			}
			select.findViewById(R.id.login_main).performClick();
			next = nextStarted(select);
		}
		return launch(AppTabWidge.class, next);
	}

	/** The AppMain of the tab at index, started from the tab's intent as the host does. */
	public static AppMain tab(AppTabWidge tabs, int index) {
		tabs.getTabHost().setCurrentTab(index);
		return launch(AppMain.class, tabIntent(tabs));
	}

	public static Intent tabIntent(AppTabWidge tabs) {
		return shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	/** Draws the view once, as the next frame of the screen would. */
	public static void frame(View view) {
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on the activity's screen at the view's local point (x, y). */
	public static void touch(Activity activity, View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The popup window shown last. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the item at pos of the activity's grid. */
	public static void tapItem(Activity activity, int pos) {
		GridView grid = (GridView) activity.findViewById(R.id.main_view);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
	}

	/** Waits for a toast with the text of the string resource. */
	public static void waitForToast(int string) {
		String text = RuntimeEnvironment.getApplication().getString(string);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts and shows the activity of the intent, as the system does. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
