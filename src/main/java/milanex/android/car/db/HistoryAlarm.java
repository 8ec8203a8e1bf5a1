/*
 * Keeps alarm records per plate in the SQLite table car_alarms and reads them back a page of ten
 * at a time, newest retime first. Each method opens its own handle through DataBaseTool and closes
 * it in finally, so nested calls, such as getAlarms invoking deletOffsetData, hold two handles at
 * once. Values are spliced into SQL strings, with text passed through escape. Reading a list or
 * counting unread rows also trims a plate's history once it holds more than 20 rows. Failures are
 * caught and turn into null, 0 or no action.
 */
package milanex.android.car.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import milanex.android.car.Variable;
import milanex.android.car.beans.CarGps;
import milanex.android.car.beans.Vechile;
import milanex.android.car.utills.DataBaseTool;

public class HistoryAlarm {

	public final static String tabName = "car_alarms";
	
	/**
	 * 一次获取数据次数
	 */
	private int pageSize = 10;
	
	/**
	 * Escapes a value for use inside a single-quoted SQL literal.
	 */
	private static String escape(Object value){
		// Doubling each quote keeps the value inside its literal; null becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Returns up to ten rows for the requested page after clamping it into 1..pages, or null when
	 * the cursor is null or a row fails to parse.
	 */
	public List<CarGps> getAlarms(int currenepage,String carno){
		
		int pages = 0;
		
		
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		
		String sql = "select count(retime) as number from "+tabName+" where carNo='"+escape(carno)+"'";
		
		int number =  DataBaseTool.queryCount(db, sql);
		if(number>20){
			// The count in number was taken before this trim, so the paging below still uses the
			// untrimmed total.
			deletOffsetData(number-20, carno);
		}
		if(number==0){
			pages = 0;
		}else{
			// E.g. 25 rows give (25-1)/10+1 = 3 pages, and 20 rows give 2.
			pages = ((number-1)/10+1);
		}
		if(currenepage<1){
			currenepage = 1;
		}
		if(currenepage>pages){
			currenepage = pages;
		}
		int begin = (currenepage -1)*10;
		
		int limit = pageSize;
		if(begin+pageSize>number){
			// Shortens the last page: 25 rows on page 3 give begin 20 and limit 25%10 = 5, while
			// 20 rows on page 2 give begin 10 and keep limit 10.
			limit = number%pageSize;
		}
		StringBuilder builder = new StringBuilder();
		
		builder.append("select distinct carNo,teuid,direction,speed,lon,lat,mileage,valid,aramState,state,retime,isread from ");
		builder.append(tabName+" where carNo='"+escape(carno)+"' ");  
		builder.append(" order by retime desc limit "+limit+" offset "+begin);
		
		sql = builder.toString();
		Cursor cursor = null;
		try{
			cursor = DataBaseTool.getCursor(db, sql, null);
			
			if(cursor!=null){
				List<CarGps> list = new ArrayList<CarGps>();
				cursor.getCount();
				while(cursor.moveToNext()){
					CarGps car = new CarGps();
					Vechile v = new Vechile();
				 
					String carNo = cursor.getString(0);
					String teuid = cursor.getString(1);
					String direction = cursor.getString(2);
					String speed = cursor.getString(3);
					String lon = cursor.getString(4);
					String lat = cursor.getString(5);
					String mileage = cursor.getString(6);
					String valid = cursor.getString(7);
					String aramStat = cursor.getString(8);
					String state = cursor.getString(9);
					String time = cursor.getString(10);
					String isRead = cursor.getString(11);
					
					car.setCarNo(carNo);//车牌
					v.setTeuid(teuid);//通讯模块号
					car.setV(v);
					// parseFloat throws on a null or non-numeric column, which drops the whole
					// page into the catch.
					car.setDirection(Float.parseFloat(direction));//方向
					car.setSpeed(Float.parseFloat(speed));//速度
					car.setLon(Float.parseFloat(lon));//经度
					car.setLat(Float.parseFloat(lat));//纬度
					car.setMileage(Float.parseFloat(mileage));//当前里程
					car.setValid(valid);//定位情况
					car.setAramState(aramStat);//报警状态
					car.setState(state);//服务器状态
					car.setTime(time);//系统时间值
					car.setIsRead(isRead);
					list.add(car);
					
				}
				return list;
			}
		}catch (Exception e) {
			e.printStackTrace();
			
			return null;
		}finally{
			
			if(cursor!=null){
				cursor.close();
			}
			DataBaseTool.closeDatabase(db);
		}
		 
		return null;
	}
	/**
	 * Same paging as the plate-only version, but aramState must equal the given type as a whole
	 * string, so a stored "3,5" never matches 3. Any failure returns null without logging.
	 */
	public List<CarGps> getAlarms(int currenepage,String carno,int alarmType){
		int pages = 0;
		
		
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		
		String sql = "select count(retime) as number from "+tabName+" where carNo='"+escape(carno)+"'"+" and aramState='"+alarmType+"'";
		
		int number =  DataBaseTool.queryCount(db, sql);
		if(number>20){
			// number counts only this alarm type here, yet the trim it feeds works on every row of
			// the plate.
			deletOffsetData(number-20, carno);
		}
		if(number==0){
			pages = 0;
		}else{
			pages = ((number-1)/10+1);
		}
		if(currenepage<1){
			currenepage = 1;
		}
		if(currenepage>pages){
			currenepage = pages;
		}
		int begin = (currenepage -1)*10;
		
		int limit = pageSize;
		if(begin+pageSize>number){
			limit = number%pageSize;
		}
		StringBuilder builder = new StringBuilder();
		
		builder.append("select distinct carNo,teuid,direction,speed,lon,lat,mileage,valid,aramState,state,retime,isread from ");
		builder.append(tabName+" where carNo='"+escape(carno)+"' ");   
	 
		builder.append(" and aramState="+"'"+alarmType+"'");
		builder.append(" order by retime desc limit "+limit+" offset "+begin);
		
		sql = builder.toString();
		Cursor cursor = null;
		try{
			cursor = DataBaseTool.getCursor(db, sql, null);
			
			if(cursor!=null){
				List<CarGps> list = new ArrayList<CarGps>();
				cursor.getCount();
				while(cursor.moveToNext()){
					CarGps car = new CarGps();
					Vechile v = new Vechile();
				 
					String carNo = cursor.getString(0);
					String teuid = cursor.getString(1);
					String direction = cursor.getString(2);
					String speed = cursor.getString(3);
					String lon = cursor.getString(4);
					String lat = cursor.getString(5);
					String mileage = cursor.getString(6);
					String valid = cursor.getString(7);
					String aramStat = cursor.getString(8);
					String state = cursor.getString(9);
					String time = cursor.getString(10);
					String isRead = cursor.getString(11);
					
					car.setCarNo(carNo);//车牌
					v.setTeuid(teuid);//通讯模块号
					car.setV(v);
					car.setDirection(Float.parseFloat(direction));//方向
					car.setSpeed(Float.parseFloat(speed));//速度
					car.setLon(Float.parseFloat(lon));//经度
					car.setLat(Float.parseFloat(lat));//纬度
					car.setMileage(Float.parseFloat(mileage));//当前里程
					car.setValid(valid);//定位情况
					car.setAramState(aramStat);//报警状态
					car.setState(state);//服务器状态
					car.setTime(time);//系统时间值
					car.setIsRead(isRead);
					list.add(car);
					
				}
				return list;
			}
		}catch (Exception e) {
			 
			return null;
		}finally{
			
			if(cursor!=null){
				cursor.close();
			}
			DataBaseTool.closeDatabase(db);
		}
		 
		return null;
	}
	/**
	 * Collects retimes of older rows, newest first, skipping the 21 newest, then deletes each one
	 * by retime. With 25 rows, offset is 5, so rows 22 to 25 go and 21 remain.
	 */
	public void deletOffsetData(int offset,String carno){
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		
		String sql = "select distinct retime from "+tabName+" where carNo='"+escape(carno)+"' "+" order by retime desc limit "+offset+" offset 21";
		try{
			Cursor cursor = DataBaseTool.getCursor(db, sql, null);
			if(cursor!=null){
				List<CarGps> delete = new ArrayList<CarGps>();
				cursor.getCount();
				while(cursor.moveToNext()){
					CarGps car = new CarGps();
					 
					String time = cursor.getString(0);
					car.setTime(time);//系统时间值
					delete.add(car);
				}
				Log.i("deleteCount", "deleteCount:"+delete.size()+" "); 
				// The cursor is closed before the loop, and each delete call opens and closes its
				// own handle.
				cursor.close();
				for(int i=0;i<delete.size();i++){
					Log.i("deleteCount", "deleteCount:"+delete.size()+" "+delete.get(i).getTime()); 
					// delete matches on retime alone, so rows of other plates sharing that retime
					// are removed too.
					delete(delete.get(i).getTime()+"");
				}
			}
			 
		}catch(Exception e){
			 
		}finally{
			DataBaseTool.closeDatabase(db);
		}
	}
	
	/**
	 * Stores every column as a quoted string, numbers included, and marks the new row unread with
	 * isread 0.
	 */
	public void add(CarGps carGps){
		StringBuilder sql = new StringBuilder("insert into "+tabName);
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		sql.append(" (carNo,teuid,direction,speed,lon,lat,mileage,valid,aramState,state,retime,isread) values('"+escape(carGps.getCarNo())+"',");
		
		sql.append("'"+escape(carGps.getV().getTeuid())+"',");
		sql.append("'"+carGps.getDirection()+"',");
		sql.append("'"+carGps.getSpeed()+"',");
		sql.append("'"+carGps.getLon()+"',");
		sql.append("'"+carGps.getLat()+"',");
		sql.append("'"+carGps.getMileage()+"',");
		sql.append("'"+escape(carGps.getValid())+"',");
		sql.append("'"+escape(carGps.getAramState())+"',");
		sql.append("'"+escape(carGps.getState())+"',");
		sql.append("'"+escape(carGps.getTime())+"',");
		sql.append("'"+0+"'");
		sql.append(")");
		try{
			DataBaseTool.update(db, sql.toString());
		}catch(Exception e){
			
		}finally{
			DataBaseTool.closeDatabase(db);
		}
	}
	
	public void delete(String cond){
		
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		
		// Removes rows of every plate whose retime equals cond exactly.
		String sql = "delete from "+tabName+" where retime='"+escape(cond)+"'";
		try{
			DataBaseTool.update(db, sql);
		}catch(Exception e){
			
		}finally{
			
			DataBaseTool.closeDatabase(db);
		}
	}
	
	/**
	 * Sets isread to 1 on each row with that retime, whatever its plate; unReadCount counts rows
	 * still at 0.
	 */
	public void updateReadState(String reTime){
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		
		String sql = "update "+tabName+" set isread='1' where retime='"+escape(reTime)+"'";
		
		try{
			DataBaseTool.update(db, sql);
		}catch(Exception e){
			
		}finally{
			
			DataBaseTool.closeDatabase(db);
		}
	}
	/**
	 * Counts rows with isread 0 for the plate. When that count exceeds 20, it trims the plate's
	 * rows by the same rule as getAlarms. It returns the count taken before trimming, or 0 on
	 * failure.
	 */
	public int unReadCount(String carNo){
		String sql = "select count(retime) as number from "+tabName+" where isread='0' and carNo='"+escape(carNo)+"'";
		int number=0;
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		try{
			number = DataBaseTool.queryCount(db, sql);
			if(number>20){
				deletOffsetData(number-20, carNo);
			}
		}catch(Exception e){
		 
		}finally{
			DataBaseTool.closeDatabase(db);
		}
		return number;
	}
	
	/**
	 * Counts rows of the plate whose aramState is exactly the type; 0 on failure.
	 */
	public int totalCount(String carNo,int type){
		
		String sql = "select count(retime) as number from "+tabName+" where carNo='"+escape(carNo)+"' and aramState="+"'"+type+"'";
		int number=0;
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		try{
			number = DataBaseTool.queryCount(db, sql);

		}catch(Exception e){
			 
		}finally{
			DataBaseTool.closeDatabase(db);
		}
		return number;
	}
	/**
	 * Counts all rows of the plate without trimming; 0 on failure.
	 */
	public int totalCount(String carNo){
		
		String sql = "select count(retime) as number from "+tabName+" where carNo='"+escape(carNo)+"'";
		int number=0;
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		try{
			number = DataBaseTool.queryCount(db, sql);

		}catch(Exception e){
			 
		}finally{
			DataBaseTool.closeDatabase(db);
		}
		return number;
	}
	
	public int page(String carNo){
		
		String sql = "select count(retime) as number from "+tabName+" where carNo='"+escape(carNo)+"'";
		int number=0;
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		try{
			number = DataBaseTool.queryCount(db, sql);
			// Page count at ten per page: 1 to 10 rows give 1, 11 give 2, 25 give 3, and no rows
			// or a failed query give 0.
			if(number<=10&&number>0){
				number=1;
			}else if(number>10){
				number=((number-1)/10+1);
			}else{
				number=0;
			}

		}catch(Exception e){
			 
		}finally{
			DataBaseTool.closeDatabase(db);
		}
		return number; 
	}
	public int page(String carNo,int alarmType){
		
		// Same page count as page(carNo), counting only rows whose aramState equals alarmType.
		String sql = "select count(retime) as number from "+tabName+" where carNo='"+escape(carNo)+"' and aramState="+"'"+alarmType+"'";
		int number=0;
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		try{
			number = DataBaseTool.queryCount(db, sql);
			if(number<=10&&number>0){
				number=1;
			}else if(number>10){
				number=((number-1)/10+1);
			}else{
				number=0;
			}

		}catch(Exception e){
			 
		}finally{
			DataBaseTool.closeDatabase(db);
		}
		return number; 
	}
	
}
