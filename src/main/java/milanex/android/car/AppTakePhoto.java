/*
 * Takes a photo remotely: the user chooses a camera and a size, and tapping the button sends a
 * control command through SystemClient. One minute later the activity's handler starts a status
 * query; if the reply reports a picture, it is downloaded from the service picture path, shown and
 * saved to the camera folder on the SD card. When the picture is not ready, a new query is
 * scheduled a minute later. The fourth scheduled check gives up and shows a failure message. The
 * count field, imgUrl, Variable.isCamera and Variable.serverName are shared across these steps.
 */
package milanex.android.car;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import milanex.android.car.beans.Picture;
import milanex.android.car.beans.Vechile;
import milanex.android.car.httpClient.CustomerHttpClient;
import milanex.android.car.httpClient.HttpConnectionUtil;
import milanex.android.car.httpClient.HttpImageCallback;
import milanex.android.car.sax.PictureHandler;
import milanex.android.car.sys.SystemClient;
import milanex.android.car.utills.DisplayTool;
import milanex.android.car.utills.FileTool;
import milanex.android.car.utills.TimeTool;

/**
 * 远程拍照功能
 * 
 */
public class AppTakePhoto extends Activity {

	private ImageButton sentTakePhone;

	// 照片尺寸配置
	private Spinner photoSizeSpin = null;

	// 摄像头配置
	private Spinner cameraSpin = null;

	// 尺寸
	private int size = 0;

	// 摄像头
	private int cameraId = 1;

	/**
	 * Camera spinner position to camera id: position 0 sends 1, position 4 sends 5.
	 */
	private int[] ids = new int[] { 1, 2, 3, 4, 5 };

	private Vechile v = null;

	// 照片路径
	private String imgUrl = Variable.service_picture_path;

	private ImageView imageView = null;

	private RelativeLayout line = null;

	/**
	 * Number of status queries made since the last command was sent.
	 */
	private int count = 0;

	/**
	 * 拍摄照片计数器
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Trace: sendTakePhoto resets count to 0, so the first three checks raise it to 1,
				// 2 and 3 and each sends a query; the fourth finds count at 3, resets it, clears
				// isCamera and shows the failure message.
				if (count < 3) {
					count++;
					QueryImage img = new QueryImage();
					img.execute("");
					Log.i("queryIamge", "queryIamge");
				} else {
					count = 0;
					Variable.isCamera = false;
					Toast.makeText(AppTakePhoto.this,
							AppTakePhoto.this.getString(R.string.camera_fail),
							3000).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.take_photo);
		CrashApplication app = (CrashApplication) this.getApplication();
		app.init();
		app.addActivity(this);

		int[] dis = DisplayTool.getScreen(DisplayTool
				.getDisplay(AppTakePhoto.this));
		line = (RelativeLayout) findViewById(R.id.main_head);

		line.setLayoutParams(new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, dis[0] / 3));

		// The vehicle is read under the key "vehicle" and the intent must carry extras, or
		// getExtras returns null here.
		v = (Vechile) getIntent().getExtras().getSerializable("vehicle");

		// 绑定变量
		this.sentTakePhone = (ImageButton) this.findViewById(R.id.take_photo);
		this.photoSizeSpin = (Spinner) this.findViewById(R.id.photo_size);
		this.cameraSpin = (Spinner) this.findViewById(R.id.camera_select);
		this.imageView = (ImageView) this.findViewById(R.id.my_picture);

		ArrayAdapter<CharSequence> photoSize = ArrayAdapter
				.createFromResource(this, R.array.photo_size,
						android.R.layout.simple_spinner_item);
		photoSize
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.photoSizeSpin.setAdapter(photoSize);

		ArrayAdapter<CharSequence> camera = ArrayAdapter.createFromResource(
				this, R.array.camera, android.R.layout.simple_spinner_item);
		camera.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.cameraSpin.setAdapter(camera);
		this.cameraSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 摄像头
				cameraId = ids[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		this.photoSizeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 照片尺寸
				size = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		this.sentTakePhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks a photo request as in progress; it is cleared when the image loads or when
				// the retries run out.
				Variable.isCamera = true;
				// 启动异步任务
				TakePhoneAsy asy = new TakePhoneAsy();
				asy.execute("");
			}
		});
	}

	/**
	 * 发送拍照指令
	 */
	private void sendTakePhoto(Handler handler) {
		// A new command restarts the retry count for its own status queries.
		count = 0;
		// Built as a raw HTTP request line; with camera 2 and size 0 the data holds
		// <CAMERAID>2</CAMERAID><SIZE>0</SIZE>, and the line ends in CRLF.
		String data = "GET /GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID>"
				+ this.v.getUserId()
				+ "</USERID><CMDTYPE>CM_CTRL_TE_V3</CMDTYPE><PARADATA><TEUIDS>"
				+ v.getTeuid()
				+ "</TEUIDS><ORDERID>1</ORDERID><CTRLCMD>55</CTRLCMD><CTRLDATA><CAMERAID>"
				+ this.cameraId + "</CAMERAID><SIZE>" + size
				+ "</SIZE></CTRLDATA></PARADATA></ROOT> HTTP/1.1\r\n";
		SystemClient client = new SystemClient();
		// The given handler receives this client's messages; TakePhoneAsy passes one that shows a
		// toast on what 1.
		client.setHandler(handler);
		client.setInfor(data);
		client.init();

	}

