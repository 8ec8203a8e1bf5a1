/*
 * SAX handler that fills one CarGps with position, speed, heading, mileage, validity, time, state
 * and alarm values. It also fills a ReturnType from TYPE and RESULT, which the ACK end tag
 * attaches to the CarGps. Each end tag acts on the text gathered since the latest start tag.
 * startDocument creates fresh result objects, so the getters give the data of the most recent
 * parse.
 */
package milanex.android.car.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import milanex.android.car.beans.CarGps;
import milanex.android.car.beans.ReturnType;

public class AlarmHandler extends DefaultHandler {

	private CarGps carGps;
	private ReturnType retType;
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
	/**
	 * Cleared at every start tag, so at a leaf element's end tag it holds just that element's
	 * text.
	 */
	private StringBuffer buf=new StringBuffer();
	public void startDocument() throws SAXException {
		super.startDocument();
		carGps = new CarGps();
		retType = new ReturnType();
	}
	
	public void endDocument() throws SAXException {
		super.endDocument();
		
	}
	
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		buf.delete(0, buf.length());

		super.startElement(uri, localName, qName, attributes);
	}
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		buf.append(ch,start,length); 
	}
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(localName.equals("ACK"))
		{
			carGps.setRetType(retType);
		}
		else if(localName.equals("TYPE"))
		{
			retType.setType(buf.toString().trim());
		}
		else if(localName.equals("RESULT"))
		{
			retType.setResult(buf.toString().trim());
		}
		else if(localName.equals("LNG"))
		{
			// Float.parseFloat throws NumberFormatException on empty or non-numeric text, which
			// ends the parse with that exception.
			carGps.setLon(Float.parseFloat(buf.toString().trim()));
		}
		else if(localName.equals("LAT"))
		{
			carGps.setLat(Float.parseFloat(buf.toString().trim()));
		}
		else if(localName.equals("S"))
		{
			carGps.setSpeed(Float.parseFloat(buf.toString().trim()));
		}
		else if(localName.equals("D"))
		{
			carGps.setDirection(Float.parseFloat(buf.toString().trim()));
		}
		else if(localName.equals("M"))
		{
			carGps.setMileage(Float.parseFloat(buf.toString().trim()));
		}
		else if(localName.equals("DATA"))
		{
			// DATA carries no value here; its end tag only marks the record with flag "1".
			carGps.setFlag("1");
		}else if(localName.equals("AV"))
		{
			carGps.setValid(buf.toString().trim());
		}else if(localName.equals("AGT"))
		{
			carGps.setTime(buf.toString().trim());
		}
		else if(localName.equals("ST"))
		{
			carGps.setState(buf.toString().trim());
			// Emptying buf here leaves no ST text for an enclosing element that closes straight
			// after.
			buf.delete(0, buf.length());
		}
		else if(localName.equals("A"))
		{
			String a = buf.toString().trim();
			if(a!=null){
				// Only the text before the first comma is kept: "3,7" gives "3", and empty text
				// stays empty.
				String []as = a.split("[,]");
				a=as[0];
			}
				
			carGps.setAramState(a);
		}
		
	}
    
}
