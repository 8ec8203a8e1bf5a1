/*
 * Prepares the SQLite database on the SD card. initFile makes sure the directory exists, then
 * initDB creates or opens the database, adds the car-card history and car_alarms tables, and
 * closes it again.
 */
package milanex.android.car.utills;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import milanex.android.car.Variable;
import milanex.android.car.db.HistoryCarCardRecord;

public class DataBaseOperate {
	
	public static boolean fileFlag = false;
	/**
	 * 初始数据库 @ param void @return int
	 */
	public static int initDB() {

		// state never changes, so initDB always returns 0; failures are only printed.
		int state = 0;
		SQLiteDatabase db = null;
		/* 新建文件 */
		initFile();
		try {
			db = DataBaseTool.createDatabase(Variable.sdcard_db,
					Variable.database);
			createTable(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called even when creation threw, in which case db may still be null.
		DataBaseTool.closeDatabase(db);

		return state;
	}

	/** 创建表 */
	public static void createTable(SQLiteDatabase db) {
		DataBaseTool.createTable(db, creatCarCardSql());
		DataBaseTool.createTable(db, createAlarmSql());
	}

	/** 新建文件 */
	public static boolean initFile() {
		boolean flag = false;
		// Only success is remembered: a false result is stored, but the next call checks again.
		if (fileFlag) {
			flag = fileFlag;
		} else {
			flag = FileTool.isSDCard();
			if (flag && flag) {
				flag = FileTool.createFiles(Variable.sdcard_db);
			}
			fileFlag = flag;
		}
		return flag;
	}

	/** carcard 历史记录表 **/
	public static String creatCarCardSql() {
		// Column order in the generated SQL follows HashMap iteration, not insertion order.
		HashMap<String, String> pagerbook_send_id = new HashMap<String, String>();
		pagerbook_send_id.put("carcard", "text");
		pagerbook_send_id.put("time", "datetime");
		String detail_customer_sql = DataBaseTool.getCreateSql(
				HistoryCarCardRecord.tableName, pagerbook_send_id);
		return detail_customer_sql;
	}
	
	
	/**报警信息 **/
	public static String createAlarmSql(){
		// Twelve columns, all text except retime, which is datetime.
		HashMap<String,String>pagerbook_send_id=new HashMap<String,String>();
		pagerbook_send_id.put("carNo", "text");
		pagerbook_send_id.put("teuid", "text");
		pagerbook_send_id.put("direction","text");
		pagerbook_send_id.put("speed","text");
		pagerbook_send_id.put("lon","text");
		pagerbook_send_id.put("lat","text");
		pagerbook_send_id.put("mileage","text");
		pagerbook_send_id.put("valid","text");
		pagerbook_send_id.put("aramState","text");
		pagerbook_send_id.put("state", "text");
		pagerbook_send_id.put("retime","datetime");
		pagerbook_send_id.put("isread","text");
		String alarm_sql = DataBaseTool.getCreateSql("car_alarms",pagerbook_send_id);
		return alarm_sql;
	}
}
