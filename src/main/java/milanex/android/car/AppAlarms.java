/*
 * Lists the alarm history of the current vehicle (Variable.vehicle) page by page, optionally
 * filtered by an alarmType passed in the intent, with -1 meaning all alarms. onCreate checks the
 * matching count first and shows a no-data prompt instead of the list when it is zero; otherwise
 * refreshData loads page curPage. The first, prev, next and last buttons move curPage between 1
 * and the filter's page count and call refreshData again, which rebuilds the adapter and the count
 * and page labels. Tapping a row opens AppMyCarPosition with that record.
 */
package milanex.android.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import milanex.android.car.adapter.AlarmsAadpter;
import milanex.android.car.beans.CarGps;
import milanex.android.car.db.HistoryAlarm;
import milanex.android.car.utills.DisplayTool;

public class AppAlarms extends Activity {
	
	/**
	 * 警報の一覧
	 */
	private ListView listView = null;
	
	/**
	 * 現在のページ
	 */
	private int curPage = 1;

	/**
	 * 警報の履歴
	 */
	private HistoryAlarm historyAlarm = null;
	/**
	 * ヘッダー部分のレイアウト
	 */
	private RelativeLayout line = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//界面の設定
		setContentView(R.layout.alarms);
        CrashApplication app = (CrashApplication)getApplication();  
        app.init();
        app.addActivity(this);
        
