/*
 * Reads one ACK and a picture path in a SAX pass. TYPE and RESULT count only while the first ACK
 * is still open, because once its end stores returnType in picture, getReturnType is no longer
 * null. After that each non-empty PICTURE replaces the path, so the last one wins and empty ones
 * are skipped.
 */
package milanex.android.car.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import milanex.android.car.beans.Picture;
import milanex.android.car.beans.ReturnType;

/**
 * SAX handler of the acknowledgements when a photo is awaited: the reply's ACK and the path of the
 * picture that an acknowledgement carries.
 */
public class PictureHandler extends DefaultHandler {

	private Picture picture = null;
	private ReturnType returnType = null;
	private StringBuffer buf = new StringBuffer();

	public Picture getPicture() {
		return picture;
	}

	@Override
	public void startDocument() throws SAXException {
		picture = new Picture();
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
		// Trimmed once for every branch; a PICTURE inside the first ACK falls into the middle
		// branch and is not read.
		String text = buf.toString().trim();
		if (localName.equals("ACK")) {
			picture.setReturnType(returnType);
		} else if (returnType != null && picture.getReturnType() == null) {
			if (localName.equals("TYPE")) {
				returnType.setType(text);
			} else if (localName.equals("RESULT")) {
				returnType.setResult(text);
			}
		} else if (localName.equals("PICTURE") && text.length() > 0) {
			picture.setPicture(text);
		}
	}
}
