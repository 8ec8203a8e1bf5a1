/*
 * SAX handler that builds one VechileInfor from a vehicle-list reply. Start tags create the
 * objects for V, ACK and VEHICLES, and text collects in a buffer cleared at each start tag. End
 * tags copy the trimmed text into the current Vechile or ReturnType. Closing V appends the vehicle
 * to the list, and closing VEHICLES or ACK attaches the list or the status to the VechileInfor,
 * which callers read through getVechileInfor after the parse.
 */
package milanex.android.car.sax;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import milanex.android.car.beans.ReturnType;
import milanex.android.car.beans.Vechile;
import milanex.android.car.beans.VechileInfor;

public class VechileInforHandler extends DefaultHandler {

	private List<Vechile> vechiles=null;
	private Vechile vechile;
	private VechileInfor vechileInfor=null;
	private ReturnType returnType;
	private StringBuffer buf=new StringBuffer();
	
	public ReturnType getReturnType() {
		return returnType;
	}

	public void setReturnType(ReturnType returnType) {
		this.returnType = returnType;
	}

	public List<Vechile> getVechiles() {
		return vechiles;
	}

	public void setVechiles(List<Vechile> vechiles) {
		this.vechiles = vechiles;
	}

	public Vechile getVechile() {
		return vechile;
	}

	public void setVechile(Vechile vechile) {
		this.vechile = vechile;
	}

	public VechileInfor getVechileInfor() {
		return vechileInfor;
	}

	public void setVechileInfor(VechileInfor vechileInfor) {
		this.vechileInfor = vechileInfor;
	}

	@Override  
	public void startDocument() throws SAXException {  
		// Created here so a result exists, with unset fields, even when the reply has no VEHICLES
		// or ACK element.
		vechileInfor=new VechileInfor();
	}


	@Override  
	public void endDocument() throws SAXException {  
		
	}  

	@Override  
	public void startElement(String uri, String localName, String name,  
			Attributes attributes) throws SAXException {  
		buf.delete(0, buf.length());
		if(localName.equals("V")) {
			vechile=new Vechile();
		} else if(localName.equals("ACK")){
			returnType=new ReturnType();
		}  else if(localName.equals("VEHICLES")){
			vechiles=new ArrayList<Vechile>();
		}
	}  

	@Override  
	public void characters(char[] ch, int start, int length)  
	{  
		// characters may arrive in several pieces for one text node, so each piece is appended.
		buf.append(ch,start,length);  
	} 

	@Override  
	public void endElement(String uri, String localName, String name)  
	throws SAXException {  
		if(localName.equals("NAME")) {
			vechile.setName(buf.toString().trim());
		} else if(localName.equals("TEUID")) {
			vechile.setTeuid(buf.toString().trim());
		} else if(localName.equals("SIM")) {
			vechile.setPhoneNo(buf.toString().trim());
		} else if(localName.equals("ID")) {
			vechile.setId(buf.toString().trim());
		} else if(localName.equals("A")) {
			Log.i("isA", "isA"+buf.toString().trim());
			vechile.setIsA(buf.toString().trim());
		}else if(localName.equals("RESULT")) {
			returnType.setResult(buf.toString().trim());
		}else if(localName.equals("V")) {
			// V elements must sit inside VEHICLES, because the list is created only when VEHICLES
			// opens.
			vechiles.add(vechile);
		}else if(localName.equals("VEHICLES")) {
			// The null checks skip the attach when the matching start tag never created the
			// object.
			if (vechiles!=null) {
				vechileInfor.setVechile(vechiles);
			}
		}else if(localName.equals("ACK")) {
			if (returnType!=null) {
				vechileInfor.setReturnType(returnType);
			}
		}
	}  


}
