/*
 * Runs a client thread that keeps one non-blocking TCP connection to ip:port through a Selector;
 * each read is turned into protocol packets, decoded as UTF-8 text and written to a file under
 * Variable.sdcard_xml. init starts the thread with the reconnect flag set, so the loop's first
 * pass calls initClient, which opens the channel and registers it for connect. select then
 * finishes the connect, prepares a TCPSession, re-registers the channel for reads and hands
 * readable keys to read. Exceptions while handling events, and quiet periods longer than timeOut,
 * set flag, and the next loop pass tears down the selector and socket and connects again; close
 * stops the loop and releases the session.
 */
package milanex.android.car.socket.client;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import milanex.android.car.Variable;
import milanex.android.car.prtotcol.Protocol;
import milanex.android.car.session.Session;
import milanex.android.car.session.TCPSession;
import milanex.android.car.socket.listener.Transact;
import milanex.android.car.socket.utill.ChartTool;
import milanex.android.car.utills.FileTool;

public class TCPClient extends Thread implements Client{
	private  boolean sendFlag=true;
	private   String infor="";
	
	private String clientName="client";
	
	/**
	 * This is the loop condition of run and only close clears it; after that the thread cannot be
	 * started again, because a Java thread starts only once.
	 */
	private boolean running=true;
	private Log log=null;
	private Selector selector=null;
	private SocketChannel socket=null;
	private InetSocketAddress isa=null;
	private ByteBuffer buff=null;
	private LinkedList link=null;
	
	private Session session=null;
	
	private Protocol protocol=null;
	
	private Transact transact=null;
	
	private String ip="";
	private int port=0;
	private int readSize=1024*10;
	private int sendSize=1024*10;
	/**
	 * The default interval is 30 s. initClient sets timeOut to two and a half scan intervals, e.g.
	 * 2*30000+15000 = 75000 ms, so the 60000 default only holds until the first connect attempt.
	 */
	private long timeScan=1000*30l;
	private long timeOut=1000*60l;
	
	private long lastOut=0;
	private long lastScan=0;
	/**
	 * Reconnect request: it is set by init, restart and errors in select, and consumed by the run
	 * loop.
	 */
	private boolean flag=false;
	
	private Handler handler=null;
	
	public TCPClient(){}
	
