package milanex.android.car.utills.image;

import android.os.StrictMode;

import milanex.android.car.BuildConfig;

/**
 * Helpers of the photo screens.
 */
public class Utils {

	/**
	 * In debug builds, logs every thread and VM policy violation.
	 */
	public static void enableStrictMode() {
		if (BuildConfig.DEBUG) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
		}
	}
}
