/*
 * Runs the sign-in screen of a vehicle GPS tracking client. It checks the network and SD card,
 * copies server settings from shared preferences into the global Variable fields, remembers
 * credentials on request and sends the login to the server. Each request goes through a
 * SystemClient. The reply is read from an XML file at Variable.sdcard_xml plus Variable.serverName
 * after a message with what 1 reaches a Handler, which parses that file with SAX. A successful
 * login chains a vehicle query, and the number of vehicles returned picks the next screen.
 */
package milanex.android.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import milanex.android.car.beans.CarGps;
import milanex.android.car.beans.LoginReturnInfor;
import milanex.android.car.beans.RemotePromote;
import milanex.android.car.beans.User;
import milanex.android.car.beans.Vechile;
import milanex.android.car.beans.VechileInfor;
import milanex.android.car.sax.GpsInforHandler;
import milanex.android.car.sax.LoginBackHandler;
import milanex.android.car.sax.VechileInforHandler;
import milanex.android.car.socket.utill.ChartTool;
import milanex.android.car.sys.SystemClient;
import milanex.android.car.utills.DataBaseOperate;
import milanex.android.car.utills.FileTool;
import milanex.android.car.utills.NetWorkTool;
import milanex.android.car.utills.SharPreferenceTool;
import milanex.android.car.view.ProgressPopuView;

/*
 * 登陆界面
 * 完成系统登陆效验，查询该用户下的车辆，服务器地址配置
 */
public class Login extends Activity{

