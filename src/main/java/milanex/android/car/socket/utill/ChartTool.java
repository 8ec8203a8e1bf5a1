/*
 * Static helpers that convert between byte arrays and strings in a named charset, escape query
 * text, split strings, and print or convert single bytes. Conversion failures give null instead of
 * throwing.
 */
package milanex.android.car.socket.utill;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChartTool {

	public static String decode(byte[] bt, String coding) {
		String s = null;
		try{
			if (bt!=null) {
				// A null or empty coding falls back to the platform default charset; an unknown
				// coding leaves the result null.
				if (coding == null || coding.equals("")) {
					s = new String(bt);
				} else {
					s = new String(bt, coding);
				}
			}
		}catch(UnsupportedEncodingException e){
		}
		
		return s;
	}

	public static String decode(byte[] bt, String coding, int start, int size) {
		String s = null;
		
		try{
			if (bt!=null) {
				if (coding == null || coding.equals("")) {
					s = new String(bt, start, size);
				} else {
					s = new String(bt, start, size,coding);
				}
			}
		}catch(UnsupportedEncodingException e){
		}
		
		return s;
	}
	
	public static byte[] encode(String str,String coding){
		byte[] bs=null;
		try{
			if(str!=null){
				if(coding==null || coding.equals("")){
					bs=str.getBytes();
				}else{
					bs=str.getBytes(coding);
				}
			}
		}catch(UnsupportedEncodingException e){}
		return bs;
	}
	
	/**
	 * Escapes str as XML text, then as a URL query value of the given coding, so that markup, spaces
	 * and line breaks stay inside its element of a request's data.
	 */
	public static String encodeQuery(String str,String coding){
		String s=null;
		try{
			// & is replaced first so the ampersands of the entities added after it are not escaped
			// again. A null str throws NullPointerException, which is not caught here.
			s=URLEncoder.encode(str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"),coding);
		}catch(UnsupportedEncodingException e){}
		return s;
	}
	
	public static String[] getSplit(String str,String s){
		String[] keys=null;
		try{
			// s is a regular expression; any failure, such as a null str, returns null.
			keys=str.split(s);
		}catch(Exception e){}
		
		return keys;
	}

	public static void main(String[] s) {
		byte[] b = { (byte) 0xB1 };
		System.out.println(decode(b, "gbk"));
	}

	public static byte shiToHex(int a) {
		byte b = 0;
		int k, i;
		int n1 = a;
		int[] n = new int[100];

		// Collects base-16 digits least significant first, e.g. 163 gives n[0]=3 and n[1]=10.
		for (k = n1, i = 0; k != 0;) {
			n[i] = k % 16;
			k = k / 16;
			i++;
		}

		// Walks down from the top digit, printing A to F for letter digits and stopping at the
		// first digit 0 to 9, which is returned; 163 prints A then 3 and returns 3, and 0 returns
		// 0.
		for (i--; i >= 0; i--) {
			if (n[i] <= 9) {
				System.out.println(n[i]);
				b = (byte) n[i];
				break;
			} else {

				switch (n[i]) {
				case 10:
					System.out.print("A");
					break;
				case 11:
					System.out.print("B");
					break;
				case 12:
					System.out.print("C");
					break;
				case 13:
					System.out.print("D");
					break;
				case 14:
					System.out.print("E");
					break;
				case 15:
					System.out.print("F");
					break;
				}
			}
		}

		return b;
	}

	public static String ascToString(byte b) {
		// The byte is sign-extended, so negative bytes become chars U+FF80 to U+FFFF.
		String s = "" + (char) b;
		return s;
	}

	public static String ascToString(byte[] bt) {
		StringBuffer strB = new StringBuffer();
		for (int k = 0; k < bt.length; k++) {
			String str = ascToString(bt[k]);
			strB.append(str);
		}

		return strB.toString();
	}
}
