/*
 * Hosts four tabs, each running AppMain with a different "tag_switch" value and the same vehicle
 * taken from the launching intent. A radio group switches between the tabs by index. A second path
 * builds five AppMain pages through a LocalActivityManager for a ViewPager and keeps the radio
 * buttons and tabs in step when a page is chosen. That path needs manager and viewPage assigned
 * before initViewPage runs.
 */
package milanex.android.car;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import milanex.android.car.adapter.MainPageAdapter;
import milanex.android.car.beans.Vechile;
import milanex.android.car.sys.SystemClient;

@SuppressWarnings("deprecation")
public class AppTabWidge extends TabActivity {

	private TabHost tabhost = null;

	private RadioGroup group = null;

	/**
	 * These strings are both the tab spec tags and the indicator labels.
	 */
	private final String icon = "icon";
	private final String alarm = "alarm";
	private final String estado = "estdao";
	private final String gps = "gps";
	private final String opciones = "opcions";

	private List<View> views = null;

	private LocalActivityManager manager = null;

	private int curentIndex = 0;

	private ViewPager viewPage = null;
	
	/*系统*/
	private SystemClient client;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs);
		CrashApplication app = (CrashApplication) this.getApplication();
		app.init();
		app.addActivity(this);

		// The vehicle arrives under the key "vehicele" and is copied into a bundle, so every tab
		// intent passes it on under that same key.
		Vechile v = (Vechile) getIntent().getSerializableExtra("vehicele");

		Bundle bundle = new Bundle();
		bundle.putSerializable("vehicele", v);

		// Tabs are added as indices 0, 1, 2 and 3 with tag_switch "1", "3", "5" and "2". The radio
		// listener below relies on this order.
		tabhost = getTabHost();

		group = (RadioGroup) findViewById(R.id.main_radio1);
		// 汽车的图标
		tabhost.addTab(tabhost
				.newTabSpec(icon)
				.setIndicator(icon)
				.setContent(
						new Intent(this, AppMain.class).putExtra("tag_switch",
								"1").putExtras(bundle)));
		// 汽车状态
		tabhost.addTab(tabhost
				.newTabSpec(estado)
				.setIndicator(estado)
				.setContent(
						new Intent(this, AppMain.class).putExtra("tag_switch",
								"3").putExtras(bundle)));

		// 操作
		tabhost.addTab(tabhost
				.newTabSpec(opciones)
				.setIndicator(opciones)
				.setContent(
						new Intent(this, AppMain.class).putExtra("tag_switch",
								"5").putExtras(bundle)));
		// 报警
		tabhost.addTab(tabhost
				.newTabSpec(alarm)
				.setIndicator(alarm)
				.setContent(
						new Intent(this, AppMain.class).putExtra("tag_switch",
								"2").putExtras(bundle)));

		// 初始化页面
		tabhost.setCurrentTab(0);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only radio_button0, 2, 4 and 1 switch tabs, to indices 0, 1, 2 and 3. Any other
				// checked id leaves the current tab unchanged.
				switch (checkedId) {
				case R.id.radio_button0:
					tabhost.setCurrentTab(0);
					break;
				case R.id.radio_button2:
					tabhost.setCurrentTab(1);
					break;
				case R.id.radio_button4:
					tabhost.setCurrentTab(2);
					break;
				case R.id.radio_button1:
					tabhost.setCurrentTab(3);
					break;

				}
			}
		});

	}

	/**
	 * Each page is an AppMain started under id "1" to "5" with the matching "tag_switch", and all
	 * five views are added to the list the adapter was built from before the adapter is set on the
	 * pager.
	 */
	private void initViewPage() {
		views = new ArrayList<View>();
		MainPageAdapter adapter = new MainPageAdapter(views);
		Intent inte = new Intent(this, AppMain.class).putExtra("tag_switch",
				"1");
		views.add(getView("1", inte));
		inte = new Intent(this, AppMain.class).putExtra("tag_switch", "2");
		views.add(getView("2", inte));
		inte = new Intent(this, AppMain.class).putExtra("tag_switch", "3");
		views.add(getView("3", inte));
		inte = new Intent(this, AppMain.class).putExtra("tag_switch", "4");
		views.add(getView("4", inte));
		inte = new Intent(this, AppMain.class).putExtra("tag_switch", "5");
		views.add(getView("5", inte));
		viewPage.setAdapter(adapter);
		viewPage.setCurrentItem(0);
		viewPage.setOnPageChangeListener(new MyPageChangeListener());

	}

	private View getView(String id, Intent inte) {
		// The page view is the decor view of the window of the activity that the manager starts
		// under the given id.
		return manager.startActivity(id, inte).getDecorView();

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Maps a page index to a radio button and a tab of the same number; for index 3,
			// radio_button3 is checked and tab 3 shown.
			RadioButton radidoButton = null;
			switch (index) {
			case 0:
				radidoButton = (RadioButton) findViewById(R.id.radio_button0);
				tabhost.setCurrentTab(0);
				break;
			case 1:
				radidoButton = (RadioButton) findViewById(R.id.radio_button1);
				tabhost.setCurrentTab(1);
				break;
			case 2:
				radidoButton = (RadioButton) findViewById(R.id.radio_button2);
				tabhost.setCurrentTab(2);
				break;
			case 3:
				radidoButton = (RadioButton) findViewById(R.id.radio_button3);
				tabhost.setCurrentTab(3);
				break;
			case 4:
				radidoButton = (RadioButton) findViewById(R.id.radio_button4);
				tabhost.setCurrentTab(4);
				break;
			}
			radidoButton.setChecked(true);
			// Records the selected page index for this activity.
			curentIndex = index;

		}

	}

}
