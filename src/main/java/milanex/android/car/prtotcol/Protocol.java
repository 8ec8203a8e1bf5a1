/*
 * Contract for framing a socket message: length bounds, string charset conversion, outgoing bytes
 * built by createByte then encodeData, and incoming bytes passed through decodeData then
 * parseByte, which reports success as a boolean.
 */
package milanex.android.car.prtotcol;

import java.nio.ByteBuffer;
import java.util.List;

public interface Protocol {
	public void setMinLength(int minLength);

	public int getMinLength();

	public void setMaxLength(int maxLength);

	public int getMaxLength();

	public int getSequence();

	public byte[] decodeData(byte[] data);

	public byte[] encodeData(byte[] data);

	public byte[] encodeString(String info);

	public String decodeString(byte[] data);

	public byte[] parse(ByteBuffer in, List out) throws Exception;

	public byte[] createByte();

	public byte[] createEncodeByte();

	boolean parseByte(byte[] bytes);

	public boolean parseDecodeByte(byte[] bytes);
	
	/**返回通讯信息*/
	public String information();
}