        int[] dis = DisplayTool.getScreen(DisplayTool.getDisplay(this));
        line = (RelativeLayout)this.findViewById(R.id.main_head);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dis[0]/3));
		
        listView = (ListView)this.findViewById(R.id.list_alarms);
        first = (ImageView)this.findViewById(R.id.first);
        prev = (ImageView)this.findViewById(R.id.prev);
        last = (ImageView)this.findViewById(R.id.last);
        next = (ImageView)this.findViewById(R.id.next);
        totalPage = (TextView)this.findViewById(R.id.count_page);
        curentPage = (TextView)this.findViewById(R.id.curentPage);
        data_prompt = (TextView)this.findViewById(R.id.data_prompt);
        // Without the extra the default -1 applies and every alarm of the vehicle is listed.
        alarmType = this.getIntent().getIntExtra("alarmType", -1);
        historyAlarm = new HistoryAlarm();
        // The count is checked before any page loads, so an empty history hides the list and shows
        // data_prompt; the pager buttons still get their listeners below.
        if(alarmType == -1){
        	if(historyAlarm.totalCount(Variable.vehicle.getName()) ==0){
        		listView.setVisibility(View.GONE);
        		data_prompt.setVisibility(View.VISIBLE);
        	}else{
                refreshData(curPage);
        	}
        }else{
        	if(historyAlarm.totalCount(Variable.vehicle.getName(),alarmType) ==0){
        		listView.setVisibility(View.GONE);
        		data_prompt.setVisibility(View.VISIBLE);
        	}else{
                refreshData(curPage);
        	}
        }
        //項目を選択すると車の位置を表示
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
                // The position arg2 indexes the adapter set by the latest refreshData, so the
                // record comes from the page currently shown.
                AlarmsAadpter iAdapter =(AlarmsAadpter)arg0.getAdapter();   
			    CarGps car = (CarGps)iAdapter.getItem(arg2);
			    Intent inte = new Intent(AppAlarms.this,AppMyCarPosition.class);
			    Bundle b = new Bundle();
				// AppMyCarPosition is started with type "1" and the serializable CarGps record
				// under "gpsData".
				b.putString("type", "1");			    
			    b.putSerializable("gpsData", car);
			    inte.putExtras(b);
			    AppAlarms.this.startActivity(inte);
			}
        });
        listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				return false;
			}
}) ;
	    //最初のページに移行
	     first.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Jumping to the first page needs no bound check, since page 1 is the lower limit
				// that prev also keeps.
				curPage = 1;
				 refreshData(curPage);
			}
		});
	     
	     
	    //次のページに移行
	    next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				curPage++;
				// The upper bound is the page count of the active filter. For example, 3 pages and
				// curPage 3 stays at 3.
				int pages = alarmType == -1 ? historyAlarm.page(Variable.vehicle.getName()) : historyAlarm.page(Variable.vehicle.getName(), alarmType);
				if(curPage > pages){
					curPage = pages;
				}
				 refreshData(curPage);
			}
		});
	    
	    //前のページに移行
	    prev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clamps at page 1, so pressing prev on the first page just reloads page 1.
				curPage--;
				if(curPage <1){
					curPage = 1;
				}
				 refreshData(curPage);
			}
		});
	    
	    
	    //最後のページに移行
	    last.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This also uses the page count of the active filter, like next.
				curPage = alarmType == -1 ? historyAlarm.page(Variable.vehicle.getName()) : historyAlarm.page(Variable.vehicle.getName(), alarmType);
				 refreshData(curPage);
			}
		});
	    
	}

	/**
	 * 指定のページのデータを表示する
	 * @param page 
	 * @return void
	 */
	private void refreshData(int page){
		   
	        // The field is replaced on every refresh, and the next and last handlers then query
	        // this new instance.
	        historyAlarm = new HistoryAlarm();
	        List<CarGps> cars = null;
	        int totlCount = 0;
	        int totlPag = 0;
	        // Each case reads the total count, the page count and the rows of one page; -1 uses
	        // the vehicle-wide queries, while 0x21 and 0x22 use the typed ones with the same
	        // alarmType.
	        switch(alarmType){
	        case -1:
	           	   totlCount = historyAlarm.totalCount(Variable.vehicle.getName());
		           totlPag = historyAlarm.page(Variable.vehicle.getName());
	        	  cars = historyAlarm.getAlarms(page, Variable.vehicle.getName());
	        	break;
	        case 0x21:
	       	   totlCount = historyAlarm.totalCount(Variable.vehicle.getName(),alarmType);
	           totlPag = historyAlarm.page(Variable.vehicle.getName(), alarmType);
	           cars = historyAlarm.getAlarms(page, Variable.vehicle.getName(), alarmType);
	        	break;
	        case 0x22:
	       	   totlCount = historyAlarm.totalCount(Variable.vehicle.getName(),alarmType);
	           totlPag = historyAlarm.page(Variable.vehicle.getName(), alarmType);
	           cars = historyAlarm.getAlarms(page, Variable.vehicle.getName(), alarmType);
	        	break;	
	        }
	        
			// The adapter is rebuilt from this page's rows, and item clicks read records back from
			// it.
			AlarmsAadpter cusAdapter = new AlarmsAadpter(cars,this);
			listView.setAdapter(cusAdapter);
			cusAdapter.notifyDataSetChanged();
		    String tc = this.getString(R.string.totalCount);
		    // The totalCount resource is used as a String.format pattern filled with totlCount.
		    tc = String.format(tc, totlCount);
		    totalPage.setText(tc);
		    // With no rows the label starts with 0 instead of the requested page, e.g. "0/"
		    // followed by the page count; otherwise page 2 of 5 shows "2/5".
		    if(totlCount <= 0){
		    	// Only the local parameter changes; curPage keeps its value.
		    	page = 0;
		    }
			curentPage.setText(String.valueOf(page)+"/"+totlPag);

	}
	
	private ImageView first = null;
	
	private ImageView prev = null;
	
	private ImageView last = null;
	
	private ImageView next = null;
	
	/**
	 * 合計件数
	 */
	private TextView totalPage = null;

	/**
	 * 現在のページ
	 */
	private TextView curentPage = null;

	/**
	 * データなしの表示
	 */
	private TextView data_prompt = null;
	
	/**
	 * Read from the intent extra "alarmType"; refreshData loads rows only for -1, 0x21 and 0x22.
	 */
	private int alarmType = -1;
	
}
