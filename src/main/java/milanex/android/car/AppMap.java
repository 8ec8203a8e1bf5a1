/*
 * Shows one vehicle as a marker on a Google MapView, can draw its track as blue segments between
 * successive points, and keeps a popup view for marker details and address lookup. Most helpers
 * return early while map is null, and intiMap needs map set first, since it takes the controller
 * before applying the Variable map settings, inflating the popup and placing the first marker.
 * updateOverlay replaces every overlay with one marker; updateTrackOverlay swaps only the marker
 * and adds a segment from lastGeoPoint. Any touch clears trackFlag and stops both. Message 1 on
 * handler, which each marker overlay receives, fetches the address unless isPlay is set.
 */
package milanex.android.car;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.List;

import milanex.android.car.beans.CarGps;
import milanex.android.car.beans.Vechile;
import milanex.android.car.utills.CenterDataParse;
import milanex.android.car.utills.DisplayTool;
import milanex.android.car.utills.Google_rectTool;
import milanex.android.car.utills.ParseGeophaisPositionUtil;

/**
 * マップ
 */
public class AppMap extends MapActivity {

	/**
	 * Text given to the first marker placed by intiMap.
	 */
	public String message = "";
	public CarGps car = null;
	public Vechile v = null;
	public String host = null;
	/**
	 * Title of every OverlayItem and the plate shown in getMessage.
	 */
	public String carNo = null;
	public MapView map = null;
	public MapController controller = null;
	/**
	 * Last zoom level applied through setCenterZoom or setZoom.
	 */
	public int zoom = 1;
	
	
	public View popView = null;
	public ImageView img = null;
	public ImageView img2 = null;
	public TextView link = null;
	public TextView positon_value = null;
	public boolean  show = false;
	public boolean showDetailPosition = false;
	public IconItemizedOverlay overlay = null;
	public GeoPoint geoPoint = null;
	/**
	 * Starts true; once any touch clears it, updateOverlay and updateTrackOverlay return without
	 * redrawing, and nothing in this class sets it back to true.
	 */
	public boolean trackFlag = true; 
	public boolean isClosePopView = false;
	
	/**
	 * 最後の位置の保存
	 */
	public GeoPoint lastGeoPoint = null;
	
