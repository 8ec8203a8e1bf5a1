package milanex.android.car.utills;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time formats of the app and the server.
 */
public class TimeTool {

	/** For file names. */
	public static final String timeFormat4 = "yyyyMMddHHmmss";

	private static final String timeFormat2 = "yyyy-MM-dd HH:mm:ss";

	public static String formatTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * The date as yyyy-MM-dd HH:mm:ss; null gives now.
	 */
	public static String formatTime2(Date date) {
		return new SimpleDateFormat(timeFormat2).format(date == null ? new Date() : date);
	}

	/**
	 * True only for a real date and time written exactly as yyyy-MM-dd HH:mm:ss.
	 */
	public static boolean checkTimeForamt(String time) {
		if (time == null || !time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(timeFormat2);
		format.setLenient(false);
		try {
			format.parse(time);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * Seconds since the epoch of time (yyyy-MM-dd HH:mm:ss, local) less hours hours.
	 */
	public static long strToUTCLong(String time, int hours) {
		try {
			return new SimpleDateFormat(timeFormat2).parse(time).getTime() / 1000 - hours * 3600L;
		} catch (ParseException e) {
			throw new IllegalArgumentException(time, e);
		}
	}
}
