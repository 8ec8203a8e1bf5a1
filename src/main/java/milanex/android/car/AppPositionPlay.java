/*
 * Replays a car's recorded track on the map. The playback button opens a condition popup, and
 * confirming a valid start time runs TrackQuery: it deletes the old track.xml, sends the query
 * through SystemClient and, on message 1, parses the saved file into cs and pointArr. drawPath
 * then adds the whole-track line and starts DrawCanvnsThread, which ticks every
 * Variable.intervalSpeed ms. On each tick the UI thread moves the marker and popup to the next
 * point and recenters near the screen edge. drawPath and onDestroy stop any earlier playback
 * thread first.
 */
package milanex.android.car;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import milanex.android.car.beans.CarGps;
import milanex.android.car.sax.PullPositionHandler;
import milanex.android.car.sys.SystemClient;
import milanex.android.car.utills.DisplayTool;
import milanex.android.car.utills.FileTool;
import milanex.android.car.utills.Google_rectTool;
import milanex.android.car.utills.TimeTool;
import milanex.android.car.view.PopuView;
import milanex.android.car.view.ProgressPopuView;

/**
 * 车辆轨迹回放
 *
 */
public class AppPositionPlay extends AppMap {

	/** 轨迹点 **/
	private List<CarGps> cs = null;
	/**
	 * Map points in the same order as cs, so the thread's index i addresses both the point and its
	 * record.
	 */
	private GeoPoint[] pointArr = null;
	/** 画线覆盖物 **/
	private WholeLineOverLay wholeLineOverLay = null;
	/** 回放线程 **/
	private DrawCanvnsThread drawCans = null;
	/** 开始回放按钮 **/
	private Button playback = null;
	private EditText bg_time = null;
	/**
	 * Spinner positions of the time and speed filters, updated by the popup listeners and read
	 * when confirm is pressed.
	 */
	private int timeFilteType = 0;
	private int speedFilterTyoe = 1;
	
	
	private Spinner timeFile = null;
	private Spinner speedFile = null;
	private Button cancle = null;
	private Button confire = null;
	private ImageView close = null;
	/**
	 * Condition popup, rebuilt on each playback click; its close, cancel and confirm listeners
	 * dismiss this instance.
	 */
	private PopuView p = null;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carposition_playback);
		CrashApplication application = (CrashApplication)getApplication();
    	application.init();
    	application.addActivity(this);
		map = (MapView) findViewById(R.id.mycar_playback);
		 playback = (Button)findViewById(R.id.playback);
		 
		 car = (CarGps)getIntent().getSerializableExtra("gpsData");
		 v = car.getV();
		 host = car.getUserName();
		 carNo = car.getCarNo();
		 message = getMessage(car);
		 geoPoint = new GeoPoint((int) (car.getLat() * 1E6), (int) (car.getLon() * 1E6));
			intiMap();
		 showAddress();
		 playback.setOnClickListener(new PlayBackBtn());
		 
			 
		isPlay = true;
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the playback loop before the activity goes away, so no further point messages are
		// posted to its views.
		close();
		clearAllOverals();
	}
	
	/**
	 * 轨迹回放查询条件窗口
	 */
	private void playBackCondPopView() {
		// The popup spans the display width less 40 pixels, e.g. 440 on a 480-wide screen.
		int width = getWindowManager().getDefaultDisplay().getWidth() - 40;
		
		
		p = new PopuView(this,R.layout.playcond_pview,map);
		View pv = p.openPopuView(width,LayoutParams.WRAP_CONTENT);
		
		timeFile = (Spinner) pv.findViewById(R.id.timeFilter);
		speedFile = (Spinner)pv.findViewById(R.id.speedFilter);
		bg_time = (EditText)pv.findViewById(R.id.begin_time);
		bg_time.setText(TimeTool.formatTime2(null));
		confire = (Button)pv.findViewById(R.id.confire);
		close = (ImageView)pv.findViewById(R.id.close_pop);
		cancle = (Button)pv.findViewById(R.id.cancle);
		
		ArrayAdapter<CharSequence> timeAdapter = ArrayAdapter.createFromResource(
				this, R.array.timefilter, android.R.layout.simple_spinner_item);
		timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeFile.setAdapter(timeAdapter);
		ArrayAdapter<CharSequence> speedAdapter = ArrayAdapter.createFromResource(
				this, R.array.speedfilter, android.R.layout.simple_spinner_item);
		speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		speedFile.setAdapter(speedAdapter);
		// Preselects the second speed item so the spinner agrees with the default speedFilterTyoe
		// of 1.
		speedFile.setSelection(1);

	}
	
	/**
	 * Converts each record to a microdegree point and builds the full-track overlay. cars must
	 * hold at least one entry because the log reads the last one; the caller checks the size
	 * before calling.
	 */
	private void initPoint(List<CarGps> cars){
		pointArr = new GeoPoint[cars.size()];
		for(int i = 0;i<cars.size();i++){
			Google_rectTool.googlerect(cars.get(i).getLon(), cars.get(i).getLat());
			pointArr[i] = new GeoPoint((int)(cars.get(i).getLat() * 1E6), (int)(cars.get(i).getLon() * 1E6));
		}
		Log.i("GeoPoint", "GeoPoint" + cars.get(cars.size()-1).getLat() + "  " + cars.get(cars.size()-1).getLon());
		wholeLineOverLay = new WholeLineOverLay(pointArr,cars);
	}
	
	private void close(){
		if(drawCans!= null){
			drawCans.close();
		}
	}
	
	/**
	 * Order matters: the old thread is stopped and overlays cleared before the new line is added.
	 * pointArr[0] must exist, so this is only reached with a non-empty track.
	 */
	private void drawPath(){
		close();
		show = true;
		overlay.setShow(true);
		clearAllOverals();
		controller.setCenter(pointArr[0]);
		controller.setZoom(Variable.map_zoom);
		map.getOverlays().add(wholeLineOverLay);
		drawCans = new DrawCanvnsThread();
		//启动线程
		drawCans.start();
		
	}
	
	/**
	 * Parses the file named by Variable.sdcard_xml plus Variable.serverName. Any failure,
	 * including a missing file, is printed and yields null, which the caller treats like an empty
	 * track.
	 */
	private List<CarGps> parsePositons(){
		List<CarGps> list = null;
		try {
			PullPositionHandler xml = new PullPositionHandler();
			InputStream input = new FileInputStream(Variable.sdcard_xml + Variable.serverName);
			list = xml.parseCarsPosition(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * 按时间间隔逐点回放轨迹，绘制车辆标记并在需要时移动地图中心
	 */
	private class DrawCanvnsThread extends Thread {
		/**
		 * flag is volatile because close() clears it from the UI thread while run() polls it. i is
		 * the next point to draw and is advanced only by the handler on the UI thread.
		 */
		private volatile boolean flag = true;
		private int i = 0;
		/**
		 * Lets the first point appear at once instead of after a full interval.
		 */
		private boolean firFlag = true;
		
		/**
		 * Created while the thread object is built in drawPath on the UI thread, so it is bound to
		 * the main looper and its work runs there, where map views may be touched.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					int index = i;
					try {
						//车辆位置接近屏幕边缘时移动地图中心
						Projection projettion = map.getProjection();
						//二维点
						Point p1 = new Point();
						projettion.toPixels(pointArr[index], p1);
						boolean centerFlag = false;
						int[] xy = DisplayTool.getScreen(AppPositionPlay.this);
						if (xy != null) {
							// The check keeps a 50-pixel margin on every side. On a 480x800 screen
							// the point must have x in 51..429 and y in 51..749; otherwise, e.g.
							// at x = 460, the map recenters on it.
							xy[0] = xy[0] - 50;
							xy[1] = xy[1] - 50;
							if (!(p1.x > 50 && xy[0] > p1.x && p1.y > 50
									&& xy[1] > p1.y)) {
								centerFlag = true;
							}
						}
						if (centerFlag) {
							controller.animateTo(pointArr[index]);
							controller.setCenter(pointArr[index]);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The marker overlay is replaced on each tick rather than moved: the old one
					// is removed and a new one is created at the point.
					String message = getMessage(cs.get(index));
					if (overlay != null) {
						map.getOverlays().remove(overlay);
					}
					
					Point p = map.getProjection().toPixels(
							pointArr[index], null);
					// The popup is anchored 15 pixels above the point's screen position, converted
					// back to a map point.
					GeoPoint pt = map.getProjection().fromPixels(p.x,
							p.y - 15);
					map.updateViewLayout(popView,
							new MapView.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT, pt,
									MapView.LayoutParams.BOTTOM_CENTER));
					overlay = new IconItemizedOverlay(getResources().getDrawable(R.drawable.iconmarka));
					// The new overlay reports taps to the activity's handler and only shows its
					// popup when the user has not closed it.
					showDetailPosition = false;
					overlay.setHandler(AppPositionPlay.this.handler);
					if(!isClosePopView){
						overlay.setShow(true);
					}
					overlay.setShowDetailPosition(false);
					overlay.setPopView(popView);
					geoPoint = pointArr[index];
					overlay.addOverlay(new OverlayItem(
							pointArr[index], carNo,
							message));
					
						addOverlay(overlay);
						
					map.postInvalidate();
					// Advancing here, after drawing, is what run() compares against
					// pointArr.length to detect the end.
					i++;
					break;
				case 1:
					//画点结束，终止循环
					flag = false;
					// Message 1 ends playback: the loop exits on its next pass and no further
					// messages are posted.
					handler = null;
					break;
				}

			}

		};

		/**
		 * Busy-polls the clock and asks for the next point whenever Variable.intervalSpeed ms have
		 * passed. Once i equals the point count, it waits two seconds before sending the stop
		 * message. Example with 3 points and a 1000 ms interval: the first point is posted at
		 * once, the second and third at about 1 and 2 s, the end is seen at about 3 s, and stop is
		 * sent near 5 s.
		 */
		public void run() {
			long begin = System.currentTimeMillis();
			long end;

			while (flag) {
				end = System.currentTimeMillis();

				try {
					// A null handler means close() or the stop message has already run, so nothing
					// more is posted.
					if (handler != null) {
						if (end - begin >= Variable.intervalSpeed) {
							begin = end;
							if (!(pointArr != null && pointArr.length == i)) {
								//绘点
								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 1;
								Thread.sleep(2000);
								handler.sendMessage(msg);
							}
						}
						if (firFlag) {
							firFlag = false;
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Clearing flag and handler ends the loop on its next pass; the interrupt wakes its wait after
		 * the last point.
		 */
		public void close() {
			try {
				flag = false;
				handler = null;
				interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each click rebuilds the popup, so the listeners must be attached afterwards to the fresh
	 * views now held in the fields.
	 */
	class PlayBackBtn implements View.OnClickListener{
		
		public void onClick(View v) {
			//控制显示回放条件输入
			playBackCondPopView();
			close.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					p.getPopuWindow().dismiss();
				}
			});
			
			
			timeFile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					timeFilteType = position;
					
				}

				public void onNothingSelected(AdapterView<?> parent) {
					
					
			    }});
			
			speedFile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					speedFilterTyoe = position;
					
				}

				public void onNothingSelected(AdapterView<?> parent) {
					
					
			    }});
			
			confire.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					// If a point popup is showing from an earlier playback, showOperate replaces
					// it with a hidden one before the new query starts.
					if(show){
						showOperate();
					}
					p.getPopuWindow().dismiss();
					// Only a start time that TimeTool.checkTimeForamt accepts reaches the server;
					// otherwise a warning toast is shown and nothing is queried.
					boolean isRight = TimeTool.checkTimeForamt(bg_time.getText().toString());
					if(isRight){
						//下载信息
						TrackQuery tq = new TrackQuery(AppPositionPlay.this,speedFilterTyoe,timeFilteType,bg_time.getText().toString());
						// The "0" argument is not read by doInBackground; the query uses the
						// values passed to the constructor.
						tq.execute(new String[]{"0"});
					}else{
						//输入错误提示
						Toast.makeText(AppPositionPlay.this, getString(R.string.time_invald), 3000).show();
					}
				}});
			
			cancle.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					p.getPopuWindow().dismiss();
					
				}});
			
			
		}}
	
	/**
	 * Runs one track query. onPreExecute shows a progress popup on the map, and doInBackground
	 * builds the request and starts SystemClient. The handler below parses the result and starts
	 * playback when the client sends message 1.
	 */
	private class TrackQuery extends AsyncTask<String,String,String>{
		
		Context context = null;
		ProgressDialog pdialog;
		/**
		 * Progress popup opened in onPreExecute and dismissed by the handler once results arrive.
		 */
		ProgressPopuView p = null;
		private String time = null;
		/**
		 * Copies of the outer filter positions taken at confirm time, so later spinner changes do
		 * not affect a running query.
		 */
		private int speedFilterTyoe = 0;
		private int timeFilteType = 0;
		
		/**
		 * fs is the speed filter position and s the time filter position, in the order the confirm
		 * listener passes them.
		 */
		public TrackQuery(Context c,int fs,int s,String time){
			context = c;
			speedFilterTyoe = fs;
			timeFilteType = s;
			this.time = time;
		}
		
		
		private void queryPosition(int fs,int s,String time){
			// The response file name is set before the old copy is deleted, so parsePositons later
			// reads this query's result and not a stale one.
			Variable.serverName = "track.xml";
           FileTool.delFile(Variable.sdcard_xml + Variable.serverName);
			// The speed filter position goes into CONDITION. The start time is
			// TimeTool.strToUTCLong with an offset argument of the time filter position plus one;
			// the end time uses offset 0. Both are taken from the same entered text.
			String data = "GET /GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID>"
				+v.getUserId()+"</USERID><CMDTYPE>CM_QUERY_GPSDATABYCONDITION_V3</CMDTYPE><PARADATA><TEUID>"
				+v.getTeuid()+"</TEUID><CONDITION>"+fs+"</CONDITION><STARTTIME>"+
				TimeTool.strToUTCLong(time, s + 1)+"</STARTTIME><ENDTIME>"+TimeTool.strToUTCLong(time, 0)
				+"</ENDTIME></PARADATA></ROOT>" + " HTTP/1.1\r\n";
			
			// The client gets the task's handler, which is bound to the UI thread because the task
			// is created there, so message 1 is handled on that thread.
			SystemClient client = new SystemClient();
			client.setHandler(handler);
			client.setInfor(data);
			client.init();
			TimeTool.strToUTCLong(time, 0);
		}
		
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			handler = null;
		   // Parsing runs on the UI thread before the progress popup closes. A null or empty
		   // result only shows a warning and leaves any earlier track on the map.
		   cs = parsePositons();
		   //关闭进度条
		   p.getPopuWindow().dismiss();
			   if(cs != null && cs.size() > 0){
				   initPoint(cs);
				   drawPath();
			   }else{
				   //提示信息
				    Toast.makeText(AppPositionPlay.this, getString(R.string.track_warn), 3000).show();
			   }
			
			break;

				}
			}
		};

		@Override
		protected String doInBackground(String... params) {
			queryPosition(speedFilterTyoe, timeFilteType, time);
			return "0";
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			p = new ProgressPopuView(context, R.layout.login_progress,map);
			p.openPopuView(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * Resets the point popup. The old view is removed from the map, and a hidden fresh one is
	 * inflated, added and given its close and link listeners. The overlay is pointed at it so
	 * later taps use the new view.
	 */
	private void showOperate(){
		popView.setVisibility(View.GONE);
		overlay.setCurentTap(-1);
		map.removeView(popView);
		popView = View.inflate(AppPositionPlay.this, R.layout.popview, null);
		map.addView(popView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		overlay.setPopView(popView);
		img = (ImageView)popView.findViewById(R.id.close);
		img.setOnClickListener(new imgButton());
		link = (TextView)popView.findViewById(R.id.link);
		positon_value = (TextView)popView.findViewById(R.id.positon_value);
		link.setOnClickListener(new geographButton()); 
		show = false;
		overlay.setShow(false);
	}
}