	/**
	 * 解析图片(PictureHandler)
	 * 
	 * @return
	 */
	private Picture parPictureSax() {
		// 获得解析工厂
		Picture pi = null;
		// Parses the file at Variable.sdcard_xml plus Variable.serverName; any exception is
		// printed and the method returns null.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			// 获得SAX解析器
			SAXParser parse = spf.newSAXParser();
			// 获得解析器
			XMLReader xr = parse.getXMLReader();
			PictureHandler pictHand = new PictureHandler();
			// 设置内容处理器
			xr.setContentHandler(pictHand);
			// 获得解析源
			FileReader fr = new FileReader(Variable.sdcard_xml
					+ Variable.serverName);
			if (fr != null) {
				// 开始解析
				xr.parse(new InputSource(fr));
				pi = pictHand.getPicture();
			}

		} catch (Exception e) {
			// 处理异常
			e.printStackTrace();

		}
		return pi;
	}

	/**
	 * 异步加载图片
	 * 
	 */
	private class LoadMyPictureAsy extends AsyncTask<String, String, String> implements HttpImageCallback {

		private Bitmap bitmap = null;

		@Override
		protected String doInBackground(String... params) {
			// 获取图片
			HttpConnectionUtil util = new HttpConnectionUtil();
			DefaultHttpClient httpClient = CustomerHttpClient.getHttpClient();
			Map<String, String> params2 = new HashMap<String, String>();
			util.setClient(httpClient);
			// getImage hands the decoded bitmap back through drawImage, which stores it for
			// onPostExecute.
			util.getImage(imgUrl,this);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Variable.isCamera = false;
			// Runs on the UI thread after the download, so the view can be updated here.
			imageView.setImageBitmap(bitmap);
			try {
				// The file name is the current time formatted with TimeTool.timeFormat4 plus
				// ".jpg"; write errors are ignored.
				FileTool.writeFile(bitmap, Variable.sdcard_camera, TimeTool
						.formatTime(TimeTool.timeFormat4) + ".jpg");
			} catch (Exception e) {

			}
		}

		@Override
		public void drawImage(Bitmap bitm) {
			this.bitmap = bitm;

		}
	}

	/**
	 * 请求照片
	 */
	private class QueryImage extends AsyncTask<String, String, String> {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Picture p = parPictureSax();
					// Nothing further happens unless a picture was parsed and its result is "1";
					// any other result ends the cycle without a retry.
					if(p != null && p.getReturnType().getResult() != null && p.getReturnType().getResult().equals("1")){
						// A name longer than two characters counts as ready, and the URL becomes
						// the service picture path followed by that name.
						if(p.getPicture() != null && p.getPicture().length()>2){
							imgUrl = Variable.service_picture_path + p.getPicture();
							LoadMyPictureAsy asy = new LoadMyPictureAsy();
							asy.execute("");
						}else{
							// 照片未就绪,稍后重新查询
							Message msgs = new Message();
							msgs.what = 1;
							// The retry goes to the activity's handler, so it passes through the
							// count check before querying again.
							AppTakePhoto.this.handler.sendMessageDelayed(msgs, 1000*60);
						}
					}
					break;
				}
			}
		};

		@Override
		protected String doInBackground(String... params) {
			// Points the parser at picture.xml and deletes any earlier copy, so a reply from a
			// previous query is not read again.
			Variable.serverName = "picture.xml";
			FileTool.delFile(Variable.sdcard_xml + Variable.serverName);
			// Asks the server for the acknowledgement for this user; the reply reaches this task's
			// handler with what 1.
			String comd = "GET /GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID>"
					+ v.getUserId()
					+ "</USERID><CMDTYPE>CM_QUERY_TE_ACK</CMDTYPE></ROOT>";
			SystemClient client = new SystemClient();
			client.setInfor(comd);
			client.setHandler(handler);
			client.init();
			return null;
		}

	}

	/**
	 * 拍摄照片异步任务
	 * 
	 * 
	 */
	private class TakePhoneAsy extends AsyncTask<String, String, String> {

		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(
							AppTakePhoto.this,
							AppTakePhoto.this.getString(R.string.comd_send_success),
							3000).show();
					break;
				default:
					break;
				}
			}
		};

		@Override
		protected String doInBackground(String... params) {
			// The command is sent, then the first status check is queued one minute later on the
			// activity's handler, which runs on the main thread even though this runs in the
			// background.
			sendTakePhoto(handler);
			Message msg = new Message();
			msg.what = 1;
			AppTakePhoto.this.handler.sendMessageDelayed(msg, 1000 * 60);
			return null;
		}

	}

}