	private SystemClient client = null;//系统的网络接口
	private int type = 0;
	/**
	 * Filled by saxParseXml from the first user of the login reply; QueryCarCard reads its user id
	 * and passes it on to AppSelectCar.
	 */
	private User user = null;//登陆成功状态下系统的用户信息
	private Button login;//登录按钮
	private EditText password,userId;//用户名和密码输入框
	private String pwdValue;//用户输入的密码
	private String userValue;//用户输入的用户名
	/**
	 * Created in LoginValide.onPreExecute and dismissed by the reply handlers once the login
	 * fails, an update is offered or the vehicle reply arrives.
	 */
	private ProgressPopuView p = null;//系统正在的等待样式
	private CheckBox checkUser = null;//保存用户名
	private CheckBox checkPwd = null;//保存密码
	private ImageView send_email = null;//发送邮件按钮
	/**
	 * Private preferences file query_user, holding the remembered userName and password as well as
	 * the server settings read by initData.
	 */
	private SharedPreferences sp = null;
	private Vechile vec = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.login);
		CrashApplication application = (CrashApplication)getApplication();
		application.init();
		application.addActivity(this);
		boolean isConnection = NetWorkTool.isConnect(this);
		boolean isExsitSdcd = FileTool.isSDCard();
		// Without a network connection or an SD card only a warning is shown, and the rest of the
		// setup, including every listener, is skipped.
		if(!isConnection){
			Toast.makeText(this, getString(R.string.internet_warn), 3000).show();
		}else if(!isExsitSdcd){
			Toast.makeText(this, getString(R.string.sdcard_warn), 3000).show();
		}else{
			boolean flag  = DataBaseOperate.initFile();
			// The database is initialised only when initFile returns true.
			if(flag){
				DataBaseOperate.initDB();
			}
			sp =getSharedPreferences("query_user", Context.MODE_PRIVATE);
	        // initData must run after sp is assigned, because it reads its values from sp.
	        initData();
	        userId = (EditText)findViewById(R.id.user_id);
	        password = (EditText)findViewById(R.id.password);
	        login =(Button)findViewById(R.id.login_sure);
	        send_email = (ImageView)findViewById(R.id.send_email);
	        checkUser = (CheckBox)findViewById(R.id.rember_username);
	        checkPwd = (CheckBox)findViewById(R.id.rember_pwd);
	        checkUser.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
	        	
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Ticking the box saves at once; the password is stored only if the password
					// box is also ticked, otherwise an empty string is stored, so a later restore
					// leaves the password field blank.
					if(isChecked){
						pwdValue = password.getText().toString().trim();
						userValue = userId.getText().toString().trim();
						SharPreferenceTool.putValue2(sp,"userName",userValue);
						SharPreferenceTool.putValue2(sp,"password",checkPwd.isChecked() ? pwdValue : "");
					}else{
						SharPreferenceTool.del(sp);
					}
				}
			});
	      //登陆按钮事件，记住密码
	        login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The fields are read again on every click, because LoginValide builds its
					// request from pwdValue and userValue.
					pwdValue = password.getText().toString().trim();
					userValue = userId.getText().toString().trim();
					if(checkUser.isChecked()){
						SharPreferenceTool.putValue2(sp,"userName",userValue);
						SharPreferenceTool.putValue2(sp,"password",checkPwd.isChecked() ? pwdValue : "");
					}else{
						SharPreferenceTool.del(sp);
					}
					Variable.pwd = pwdValue;
					Log.i("login", "login_send");
					new LoginValide(Login.this).execute();
				}
			});   
	        //发送邮件请求找回密码
	        send_email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendEmail();
				}
			});
	        
	        // Restore only runs when a non-empty userName was saved; the password box is ticked
	        // exactly when the stored password is not empty, so a saved "" leaves it unticked.
	        if(checkIsRemeber()){
	        	password.setText(sp.getString("password", ""));
	        	userId.setText(sp.getString("userName", ""));
				checkPwd.setChecked(!sp.getString("password", "").equals(""));
	        	checkUser.setChecked(true);
	        }
		}
	}
	private void sendEmail(){
		// Builds a plain-text send intent whose body carries the typed user name and lets the user
		// choose the mail app.
		String userName = userId.getText().toString();
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
		emailIntent.setType("text/plain");  
		String[] emailReciver = new String[]{"support@helpdesk.example"};
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);  
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "get Password!");  
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "the account of"+userName+" forgets his password, he wants get his gps tracker password!");  
		startActivity(Intent.createChooser(emailIntent, "send email.....")); 
	}
	//初始化系统配置信息
	private void initData(){
		String ip = SharPreferenceTool.getValue(sp,"sys_ip");
		String port = SharPreferenceTool.getValue(sp,"sys_port");
		String pictureHomePath = SharPreferenceTool.getValue(sp,"homePath");
		String playSpeed = SharPreferenceTool.getValue(sp,"playSpeed");
		String trackSpace = SharPreferenceTool.getValue(sp,"trackSpace");
		
		// Each setting missing from the preferences keeps Variable's default; numeric ones go
		// through Integer.parseInt, so a stored port "9000" becomes sys_port 9000, and a
		// non-numeric value throws NumberFormatException out of onCreate.
		if(ip != null){
			Variable.sys_ip = ip;
		}
		if(port != null){
			Variable.sys_port = Integer.parseInt(port);
		}
		if(playSpeed != null){
			Variable.intervalSpeed = Integer.parseInt(playSpeed);
		}
		if(trackSpace != null){
			Variable.trackSpace = Integer.parseInt(trackSpace);
		}
		if(pictureHomePath != null){
			Variable.service_picture_path = pictureHomePath;
		}
		
	}
	//Sax解析用户信息
	private LoginReturnInfor saxParseXml(){
    	// Parses the reply file of the current request with LoginBackHandler and, as a side
    	// effect, sets vec and user from the reply's first user. Any failure, including a missing
    	// file or an empty user list, is printed and yields null.
    	SAXParserFactory spf = javax.xml.parsers.SAXParserFactory.newInstance();
    	SAXParser parse;
    	try {
			parse = spf.newSAXParser();
			XMLReader xr = parse.getXMLReader();
			LoginBackHandler  myAccountHandler = new LoginBackHandler();
	        xr.setContentHandler(myAccountHandler);
	        FileReader fr = new FileReader(Variable.sdcard_xml+Variable.serverName);
	        
	        if(fr !=null){
	        	xr.parse(new InputSource(fr));
	        	LoginReturnInfor loginReturnInfor = myAccountHandler.getLoginReturnInfor();
	        	vec = loginReturnInfor.getVechile();
				user = loginReturnInfor.getUsers().get(0);
				return loginReturnInfor;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private CarGps parseXml(){
    	SAXParserFactory spf = javax.xml.parsers.SAXParserFactory.newInstance();
    	SAXParser parse;
    	try {
			parse = spf.newSAXParser();
			XMLReader xr = parse.getXMLReader();
			GpsInforHandler  gpsHandler = new GpsInforHandler();
	        xr.setContentHandler(gpsHandler);
	        FileReader fr = new FileReader(Variable.sdcard_xml+Variable.serverName);
	        if(fr !=null){
	        	xr.parse(new InputSource(fr));
	        	return gpsHandler.getCarGps();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Variable.receiveFlag = false;
		}
		return null;
	}
	//记住登陆用户状态
	private boolean checkIsRemeber(){
		// Remembered state means a non-empty saved userName; the saved password does not affect
		// the result.
		String userName = sp.getString("userName", "");
		String password = sp.getString("password", "");
		if(userName.equals("")){
			return false;
		}
		return true;
	}
//重写menu选项事件，设置系统服务器地址等
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean flag = super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.system_set, menu);
		return flag;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag  = super.onOptionsItemSelected(item);
		int id = item.getItemId();
		Intent inte = null;
		// The only handled item opens AppSystemSetting with request code 1; other items just
		// return the superclass result.
		switch(id){
		case R.id.sysremoteupdate:
			try { 
			    inte = new Intent(this,AppSystemSetting.class);
				startActivityForResult(inte,1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return flag;
	}
	/**
	 * Sends the login request; the answer comes back later through handler, not through
	 * doInBackground, which always returns null.
	 */
	private class LoginValide extends AsyncTask<String, String, String>{
		Context context = null;
		public LoginValide(Context context){
			this.context = context;
		}
		/**
		 * Built while the task is constructed in the click listener on the UI thread, so the
		 * Handler binds to the main looper and handleMessage may update views and start
		 * activities.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1://解析返回的数据
					handler = null;
					LoginReturnInfor infor = saxParseXml();
					if(infor != null){
						String result = infor.getReType().getResult();
						RemotePromote rp = infor.getRemotePromote();
						// Result "1" means the login was accepted; any other result only shows the
						// login warning.
						if(result.equals("1")){
							if(rp != null){
								String version = rp.getVersion();
								// The server's version is compared as a float with
								// Variable.version, e.g. "1.2" against "1.0" gives 1.2 > 1.0, and
								// the update dialog replaces the normal continuation.
								if(version != null && Float.parseFloat(version) > Float.parseFloat(Variable.version)){
									p.getPopuWindow().dismiss();
									checkVersion(infor);
									return;
								}
							}
							User u = infor.getUsers().get(0);
							Variable.user = u;
							
							// The vehicle query starts from here, and the progress popup stays
							// open until its reply.
							QueryCarCard query = new QueryCarCard();
							query.execute("");
							
						}else{
							p.getPopuWindow().dismiss();
							Toast.makeText(Login.this, getString(R.string.login_warn), 3000).show();
						}
						
					}else{
						p.getPopuWindow().dismiss();
						Toast.makeText(Login.this, getString(R.string.parse_warn), 3000).show();
					}
					break;
				}
			}
		};
		@Override
		protected String doInBackground(String... params) {
			 User u = new User();					
				// serverName is set before sending so the handler parses the same file, and the
				// old file is deleted first so a stale reply is not read.
				Variable.serverName = "server.xml";
				FileTool.delFile(Variable.sdcard_xml+Variable.serverName);
				client = new SystemClient();
				// The user name and password are encoded by ChartTool.encodeQuery with gb2312 and
				// embedded in the XML command of a raw HTTP GET request line.
				String data = "GET /GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID></USERID><CMDTYPE>CM_LOGIN</CMDTYPE><PARADATA><USERNAME>"+ChartTool.encodeQuery(userValue,"gb2312")+"</USERNAME><PASSWORD>"+ChartTool.encodeQuery(pwdValue,"gb2312")+"</PASSWORD></PARADATA></ROOT> HTTP/1.1\r\n";
				client.setHandler(handler);
				client.setInfor(data);
				client.init();
            return null;
		}
		//系统发送登陆请求后等待
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			p = new ProgressPopuView(context,R.layout.login_progress,userId);
			p.openPopuView(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			
		}
		
		/**
		 * 提示客户端更新新版本
		 */
		private void checkVersion(final LoginReturnInfor infor){
			// Cancel continues like the no-update path, setting Variable.user and querying
			// vehicles; Update opens the URL from the reply and finishes this activity, and any
			// exception is only printed.
			new AlertDialog.Builder(Login.this).setTitle(R.string.service_choice).setMessage(R.string.new_version_update)
			.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog,int which){
					User u = infor.getUsers().get(0);					
					Variable.user = u;
					QueryCarCard query = new QueryCarCard();
					query.execute("");
					dialog.cancel();
				}
			}).setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						Uri uri = Uri.parse(infor.getRemotePromote().getUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).show();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	/**
	 * Queries the vehicles of the logged-in user, reusing the reply directory under the file name
	 * carNo.xml.
	 */
	private class QueryCarCard extends AsyncTask<String, String , String>{
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					p.getPopuWindow().dismiss();
					handler = null;
					// This call resolves to the inner saxParseXml returning VechileInfor, which
					// hides Login's own method, and the result is stored globally in
					// Variable.tempVehicle.
					Variable.tempVehicle = saxParseXml();
					if(Variable.tempVehicle != null){
						String resultType = Variable.tempVehicle.getReturnType().getResult();
						if(resultType.equals("1")){
							// Two or more vehicles open AppSelectCar with the user; exactly one is
							// selected at once, given the logged-in user id and handed to
							// AppTabWidge under the key vehicele; none gives a toast.
							if(Variable.tempVehicle.getVechile().size() >=2){
								Intent inte = new Intent(Login.this, AppSelectCar.class);
								Bundle bund = new Bundle();
								bund.putSerializable("user", user);
								inte.putExtras(bund);
								startActivity(inte);
							}else if(Variable.tempVehicle.getVechile().size() ==1){
								Intent inte = new Intent(Login.this, AppTabWidge.class);
								Bundle bundler = new Bundle();
								Variable.vehicle = Variable.tempVehicle.getVechile().get(0);
								Variable.vehicle.setUserId(Variable.user.getUserId());
								bundler.putSerializable("vehicele", Variable.vehicle);
								inte.putExtras(bundler);
								startActivity(inte);
							}
							else{
								Toast.makeText(Login.this, getString(R.string.result_promt), 3000).show();
							}
						}else{
							// A non-"1" result without a vehicle list is treated as a timeout: a
							// fresh Login is started and this one finished.
							if(Variable.tempVehicle.getVechile() == null){
								Toast.makeText(Login.this, getString(R.string.query_timeout), 3000).show();
								Intent inte = new Intent(Login.this, Login.class);
								startActivity(inte);
								finish();
							}else{
								Toast.makeText(Login.this, getString(R.string.query_error), 3000).show();
							}
							
						}
					}else{
						Toast.makeText(Login.this, getString(R.string.parse_warn), 3000).show();
					}
					break;
				}
			}
		};
		@Override
		protected String doInBackground(String... arg0) {
			Variable.serverName = "carNo.xml";
			FileTool.delFile(Variable.sdcard_xml+Variable.serverName);
			client = new SystemClient();
			// Relies on the user field that Login.saxParseXml filled while handling the login
			// reply.
			String data = "GET /GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID>"+user.getUserId()+"</USERID><CMDTYPE>CM_QUERY_VEHICLES</CMDTYPE></ROOT> HTTP/1.1\r\n";
			client.setHandler(handler);
			client.setInfor(data);
			client.init();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		//Sax解析车辆信息
		private VechileInfor saxParseXml(){
	    	// Same SAX flow as Login.saxParseXml but with VechileInforHandler; any error yields
	    	// null, and the handler then shows the parse warning.
	    	SAXParserFactory spf = javax.xml.parsers.SAXParserFactory.newInstance();
	    	SAXParser parse;
	    	try {
				parse = spf.newSAXParser();
				XMLReader xr = parse.getXMLReader();
				VechileInforHandler  vechHandler = new VechileInforHandler();
		        xr.setContentHandler(vechHandler);
		        FileReader fr = new FileReader(Variable.sdcard_xml+Variable.serverName);
		        if(fr !=null){
		        	xr.parse(new InputSource(fr));
					return vechHandler.getVechileInfor();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
