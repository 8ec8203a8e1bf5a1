/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which only a device with the
 * Google APIs has and no registry serves. Written from this app's calls: a plain map that the
 * app's overlays and views draw on, with a Web Mercator projection and 256 px tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/** The activity that holds a MapView. */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
