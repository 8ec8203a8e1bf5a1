/*
 * Reads the online query reply in one SAX pass: TYPE and RESULT fill the ReturnType that ACK
 * opened, and ACK's end attaches it to the Vechile. Each TEUID is appended to teuids, and only
 * when ONLINE closes is the joined list stored as the Vechile's teuid, so a reply without ONLINE
 * leaves teuid null.
 */
package milanex.android.car.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import milanex.android.car.beans.ReturnType;
import milanex.android.car.beans.Vechile;

/**
 * SAX handler of the online query: the reply's ACK and the TEUIDs under ONLINE, joined with ",".
 */
public class OnLineHandler extends DefaultHandler {

	private Vechile vechile = null;
	private ReturnType returnType = null;
	private StringBuffer teuids = new StringBuffer();
	private StringBuffer buf = new StringBuffer();

	public Vechile getCarGps() {
		return vechile;
	}

	@Override
	public void startDocument() throws SAXException {
		vechile = new Vechile();
		// Cleared per document so a reused handler does not carry the last reply's TEUIDs over.
		teuids.delete(0, teuids.length());
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		buf.delete(0, buf.length());
		if (localName.equals("ACK")) {
			returnType = new ReturnType();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("TYPE")) {
			returnType.setType(buf.toString().trim());
		} else if (localName.equals("RESULT")) {
			returnType.setResult(buf.toString().trim());
		} else if (localName.equals("ACK")) {
			vechile.setReturnType(returnType);
		} else if (localName.equals("TEUID")) {
			// The comma goes in front of every TEUID but the first: T1 then T2 give "T1,T2".
			teuids.append(teuids.length() > 0 ? "," : "").append(buf.toString().trim());
		} else if (localName.equals("ONLINE")) {
			vechile.setTeuid(teuids.toString());
		}
	}
}
