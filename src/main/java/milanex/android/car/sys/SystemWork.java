/*
 * Background thread owned by a SystemClient. While running, run resets two timestamps once 30
 * minutes (1800000 ms) and 30 seconds (30000 ms) have passed. login frames a fixed GB2312 request
 * in an Up message and sends it through the client.
 */
package milanex.android.car.sys;

import java.text.DecimalFormat;

import milanex.android.car.beans.User;
import milanex.android.car.parse.Up;
import milanex.android.car.socket.utill.ChartTool;

public class SystemWork extends Thread implements WorkListenter {

	private static DecimalFormat keFormat = null;
	private static DecimalFormat lonlatFormat = null;
	private static DecimalFormat directionFormat = null;
	private static DecimalFormat speedFormat = null;

	private volatile boolean running = true;
	private int sleep = 1000;

	private long gpsTime = 0;
	private boolean gpsFlag = false;
	private SystemClient client=null;
	
	private int pictureSize=482;

	public SystemWork(SystemClient client) {
		this.client=client;
	}

	/**
	 * Starts the thread, so it may be called only once; a second Thread.start throws
	 * IllegalThreadStateException.
	 */
	public void init() {
		start();
	}

	public void close() {

		try {
			// running is volatile, so the run loop on its own thread sees the change without
			// locking.
			running = false;
			interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void run() {
		long sysTime = System.currentTimeMillis();
		long readTime = System.currentTimeMillis();
		
		while (running) {
			long tmpSys = System.currentTimeMillis();
			if (tmpSys - sysTime >= 1800000L) {
				sysTime=tmpSys;
			}
			
			long tmRead = System.currentTimeMillis();
			if (tmRead - readTime >= 30000L) {
				readTime=tmRead;
			}
		} // while
	}
	
	/**
	 * Always reports false.
	 */
	public boolean text(String s) {
		return false;
	}
	
	/* 登陆 */
	public void login(User u) {
		Up up = new Up();
		byte[] s = ChartTool
				.encode("GET /isapidebug/GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID></USERID><CMDTYPE>CM_MobileLOGIN</CMDTYPE><PARADATA><LOGINTYPE>1</LOGINTYPE><USERNAME>example_user</USERNAME><PASSWORD>PASSWORD_PLACEHOLDER</PASSWORD></PARADATA></ROOT> HTTP/1.1\r\n",
						"GB2312");
		up.setInfo(s);
		byte[] bt = up.createByte();
		client.send(bt);
	}

}
