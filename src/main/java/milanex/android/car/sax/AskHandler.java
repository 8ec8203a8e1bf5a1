/*
 * Collects acknowledged vehicles in a SAX parse: startDocument makes a fresh list, each V opens a
 * new Vechile, and text gathers in buf until the element closes. Elements outside a V are ignored.
 * For <V><TEUID>T1</TEUID><RESULT>0</RESULT></V> the list gains one Vechile with TEUID "T1" and
 * result "0"; its ReturnType's type stays unset.
 */
package milanex.android.car.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import milanex.android.car.beans.ReturnType;
import milanex.android.car.beans.Vechile;

/**
 * SAX handler of the command acknowledgements: one Vechile per V under ACKS, with its TEUID and
 * that V's RESULT.
 */
public class AskHandler extends DefaultHandler {

	private List<Vechile> vechiles = null;
	private Vechile vechile = null;
	private StringBuffer buf = new StringBuffer();

	public List<Vechile> getVechiles() {
		return vechiles;
	}

	@Override
	public void startDocument() throws SAXException {
		vechiles = new ArrayList<Vechile>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Clearing at every start leaves only a leaf element's own text in buf when it ends.
		buf.delete(0, buf.length());
		if (localName.equals("V")) {
			vechile = new Vechile();
			vechile.setReturnType(new ReturnType());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (vechile == null) {
			return;
		}
		if (localName.equals("TEUID")) {
			vechile.setTeuid(buf.toString().trim());
		} else if (localName.equals("RESULT")) {
			vechile.getReturnType().setResult(buf.toString().trim());
		} else if (localName.equals("V")) {
			vechiles.add(vechile);
			vechile = null;
		}
	}
}
