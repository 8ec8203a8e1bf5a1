package milanex.android.car;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities and, on an uncaught exception, finishes them before
 * the exception goes on to the handler that was there before.
 */
public class CrashApplication extends Application implements Thread.UncaughtExceptionHandler {

	private final List<Activity> activities = new ArrayList<Activity>();
	private Thread.UncaughtExceptionHandler previous = null;
	private boolean installed = false;

	/**
	 * Installs the handler once; later calls do nothing.
	 */
	public void init() {
		if (!installed) {
			installed = true;
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
