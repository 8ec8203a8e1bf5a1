/*
 * Both methods return the given array reference itself, unchanged.
 */
package milanex.android.car.socket.utill;

public class ConversionByte {
	public byte[] getByte(byte[] bt){
		return bt;
	}
	
	public static byte[] decodeData(byte[] bt){
		return bt;
	}

}
