/*
 * Receives the timer broadcasts and starts one background request for each: REQPOSITION asks for
 * live GPS data for Variable.vehicle, and REQALARM asks for alarms for Variable.user. Each query
 * sets the shared Variable.serverName, deletes the old file of that name, then gives SystemClient
 * a raw HTTP GET line and the handler that should get the reply.
 */
package milanex.android.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import milanex.android.car.service.SystemService;
import milanex.android.car.sys.SystemClient;
import milanex.android.car.utills.FileTool;

public class BroadReveive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("broadReveice", "broadReveice");
		// Actions other than these two are ignored.
		if (intent.getAction().equals("amwell.android.car.action.REQPOSITION")) {
			// 定时器请求实时定位信息
			GpsQuery gpsQuery = new GpsQuery(context);
			gpsQuery.execute("");
		} else if(intent.getAction().equals("amwell.android.car.action.REQALARM")){
			// 定时器请求报警信息
			AlarmQuery alarmQuery = new AlarmQuery(); 
			alarmQuery.execute("");
		}

	}

	// 异步请求 alarm信息
	private class AlarmQuery extends AsyncTask<String, String, String> {
		AlarmQuery() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Variable.serverName is static and shared with AppTrack.parseXml, so whichever query
			// ran last decides which file the next parse opens.
			Variable.serverName = "alarm.xml";
			// 删除文件
			FileTool.delFile(Variable.sdcard_xml + Variable.serverName);
			SystemClient sys = new SystemClient();
			// 构造请求查询指令
			String infor = "GET /GPSa.dll?MfcISAPICommand=GetData&"
					+ "data=<ROOT><USERID>" + Variable.user.getUserId()
					+ "</USERID>" + "<CMDTYPE>" + "CM_QUERY_ALARM"
					+ "</CMDTYPE>" + "</ROOT>" + " HTTP/1.1\r\n";
			// Alarm replies go to SystemService.serviceHandler rather than to the map screen.
			sys.setHandler(SystemService.serviceHandler);
			sys.setInfor(infor);
			sys.init();
			return null;
		}

	}
	// 异步请求实时定位信息
	private class GpsQuery extends AsyncTask<String, String, String> {
		Context context = null;

		public GpsQuery(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			// The old position.xml is removed first, so a file under this name can only be the
			// reply to this request.
			Variable.serverName = "position.xml";
			// 删除文件
			FileTool.delFile(Variable.sdcard_xml + Variable.serverName);
			SystemClient sys = new SystemClient();
			// 请求实时信息
			String infor = "GET /GPSa.dll?MfcISAPICommand=GetData&"
					+ "data=<ROOT><USERID>" + Variable.user.getUserId()
					+ "</USERID>" + "<CMDTYPE>" + "CM_QUERY_GPSDATA_V3"
					+ "</CMDTYPE><PARADATA>" + "<TEUIDS>"
					+ Variable.vehicle.getTeuid() + "</TEUIDS></PARADATA>"
					+ "</ROOT>" + " HTTP/1.1\r\n";

			// AppTrack.staticHandler is null until an AppTrack has gone through onCreate.
			sys.setHandler(AppTrack.staticHandler);
			sys.setInfor(infor);
			sys.init();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

}
