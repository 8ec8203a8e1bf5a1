/*
 * Lets the user pick one vehicle from Variable.tempVehicle and continue with it. CarsInforAdapter
 * shows each vehicle as a checkbox and keeps the checked position. The login button reads that
 * position, stamps the vehicle with the current user's id, stores it in Variable.vehicle and opens
 * AppTabWidge with it under the "vehicele" extra. With nothing checked, a prompt toast is shown
 * instead.
 */
package milanex.android.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import milanex.android.car.beans.SelectCallBack;
import milanex.android.car.beans.Vechile;
import milanex.android.car.utills.DisplayTool;

public class AppSelectCar extends Activity implements SelectCallBack{
	/** 车牌选择列表 **/
	private ListView carList = null;
	/** 登陆主页按钮 **/
	private Button loginMain = null;
	private RelativeLayout line = null;
	private Vechile vechile = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_no);
		CrashApplication application = (CrashApplication)getApplication();
    	application.init();
    	application.addActivity(this);
    	line = (RelativeLayout) findViewById(R.id.main_head);
		int[] dis = DisplayTool.getScreen(DisplayTool.getDisplay(this));
		line = (RelativeLayout) findViewById(R.id.main_head);
		// The header is a third as tall as the first value from DisplayTool.getScreen, e.g. 160
		// pixels when that value is 480.
		line.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, dis[0] / 3));
		
		carList = (ListView)findViewById(R.id.car_no_list);
		loginMain = (Button)findViewById(R.id.login_main);
		
		final CarsInforAdapter adapter = 
			new CarsInforAdapter(this, Variable.tempVehicle.getVechile(), this);
		carList.setAdapter(adapter);
		carList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapt, View arg1, int arg2,
					long arg3) {
				
			}
		});
		
		loginMain.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// -1 means no row is checked.
				int sel  = adapter.getTemp();
				if(sel != -1){
					//将选择的车辆信息传入
					vechile = (Vechile)adapter.getItem(sel);
					vechile.setUserId(Variable.user.getUserId());
					Variable.vehicle = vechile;
				}else{
					vechile = null;
				}
				
				// Without a selection the toast shows the prompt string minus its last character,
				// e.g. the first 11 characters of a 12-character prompt.
				if(vechile != null){
					Intent inte = new Intent(AppSelectCar.this,AppTabWidge.class);
					Bundle bundler = new Bundle();
					bundler.putSerializable("vehicele", vechile);
					inte.putExtras(bundler);
					startActivity(inte);	
				}else{
					//提示选择车辆
					Toast.makeText(
							AppSelectCar.this, getString(R.string.sel_car_prompt).
							subSequence(0, getString(R.string.sel_car_prompt).length()-1), 3000).show();
				}
				
			}
		});
	}
	
	/**
	 * 车辆列表数据适配器
	 *
	 */
	class CarsInforAdapter extends BaseAdapter{
		private List<Vechile> list = null;
		/**暂存选中选项**/
		private int temp = -1;
		private LayoutInflater inflater = null;
		private Context cotext ;
		public CarsInforAdapter(Context cotext,List<Vechile> list,SelectCallBack selectCall){
			this.cotext = cotext;
			this.list = list;
			inflater = LayoutInflater.from(cotext);
		}
		
		public int getTemp() {
			return temp;
		}

		public void setTemp(int temp) {
			this.temp = temp;
		}

		public int getCount() {
			// A null or empty list gives zero rows, so the list is simply blank.
			return list != null && list.size() > 0 ?
					list.size() : 0;
		}
		/**
		 * Returns null for a null or empty list; otherwise the position must be in range.
		 */
		public Object getItem(int position) {
			return list != null && list.size() > 0 ?
					list.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}
		

		class ViewHolder{
			CheckBox carno;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the checkbox found once and stored as the view tag.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.carno_list, null);
				viewHolder = new ViewHolder();	
				viewHolder.carno = (CheckBox)convertView.findViewById(R.id.car_no_id);
				convertView.setTag(viewHolder); 
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			//填充车辆名称
			Vechile infor = list.get(position);
			// The checkbox id is set to the row position so the listener can find the previously
			// checked box with findViewById(temp). This happens before the listener and check
			// state are reapplied, so a recycled box is judged by its new position.
			viewHolder.carno.setId(position);
			if(infor != null){
				viewHolder.carno.setText(infor.getName());
			}
			viewHolder.carno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Keeps a single selection. Checking row 3 while row 1 is checked: temp is 1,
					// so box 1 is unchecked; its own listener sees temp equal to its id and sets
					// temp to -1, and then temp becomes 3. Unchecking the selected box clears
					// temp; unchecking any other box leaves it.
					if(isChecked){
						if(temp != -1){
							CheckBox tempCheckBox = (CheckBox)findViewById(temp);
							if(tempCheckBox != null){
								tempCheckBox.setChecked(false);	
							}
						}
						temp = buttonView.getId();
					}else if(temp == buttonView.getId()){
						temp = -1;
					}
				}
				
			});
			
			// Restores the check state from temp, since a recycled box may still show the state of
			// the row it displayed before.
			if(position == temp){
				viewHolder.carno.setChecked(true);
			}else{
				viewHolder.carno.setChecked(false);
			}
		
			return convertView;
		}
	}

	public void selectIndex(int position) {
	}
}
