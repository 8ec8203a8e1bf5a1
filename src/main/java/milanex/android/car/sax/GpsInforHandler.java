/*
 * SAX handler that fills one CarGps and one ReturnType, and also a Vechile holding the vehicle
 * NAME and TEUID. Each end tag stores the text gathered in buf since the latest start tag into the
 * matching field. startDocument replaces all three objects, so every parse starts from empty
 * results.
 */
package milanex.android.car.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import milanex.android.car.beans.CarGps;
import milanex.android.car.beans.ReturnType;
import milanex.android.car.beans.Vechile;

public class GpsInforHandler extends DefaultHandler {

	private CarGps carGps;
	private ReturnType retType;
	/**
	 * Created in startDocument, but it becomes reachable through getCarGps only once a NAME
	 * element closes.
	 */
	private Vechile v = null;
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
	private StringBuffer buf=new StringBuffer();
	public void startDocument() throws SAXException {
		super.startDocument();
		carGps = new CarGps();
		retType = new ReturnType();
		v = new Vechile();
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
		else if(localName.equals("NAME"))
		{
			// TEUID updates this same v whether it closes before or after NAME, so both values end
			// up on the attached vehicle. Without any NAME, carGps never receives v.
			carGps.setV(v);
			v.setName(buf.toString().trim());
		}
		else if(localName.equals("TEUID"))
		{
			v.setTeuid(buf.toString().trim());
		}
		else if(localName.equals("LNG"))
		{
			// Numeric fields use Float.parseFloat, so empty or non-numeric text throws
			// NumberFormatException out of the parse.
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
		else if(localName.equals("AV"))
		{
			carGps.setValid(buf.toString().trim());
		}
		else if(localName.equals("DATA"))
		{
			carGps.setFlag("1");
		}
		else if(localName.equals("AGT"))
		{
			carGps.setTime(buf.toString().trim());
		}
		else if(localName.equals("ST"))
		{
			carGps.setState(buf.toString().trim());
			// Emptying buf after ST leaves no ST text for an enclosing element that closes next.
			buf.delete(0, buf.length());
		}
		else if(localName.equals("A"))
		{
			// The alarm text is stored whole, commas included.
			carGps.setAramState(buf.toString().trim());
		}
		
	}
    
}
