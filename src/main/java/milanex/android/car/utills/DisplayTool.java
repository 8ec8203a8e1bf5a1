/*
 * Static helpers that read the default display of an activity's window and its configuration, and
 * that set window features and the requested orientation. The Activity overloads fetch the default
 * Display and pass it to the Display overloads, which fill a fresh DisplayMetrics each time. A
 * null activity yields null arrays or orientation 0.
 */
package milanex.android.car.utills;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class DisplayTool {
	
	public static Display getDisplay(Activity activity){
		Display display=null;
		if(activity!=null){
			display = activity.getWindowManager().getDefaultDisplay();
		}
		return display;
	}
	
	public static int[] getScreen(Activity activity){
		int[] screen=null;
		if(activity!=null){
			Display display = activity.getWindowManager().getDefaultDisplay();
			screen=getScreen(display);
		}
		return screen;
	}
	
	public static float[] getScreenDPI(Activity activity){
		float[] screen=null;
		if(activity!=null){
			Display display = activity.getWindowManager().getDefaultDisplay();
			screen=getScreenDPI(display);
		}
		return screen;
	}
	
	/**
	 * Returns {width, height} in pixels, width at index 0.
	 */
	public static int[] getScreen(Display display){
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int[] px = new int[2];
		px[0]=dm.widthPixels;
		px[1]=dm.heightPixels;
		return px;
	}
	
	
	/**
	 * Returns {xdpi, ydpi}, the physical pixels per inch along each axis.
	 */
	public static float[] getScreenDPI(Display display){
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		float[] px = new float[2];
		px[0]=dm.xdpi;
		px[1]=dm.ydpi;
		return px;
	}
	
	public static void hideTitle(Activity activity){
		if (activity != null) {
			// requestWindowFeature must run before the activity's content view is set, so call
			// this early in onCreate.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}
	
	public static void setFullScreen(Activity activity){
		if (activity != null) {
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	public static int getOrientation(Activity activity) {
		int orentation = 0;
		if (activity == null) {
			orentation = 0;
		} else {
			Configuration config = activity.getResources().getConfiguration();
			orentation=getOrientation(config);
			}
		return orentation;
	}
	
	
	/**
	 * Maps the configuration to this class's codes: landscape gives 2, portrait gives 1, and any
	 * other value, such as undefined, gives 0.
	 */
	public static int getOrientation(Configuration config){
		int orentation;
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orentation = 2;
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orentation = 1;
		} else {
			orentation = 0;
		}
		return orentation;
	}
	
	
	public static void setOrientation(Activity activity, int mode) {
		// Only mode 1 requests portrait; every other mode, including the codes 0 and 2 that
		// getOrientation returns, requests landscape.
		if (mode == 1) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}	
}
