/*
 * Background service that checks for vehicle alarms and raises notifications. onCreate puts its
 * handler in a static field and schedules a repeating wakeup broadcast every 20 seconds, and
 * onDestroy cancels it. On message 1, the handler parses the GPS XML file from storage. If the fix
 * carries an alarm state for the selected vehicle, it records the fix in the alarm history and
 * shows a notification with the unread count.
 */
package milanex.android.car.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileReader;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import milanex.android.car.AppAlarms;
import milanex.android.car.BroadReveive;
import milanex.android.car.R;
import milanex.android.car.Variable;
import milanex.android.car.beans.CarGps;
import milanex.android.car.beans.Vechile;
import milanex.android.car.db.HistoryAlarm;
import milanex.android.car.sax.GpsInforHandler;
import milanex.android.car.utills.CenterDataParse;
import milanex.android.car.utills.NotificateTool;

public class SystemService extends android.app.Service {
	private long checkTime = 0;
	/**
	 * Static so other components can post messages to the running service; message 1 starts the
	 * alarm check.
	 */
	public static Handler serviceHandler=null;
	@Override
	public void onCreate() {
		super.onCreate();
		serviceHandler=handler;
		registAlarmManager();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		cancleAlarm();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				try {
					CarGps cargps = parseXml();
					// Nothing happens when parsing failed or the fix has no alarm state.
					if (cargps != null&&cargps.getAramState()!=null) {
							NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							Intent inte = new Intent(SystemService.this,
									AppAlarms.class);
							
								Vechile v=cargps.getV();
								String teuid=v.getTeuid();
								Log.i("teuid", "teuid"+teuid+" "+Variable.vehicle.getTeuid());
								// Alarms for any vehicle other than the one in Variable.vehicle
								// are ignored.
								if (teuid.equals(Variable.vehicle.getTeuid())) {
									
									v.setUserId(Variable.user.getUserId());
									cargps.setV(v);
									cargps.setCarNo(v.getName());
									cargps.setUserName(v.getTeuid());
									
									Bundle b = new Bundle();
									b.putString("type", "1");
									b.putSerializable("gpsData", cargps);
									inte.putExtras(b);
									
									HistoryAlarm as = new HistoryAlarm();
									as.add(cargps);

									NotificateTool nt = new NotificateTool(
											SystemService.this,
											mNotificationManager, inte);
									String alarmsKey[] = null;

									// The alarm state is a comma list, and its first code picks
									// the message: "3,5" gives 3, and an empty state falls back to
									// "0".
									if (!cargps.getAramState().equals("")) {

										alarmsKey = cargps.getAramState()
												.split("[,]");

									} else {

										alarmsKey = new String[] { "0" };
									}

									int count = as.unReadCount(Variable.vehicle.getName());

									// Integer.parseInt throws on a non-numeric first code; the
									// catch below logs it and no notification appears.
									String alarm = CenterDataParse.checkAram(
											Integer.parseInt(alarmsKey[0]),
											SystemService.this);
									nt.setSoundMoodStr(R.drawable.icon, alarm
											+ "!", true,
											SystemService.this.getString(R.string.alarm_noticy) + "("
											+ count + ")");

								}

						


					}

				} catch (Exception e) {
					// Any failure in the check is only logged, so later messages still run the
					// check.
					e.printStackTrace();
				}

				break;
			default:
				break;
			}

		}

	};

	private CarGps parseXml() {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			SAXParser parse = spf.newSAXParser();
			XMLReader xr = parse.getXMLReader();
			// external entities are resolved to empty content
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			GpsInforHandler gpsHandler = new GpsInforHandler();
			xr.setContentHandler(gpsHandler);
			
			
			// The path is the storage directory plus the server name; a missing file throws
			// FileNotFoundException, and parseXml returns null.
			FileReader fr = new FileReader(Variable.sdcard_xml+Variable.serverName);
			if (fr != null) {
				xr.parse(new InputSource(fr));
			} else {
				return null;
			}

			return gpsHandler.getCarGps();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void registAlarmManager() {

		Intent intent = new Intent(getApplicationContext(),
				BroadReveive.class);
		intent.setAction("amwell.android.car.action.REQALARM");
		PendingIntent sender = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent, 0);
		long firstime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The first time is the current elapsed time, so the first broadcast fires at once, then
		// every 20,000 ms, waking the device if needed.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
				20 * 1000, sender);
	}

	private void cancleAlarm() {

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(
				getApplicationContext().getApplicationContext(),
				BroadReveive.class);
		intent.setAction("amwell.android.car.action.REQALARM");
		// Cancel finds the registered alarm only because this PendingIntent matches it: the same
		// action, receiver class and request code 0.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		am.cancel(sender);
	}

}