	/**
	 * When true, message 1 still marks the popup as shown but skips the address lookup.
	 */
	public boolean isPlay = false;
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 clears isClosePopView and sets show; other message codes are ignored.
			switch(msg.what){
			case 1:
				isClosePopView = false;
				show = true;
				 if(isPlay ==false){
				     showAddress();
				 }
				 break;
			}
			
		}
		
	};
	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this method; true reports that route information is displayed.
		return true;
	}
	
	/**
	 * 地図に触れたら車の追跡をやめる
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every touch on the activity before normal dispatch, so even a press on the
		// built-in zoom buttons stops tracking.
		trackFlag = false;
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Class.forName throws if the maps classes cannot be loaded, which shows a short toast
		// instead of crashing; onCreate sets no content view of its own.
		try {
		     Class.forName("com.google.android.maps.MapActivity");
		} catch(Exception e) {
		     Toast.makeText(this, "Oop! google\u951f\u65a4\u62f7\u56fe\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();
		}
		
	}	

	/**
	 * 初期化
	 * @return void
	 */
	public void intiMap(){
		
		// controller must be set before setCenterZoom below, which uses it.
		controller = map.getController();

		//ズームのボタン
		map.setBuiltInZoomControls(true); 
		// Order matters: setMap with type 1 also turns traffic on, and setTraffic then overrides
		// that with Variable.map_traffic.
		this.setMap(Variable.map_type);
		this.setTraffic(Variable.map_traffic);
		this.setCenterZoom(Variable.map_center, Variable.map_zoom);
		
		popView = View.inflate(this, R.layout.popview, null);
		img = (ImageView)popView.findViewById(R.id.close);
		link = (TextView)popView.findViewById(R.id.link);
		positon_value = (TextView)popView.findViewById(R.id.positon_value);
		// The popup is attached with no geo point, aligned bottom centre, and starts hidden.
		map.addView(popView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
						MapView.LayoutParams.WRAP_CONTENT, 
						null, MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		img.setOnClickListener(new  imgButton());
		link.setOnClickListener(new geographButton());
	      
		//車の位置の表示
		updateOverlay(message,geoPoint);		
	}

	/**
	 * 軌跡の表示
	 * @param mesg
	 * @param gp
	 * @return void
	 */
	public void updateTrackOverlay(String mesg,GeoPoint gp){
		// Needs a live map, tracking still on, and a marker from an earlier updateOverlay; only
		// the old marker is removed, so earlier track segments stay on the map.
		if(map == null || !trackFlag || overlay == null){
			return;
		}
		this.removeOveral(overlay);
		// Returning here on a null point leaves the map with no marker, since the old one was just
		// removed.
		if(!trackFlag || gp == null){
			return;
		}
    	overlay=new IconItemizedOverlay( getResources().getDrawable(R.drawable.iconmarka) );
		overlay.setHandler(handler);
		overlay.setPopView(popView);
		overlay.addOverlay(new OverlayItem(gp, carNo, mesg));
		//最後の位置と異なる場合は線を引く
		if(gp.getLatitudeE6() != lastGeoPoint.getLatitudeE6() || gp.getLongitudeE6() != lastGeoPoint.getLongitudeE6()){
		   this.drawPath(gp);
		}
		// The segment is added before the marker, so the marker is drawn above it.
		this.addOverlay(overlay);
		Projection projection = map.getProjection();
		Point point = new Point();
		projection.toPixels(gp,point);
		boolean centerFlag =false;
		// A 50-pixel margin is taken off the screen size, with xy[0] tested against x and xy[1]
		// against y; e.g. with 480 and 800 the point must lie strictly between 50 and 430 across
		// and between 50 and 750 down, or the map recentres on it.
		int[] xy = DisplayTool.getScreen(this);
		if(xy != null){
			int space = 50;
			xy[0] -= space;
			xy[1] -= space;
			//画面の端に近い場合は中心に移動する
			if((point.x <= space || xy[0] <= point.x) || (point.y <= space || xy[1] <= point.y )){
				centerFlag = true; 
			}
		}
			
		try{	
			if(centerFlag){
					this.setCenter(gp);
			}else{
					// Without recentring, the current zoom level is applied again and recorded in
					// the zoom field.
					this.setZoom(map.getZoomLevel());
			}
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		 // Stored last, so the next call draws its segment from this point.
		 lastGeoPoint = gp;			
	}
	
	/**
	 * 軌跡の線を引く
	 * @param point
	 * @return void
	 */
	private void drawPath(GeoPoint point){
        // Each moved update adds its own two-point overlay, so the track grows by one overlay per
        // move until updateOverlay or clearAllOverals clears all overlays.
        GeoPoint[] fromTo={lastGeoPoint,point};
        DrawTrackLineOvelay lineOvelay = new DrawTrackLineOvelay(fromTo);
        this.addOverlay(lineOvelay);
	}
	
	
	private class DrawTrackLineOvelay extends Overlay {
        private GeoPoint[] points;
        public DrawTrackLineOvelay(GeoPoint[] points) {
            this.points = points;
        }

        @Override
        public boolean draw(Canvas canvas, MapView mapView, boolean arg2, long arg3) {

            // Paint and Path are rebuilt on each draw, and both points are projected to pixels at
            // draw time, so the segment follows pans and zooms.
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setAntiAlias(true); 
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(3);
            
            Projection projection = mapView.getProjection();

            Path path = new Path();
           
            GeoPoint first = points[0];
            GeoPoint second = points[1];
            Point p2 = new Point();
            Point p1 = new Point();
            projection.toPixels(first, p1);
            path.moveTo(p1.x, p1.y);
            projection.toPixels(second, p2);
            path.lineTo(p2.x, p2.y);
         
            
            canvas.drawPath(path, paint);
            path.close();
            return true;
        }    
    }

	/**
	 * 車の位置の表示
	 * @param mesg
	 * @param gp
	 * @return void
	 */
	public void updateOverlay(String mesg,GeoPoint gp){
		if(map == null || !trackFlag){
			return;
		}
		// Unlike updateTrackOverlay, this clears every overlay, track segments included, before
		// adding the single marker.
		this.clearAllOverals();
		if(!trackFlag || gp == null){
			return;
		}
    	overlay=new IconItemizedOverlay( getResources().getDrawable(R.drawable.iconmarka) );
		overlay.setHandler(handler);
		overlay.setPopView(popView);
		overlay.addOverlay(new OverlayItem(gp, carNo, mesg));
		this.addOverlay(overlay);
		
		Projection projection = map.getProjection();
		Point point = new Point();
		projection.toPixels(gp,point);
		// Same 50-pixel edge test as updateTrackOverlay, but lastGeoPoint is not updated here, so
		// a later track update still draws from the previously tracked point.
		boolean centerFlag =false;
		int[] xy = DisplayTool.getScreen(this);
		if(xy != null){
			int space = 50;
			xy[0] -= space;
			xy[1] -= space;
			//画面の端に近い場合は中心に移動する
			if((point.x <= space || xy[0] <= point.x) || (point.y <= space || xy[1] <= point.y )){
				centerFlag = true; 
			}
		}
			
		try{	
			if(centerFlag){
					this.setCenter(gp);
			}else{
					this.setZoom(map.getZoomLevel());
			}
		 } catch (Exception e) {
			e.printStackTrace();
		 }
	}
	
	/**
	 * すべてのオーバーレイをクリア
	 * @return void
	 */
	public void clearAllOverals(){
		if(map != null){
			try{	
			  // overlay is set to null both before and after clearing, so it ends up null even if
			  // getOverlays throws.
			  overlay  = null;
			  List<Overlay> overlays = map.getOverlays();
			  overlays.clear();
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		}
		overlay = null;
	}
	
	/**
	 * 自体のオーバーレイをクリア
	 * @return void
	 */
	public void clearMyselfOveral(){
		if(map != null){
			try{	
			  List<Overlay> overlays = map.getOverlays();
			  // Removes only the current marker and keeps the track segments.
			  overlays.remove(overlay);
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		}
		overlay = null;
	}

	/**
	 * 指定のオーバーレイを削除
	 * @return void
	 */
	public void removeOveral(Overlay overlay){
		if(map == null){
			return;
		}
		try{	
		  List<Overlay> overlays = map.getOverlays();
		  // Exceptions here are ignored without a stack trace, unlike the other overlay helpers.
		  overlays.remove(overlay);
		 }catch(Exception e){
			
		}
	}
	
	/**
	 * オーバーレイの追加
	 * @param overlay
	 * @return void
	 */
	public void addOverlay(Overlay overlay){
		if(map == null){
			return;
		}
		try{
			List<Overlay> overlays = map.getOverlays();
			overlays.add(overlay);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 地図の種類の設定
	 * @param type
	 * @return void
	 */
	public void setMap(int type){
		if(map == null){
			return;
		}
		// Type 1 turns on both satellite and traffic; any other value turns satellite off and
		// leaves traffic as it was.
		if(type == 1){
			//衛星地図
			map.setSatellite(true);
			map.setTraffic(true);
		}else{
			map.setSatellite(false);
		}
	}
	
	/**
	 * 交通の表示
	 * @param flag
	 * @return void
	 */
	public void setTraffic(boolean flag){
		if(map == null){
			return;
		}
		map.setTraffic(flag);
	}
	
	/**
	 * 中心の位置とズームの設定
	 * @param center
	 * @param zoom
	 * @return void
	 */
	public void setCenterZoom(double[] center,int zoom){
		MapView map = this.map;
		if(map == null){
			return;
		}
		 GeoPoint point = null;
		 try{	
			 // Both branches read center as {longitude, latitude} in degrees and scale to GeoPoint
			 // microdegrees, truncating, e.g. latitude 35.5 becomes 35500000; map_type 0 first
			 // passes the center through Google_rectTool.googlerect.
			 if(Variable.map_type == 0){
				 double[] jwd = Google_rectTool.googlerect(center[0],center[1]);
				 point  = new GeoPoint((int) ( jwd[1] * 1E6), (int) (jwd[0] * 1E6));
			 }else{
			    point  = new GeoPoint((int) (center[1] * 1E6), (int) (center[0] * 1E6));
			 }
			 controller.animateTo(point);
			 controller.setCenter(point);
			 //ズームの設定
			 controller.setZoom(zoom);
			 this.zoom = zoom;
		 } catch (Exception e) {
			e.printStackTrace();
		 }
	}
	
	/**
	 * ズームの設定
	 * @param zoom
	 * @return void
	 */
	public void setZoom(int zoom){
		if(map == null){
			return;
		}
		try{
			controller.setZoom(zoom);
			this.zoom = zoom;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 中心の位置の移動
	 * @param gp
	 * @return void
	 */
	public void setCenter(GeoPoint gp){
		if(map == null){
			return;
		}
		try{
			controller.animateTo(gp);
			controller.setCenter(gp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 情報を得る
	 * @return String
	 */
	public String getMessage(CarGps c){
		// The text combines carNo with the record's speed, direction, time, terminal state and the
		// located or unlocated string, chosen by valid being "1".
		String locate = null;
		String[] aramKey = null;
		String[] stateKey = new String[]{"0"};
		
		if(!c.getAramState().equals("")){
			aramKey = c.getAramState().split("[,]");
		}else{
			aramKey = new String[1];
			aramKey[0]="-1";
		}
		
		// An empty state keeps code "0", which names no state. contains matches
		// substrings, e.g. "16" selects "6". "6" wins over "7"; otherwise the first comma field is
		// used.
		if(!c.getState().equals("")){
			if(c.getState().contains("6")){
				  stateKey = new String[1];
				  stateKey[0]="6";
			}else if(c.getState().contains("7")){
				  stateKey = new String[1];
				  stateKey[0]="7";
			}else{
				stateKey = c.getState().split("[,]");
			}
		}
		if(c.getValid().equals("1")){
			 locate  = this.getString(R.string.locate);
		}else{
			 locate  = this.getString( R.string.unlocate);
		}
		// The first state key goes through Integer.parseInt, so a non-numeric first field throws
		// NumberFormatException; "3,5" passes 3 to CenterDataParse.checkState.
		String message =this.getString(R.string.license_plate)+ carNo +","+this.getString(R.string.speed)+
		c.getSpeed()+"km/h,"+this.getString(R.string.direction)+c.getDirection()+this.getString(R.string.d)+","+
		this.getString(R.string.time)+ c.getTime() + ","+this.getString(R.string.terminal_state)+
		(CenterDataParse.checkState(Integer.parseInt(stateKey[0]), this))+"  "+locate;
		return message;
	}
	
	/**
	 * 位置から住所を取得して表示
	 * @return void
	 */
	public void showAddress(){
		// Hides the link and marks detail mode on both the activity and the overlay, so overlay
		// must be non-null; the lookup uses the geoPoint field, which updateOverlay and
		// updateTrackOverlay do not change.
		link.setVisibility(View.GONE);
		showDetailPosition = true;
		overlay.setShowDetailPosition(true);
		try{
			ParseGeophaisPositionUtil pp = new ParseGeophaisPositionUtil(geoPoint,positon_value,this);
			// Any exception from starting the lookup is swallowed.
			pp.execute(0);
		}catch(Exception e){
			
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	/**
	 * 住所の検索のボタン
	 */
	class geographButton implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Same lookup as showAddress, but the link stays visible and exceptions reach the
			// caller.
			showDetailPosition = true;
			overlay.setShowDetailPosition(true);
			ParseGeophaisPositionUtil pp = new ParseGeophaisPositionUtil(geoPoint,positon_value,AppMap.this);
			pp.execute(0);
			
		}
	
	}
	
	
	/**
	 * 閉じるボタン
	 */
	class imgButton implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The popup is thrown away and inflated again rather than only hidden, so the new view
			// has to be given to the overlay and img, link and positon_value must be looked up and
			// rebound.
			popView.setVisibility(View.GONE);
			map.removeView(popView);
			
			 popView = View.inflate(AppMap.this, R.layout.popview, null);
			map.addView(popView,
					new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
							MapView.LayoutParams.WRAP_CONTENT, 
							null, MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.GONE);
			overlay.setPopView(popView);
				    
			 img = (ImageView)popView.findViewById(R.id.close);
			 img.setOnClickListener(new  imgButton());
			 link = (TextView)popView.findViewById(R.id.link);
			 positon_value = (TextView)popView.findViewById(R.id.positon_value);
			 link.setOnClickListener(new geographButton());
			 // Clears the shown and detail flags on both the overlay and the activity;
			 // isClosePopView stays true until the handler's next message 1.
			 overlay.setShow(false);
			 overlay.setShowDetailPosition(false);
			 isClosePopView = true;
			 showDetailPosition = false;
			 show = false;
		}
		
	}
}
