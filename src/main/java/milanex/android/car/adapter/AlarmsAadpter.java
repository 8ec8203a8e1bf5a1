/*
 * Turns a list of CarGps records into alarm list rows showing plate plus alarm text, time plus
 * speed, and a state label. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag. Codes are parsed as integers from comma-separated strings and turned into text by
 * CenterDataParse. The adapter holds the list reference it is given, so remove changes the
 * caller's list as well.
 */
package milanex.android.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import milanex.android.car.R;
import milanex.android.car.beans.CarGps;
import milanex.android.car.utills.CenterDataParse;

public class AlarmsAadpter extends BaseAdapter {

	private List<CarGps> cars = null;
	
	private LayoutInflater inflater = null;
	
	private Context context = null;
	
	public AlarmsAadpter(List<CarGps> cars,Context context) {
		this.inflater = LayoutInflater.from(context);
		this.cars = cars;
		this.context = context;
		
	}
	
	public int getCount() {
		// A null list counts as empty; getItem likewise returns null instead of indexing.
		return cars!=null?cars.size():0;
	}

	public Object getItem(int position) {
		
		return cars!=null?cars.get(position):null;
	}

	public long getItemId(int position) {
		
		return position;
	}

	/**
	 * Fetches the element at the position and then removes it by object; a null list makes this a
	 * no-op.
	 */
	public void remove(int positon){
		if(cars!=null){
			CarGps car = this.cars.get(positon);
			this.cars.remove(car);
		}
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView ==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.alarms_list_item, null);
			viewHolder.carState = (ImageView) convertView.findViewById(R.id.car_state);
			viewHolder.license = (TextView)convertView.findViewById(R.id.car_licence);
			viewHolder.time = (TextView)convertView.findViewById(R.id.last_time);
			viewHolder.lastState = (TextView)convertView.findViewById(R.id.last_state);
			convertView.setTag(viewHolder);
		}else{
		    
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CarGps car = cars.get(position);
		if(car!=null){
			
			
			// Only the first comma field of the alarm state is shown; parseInt throws on an empty
			// or non-numeric field.
			String[] aramStates = car.getAramState().split("[,]");
			String[]states =car.getState().split("[,]");
			String carNos = car.getCarNo()+","+CenterDataParse.checkAram(Integer.parseInt(aramStates[0]), context);
			viewHolder.license.setText(carNos);
			String times=car.getTime()+","+car.getSpeed()+"km/h";
			// An empty state keeps code "0", which names no state.
			states = new String[]{"0"};
			// A state containing a 6 anywhere wins over 7, and otherwise the first field is used:
			// "3,7" gives 7, "6,7" gives 6, "2,4" gives 2.
			if(!car.getState().equals("")){

				if(car.getState().contains("6")){
					states = new String[]{"6"};
				}else if(car.getState().contains("7")){
					states = new String[]{"7"};
				}else{
					states = car.getState().split("[,]");
				}
				
			}
			viewHolder.time.setText(times);
			viewHolder.lastState.setText(CenterDataParse.checkState(Integer.parseInt(states[0]), context));
			
		}
		return convertView;
	}
	class ViewHolder{
		ImageView carState;
		TextView license;
		TextView lastState;
		TextView time;
	}

}
