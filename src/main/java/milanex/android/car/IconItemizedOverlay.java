/*
 * Draws each vehicle item on the map as a circle sized by zoom, with an optional blue title. While
 * show is true, it also fills and places one shared popup view with that item's details.
 * addOverlay calls populate so ItemizedOverlay reads items back through size and createItem.
 * setPopView must run before the first draw with show true, because it binds the TextViews that
 * draw writes to. setHandler must run before any tap, because onTap posts message 1 to that
 * handler.
 */
package milanex.android.car;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

public class IconItemizedOverlay extends ItemizedOverlay {

	/**
	 * Used with canvas.save in draw; the matching restore puts the canvas back before the
	 * superclass draws.
	 */
	private static final int LAYER_FLAGS = Canvas.MATRIX_SAVE_FLAG
			| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
			| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
	private View popView = null;
	/**
	 * -1 means no item has been tapped yet.
	 */
	private int curentTap  = -1;
	private Drawable defaultMarker = null;
	private boolean show = true;
	private boolean showDetailPosition = false;
	private Handler handler = null;
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public IconItemizedOverlay(Drawable defaultMarker) {
		// The default marker is bounded so its bottom centre sits on the item's point.
		super(boundCenterBottom(defaultMarker));
		this.defaultMarker = defaultMarker;
	}

	public View getPopView() {
		return popView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getCurentTap() {
		return curentTap;
	}

	public void setCurentTap(int curentTap) {
		this.curentTap = curentTap;
	}

	public boolean isShowDetailPosition() {
		return showDetailPosition;
	}

	public void setShowDetailPosition(boolean showDetailPosition) {
		this.showDetailPosition = showDetailPosition;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	/**
	 * popView must contain every id looked up here, or the matching field stays null and draw
	 * throws while show is true.
	 */
	public void setPopView(View popView) {
		this.popView = popView;
		TextView view = (TextView) popView.findViewById(R.id.link);
		carNo = (TextView)popView.findViewById(R.id.state);
		time = (TextView)popView.findViewById(R.id.time_value);
		speed = (TextView)popView.findViewById(R.id.speed_value);
		mileage = (TextView)popView.findViewById(R.id.mileage_value);
		postion_value = (TextView)popView.findViewById(R.id.positon_value);
		terminal_state = (TextView)popView.findViewById(R.id.terminal_state_value);
	}

	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	public int size() {
		return mOverlays.size();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate runs after each add so the new item takes part in drawing and hit tests.
		populate();
	}
	public TextView carNo;
	public TextView time;
	public TextView speed;
	public TextView mileage;
	public TextView postion;
	public TextView postion_value;
	public TextView state;
	public TextView terminal_state;
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		int zoom = mapView.getZoomLevel();
		// Circles, titles and the popup are drawn only in the non-shadow pass; the superclass draw
		// still runs for both passes.
		if (!shadow) {
			canvas.save(LAYER_FLAGS);
			Projection projection = mapView.getProjection();
			int size = mOverlays.size();
			Point point = new Point();
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			for (int i = 0; i < size; i++) {
				OverlayItem overLayItem = mOverlays.get(i);
				Drawable marker = overLayItem.getMarker(0);
				projection.toPixels(overLayItem.getPoint(), point);
				if (marker != null) {
					// boundCenterBottom sets the drawable's bounds in place, so its return value
					// is not needed.
					boundCenterBottom(marker);
				}
				drawCircle(canvas, zoom, mapView, point, paint);

				String title = overLayItem.getTitle();
				
				// The one popup is rewritten for each item, so with several items it ends up
				// showing the last one.
				if(show){
					GeoPoint pt = overLayItem.getPoint();
					Point p = projection.toPixels(pt, null);
					//车牌号，里程，时间，速度，(数字板)以，分割
					String[] msgs = overLayItem.getSnippet().split("[,]"); 
					// The snippet needs at least five comma-separated fields, or indexing throws;
					// e.g. "A1,12,08:00,40,on" fills car number, mileage, time, speed and terminal
					// state in that order.
					carNo.setText(msgs[0]);
					mileage.setText(msgs[1]);
					time.setText(msgs[2]);
					speed.setText(msgs[3]);
					terminal_state.setText(msgs[4]);
					// While showDetailPosition is false, the position line shows the point
					// converted back from microdegrees, e.g. 22543096 gives 22.543096.
					if(!showDetailPosition)
					postion_value.setText(mapView.getContext().getString(R.string.detail_postion)+(pt.getLatitudeE6()/(1E6))+","+(pt.getLongitudeE6()/(1E6)));
					// The anchor is 15 pixels above the marker, turned back into a GeoPoint so the
					// popup moves with the map.
					pt = projection.fromPixels(p.x, p.y-15);
					mapView.updateViewLayout(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt, MapView.LayoutParams.BOTTOM_CENTER));
					popView.setVisibility(View.VISIBLE);
				}
				// Titles are drawn 10 pixels to the right of the point, in blue at size 15.
				if (title != null && title.length() > 0) {
					paint.setColor(Color.BLUE);
					paint.setTextSize(15);
					canvas.drawText(title, point.x + 10, point.y, paint);
				}
			}
			canvas.restore();
		}
		super.draw(canvas, mapView, shadow);
	}

	/**
	 * The radius grows with zoom: 20 px at 16, 40 at 17, 70 at 18, 100 at 19, 140 at 20 and 200 at
	 * 21, in blue_tm; any other zoom, e.g. 12, gets a 5 px red dot.
	 */
	private void drawCircle(Canvas canvas, int zoom, MapView mapView,
			Point point, Paint paint) {
		switch (zoom) {
		case 16:
			paint.setColor(mapView.getContext().getResources().getColor(R.color.blue_tm));
			canvas.drawCircle(point.x, point.y, 20, paint);
			break;
		case 17:
			paint.setColor(mapView.getContext().getResources().getColor(R.color.blue_tm));
			canvas.drawCircle(point.x, point.y, 40, paint);
			break;
		case 18:
			paint.setColor(mapView.getContext().getResources().getColor(R.color.blue_tm));
			canvas.drawCircle(point.x, point.y, 70, paint);
			break;
		case 19:
			paint.setColor(mapView.getContext().getResources().getColor(R.color.blue_tm));
			canvas.drawCircle(point.x, point.y, 100, paint);
			break;
		case 20:
			paint.setColor(mapView.getContext().getResources().getColor(R.color.blue_tm));
			canvas.drawCircle(point.x, point.y, 140, paint);
			break;
		case 21:
			paint.setColor(mapView.getContext().getResources().getColor(R.color.blue_tm));
			canvas.drawCircle(point.x, point.y, 200, paint);
			break;
		default:
			paint.setColor(Color.RED);
			canvas.drawCircle(point.x, point.y, 5, paint);
			break;
		}
	}

	public GeoPoint getCenter() {
		return super.getCenter();
	}

	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		return super.onSnapToItem(x, y, snapPoint, mapView);
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return super.onTap(p, mapView);
	}

	/**
	 * Turns the popup back on for the next draw, sends what 1 to the handler (which must be set),
	 * stores the index and lets ItemizedOverlay handle focus.
	 */
	protected boolean onTap(int index) {
		show = true;
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		
		curentTap = index;
		return super.onTap(index);
	}

	public OverlayItem getFocus() {
		return super.getFocus();
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return super.onTouchEvent(e, mapView);
	}
}
