/*
 * Keeps a set of card strings in the table hisCarCard and lists them back. addHistoryCard inserts
 * a card only when isExist finds no row with it, and each of the two steps opens and closes its
 * own handle. getHistoryCard returns every stored card in query order and does not use its time
 * argument. updateHistoryCard and delHistoryCard do nothing.
 */
package milanex.android.car.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import milanex.android.car.Variable;
import milanex.android.car.utills.DataBaseTool;

public class HistoryCarCardRecord {

	public static String tableName = "hisCarCard";
	
	/**
	 * Escapes a value for use inside a single-quoted SQL literal.
	 */
	private static String escape(String value){
		return String.valueOf(value).replace("'", "''");
	}
	
	public void addHistoryCard(String time,String card){
		StringBuilder sql = new StringBuilder("insert into "+tableName);
		
		// A card already present is skipped, so time is kept from the first insert only.
		if(!isExist(card)){
			
			SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
			
			sql.append(" (carcard,time) values('"+escape(card)+"','");
			
			sql.append(escape(time)+"')" );
			
			DataBaseTool.update(db, sql.toString());
			
			DataBaseTool.closeDatabase(db);
			
		}
	
			
	}
	public void updateHistoryCard(String time,String card){
		
	}
	public void delHistoryCard(String time,String card){
		
	}
	
	public String[] getHistoryCard(String time){
		String[] data = null;
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		
		String sql = "select carcard from "+tableName;
		int i=0;
		Cursor cursor = DataBaseTool.getCursor(db, sql, null);
		if(cursor!=null){
			
			int row = cursor.getCount();
			// Sized from the row count, so the array is filled exactly; null comes back only when
			// no cursor was returned.
			data = new String[row];
			while(cursor.moveToNext()){
				String card = cursor.getString(0);
				data[i] = card;
				i++;
			}
			cursor.close();
			DataBaseTool.closeDatabase(db);
			return data;
		}
		DataBaseTool.closeDatabase(db);
		return data;
	}
	
	public boolean isExist(String card){
		SQLiteDatabase db = DataBaseTool.createDatabase(Variable.sdcard_db, Variable.database);
		String sql = "select count(carcard) as number from "+tableName+" where carcard='"+escape(card)+"'";
		int count = DataBaseTool.queryCount(db, sql);
		Log.i("count","c:"+count);
		DataBaseTool.closeDatabase(db);
		return count>0?true:false;
	}
}