	public void run(){
		while(running){
			try{
				if(selector!=null){
					// Waits at most five seconds, so timeouts and reconnect requests are still
					// checked when no events arrive.
					int len=selector.select(5000);
					System.out.println("select"+len);
					if(len>0){
						select();
					}
				}
				timeOut();
				if(flag){
					if(selector!=null){
						selector.close();
					}
					if(socket!=null){
						socket.close();
					}
					selector=null;
					socket=null;
					flag=false;
				    initClient();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void init(){
		flag=true;
		this.start();
	}
	
	public void close(){
		flag=false;
		running=false;
		exitClient();
		buff=null;
		link=null;
	}
	
	public void restart(){
		try{
			// Thread.interrupted clears the interrupt status of whichever thread calls restart;
			// the reconnect itself happens on the loop thread's next pass.
			Thread.interrupted();
		}catch(Exception e){
			e.printStackTrace();
		}
		flag=true;
	}
	
	public void initClient(){
		// Runs before every connect attempt, so a reconnect closes the previous session and
		// discards its queues and attributes; select then reinitialises the same session object.
		exitClient();
		try{
			timeOut=2l*timeScan+(timeScan/2l);
			if(buff==null){
			   buff=ByteBuffer.allocate(readSize);
			}
			if(link==null){
				link=new LinkedList();
			}
			// A null or empty address falls back to the loopback address.
			if(ip==null||ip.equals("")){
				ip="127.0.0.1";
			}
			isa=new InetSocketAddress(ip,port);
			socket=SocketChannel.open();
			socket.configureBlocking(false);
		    System.setProperty("java.net.preferIPv6Addresses","false");
			selector=Selector.open();
			// A non-blocking connect can return before the handshake completes; completion is
			// handled in select when OP_CONNECT fires.
			socket.connect(isa);
			socket.register(selector,SelectionKey.OP_CONNECT);//连接事件并且不做读写
			lastScan=System.currentTimeMillis();
			lastOut=System.currentTimeMillis();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void exitClient(){
		try{
			if(buff!=null){
			   buff.clear();
			}
			if(link!=null){
				link.clear();
			}
			if(session!=null){
				session.close(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void select(){
		Set<SelectionKey> set=selector.selectedKeys();
		Iterator<SelectionKey> ite=set.iterator();
		while(ite.hasNext()){
			SelectionKey key=ite.next();//得到的注册事件
			if(key.isValid()){//是否可用
				ite.remove();
				try{
				// Any ready event counts as activity and postpones the timeout.
				lastOut=System.currentTimeMillis();
				if(key.isConnectable()){
					socket.finishConnect();
					socket.socket().setReceiveBufferSize(readSize);
					socket.socket().setSendBufferSize(sendSize);
					String name=ip+":"+port;//连接对方信息包括IP地址和端口
					if(session!=null){
						session.setName(name);
						session.setSocketAddress(null);
						session.setChannel(socket);
						// Queue caps scale with the socket buffer sizes, so the default 10240
						// bytes gives 102 entries.
						session.setLinkedr(readSize/100);
						session.setLinkeds(sendSize/100);
						// The size is set before init(true), so the session's send buffer is
						// allocated at the protocol's maximum length.
						session.setBuffSize(protocol.getMaxLength());
						session.init(true);
					}else{
					    session=new TCPSession();
					    session.setName(name);//服务名称(地址)
					    session.setSocketAddress(null);
					    session.setChannel(socket);
					    session.setLinkedr(readSize/100);
					    session.setLinkeds(sendSize/100);
					    session.setBuffSize(protocol.getMaxLength());
					    session.init(true);
					}
					// Re-registering replaces the connect interest with read interest and attaches
					// the session to the key.
					socket.register(selector, SelectionKey.OP_READ,session);//设置选择器和用户操作状态为读事件
					// sendFlag is never set back, so sendOnConnect() runs only after the first
					// connection, not after reconnects.
					if(sendFlag)
					{
						sendOnConnect();
						sendFlag=false;
					}
				}
				//读
				if(key.isReadable()){
					read(key);
				}
				}catch(Exception e){
					e.printStackTrace();
					try{
						if(session!=null){
							session.setFlag(false);
						}
						// Sleeps on the loop thread for a full scan interval before asking for a
						// reconnect, so no events are handled in the meantime.
						Thread.sleep(timeScan);
					}catch(InterruptedException ie){
						ie.printStackTrace();
					}
					flag=true;
				}
			}else{
				ite.remove();
			}
		}
	}
	
	private void read(SelectionKey key)throws Exception{
		SocketChannel sc=(SocketChannel)key.channel();
		int p=0;
		buff.clear();
		p=sc.read(buff);
		// End of stream stops the client for good through close and notifies the Handler when one
		// is set.
		if(p<=-1){
			close();
			Message msg=new Message();
			msg.what=1;
			if(handler!=null)
			{
				handler.sendMessage(msg);
			}
		}else{
		// link is cleared first, so only packets that parse builds from this read's bytes are
		// decoded.
		link.clear();
		buff.flip();
		protocol.parse(buff,link);
		byte[] xmlbyte=null;
		String xml="";
		try {
			for(int i=0;i<link.size();i++)
			{
				xmlbyte=(byte[]) link.get(i);
				// Packets are concatenated, so each log line shows the text accumulated so far,
				// and the file receives the whole read as one string.
				xml+=ChartTool.decode(xmlbyte,"UTF-8");
				Log.i("xml",xml);
			}
			Log.i("xml",Variable.serverName);
			link.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Every packet decoded from this read is appended to the file.
		String path=Variable.sdcard_xml+Variable.serverName;
		//写入文件
		FileTool.writeFile(path, xml);
		}
	}
	
	public void timeOut(){
		long current=System.currentTimeMillis();
		// Because lastOut starts at 0, the first pass before any connect always calls restart;
		// this changes nothing, since init has already set flag.
		if(Math.abs(current-lastOut)>timeOut){
			restart();
		}else{
			if(Math.abs(current-lastScan)>=timeScan){
			    lastScan=System.currentTimeMillis();
			}
		}
	}
	
	public void bind(){
	}
	
	/**
	 * socket连接服务器后第一次发送信息
	 */
	public void sendOnConnect(){
	}
	
	public void warn(String data) {
	}

	public void unbind() {
	}
	
	public boolean isConnect(){
		// Reports the session's active flag, and false before the first connect.
		return session!=null?session.isFlag():false;
	}

	public int send(byte[] data) {
		int len=0;
		if(session!=null&&data!=null){
			try{
				// Uses the session's non-blocking send mode; the result is -1 after the session
				// has released its buffer, and 0 when there is no session or data is null.
				len=session.send(data, false);
			}catch(IOException ie){
				ie.printStackTrace();
			}
		}
		return len;
	}

	public String getClientName() {
		return clientName;
	}
	public Log getLog() {
		return log;
	}
	public int getPort() {
		return port;
	}
	public int getReadSize() {
		return readSize;
	}
	public long getTimeScan() {
		return timeScan;
	}
	public Transact getTransact() {
		return transact;
	}
	public void setClientName(String clientName) {
		this.clientName=clientName;
	}
	public void setLog(Log log) {
		this.log=log;
	}
	public void setProtocol(Protocol protocol){
		this.protocol=protocol;
	}
	public void setTransact(Transact transact) {
		this.transact=transact;
	}
	public int getSendSize() {
		return sendSize;
	}

	public void setSendSize(int sendSize) {
		this.sendSize=sendSize;
	}

	public void setReadSize(int readSize) {
		this.readSize=readSize;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip=ip;
	}
	public void setPort(int port) {
		this.port=port;
	}
	public void setTimeScan(long timeScan) {
		this.timeScan=timeScan;
	}
	public Protocol getProtocol(){
		return protocol;
	}
	public Session getSession(){
		return session;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler=handler;
	}

	public String getInfor() {
		return infor;
	}

	public void setInfor(String infor) {
		this.infor=infor;
	}
}
