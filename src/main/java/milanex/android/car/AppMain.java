/*
 * Builds one of five grid menus for a single vehicle, chosen by the "tag_switch" intent extra, and
 * turns each tapped cell into a server query or a new screen. Each query runs in an AsyncTask
 * whose doInBackground deletes the expected XML reply file, sets Variable.serverName and hands a
 * GET request line and a Handler to SystemClient. When that Handler receives message 1, it parses
 * the file named by Variable.serverName with a SAX handler. Remote commands first use OnLineQuery
 * to confirm the vehicle's terminal is online, then send the command and start a Timer that runs
 * QueryAsk every 10 seconds to poll for the terminal's acknowledgement. The fields timer,
 * sentTimes, p and comdType are shared by OnLineQuery, QueryAsk and askHandle, and those paths
 * cancel the timer and drop or dismiss the progress popup when an answer arrives or polling gives
 * up.
 */
package milanex.android.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import milanex.android.car.beans.CarGps;
import milanex.android.car.beans.Vechile;
import milanex.android.car.image.ImageGridActivity;
import milanex.android.car.sax.AskHandler;
import milanex.android.car.sax.GpsInforHandler;
import milanex.android.car.sax.OnLineHandler;
import milanex.android.car.sys.SystemClient;
import milanex.android.car.utills.CarControllCommd;
import milanex.android.car.utills.DataBaseOperate;
import milanex.android.car.utills.DisplayTool;
import milanex.android.car.utills.FileTool;
import milanex.android.car.utills.ResourcesTool;
import milanex.android.car.utills.SysIntentTool;
import milanex.android.car.view.PopuView;
import milanex.android.car.view.ProgressPopuView;

public class AppMain extends Activity {

	private GridView gView;
	/**
	 * Vehicle taken from the "vehicele" extra in onCreate; its teuid names the terminal in the
	 * position query and is matched against the online list and the acknowledgement replies.
	 */
	private Vechile vce = null;
	/**
	 * Selects what GpsQuery opens once a successful position reply arrives: 0 opens the online
	 * map, 1 tracking and 3 playback, and any other value opens nothing.
	 */
	private int type = 0;
	private RelativeLayout line = null;
	private PopuView pView = null;

	private ListView carList = null;
	private Button loginMain = null;
	/**
	 * Drives acknowledgement polling; it is non-null only while a command awaits its answer, and
	 * every path that ends the wait cancels it and sets it to null.
	 */
	private Timer timer = null;
	/**
	 * Counts timer ticks since the last command; the TimerTask increments it on the timer thread
	 * before posting message 1, and askHandle reads and resets it on the main thread.
	 */
	private int sentTimes = 0;
	/**
	 * Progress popup shown while a command awaits acknowledgement; it is set to null after being
	 * dismissed, so later paths see it is already closed.
	 */
	private ProgressPopuView p = null;
	/**
	 * Code of the last peripheral command, taken from OnLineQuery's second argument; QueryAsk uses
	 * it to pick the confirmation toast.
	 */
	private int comdType = -1;
	/**
	 * Message 1 comes from the polling TimerTask on each tick, while 0 and 2 end polling without
	 * showing a failure toast.
	 */
	private Handler askHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// Give up after four unanswered acknowledgement queries
				if (sentTimes >= 4) {

					// Because run() increments sentTimes before posting, the ticks at 10, 20 and
					// 30 seconds each start a QueryAsk, and the tick at 40 seconds arrives with
					// sentTimes at 4 and stops polling.
					if (timer != null) {
						timer.cancel();
						timer = null;
						sentTimes = 0;
						// The failure toast appears only while a popup is still open; if QueryAsk
						// has already cleared p, giving up shows nothing.
						if (p != null) {
							p.getPopuWindow().dismiss();
							p = null;
							Toast.makeText(AppMain.this,
									"send fail", 3000).show();
						}
					}

				} else {
					// A new task is built on each tick because an AsyncTask instance can be
					// executed only once.
					QueryAsk ask = new QueryAsk();
					ask.execute("");
				}

