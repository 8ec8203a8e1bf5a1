/*
 * Shows one vehicle's live position on a map and keeps it refreshed. onCreate reads the CarGps
 * from the "gpsData" extra, sets up the map and publishes its handler in staticHandler, which
 * BroadReveive's position query passes to SystemClient. onResume arms the repeating broadcast that
 * drives those queries, and onDestroy cancels it. On message 1 the handler parses the XML file
 * named by Variable.sdcard_xml plus Variable.serverName, and on result "1" it moves the overlay
 * and the address to the new point.
 */
package milanex.android.car;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.FileReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import milanex.android.car.beans.CarGps;
import milanex.android.car.sax.GpsInforHandler;

public class AppTrack extends AppMap {
	// 回调句柄
	public static Handler staticHandler = null;
	/**
	 * Created during field initialisation on the activity's thread, so its updates touch the map
	 * on that thread; only what 1 is acted on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					CarGps data = parseXml();
					if (data != null) {
						// A good fix gets its vehicle, car number and user name from v before it
						// replaces car, so later reads of car keep the same identity.
						if (data.getRetType().getResult().equals("1")) {
							data.setV(v);
							data.setCarNo(v.getName());
							data.setUserName(v.getTeuid());

							// Degrees become truncated microdegrees for GeoPoint, e.g. latitude
							// 22.5430961 gives 22543096.
							car = data;
							/** 地图坐标点 */
							geoPoint = new GeoPoint(
									(int) (car.getLat() * 1E6),
									(int) (car.getLon() * 1E6));
							// 加载实时信息到地图覆盖物
							updateTrackOverlay(getMessage(car), geoPoint);
							// 显示终端地址
							showAddress();
						} else {
							// With any other result a toast appears only when the record has a
							// flag; with a null flag nothing is shown.
							if(data.getFlag() != null)
								Toast.makeText(AppTrack.this, getString(R.string.result_postion), 3000).show();
						}
					}
				} catch (Exception e) {
					// 解析失败时忽略本次更新
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycar_locate);
		//添加AppTrack Activity到Activity管理器
		CrashApplication myApp = (CrashApplication) this.getApplication();
        myApp.init();
        myApp.addActivity(this);
		
		/** 窗体 */
		map = (MapView) findViewById(R.id.mycar_position);
		// 获取传递参数
		car = (CarGps) getIntent().getSerializableExtra("gpsData");
		// The activity needs the "gpsData" extra; without it car is null and this line throws.
		v = car.getV();

		host = car.getUserName();
		carNo = car.getCarNo();
		message = getMessage(car);

		geoPoint = new GeoPoint((int) (car.getLat() * 1E6),
				(int) (car.getLon() * 1E6));
		lastGeoPoint = geoPoint;
		// 初台化地图
		intiMap();

		// From here on, position replies delivered by SystemClient reach this handler.
		staticHandler = handler;

		Button normal = (Button) findViewById(R.id.normal_map);
		Button hunhe = (Button) findViewById(R.id.hydal_map);

		normal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMap(0);
			}

		});

		hunhe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMap(1);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册动态广播 用于定时请求实时信息
		registAlarmManager();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 注册动态广播 用于定时请求实时信息
	 */
	private void registAlarmManager() {
		// 构造广播 PendingIntent
		Intent intent = new Intent(getApplicationContext(), BroadReveive.class);
		// This action must match the one BroadReveive checks and the one cancleAlarm rebuilds,
		// because AlarmManager.cancel matches PendingIntents by action and component.
		intent.setAction("amwell.android.car.action.REQPOSITION");
		// 获取来自 AlarmManager 的 PendingIntent
		PendingIntent sender = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent, 0);
		// 开始
		long firstime = SystemClock.elapsedRealtime();
		// Starting at the current elapsed time fires the first request at once, then every
		// Variable.trackSpace ms; each onResume replaces the alarm that uses the same
		// PendingIntent.
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		// ELAPSED_REALTIME_WAKEUP 唤醒CPU 按 trackSpace 间隔重复触发
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, Variable.trackSpace,
				sender);
	}

	/**
	 * Rebuilds an equal PendingIntent (same receiver, action and request code 0) so cancel removes
	 * the alarm set in registAlarmManager.
	 */
	private void cancleAlarm() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext()
				.getApplicationContext(), BroadReveive.class);
		intent.setAction("amwell.android.car.action.REQPOSITION");
		PendingIntent sender = PendingIntent
				.getBroadcast(this, 0, intent, 0);
		am.cancel(sender);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPause does not stop the alarm, so requests keep firing until the activity is
		// destroyed.
		cancleAlarm();
	}

	// ================私有辅助方法===============

	private CarGps parseXml() {
		// Returns the CarGps built by GpsInforHandler; any I/O or parse error is printed and gives
		// null, which the handler skips.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			SAXParser parse = spf.newSAXParser();
			XMLReader xr = parse.getXMLReader();
			// 装载编写好的处理器
			GpsInforHandler gpsHandler = new GpsInforHandler();
			xr.setContentHandler(gpsHandler);
			// 打开要分析的xml文件
			FileReader fr = new FileReader(Variable.sdcard_xml
					+ Variable.serverName);
			// 装载xml文档到处理器进行解析
			if (fr != null) {
				xr.parse(new InputSource(fr));
				// 获取解析的结果
				return gpsHandler.getCarGps();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
