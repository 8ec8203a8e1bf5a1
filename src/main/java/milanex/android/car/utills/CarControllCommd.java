/*
 * Sends control commands for one Vechile. Each command is a GPSa.dll GET request line carrying the
 * vehicle's user id and teuid, and some are sent only after a password dialog accepts the input.
 * Sending means a new SystemClient that is given the request text through setInfor and then
 * started with init. When a Handler is set, a rejected or cancelled dialog posts what=2 if a
 * ProgressPopuView was given, else what=0.
 */
package milanex.android.car.utills;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.Toast;

import milanex.android.car.R;
import milanex.android.car.Variable;
import milanex.android.car.beans.Vechile;
import milanex.android.car.sys.SystemClient;
import milanex.android.car.view.ProgressPopuView;

public class CarControllCommd {
	
	private Context context = null;
	private SystemClient client = null;
	private Vechile v=null;
	private Handler handler=null;

	public CarControllCommd(Context context,Vechile v) {
		this.context=context;
		this.v = v;
	}
	
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/* 断油断电 */
	public void sendCutOil() {
		
		// Same request as sendCancleOil except that CTRLCMD is 9 instead of 8; both go through the
		// password dialog without a progress view.
		String data = "GET /GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID>"
				+ v.getUserId()
				+ "</USERID><CMDTYPE>CM_CTRL_TE_V3</CMDTYPE><PARADATA><TEUIDS>"
				+ v.getTeuid()
				+ "</TEUIDS><ORDERID>1</ORDERID><CTRLCMD>9</CTRLCMD></PARADATA></ROOT> HTTP/1.1\r\n";
		openOilSet(data,null);

	}

	/* 断油恢复 */
	public void sendCancleOil() {
		String data = "GET /GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID>"
				+ v.getUserId()
				+ "</USERID><CMDTYPE>CM_CTRL_TE_V3</CMDTYPE><PARADATA><TEUIDS>"
				+ v.getTeuid()
				+ "</TEUIDS><ORDERID>1</ORDERID><CTRLCMD>8</CTRLCMD></PARADATA></ROOT> HTTP/1.1\r\n";
		openOilSet(data,null);
	}
	
	/*
	 * type 命令类型
	 */
	public void sendCotrolPeripheral(int type,ProgressPopuView p) {
		// type is placed in SUBCMD; only type 5 asks for the password, while for example type 3 is
		// sent at once.
		String data="GET /GPSa.dll?MfcISAPICommand=GetData&data=<ROOT><USERID>"
				+ v.getUserId()
				+ "</USERID><CMDTYPE>CM_CTRL_TE_V3</CMDTYPE><PARADATA><TEUIDS>"
				+ v.getTeuid()
				+ "</TEUIDS><ORDERID>0</ORDERID><CTRLCMD>96</CTRLCMD><CTRLDATA><SUBCMD>"
				+ type+"</SUBCMD></CTRLDATA>"
						+ "</PARADATA></ROOT> HTTP/1.1\r\n";
		if(type==5){
			openOilSet(data,p);
		}else{
			sentNoPwd(data);
		}
	}
	
	private void sentNoPwd(String data){
		// Each call makes a fresh client and overwrites the field.
		client = new SystemClient();
		client.setInfor(data);
		client.init();
	}

	private void openOilSet(final String data,final ProgressPopuView p) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.oil_pwd, null);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.input_pwd))
				.setView(view)
				.setPositiveButton(R.string.send,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								EditText text = (EditText) view
										.findViewById(R.id.system_pwd);
								// Input is trimmed and accepted if it equals either the value
								// stored under "password" in the "query_user" preferences (default
								// "1") or Variable.pwd.
								SharedPreferences sp=context.getSharedPreferences("query_user", Context.MODE_PRIVATE);
								String pwd=sp.getString("password","1");
								if ((!text.getText().toString().trim()
										.equals(pwd))
										&& !text.getText().toString().trim()
												.equals(Variable.pwd)) {
									// The message type tells the handler whether a progress view
									// was involved: 2 with one, 0 without.
									Message msg=new Message();
									if(p!=null){
										msg.what=2;
										if(handler!=null){
											handler.sendMessage(msg);
										}
									}else{
										msg.what=0;
										if(handler!=null){
											handler.sendMessage(msg);
										}
									}
									
									Toast.makeText(
											context,
											context.getString(R.string.password_incorrect),
											3000).show();
								} else {
									// The request is handed off before the dialog closes; with a
									// progress view its popup is shown instead of the success
									// toast.
									client = new SystemClient();
									client.setInfor(data);
									client.init();
									dialog.cancel();
									
									/*显示上传数据的动画*/
									if(p!=null){
										p.openPopuViewNof(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
									}else{
										Toast.makeText(
												context,
												context.getString(R.string.sent_success),
												3000).show();
									}
									
								}
							}
						})
				.setNegativeButton(R.string.cancle,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cancel posts the same message as a wrong password.
								Message msg=new Message();
								if(p!=null){
									msg.what=2;
									if(handler!=null){
										handler.sendMessage(msg);
									}
								}else{
									msg.what=0;
									if(handler!=null){
										handler.sendMessage(msg);
									}
								}
								dialog.cancel();
							}
						}).create();
		dialog.show();
	}

}
