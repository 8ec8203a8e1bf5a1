/*
 * Shows an array of strings as a single-choice list in which the row at selectItem gets a blue
 * background. Setting selectItem takes effect when rows are next drawn, and -1, the initial value,
 * highlights no row.
 */
package milanex.android.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import milanex.android.car.R;

public class AlertDialogAdapter extends BaseAdapter{

	private String[] list = null;
	
	private int selectItem = -1;
	
	private Context cotext;
	
	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	private LayoutInflater inflater = null;
	
	public AlertDialogAdapter(Context cotext,String[] list) {
		this.cotext = cotext;
		this.list = list;
		this.inflater = LayoutInflater.from(cotext);
	}
	
	public int getCount() {
		
		// A null or empty array gives zero rows.
		return list!=null&&list.length>0?list.length:0;
	}

	public Object getItem(int position) {
		return list!=null&&list.length>0?list[position]:null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.alert_dialog_list, null);
			
			viewHolder = new ViewHolder();
			viewHolder.infor = (TextView) convertView.findViewById(R.id.operate_infor);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A null entry leaves the previous text of a recycled row in place.
		String infor = list[position];
		
		if(infor!=null){
			viewHolder.infor.setText(infor);
		}
		
		// Both branches set a background because recycled rows keep the one they last had.
		if(position==selectItem){
			convertView.setBackgroundColor(Color.BLUE);
		}else{
			convertView.setBackgroundResource(R.drawable.default_item_bg);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView infor;
	}

}
