/*
 * SAX handler that collects one IllegalStart per DATA element into istars, each holding a start
 * time, end time, mileage and car number. The CARLICENSE text is kept in the type field of retType
 * and copied into each record when its DATA closes. CARLICENSE must therefore close before a DATA
 * closes for that record to get it.
 */
package milanex.android.car.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import milanex.android.car.beans.IllegalStart;
import milanex.android.car.beans.ReturnType;

public class IllegalHadeler extends DefaultHandler {

	private IllegalStart istar;
	private ReturnType retType;
	private List<IllegalStart> istars;
	public IllegalStart getIstar() {
		return istar;
	}
	public void setIstar(IllegalStart istar) {
		this.istar = istar;
	}
	public List<IllegalStart> getIstars() {
		return istars;
	}
	public void setIstars(List<IllegalStart> istars) {
		this.istars = istars;
	}
	public ReturnType getRetType() {
		return retType;
	}
	public void setRetType(ReturnType retType) {
		this.retType = retType;
	}
	private StringBuffer buf=new StringBuffer(); 
	public void startDocument() throws SAXException {
		super.startDocument();
		istars = new ArrayList<IllegalStart>();
		retType = new ReturnType();
		
	}
	
	public void endDocument() throws SAXException {
		super.endDocument();
		
	}
	
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
		buf.delete(0, buf.length());
		// A new record starts at each DATA. STARTTIME, ENDTIME or MILEAGE closing before the first
		// DATA meets a null istar and throws NullPointerException.
		if(localName.equals("DATA"))
		{
			istar = new IllegalStart();
		}
	}
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		buf.append(ch,start,length); 
	}

	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(localName.equals("CARLICENSE"))
		{
			retType.setType(buf.toString().trim());
		}
		else if(localName.equals("RESULT"))
		{
			retType.setResult(buf.toString().trim());
		}
		else if(localName.equals("STARTTIME"))
		{
			istar.setBeginTime(buf.toString().trim());
		}
		else if(localName.equals("ENDTIME"))
		{
			istar.setEndTime(buf.toString().trim());
		}
		else if(localName.equals("MILEAGE"))
		{
			istar.setMileage(buf.toString().trim());
		}
		else if(localName.equals("DATA"))
		{
			// The finished record is appended once per DATA end tag; istar keeps pointing at it
			// until the next DATA start replaces it.
			istar.setCarNo(retType.getType());
			istars.add(istar);
		}
	}


}
