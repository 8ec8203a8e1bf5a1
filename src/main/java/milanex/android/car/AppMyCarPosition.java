/*
 * Shows one car's last reported position on a map. It reads a CarGps from the "gpsData" extra and
 * copies its vehicle, owner and car number into the fields of AppMap. It then builds the marker
 * text and point and calls intiMap and showAddress; two buttons call setMap with 0 and 1.
 */
package milanex.android.car;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import milanex.android.car.beans.CarGps;
import milanex.android.car.db.HistoryAlarm;
import milanex.android.car.utills.NotificateTool;

public class AppMyCarPosition extends AppMap{
	@Override
	protected void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.mycar_locate);
    	CrashApplication application = (CrashApplication)getApplication();
    	application.init();
    	application.addActivity(this);
    	
    	
    	map = (MapView)findViewById(R.id.mycar_position);
		car = (CarGps)getIntent().getSerializableExtra("gpsData");
		String key = getIntent().getStringExtra("type");
		// A "type" extra marks an opening from an alarm: the history row keyed by the car's time
		// text is marked read and the notification is cancelled.
		if(key != null){
			HistoryAlarm history = new HistoryAlarm();
			history.updateReadState(car.getTime() + "");
			//删除通知
			NotificateTool.cancle(this);
		}
		v = car.getV();
		host = car.getUserName();
		carNo = car.getCarNo();
		message = getMessage(car);
		// GeoPoint takes integer microdegrees, so degrees are scaled by a million and truncated,
		// e.g. latitude 31.2345678 becomes 31234567.
		geoPoint = new GeoPoint((int) (car.getLat() * 1E6), (int) (car.getLon() * 1E6));
		intiMap();
		showAddress();
		 Button normal = (Button)findViewById(R.id.normal_map);
		  Button hunhe = (Button)findViewById(R.id.hydal_map);
		  normal.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				setMap(0);
			}
			  
		  });
		  hunhe.setOnClickListener(new View.OnClickListener(){
              
			public void onClick(View v) {
				setMap(1);
			}
			  
		  });
		
	}

}
