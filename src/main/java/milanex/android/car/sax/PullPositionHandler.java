/*
 * Pull-parser version that reads a UTF-8 position stream into a list of GPS fixes in one call.
 * parseCarsPosition walks the events until END_DOCUMENT. A G start tag opens a new CarGps, leaf
 * start tags read their text with nextText into that fix or into the shared ReturnType, and a G
 * end tag decides whether the fix is kept. The returned list is also stored in carPosts, and every
 * kept fix refers to the same ReturnType.
 */
package milanex.android.car.sax;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import milanex.android.car.beans.CarGps;
import milanex.android.car.beans.ReturnType;

public class PullPositionHandler {
	private CarGps carGps;
	private ReturnType retType;
	private List<CarGps> carPosts = null;

	public List<CarGps> getCarPosts() {
		return carPosts;
	}

	public void setCarPosts(List<CarGps> carPosts) {
		this.carPosts = carPosts;
	}

	public ReturnType getRetType() {
		return retType;
	}

	public void setRetType(ReturnType retType) {
		this.retType = retType;
	}

	public CarGps getCarGps() {
		return carGps;
	}

	public void setCarGps(CarGps carGps) {
		this.carGps = carGps;
	}
	
	public List<CarGps> parseCarsPosition(InputStream in) throws Exception{
		XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		pullParser.setInput(in, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// 文档开始事件,可以进行数据初始化处理
				carPosts = new ArrayList<CarGps>();
				retType = new ReturnType();
				break;
			case XmlPullParser.START_TAG:
				// 开始元素事件
				if ("G".equals(pullParser.getName())) {
					carGps = new CarGps();
				}else if ("TYPE".equals(pullParser.getName())) {
					// nextText reads the element's text and leaves the parser on its END_TAG, so
					// the next() at the bottom of the loop moves past it.
					retType.setType(pullParser.nextText().trim());
				}else if ("RESULT".equals(pullParser.getName())) {
					retType.setResult(pullParser.nextText().trim());
				}else if ("LNG".equals(pullParser.getName())) {
					carGps.setLon(Float.parseFloat(pullParser.nextText().trim()));
				}else if ("LAT".equals(pullParser.getName())) {
					carGps.setLat(Float.parseFloat(pullParser.nextText().trim()));
				}else if ("S".equals(pullParser.getName())) {
					carGps.setSpeed(Float.parseFloat(pullParser.nextText().trim()));
				}else if ("D".equals(pullParser.getName())) {
					carGps.setDirection(Float.parseFloat(pullParser.nextText().trim()));
				}else if ("M".equals(pullParser.getName())) {
					carGps.setMileage(Float.parseFloat(pullParser.nextText().trim()));
				}else if ("GT".equals(pullParser.getName())) {
					carGps.setTime(pullParser.nextText().trim());
				} 
				// This chain is tested on its own. After nextText, the current name is the
				// matching end tag's name, so an element already handled above cannot match here
				// too.
				if ("AV".equals(pullParser.getName())) {
					carGps.setValid(pullParser.nextText().trim());
				}else if ("ST".equals(pullParser.getName())) {
					carGps.setState(pullParser.nextText().trim());
				}else if ("A".equals(pullParser.getName())) {
					carGps.setAramState(pullParser.nextText().trim());
				}
				
				break;
			case XmlPullParser.END_TAG:
				// 结束元素事件
				if ("G".equals(pullParser.getName())) {
					//just add the point has valided gps
					if (carGps!=null&&carGps.getValid().equals("1")) {
						carGps.setRetType(retType);
						carPosts.add(carGps);
					}
					
				}
			}
			eventType = pullParser.next(); // 进入下一个元素并触发相应事件
		}
		return carPosts;
	}

}
