/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which only a device with the
 * Google APIs has and no registry serves. Written from this app's calls: a plain map that the
 * app's overlays and views draw on, with a Web Mercator projection and 256 px tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/** An overlay of items, each drawn as a marker at its point; a tap on a marker focuses its item. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private int focus = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre lies on the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
		focus = -1;
	}

	/** The centre of the box around the items, or null when there are none. */
	public GeoPoint getCenter() {
		if (items.isEmpty()) {
			return null;
		}
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE, minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (Item item : items) {
			GeoPoint p = item.getPoint();
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLon = Math.min(minLon, p.getLongitudeE6());
			maxLon = Math.max(maxLon, p.getLongitudeE6());
		}
		return new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2);
	}

	public Item getFocus() {
		return focus < 0 ? null : items.get(focus);
	}

	/** True, with the item's pixel in snapPoint, when a marker covers (x, y). */
	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		int index = hit(x, y, mapView);
		if (index < 0) {
			return false;
		}
		mapView.getProjection().toPixels(items.get(index).getPoint(), snapPoint);
		return true;
	}

	/** Focuses the topmost item whose marker covers the point and calls onTap(index). */
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point p = mapView.getProjection().toPixels(point, null);
		int index = hit(p.x, p.y, mapView);
		if (index < 0) {
			return false;
		}
		focus = index;
		onTap(index);
		return true;
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point p = new Point();
		for (Item item : items) {
			Drawable marker = marker(item);
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	private Drawable marker(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : defaultMarker;
	}

	private int hit(int x, int y, MapView mapView) {
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), p);
			Rect bounds = marker(items.get(i)).getBounds();
			if (bounds.contains(x - p.x, y - p.y)) {
				return i;
			}
		}
		return -1;
	}
}
