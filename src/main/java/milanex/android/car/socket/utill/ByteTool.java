package milanex.android.car.socket.utill;

/**
 * Byte array helpers.
 */
public class ByteTool {

	/**
	 * Copies dest.length bytes of src, starting at offset, into dest and returns dest.
	 */
	public static byte[] getByte(byte[] dest, byte[] src, int offset) {
		System.arraycopy(src, offset, dest, 0, dest.length);
		return dest;
	}
}