				break;
			// Case 0 has no break, so after dismissing the popup it runs on into case 2, which
			// resets the same state a second time.
			case 0:
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				sentTimes = 0;
				if (p != null) {
					p.getPopuWindow().dismiss();
					p = null;
				}
			// Case 2 stops polling but only drops the reference to p; it does not dismiss the
			// popup.
			case 2:
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				sentTimes = 0;
				p = null;
				break;
			}
		}

	};

	/**
	 * Sets the header height to a third of dis[0] from DisplayTool.getScreen, then builds the menu
	 * named by "tag_switch"; "1" also starts the background service, and a missing or unknown
	 * value leaves the grid without an adapter.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// The cast requires the application object to be a CrashApplication; this activity is also
		// registered with it.
		CrashApplication application = (CrashApplication) getApplication();
		application.init();
		application.addActivity(this);
		int[] dis = DisplayTool.getScreen(DisplayTool.getDisplay(this));
		line = (RelativeLayout) findViewById(R.id.main_head);
		line.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, dis[0] / 3));

		String key = getIntent().getStringExtra("tag_switch");
		vce = (Vechile) getIntent().getSerializableExtra("vehicele");
		// The result is discarded; if the "vehicele" extra is absent, vce is null and this call
		// throws, so onCreate cannot finish without a vehicle.
		vce.getIsA();
		if ("1".equals(key)) {
			statService();

			createLink1();
		} else if ("2".equals(key)) {

			createLink2();
		} else if ("3".equals(key)) {

			createLink3();
		}

		else if ("4".equals(key)) {

			createLink4();
		}

		else if ("5".equals(key)) {

			createLink5();
		}

	}

	private void initDB() {
		DataBaseOperate.initDB();
	}

	/**
	 * Appends one grid cell as a map whose two keys match the from-array given to each
	 * SimpleAdapter in this class, so renaming a key here breaks every menu.
	 */
	private void addLink(Resources res, List list, int nameId, int imgId) {
		Map<String, Object> gps = new HashMap<String, Object>();
		gps.put("main_list_name", ResourcesTool.getString(res, nameId));
		gps.put("main_list_img", imgId);
		list.add(gps);
	}

	/**
	 * Click handling goes by position, so reordering these addLink calls changes which action each
	 * cell starts.
	 */
	private void createLink1() {
		List list = new ArrayList();
		Resources resource = this.getResources();
		addLink(resource, list, R.string.localizar,
				R.drawable.inicio_localizar_button);
		addLink(resource, list, R.string.rastrear,
				R.drawable.inicio_rastrear_button);
		addLink(resource, list, R.string.sum_deco,
				R.drawable.inicio_suministrodecombustible_button);
		addLink(resource, list, R.string.restalecer_combustible,
				R.drawable.opciones_button_cerrarsesion);
		GridView main_view = (GridView) this.findViewById(R.id.main_view);
		main_view.setNumColumns(2);
		main_view.setPadding(5, 20, 5, 20);
		main_view.setColumnWidth(120);
		main_view.setVerticalSpacing(80);
		gView = main_view;

		main_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.main_list2, new String[] { "main_list_name",
						"main_list_img" }, new int[] { R.id.main_list_name,
						R.id.main_list_img });
		main_view.setAdapter(adapter);

		main_view.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, final View v,
					int pos, long id) {

				// Cells 0, 2 and 3 first check through OnLineQuery that the terminal is online,
				// passing selector "3", "1" or "2"; cell 1 skips that check and goes straight to
				// GpsQuery with type 1 for tracking.
				switch (pos) {
					case 0:
						new OnLineQuery().execute("3");
						break;
					case 1:
						type = 1;
						GpsQuery query = new GpsQuery(AppMain.this);
						query.execute("");
						break;
					case 2:
						new OnLineQuery().execute("1");

						break;
	
					case 3:
						new OnLineQuery().execute("2");
						break;
				}
			}
		});
	}
	
	/**
	 * Nine alarm and peripheral cells; each position maps to a command code passed as
	 * OnLineQuery's second argument, which later becomes comdType and picks QueryAsk's toast.
	 */
	private void createLink2() {
		List list = new ArrayList();
		Resources resource = this.getResources();
		addLink(resource, list, R.string.armar_alarma,
				R.drawable.alarma_button_armaralarma);
		addLink(resource, list, R.string.desarmar_alarma,
				R.drawable.alarma_button_desarmaralarma);
		addLink(resource, list, R.string.activar_antiasalto,
				R.drawable.alarma_button_activarantiasalto);
		addLink(resource, list, R.string.activar_panico,
				R.drawable.alarma_button_activarpanico);
		addLink(resource, list, R.string.desactivar_panico,
				R.drawable.alarma_button_desactivarpanico);
		addLink(resource, list, R.string.abrir_sqguros,
				R.drawable.alarma_button_abrirsegurosdepuertas);
		addLink(resource, list, R.string.car_start,
				R.drawable.inicio_encendidoremoto_button);
		addLink(resource, list, R.string.stop_car_start,
				R.drawable.alarma_button_desactivarencendidoremoto);
		addLink(resource, list, R.string.open_trunk,
				R.drawable.trunk_button);
		
		GridView main_view = (GridView) this.findViewById(R.id.main_view);
		gView = main_view;
		main_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.main_list,
				new String[] { "main_list_name", "main_list_img" }, new int[] {
						R.id.main_list_name, R.id.main_list_img });
		main_view.setAdapter(adapter);

		main_view.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, final View v,
					int pos, long id) {

				// Commands are allowed only when getIsA() returns exactly "1"; any other value
				// shows the no-alarm tip and sends nothing.
				if (!vce.getIsA().equals("1")) {
					Toast.makeText(AppMain.this,
							getString(R.string.no_alarm_tip), 3000).show();
				} else {

					switch (pos) {
	
						case 0:// armar alarma
							new OnLineQuery().execute("4", "1");
							break;
						case 1:// desarmar alarma
							new OnLineQuery().execute("4", "2");
							break;
						case 2:// activar anti-asalto
							// Position 2 sends code 5, the only code for which OnLineQuery builds
							// the progress popup before sending the command.
							new OnLineQuery().execute("4", "5");
	
							break;
						case 3:// activar panico
							new OnLineQuery().execute("4", "3");
							break;
						case 4:// desactivar panico
							new OnLineQuery().execute("4", "4");
							break;
						case 5:// abrir seguros
							new OnLineQuery().execute("4", "6");
							break;
						case 6:// motor ON
							new OnLineQuery().execute("4", "7");
							break;
						case 7:// motor OFF
							new OnLineQuery().execute("4", "8");
							
							break;
						case 8:// abrir Maletero
							new OnLineQuery().execute("4", "9");
							break;
					}
				}
			}
		});
	}

	/**
	 * Has a single cell that opens AppAlarms with alarmType -1; gView is not assigned here because
	 * no popup in this menu needs an anchor.
	 */
	private void createLink3() {
		List list = new ArrayList();
		Resources resource = this.getResources();
		addLink(resource, list, R.string.alertao,
				R.drawable.estado_button_alertas);
		GridView main_view = (GridView) this.findViewById(R.id.main_view);
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.main_list,
				new String[] { "main_list_name", "main_list_img" }, new int[] {
						R.id.main_list_name, R.id.main_list_img });
		main_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		main_view.setAdapter(adapter);

		main_view.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, final View v,
					int pos, long id) {
				Intent inte = null;
				switch (pos) {
					case 0:
						inte = new Intent(AppMain.this, AppAlarms.class);
						inte.putExtra("alarmType", -1);
						startActivity(inte);
						break;
				}
			}
		});
	}

	/**
	 * Offers the same first two actions as createLink1, locate and track, without the fuel
	 * controls.
	 */
	private void createLink4() {
		List list = new ArrayList();
		Resources resource = this.getResources();
		addLink(resource, list, R.string.localizar,
				R.drawable.inicio_localizar_button);
		addLink(resource, list, R.string.rastrear,
				R.drawable.inicio_rastrear_button);
		GridView main_view = (GridView) this.findViewById(R.id.main_view);
		
		
		main_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.main_list,
				new String[] { "main_list_name", "main_list_img" }, new int[] {
						R.id.main_list_name, R.id.main_list_img });
		gView = main_view;
		main_view.setAdapter(adapter);
		main_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		main_view.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, final View v,
					int pos, long id) {

				switch (pos) {
					case 0:
						new OnLineQuery().execute("3");
						break;
					case 1:
						type = 1;
						GpsQuery query = new GpsQuery(AppMain.this);
						query.execute("");
						break;


				}
			}
		});
	}

	/**
	 * Six cells for photos, the gallery, past routes, calling, the about screen and logout, again
	 * dispatched by position.
	 */
	private void createLink5() {
		List list = new ArrayList();
		Resources resource = this.getResources();

		addLink(resource, list, R.string.tomar_foto,
				R.drawable.inicio_tomarfoto_button);
		addLink(resource, list, R.string.ver_fotos,
				R.drawable.opciones_button_verfotos);
		addLink(resource, list, R.string.recorridos_anteriores,
				R.drawable.opciones_button_recorridosanteriores);
		addLink(resource, list, R.string.liamar,
				R.drawable.inicio_llamar_button);
		addLink(resource, list, R.string.about_me,
				R.drawable.about_me_but);
		addLink(resource, list, R.string.cerrar_sesion,
				R.drawable.opciones_button_quit);
		
		GridView main_view = (GridView) this.findViewById(R.id.main_view);
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.main_list,
				new String[] { "main_list_name", "main_list_img" }, new int[] {
						R.id.main_list_name, R.id.main_list_img });
		gView = main_view;
		main_view.setAdapter(adapter);
		main_view.setSelector(new ColorDrawable(Color.TRANSPARENT));

		main_view.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, final View v,
					int pos, long id) {
				Intent inte = null;
				switch (pos) {
					case 0:
						inte = new Intent(AppMain.this, AppTakePhoto.class);
						Bundle bundler = new Bundle();
						bundler.putSerializable("vehicle", vce);
						inte.putExtras(bundler);
						startActivity(inte);
						break;
					case 1:
						// The gallery opens only when Images.imageCount is above zero after
						// initImagePath is run on the camera folder; otherwise a toast is shown
						// instead.
						Images.initImagePath(Variable.sdcard_camera);
						if (Images.imageCount > 0) {
							inte = new Intent(AppMain.this,
									ImageGridActivity.class);
							startActivity(inte);
						} else
							Toast.makeText(AppMain.this,
									getString(R.string.camera_promopt), 3000)
									.show();
						break;
					case 2:

						// Type 3 makes GpsQuery open AppPositionPlay once the position reply
						// succeeds.
						type = 3;
						GpsQuery query = new GpsQuery(AppMain.this);
						query.execute("");
						break;
					case 3:
						inte = new Intent(AppMain.this, AppMonitor.class);
						bundler = new Bundle();
						bundler.putSerializable("vehicle", vce);
						inte.putExtras(bundler);
						startActivity(inte);
						break;
					case 4:
						inte = new Intent(AppMain.this, AppAboutMe.class);
						startActivity(inte);
						break;
					case 5:
						// The popup is 40 pixels narrower than the display and anchored to gView.
						int width = getWindowManager().getDefaultDisplay()
								.getWidth() - 40;
								PopuView view = new PopuView(AppMain.this,
										R.layout.login_out_dialog, gView);
								View dialog = view.getMyView();
								view.openTimeSelView(width,
										LayoutParams.WRAP_CONTENT);

								Button call = (Button) dialog
										.findViewById(R.id.call_me);
								Button call_cancle = (Button) dialog
										.findViewById(R.id.exit_call);
								// Confirming logout stops the service, brings up the home screen
								// and finishes this activity.
								call.setOnClickListener(new OnClickListener() {

									public void onClick(View v) {
										view.getPopuWindow().dismiss();
										stopService();
										Intent homeIntent = new Intent(
												Intent.ACTION_MAIN);
										homeIntent
												.addCategory(Intent.CATEGORY_HOME);
										homeIntent
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

										startActivity(homeIntent);
										finish();
									}
								});

								call_cancle
										.setOnClickListener(new OnClickListener() {

											public void onClick(View v) {

												view.getPopuWindow().dismiss();
											}
										});
						break;

				}
			}
		});
	}
	
	private void noAppPrompt(){
		Toast.makeText(AppMain.this, getString(R.string.app_no_prompt), 3000).show();
	}

	private void statService() {
		Intent inte = new Intent();
		inte.setAction("carquery.service.action.SYS_SERVICE");
		// Android 5 and later refuse a service intent that names no package.
		inte.setPackage(getPackageName());
		// The action string must match the one in stopService so that the same service is the one
		// stopped.
		startService(inte);
	}

	private void stopService() {
		Intent inte = new Intent();
		inte.setAction("carquery.service.action.SYS_SERVICE");
		inte.setPackage(getPackageName());
		stopService(inte);
	}

	/**
	 * Cancelling the timer here stops the TimerTask from posting to askHandle after the activity
	 * is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// The back key stops the background service
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result of super.onKeyDown is still returned, so the back key keeps its normal
		// handling after the service stops.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			stopService();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fetches the latest position of vce's terminal and, on success, opens the screen chosen by
	 * the activity field type with the parsed CarGps.
	 */
	private class GpsQuery extends AsyncTask<String, String, String> {
		Context context = null;
		/**
		 * GpsQuery is built on the main thread, so this Handler is bound to the main looper and
		 * its work can touch views and start activities.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case 1:
						handler = null;
						CarGps data = parseXml();
						if (data != null) {
							// Copies the user id, car name and teuid onto the parsed data so the
							// next screen receives them with the position.
							if (vce != null) {
								vce.setUserId(Variable.user.getUserId());
								data.setV(vce);
								data.setCarNo(vce.getName());
								data.setUserName(vce.getTeuid());
							}
							// Result "1" means success; a failure with no flag is taken as a
							// timeout that returns to Login and finishes this activity, and any
							// other failure shows the position result message. Exceptions thrown
							// here, such as a null return type, are swallowed by the catch below.
							if (data.getRetType().getResult().equals("1")) {

								if (type == 0)
									googleOnLineMap(data);
								else if (type == 1)
									startTrack(data);
								else if (type == 3)
									startPlayBack(data);
							}

							else if (data.getFlag() == null) {
								Toast.makeText(AppMain.this,
										getString(R.string.query_timeout), 3000)
										.show();

								Intent inte = new Intent(AppMain.this,
										Login.class);
								startActivity(inte);
								finish();
							} else
								Toast.makeText(AppMain.this,
										getString(R.string.result_postion),
										3000).show();
						}

						else
							Toast.makeText(AppMain.this,
									getString(R.string.parse_warn), 3000)
									.show();
						break;
					}
				} catch (Exception e) {

				}
			}
		};

		public GpsQuery(Context cont) {
			context = cont;
		}

		@Override
		protected String doInBackground(String... params) {
			Variable.serverName = "position.xml";
			// parseXml reads this same file name back from Variable.serverName; deleting the old
			// file first means a failed download leaves no file, so parsing returns null and the
			// parse warning shows instead of stale data.
			FileTool.delFile(Variable.sdcard_xml + Variable.serverName);
			// The XML command is placed directly in the query string, with the logged-in user's id
			// in USERID and the terminal id in TEUIDS.
			String data = "GET /GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID>"
					+ Variable.user.getUserId()
					+ "</USERID><CMDTYPE>CM_QUERY_GPSDATA_V3</CMDTYPE>"
					+ "<PARADATA><TEUIDS>"
					+ vce.getTeuid()
					+ "</TEUIDS></PARADATA></ROOT> HTTP/1.1\r\n";
			SystemClient client = new SystemClient();
			client.setHandler(handler);
			client.setInfor(data);
			client.init();
			// Nothing is returned; all result handling happens in handler when SystemClient posts
			// message 1.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		private void googleOnLineMap(CarGps car) {
			Intent inte = new Intent(AppMain.this, AppMyCarPosition.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("gpsData", car);
			inte.putExtras(bundle);
			startActivityForResult(inte, 1);

		}

		private void startPlayBack(CarGps car) {
			Intent inte = new Intent(AppMain.this, AppPositionPlay.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("gpsData", car);
			inte.putExtras(bundle);
			startActivityForResult(inte, 1);
		}

		private void startTrack(CarGps car) {
			Intent inte = new Intent(AppMain.this, AppTrack.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("gpsData", car);
			inte.putExtras(bundle);
			startActivityForResult(inte, 1);
		}

		/**
		 * Returns null on any parser or file error, including a missing reply file, and otherwise
		 * returns the CarGps built by GpsInforHandler.
		 */
		private CarGps parseXml() {
			SAXParserFactory spf = SAXParserFactory.newInstance();

			SAXParser parse;
			try {
				parse = spf.newSAXParser();
				XMLReader xr = parse.getXMLReader();
				GpsInforHandler gpsHandler = new GpsInforHandler();
				xr.setContentHandler(gpsHandler);

				FileReader fr = new FileReader(Variable.sdcard_xml
						+ Variable.serverName);
				if (fr != null) {
					xr.parse(new InputSource(fr));
					return gpsHandler.getCarGps();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Asks which terminals of the user are online, then performs the action named by selIndex if
	 * vce's terminal is among them, or offers an SMS fallback when it is not.
	 */
	private class OnLineQuery extends AsyncTask<String, String, String> {
		private String selIndex = null;
		/**
		 * Shadows AppMain.type and holds the peripheral command code from the second argument, or
		 * -1 when there is none; the outer field must therefore be written as AppMain.this.type.
		 */
		private int type = -1;
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Vechile v = parseOnLine();
					if (v == null) {
						Toast.makeText(AppMain.this,
								getString(R.string.query_timeout), 3000).show();
					} else if (v.getReturnType().getResult().equals("1")) {
						boolean isCon = false;
						try {
							String ids = v.getTeuid();
							// The check is a substring match on the returned id string, so ids
							// "123,456" contain teuid "456"; a null id string throws into the
							// catch and leaves isCon false.
							isCon = ids.contains(vce.getTeuid());
						} catch (Exception e) {
						}

						if (isCon) {
							// selIndex "1" cuts fuel, "2" restores it, "3" locates the car on the
							// map and "4" sends a peripheral command with code type.
							if (selIndex == "1") {
								CarControllCommd commd = new CarControllCommd(
										AppMain.this, vce);
								commd.sendCutOil();
							} else if (selIndex == "2") {
								CarControllCommd commd = new CarControllCommd(
										AppMain.this, vce);
								commd.sendCancleOil();
							} else if (selIndex == "3") {
								// Writes the outer type so that the new GpsQuery opens the online
								// map.
								AppMain.this.type = 0;
								GpsQuery query = new GpsQuery(AppMain.this);
								query.execute("");
							} else if (selIndex == "4") {
								comdType = type;
								CarControllCommd commd = new CarControllCommd(
										AppMain.this, vce);
								commd.setHandler(askHandle);
								// For code 5 the popup is built before sending and passed to
								// sendCotrolPeripheral without being opened here; for other codes
								// it is built and opened only after sending.
								if (comdType == 5)
									p = new ProgressPopuView(AppMain.this,
											R.layout.login_progress, gView);

								commd.sendCotrolPeripheral(type, p);

								// Poll for the terminal's acknowledgement every 10 seconds; the poll
								// of an earlier command ends here.
								if (timer != null)
									timer.cancel();
								// Resetting the counter makes the four-tick limit in askHandle
								// count from this command.
								sentTimes = 0;
								timer = new Timer();
								TimerTask task = new TimerTask() {

									@Override
									public void run() {
										Message msg = new Message();
										msg.what = 1;
										sentTimes++;
										askHandle.sendMessage(msg);
									}

								};
								if (p == null && comdType != 5) {
									p = new ProgressPopuView(AppMain.this,
											R.layout.login_progress, gView);
									p.openPopuViewNof(LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
								}

								// The first tick comes after 10 seconds and then one every 10
								// seconds on the Timer's own thread; run() only posts to
								// askHandle, so all UI work stays on the main thread.
								timer.schedule(task, 10 * 1000, 10 * 1000);
							}
						} else {
							// An offline peripheral command has no SMS fallback, so only a toast
							// appears and no dialog is built.
							if (selIndex == "4") {
								Toast.makeText(AppMain.this,
										R.string.no_online, 3000).show();
								return;
							}
							int width = getWindowManager().getDefaultDisplay()
									.getWidth() - 40;
							PopuView view1 = new PopuView(AppMain.this,
									R.layout.contract_me_dialog, gView);
							View dialog = view1.getMyView();
							view1.openTimeSelView(width,
									LayoutParams.WRAP_CONTENT);

							Button call = (Button) dialog
									.findViewById(R.id.call_me);
							Button call_cancle = (Button) dialog
									.findViewById(R.id.exit_call);
							call.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {
									view1.getPopuWindow().dismiss();
									// Each fallback sends a fixed text to the vehicle's phone
									// number; selector "4" never reaches this listener because of
									// the early return above.
									if (selIndex == "1") {
										SysIntentTool.sendMessage(AppMain.this,
												vce.getPhoneNo(), "APAGARMOTOR");
									} else if (selIndex == "2") {
										SysIntentTool.sendMessage(AppMain.this,
												vce.getPhoneNo(),	"PERMITIRENCENDIDO");
									}else if (selIndex == "3") {
										SysIntentTool.sendMessage(AppMain.this,
												vce.getPhoneNo(), "UBICAR");
									}	
								}
							});

							call_cancle.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {

									view1.getPopuWindow().dismiss();
								}
							});
						}
					}

					break;
				}
			}
		};

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the action selector; if params[1] is present it must be a decimal
			// number, because Integer.parseInt throws otherwise.
			selIndex = params[0];
			if (params.length > 1)
				type = Integer.parseInt(params[1]);
			Variable.serverName = "online.xml";
			FileTool.delFile(Variable.sdcard_xml + Variable.serverName);
			// This request takes the user id from vce, while the position and acknowledgement
			// requests take it from Variable.user.
			String data = "GET /GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID>"
					+ vce.getUserId()
					+ "</USERID><CMDTYPE>CM_QUERY_ONLINE</CMDTYPE></ROOT> HTTP/1.1\r\n";

			SystemClient client = new SystemClient();
			client.setHandler(handler);
			client.setInfor(data);
			client.init();
			return null;
		}

		/**
		 * Reuses a Vechile to carry the reply, with its teuid holding the online id list; returns
		 * null on any parser or file error.
		 */
		private Vechile parseOnLine() {
			SAXParserFactory spf = SAXParserFactory.newInstance();

			SAXParser parse;
			try {
				parse = spf.newSAXParser();
				XMLReader xr = parse.getXMLReader();
				OnLineHandler gpsHandler = new OnLineHandler();
				xr.setContentHandler(gpsHandler);

				FileReader fr = new FileReader(Variable.sdcard_xml
						+ Variable.serverName);
				if (fr != null) {
					xr.parse(new InputSource(fr));
					return gpsHandler.getCarGps();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Polls the terminal acknowledgement list once and, when vce's terminal has answered, shows
	 * the result for comdType and ends polling.
	 */
	private class QueryAsk extends AsyncTask<String, String, String> {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					List<Vechile> vs = parAskSax();

					// An entry with result "2" shows the no-content toast and ends polling, but
					// the loop moves on; the first entry whose teuid equals vce's shows the toast
					// for comdType, stops polling and leaves the loop.
					if (vs != null && vs.size() > 0) {
						for (Vechile v : vs) {
							String result = v.getReturnType().getResult();
							if (result != null && result.equals("2")) {
								Toast.makeText(AppMain.this,
										getString(R.string.no_content), 3000)
										.show();
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								if (p != null) {
									p.getPopuWindow().dismiss();
									p = null;
								}
								continue;
							}
							if (v.getTeuid().equals(vce.getTeuid())) {
								// Values 1 to 9 are the codes sent from createLink2's cells, for
								// example 7 from cell 6 (motor ON); any other value shows no toast
								// but still stops polling.
								switch (comdType) {

								case 1:

									Toast.makeText(AppMain.this,
											getString(R.string.armed), 3000)
											.show();
									break;
								case 2:
									Toast.makeText(AppMain.this,
											getString(R.string.disarmed), 3000)
											.show();
									break;
								case 3:
									Toast.makeText(AppMain.this,
											getString(R.string.panic), 3000)
											.show();
									break;
								case 4:
									Toast.makeText(AppMain.this,
											getString(R.string.stop_panic),
											3000).show();
									break;
								case 5:
									Toast.makeText(AppMain.this,
											getString(R.string.anti_ijack),
											3000).show();
									break;
								case 6:
									Toast.makeText(AppMain.this,
											getString(R.string.door_opend),
											3000).show();
									break;
								case 7:
									Toast.makeText(AppMain.this,
											getString(R.string.car_start), 3000)
											.show();
									break;
								case 8:
									Toast.makeText(AppMain.this,
											getString(R.string.stop_car_start),
											3000).show();
									break;
								case 9:
									Toast.makeText(AppMain.this,
											getString(R.string.open_trunk), 3000)
											.show();
									break;

								}
								if (timer != null) {
									timer.cancel();
									timer = null;

								}
								

								if (p != null) {
									p.getPopuWindow().dismiss();
									p = null;
								}
								break;

							}
						}
					}

					break;
				}
			}
		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		private List<Vechile> parAskSax() {
			SAXParserFactory spf = SAXParserFactory.newInstance();

			SAXParser parse;
			try {
				parse = spf.newSAXParser();
				XMLReader xr = parse.getXMLReader();
				AskHandler pictHand = new AskHandler();
				xr.setContentHandler(pictHand);

				FileReader fr = new FileReader(Variable.sdcard_xml
						+ Variable.serverName);
				if (fr != null) {
					xr.parse(new InputSource(fr));
					return pictHand.getVechiles();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected String doInBackground(String... params) {
			Variable.serverName = "picture.xml";
			// With the old reply deleted first, a failed query parses to null, which shows nothing
			// and lets the timer keep polling until askHandle gives up.
			FileTool.delFile(Variable.sdcard_xml + Variable.serverName);

			String comd = "GET /GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID>"
					+ Variable.user.getUserId()
					+ "</USERID><CMDTYPE>CM_QUERY_TE_ACK</CMDTYPE></ROOT>";
			SystemClient client = new SystemClient();
			client.setInfor(comd);
			client.setHandler(handler);
			client.init();
			return null;
		}
	}
}
