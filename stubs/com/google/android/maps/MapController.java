/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which only a device with the
 * Google APIs has and no registry serves. Written from this app's calls: a plain map that the
 * app's overlays and views draw on, with a Web Mercator projection and 256 px tiles.
 */
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {

	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	/** Moves at once: the stand-in does not animate. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.requestLayout();
		map.invalidate();
	}

	/** Zoom 1 (the world in 512 px) to 21; returns the zoom now set. */
	public int setZoom(int zoom) {
		map.zoom = Math.max(1, Math.min(21, zoom));
		map.requestLayout();
		map.invalidate();
		return map.zoom;
	}
}
