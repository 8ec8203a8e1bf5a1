package milanex.android.car.utills;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/*
 * 完成赋值，获取值，删除prf等操作
 */
public class SharPreferenceTool {

	public static String getValue(SharedPreferences sp, String key) {
		// This returns null when the key is absent and throws ClassCastException when the stored
		// value is not a string.
		String value = sp.getString(key, null);
		return value;
	}

	public static boolean isContains(SharedPreferences sp, String key) {
		boolean iscont = sp.contains(key);
		return iscont;
	}
	
	public static void del(SharedPreferences sp) {
		if(sp != null){
			sp.edit().remove("userName").remove("password").commit();
			
		}
	}
	
	/**
	 * 判断某个值是否存在
	 * @param sp
	 * @param key
	 * @return
	 */
	public static boolean isExist(SharedPreferences sp, String key) {
		// An empty string counts as absent, the same as a missing key.
		boolean isExist = false;
		String value = getValue(sp, key);
		if(value != null && value.length() > 0){
			isExist = true;
		}
		return isExist;
	}

	public static void putValue(SharedPreferences sp, Map<String, String> map) {
		SharedPreferences.Editor editor = sp.edit();
	     Set<String> set = map.keySet();
	     for(String key : set){ 
			String value = map.get(key);
			editor.putString(key, value);
	     }
		editor.commit();
	}

	/**
	 * Appends sno to the comma-joined list read from "carNo" and writes the result under skey.
	 * Starting from nothing, "A1" then "B2" gives ",A1,B2". It is skipped, returning false, when
	 * the list already holds sno as one of its entries.
	 */
	public static boolean putValue(SharedPreferences sp, String skey, String sno) {
		String no = sp.getString("carNo", "");
		if (no != null && !(no + ",").contains("," + sno + ",")) {
			no += "," + sno;
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(skey, no);
			editor.commit();
			return true;
		}
		return false;
	}

	public static boolean putValue2(SharedPreferences sp, String skey,
			String sno) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(skey, sno);
			editor.commit();
			return true;
	}
}
