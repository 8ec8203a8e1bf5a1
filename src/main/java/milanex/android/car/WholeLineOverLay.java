/*
 * Draws a recorded vehicle track over a Google MapView. Each pair of consecutive points is
 * projected to screen pixels and added as its own segment, red when both points carry a non-empty
 * alarm state and blue otherwise, with red arrowheads every fifth segment and at the end. pointArr
 * and cs are read in step by index, so cs needs at least as many entries as pointArr.
 */
package milanex.android.car;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;

import milanex.android.car.beans.CarGps;
import milanex.android.car.utills.CenterDataParse;

public class WholeLineOverLay extends Overlay{
	private GeoPoint[] pointArr;//保存经纬度点
	private  List<CarGps> cs = null;
	
	public WholeLineOverLay(GeoPoint[] pointArr,List<CarGps> cs){
		super();
		this.pointArr = pointArr;
		this.cs = cs;
	}
//draw绘制轨迹	
	@Override
	public boolean draw(Canvas canvas,MapView mapView,boolean shadow,long when){
		super.draw(canvas, mapView, shadow);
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
		Path raw = new Path();
		Path arm = new Path();
		Paint paint1 = new Paint();
		paint1.setColor(Color.RED);
		paint1.setAntiAlias(true);
		paint1.setDither(true);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeJoin(Paint.Join.ROUND);
		paint1.setStrokeCap(Paint.Cap.ROUND);
		paint1.setStrokeWidth(3);
		
		Paint paint2 = new Paint();
		paint2.setColor(Color.RED);
		paint2.setAntiAlias(true);
		paint2.setDither(true);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeJoin(Paint.Join.ROUND);
		paint2.setStrokeCap(Paint.Cap.ROUND);
		paint2.setStrokeWidth(1.5f);

		// Fewer than two points draw nothing; each segment starts with moveTo, so segments stay
		// separate subpaths.
		for (int i = 0; i<pointArr.length -1;i++){
			Point p2 = new Point();
			Point p1 = new Point();
			if(!cs.get(i).getAramState().equals("")&&!cs.get(i+1).getAramState().equals("")){
				GeoPoint first = pointArr[i];
				GeoPoint second = pointArr[i+1];
				projection.toPixels(first, p1);
				arm.moveTo(p1.x,p1.y);
				projection.toPixels(second, p2);
				arm.lineTo(p2.x,p2.y);
			}else{
				GeoPoint first = pointArr[i];
				GeoPoint second = pointArr[i+1];
				projection.toPixels(first, p1);
				path.moveTo(p1.x,p1.y);
				projection.toPixels(second, p2);
				path.lineTo(p2.x,p2.y);
			}
		// Arrows mark the end of segments 5, 10, 15 and so on and of the last one, e.g. with 8
		// points i runs 0 to 6 and arrows appear at i 5 and 6.
		if((i != 0 && i%5 == 0)||i == pointArr.length-2){
			CenterDataParse.direction(cs.get(i+1).getDirection());
			Path pa = new Path();
			// The chevron has its tip at the segment end and arms 5 px to each side and 8 px down,
			// so unrotated it points up; postRotate turns it clockwise around the tip by the
			// direction in degrees, e.g. 90 points it right.
			pa.moveTo(p2.x-5,p2.y+8);
			pa.lineTo(p2.x,p2.y);
			pa.moveTo(p2.x+5,p2.y+8);
			pa.lineTo(p2.x,p2.y);
			Matrix m = new Matrix();
			m.postRotate(cs.get(i+1).getDirection(), p2.x, p2.y);
			raw.addPath(pa,m);
			}
		}
		// Alarm segments are drawn first, then arrows, then blue segments, so blue lines lie on
		// top where they overlap.
		canvas.drawPath(arm, paint1);
		canvas.drawPath(raw,paint2);
		canvas.drawPath(path,paint);
		path.close();
		raw.close();
		arm.close();
		return true;
	}
	
}
