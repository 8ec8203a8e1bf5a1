/*
 * SAX handler that turns a position reply into a list of GPS fixes and one shared reply status.
 * Text is gathered into a buffer that each start tag clears, and each end tag copies the trimmed
 * text into the current CarGps or the ReturnType. A G element opens a new fix, and its end tag
 * keeps that fix only if it passes the validity and longitude test. Read getCarPosts and
 * getRetType after the parse, because startDocument replaces all three fields.
 */
package milanex.android.car.sax;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import milanex.android.car.beans.CarGps;
import milanex.android.car.beans.ReturnType;

public class PostionsHandler extends DefaultHandler{
	private CarGps carGps;
	private ReturnType retType;
	private StringBuilder buf = new StringBuilder();
	/**
	 * Null until startDocument runs, and it holds only the fixes accepted when a G element closes.
	 */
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

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		retType = new ReturnType();
		carPosts = new ArrayList<CarGps>();
		// A placeholder fix, so tags that close before the first G still have an object to write
		// into.
		carGps = new CarGps();
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Because the buffer is cleared here, at a leaf's end tag it holds only that leaf's text.
		buf.delete(0, buf.length());
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("G")) {
			carGps = new CarGps();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		buf.append(ch, start, length);
	} 

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equals("ACK")) {
			carGps.setRetType(retType);
		} else if (localName.equals("TYPE")) {
			retType.setType(buf.toString().trim());
		} else if (localName.equals("RESULT")) {
			retType.setResult(buf.toString().trim());
		} else if (localName.equals("LNG")) {
			Log.i("mytest", "mytest" + buf.toString());
			// parseFloat throws NumberFormatException on empty or non-numeric text, which aborts
			// the parse; " 116.40 " trims to 116.4.
			carGps.setLon(Float.parseFloat(buf.toString().trim()));
		} else if (localName.equals("LAT")) {
			carGps.setLat(Float.parseFloat(buf.toString().trim()));
		} else if (localName.equals("S")) {
			carGps.setSpeed(Float.parseFloat(buf.toString().trim()));
		} else if (localName.equals("D")) {
			carGps.setDirection(Float.parseFloat(buf.toString().trim()));
		} else if (localName.equals("M")) {
			carGps.setMileage(Float.parseFloat(buf.toString().trim()));
		} else if (localName.equals("GT")) {
			carGps.setTime(buf.toString().trim());
		} else if (localName.equals("AV")) {
			carGps.setValid(buf.toString().trim());
		} else if (localName.equals("G")) {
			float f = Math.abs(carGps.getLon());
			// A fix is kept when AV is "1" and its absolute longitude exceeds 10: lon -73.9 with
			// AV "1" is kept, lon 0.0 is dropped.
			if (carGps != null && carGps.getValid().equals("1")&&f>10) {
				carPosts.add(carGps);
			}
		} else if (localName.equals("ST")) {
			Log.i("st", "st:"+buf.toString().trim());
			carGps.setState(buf.toString().trim());
			buf.delete(0, buf.length());
			
		} else if (localName.equals("A")) {
			carGps.setAramState(buf.toString().trim());
		}
	}
	
}
