/*
 * Sends a control command carrying a phone number for one vehicle, received as the serializable
 * "vehicle" intent extra. Pressing send with an empty number field shows a prompt, and typing any
 * character hides it again. Otherwise MonitorAsy builds a GET request line holding an XML command
 * with the vehicle's user id and teuid, control command 14 and the encoded number, and hands it to
 * a SystemClient on a background thread. SystemClient reports back through a Handler, where
 * message 1 shows a success toast.
 */
package milanex.android.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import milanex.android.car.beans.Vechile;
import milanex.android.car.socket.utill.ChartTool;
import milanex.android.car.sys.SystemClient;
import milanex.android.car.utills.DisplayTool;

@SuppressLint("NewApi")
public class AppMonitor extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//界面の設定
		setContentView(R.layout.monitor);
        CrashApplication app = (CrashApplication)getApplication();  
        app.init();
        app.addActivity(this);
        
        int[] dis = DisplayTool.getScreen(DisplayTool.getDisplay(this));
        line = (RelativeLayout)this.findViewById(R.id.main_head);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dis[0]/3));
        
        // getExtras() must be non-null, so the activity has to be started with the vehicle extra.
        v  = (Vechile) this.getIntent().getExtras().getSerializable("vehicle");
        callNumber = (EditText)this.findViewById(R.id.call_number);
        call = (ImageButton)this.findViewById(R.id.call_monitor);
        prompt = (TextView)this.findViewById(R.id.promopt);
        callNumber.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// A single character is enough to hide the prompt and clear its text.
				if(callNumber.getText().length() >=1){
					prompt.setVisibility(View.GONE);
					prompt.setText("");
				}
			}
        });
        
        
        //発送
        call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty field only shows the prompt; no request is sent.
				if(callNumber.getText().length() <1){
					prompt.setVisibility(View.VISIBLE);
					prompt.setText(AppMonitor.this.getString(R.string.call_number_prompot));
				}else{
					// A new task is built per click because an AsyncTask instance can run only
					// once.
					MonitorAsy asy = new MonitorAsy();
				    asy.execute("");
				}
				
			}
		});
	}

	
	private class MonitorAsy extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			 // The number is escaped for the XML and the query. The request line ends with a single
			 // CRLF.
			 String data  =  "GET /GPSa.dll?MfcISAPICommand=GetData&data="+
                     "<ROOT><USERID>"+v.getUserId()+"</USERID><CMDTYPE>CM_CTRL_TE_V3</CMDTYPE><PARADATA><TEUIDS>"+v.getTeuid()+"</TEUIDS>"+
                     "<ORDERID>1</ORDERID><CTRLCMD>"+14+"</CTRLCMD><CTRLDATA><TELNO>"+ChartTool.encodeQuery(callNumber.getText().toString(),"gb2312")+"</TELNO></CTRLDATA></PARADATA></ROOT> HTTP/1.1"+"\r\n";
			// The handler and the request text are set before init is called; the task itself
			// returns null.
			SystemClient client = new SystemClient();
			client.setHandler(handler);
			client.setInfor(data);
			client.init();
			return null;
		}

		/**
		 * Created as a field of the task, which is built in onClick on the UI thread, so the
		 * Handler binds to the main looper and can show toasts.
		 */
		Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				   super.handleMessage(msg);
				   switch(msg.what){
				   case 1:
					   Toast.makeText(AppMonitor.this, AppMonitor.this.getString(R.string.comd_send_success), 3000).show();
					   break;
				   }
			}
			
		};
	       		
	}
	
	/**
	 * 電話番号
	 */
	private EditText callNumber = null;
	
	/**
	 * 送信のボタン
	 */
	private ImageButton call = null;
	
	/**
	 * 当該の車
	 */
	private Vechile v = null;

	/**
	 * 入力の案内
	 */
	private TextView prompt = null;
	
	/**
	 * ヘッダー部分のレイアウト
	 */
	private RelativeLayout line = null;
	
}
