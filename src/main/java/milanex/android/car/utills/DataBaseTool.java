package milanex.android.car.utills;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库工具
 *
 */
public class DataBaseTool {

	/**
	 * 创建数据库
	 * 
	 * @param path
	 * @param databaseName
	 * @return
	 */
	public static SQLiteDatabase createDatabase(String path, String databaseName) {
		// The path is joined to the name with nothing in between, so it must already end with a
		// separator, e.g. "/data/app/" + "car.db".
		return SQLiteDatabase.openOrCreateDatabase(path + databaseName, null);
	}

	/**
	 * 关闭数据库
	 * 
	 * @param target
	 *            : 目标数据库
	 */
	public static void closeDatabase(SQLiteDatabase target) {
		// A null or already closed database is ignored, so a second call does nothing.
		if (target != null) {
			if (target.isOpen()) {
				target.close();
			}
		}
	}

	/**
	 * 创建表
	 * 
	 * @param db
	 * @param sql
	 */
	public static void createTable(SQLiteDatabase db, String sql) {
		if (db != null) {
			db.execSQL(sql);
		}
	}

	/**
	 * 删除表
	 * 
	 * @param db
	 * @param tableName
	 */
	public static void dropTable(SQLiteDatabase db, String tableName) {
		if (db != null) {
			// IF EXISTS keeps a missing table from throwing; the name is inserted as-is and must
			// be a valid identifier.
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
	}

	/**
	 * 获得建表语句
	 * 
	 * @param tableName
	 * @param coulmn
	 * @return
	 */
	public static String getCreateSql(String tableName, Map coulmn) {
		String cmd = "";
		// A null table name or map returns the empty string.
		if (tableName != null && coulmn != null) {
			// Column order follows the map's key iteration order; a LinkedHashMap keeps insertion
			// order. Values must be Strings or the cast throws.
			Set<String> set = coulmn.keySet();
			String coulmns = "(";
			for (String string : set) {
				String value = (String) coulmn.get(string);
				coulmns += string + " " + value + ",";
			}
			// Strips the trailing comma: {id=INTEGER} gives "(id INTEGER," then "(id INTEGER)". An
			// empty map leaves only ")".
			coulmns = coulmns.substring(0, coulmns.length() - 1) + ")";
			cmd = " CREATE TABLE IF NOT EXISTS " + tableName + coulmns;
			Log.i("cratTable", cmd);
		}
		return cmd;
	}

	/**
	 * 返回游标
	 * 
	 * @param db
	 * @param table
	 * @param coulmns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public static Cursor getCursor(SQLiteDatabase db, String table, String[] coulmns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor cursor = db.query(table, coulmns, selection, selectionArgs, groupBy, having, orderBy);
		return cursor;
	}

	/**
	 * 查询
	 * 
	 * @param db
	 * @param table
	 * @param coulmns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public static List query(SQLiteDatabase db, String table, String[] coulmns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		List list = new ArrayList();
		Cursor cursor = getCursor(db, table, coulmns, selection, selectionArgs, groupBy, having, orderBy);
		if (cursor != null) {
			try {
				// Each row is read by position into coulmns.length values; a null coulmns array
				// ends in the catch and returns an empty list.
				int size = coulmns.length;
				while (cursor.moveToNext()) {
					String[] value = new String[size];
					for (int i = 0; i < size; i++) {
						value[i] = cursor.getString(i);
					}
					list.add(value);
				}
			} catch (Exception e) {
				// A failure mid-read is only printed; rows already collected are still returned.
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 返回游标
	 * 
	 * @param db
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public static Cursor getCursor(SQLiteDatabase db, String sql, String[] selectionArgs) {
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		return cursor;

	}

	/**
	 * 查询
	 * 
	 * @param db
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public static List query(SQLiteDatabase db, String sql, String[] selectionArgs, String[] coulmns) {
		List list = new ArrayList();
		Cursor cursor = getCursor(db, sql, selectionArgs);
		if (cursor != null) {
			try {
				// Only the array's length is used; values come by position from the SQL's select
				// list.
				int size = coulmns.length;
				while (cursor.moveToNext()) {
					String[] value = new String[size];
					for (int i = 0; i < size; i++) {
						value[i] = cursor.getString(i);
					}
					list.add(value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 查询
	 * 
	 * @param db
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public static String[] queryFirst(SQLiteDatabase db, String sql, String[] selectionArgs, String[] coulmns) {
		String[] value = null;
		Cursor cursor = getCursor(db, sql, selectionArgs);
		if (cursor != null) {
			try {
				int size = coulmns.length;
				// With no matching row this stays an array of nulls; null is returned only when
				// reading fails.
				value = new String[size];
				if (cursor.moveToFirst()) {
					for (int i = 0; i < size; i++) {
						value[i] = cursor.getString(i);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				value = null;
			} finally {
				cursor.close();
			}
		}
		return value;
	}

	/**
	 * 查询条目
	 * 
	 * @param db
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public static int queryCount(SQLiteDatabase db, String sql, String[] selectionArgs) {
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		// Counts result rows, while the two-argument overload reads the first column's value, as
		// from SELECT COUNT(*).
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public static int queryCount(SQLiteDatabase db, String sql) {
		int count = 0;
		Cursor cursor = db.rawQuery(sql, null);
		// An empty result gives 0.
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * 更新数据
	 * 
	 * @param db
	 * @param sql
	 */
	public static void update(SQLiteDatabase db, String sql) {
		if (db != null && sql != null) {
			Log.i("sql", "sql:" + sql);
			db.execSQL(sql);
		}
	}

	/**
	 * 批量更新数据
	 * 
	 * @param sql
	 */
	public static void update(SQLiteDatabase db, String[] sql) {

		if (db != null && sql != null && sql.length > 0) {
			// All statements commit together or none do: an SQLException skips
			// setTransactionSuccessful, so endTransaction rolls back.
			db.beginTransaction();
			try {
				for (int i = 0; i < sql.length; i++) {
					db.execSQL(sql[i]);
				}
				// a transaction may only be marked successful once
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
}
