/*
 * Lets the user edit the server IP, port, picture base path, playback interval and live-position
 * interval, keeping each value both in the static Variable fields and in the private "query_user"
 * shared preferences. The two spinners write their value the moment an item is selected. The three
 * text fields are written only when Save passes its checks, in the order IP, port blank, port
 * range, picture path. Cancel only empties the text fields and leaves stored values as they are.
 */
package milanex.android.car;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import milanex.android.car.utills.DisplayTool;
import milanex.android.car.utills.SharPreferenceTool;

/**
 * 操作系统首选项(系统参数设置)
 * 
 */
public class AppSystemSetting extends Activity {

	private EditText ipEdit = null;

	private EditText portEdit = null;

	private EditText picturePath = null;

	private Button save = null;

	private Button cancle = null;

	private SharedPreferences sp = null;

	private Spinner play_speed = null;

	private Spinner track_space = null;

	private RelativeLayout line = null;

	// 播放的时间间隔(毫秒)
	private final int[] intevSpeed = new int[] { 2000, 1500, 1000, 500 };

	// 自动获取实时位置的时间间隔(毫秒)
	private final int[] trackSpace = new int[] { 10 * 1000, 30 * 1000,
			60 * 1000, 90 * 1000 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sys_set);
		CrashApplication app = (CrashApplication) this.getApplication();
		app.init();
		app.addActivity(this);

		// The header's height is set to one third of the first value DisplayTool.getScreen returns
		// for this display.
		int[] dis = DisplayTool.getScreen(DisplayTool
				.getDisplay(AppSystemSetting.this));
		line = (RelativeLayout) findViewById(R.id.set_sys_head);

		line.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, dis[0] / 3));

		// 服务器的IP地址
		ipEdit = (EditText) this.findViewById(R.id.sys_ip);
		// 端口号
		portEdit = (EditText) this.findViewById(R.id.sys_port);
		// 保存按钮
		save = (Button) this.findViewById(R.id.save_sys);
		// 取消按钮
		cancle = (Button) this.findViewById(R.id.cancle_sys);
		// 初始化
		sp = this.getSharedPreferences("query_user", Activity.MODE_PRIVATE);
		// 绑定
		ipEdit.setText(Variable.sys_ip);
		// The int port is appended to "" so it can be shown as text.
		portEdit.setText(Variable.sys_port + "");
		// 播放速度
		play_speed = (Spinner) this.findViewById(R.id.play_speed);
		// 自动获取实时位置的时间间隔
		track_space = (Spinner) findViewById(R.id.real_track_space);
		// 位置图片
		picturePath = (EditText) this
				.findViewById(R.id.sys_service_picture_home_path);
		picturePath.setText(Variable.service_picture_path);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.internal_speed_select,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Spinner positions index straight into intevSpeed, so the entries of
		// R.array.internal_speed_select must follow the same order; position 2, for example, gives
		// 1000 ms.
		play_speed.setAdapter(adapter);
		play_speed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 设置
				Variable.intervalSpeed = intevSpeed[arg2];

				// 存入首选项
				SharPreferenceTool.putValue2(sp, "playSpeed",
						Variable.intervalSpeed + "");

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		ArrayAdapter<CharSequence> space = ArrayAdapter.createFromResource(
				this, R.array.track_space_select,
				android.R.layout.simple_spinner_item);
		space.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Positions index into trackSpace the same way; position 1 gives 30000 ms, saved under
		// "trackSpace".
		track_space.setAdapter(space);
		track_space.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 设置
				Variable.trackSpace = trackSpace[arg2];

				// 存入首选项
				SharPreferenceTool.putValue2(sp, "trackSpace",
						Variable.trackSpace + "");

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// Listeners are attached before the selection is set, so if they fire for this initial
		// selection they store the current value again instead of the value at position 0.
		track_space.setSelection(this.spaceIndex(Variable.trackSpace));
		play_speed.setSelection(this.speedIndex(Variable.intervalSpeed));

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存设置
				String ip = ipEdit.getText().toString().trim();
				if (ip.equals("")) {
					Toast.makeText(AppSystemSetting.this,
							getString(R.string.ip_warn), 3000).show();

				} else {

					// A port made only of spaces counts as blank here because of trim.
					if (portEdit.getText().toString().trim().equals("")) {
						Toast.makeText(AppSystemSetting.this,
								getString(R.string.port_warn), 3000).show();

					} else {
						if (!portEdit.getText().toString().equals("")
								&& Integer.parseInt(portEdit.getText()
										.toString().trim()) > 65535) {
							Toast.makeText(AppSystemSetting.this,
									getString(R.string.port_outof), 3000)

							.show();
						} else {
							// Only when the picture path is non-empty are IP, path and port
							// written, both to preferences and to Variable; with an empty path
							// nothing is saved and no message is shown.
							if (!picturePath.getText().toString().equals("")) {
								// 端口
								int port = Integer.parseInt(portEdit.getText()
										.toString().trim());
								// 保存文件到SP
								SharPreferenceTool.putValue2(sp, "sys_ip", ip);
								SharPreferenceTool.putValue2(sp, "homePath",
										picturePath.getText().toString());
								SharPreferenceTool.putValue2(sp, "sys_port",
										port + "");
								// 设置值
								Variable.sys_ip = ip;
								Variable.sys_port = port;
								Variable.service_picture_path = picturePath
										.getText().toString();

								Toast.makeText(AppSystemSetting.this,
										getString(R.string.save_success), 3000)
										.show();
							}
						}
					}

				}

			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空
				ipEdit.setText("");
				portEdit.setText("");
				picturePath.setText("");
			}
		});

	}

	/**
	 * 转成添加索引(根据值获得索引)
	 */
	private int speedIndex(int val) {
		// Linear search for val in intevSpeed; 500 gives 3, while a value not in the table, such
		// as 1200, falls back to 0 and shows the 2000 ms entry.
		int ind = 0;
		for (int i = 0; i < intevSpeed.length; i++) {
			if (val == intevSpeed[i]) {
				ind = i;
				break;
			}
		}
		return ind;
	}

	/**
	 * 转成添加索引(根据值获得索引)
	 */
	private int spaceIndex(int val) {
		// Same lookup over trackSpace: 60000 gives 2, and an unknown value gives 0 (10 s).
		int ind = 0;
		for (int i = 0; i < trackSpace.length; i++) {
			if (val == trackSpace[i]) {
				ind = i;
				break;
			}
		}
		return ind;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
