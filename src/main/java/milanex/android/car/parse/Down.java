/*
 * Reads a downlink frame at fixed offsets into the fields inherited from SProtocol, and offers an
 * XOR check over a frame. The terminal id comes from bytes 1–15, decoded in coding. The serial
 * number and the command both come from bytes 18–19, read big-endian. The body length comes from
 * bytes 20–21 and the check byte sits second to last. Encoding runs through the inherited
 * createByte unchanged.
 */
package milanex.android.car.parse;

import android.util.Log;

import milanex.android.car.socket.utill.ByteTool;
import milanex.android.car.socket.utill.ChartTool;

/**
 *  下发数据
 *  消息体编码格式:
 *  帧头 1byte 终端ID 15byte 流水号 2byte 消息长度 2byte 消息体 校验码 帧尾  
 */
public class Down extends SProtocol{
	

	@Override
	public byte[] createEncodeByte() {
		return encodeData(createByte());
	}
	@Override
	public boolean parseByte(byte[] bt) {
		boolean blean = false;
		// Frames shorter than getMinLength (24 by default) give false and leave every field
		// untouched.
		if (bt != null && bt.length >= getMinLength()) {
			/**流水号*/
			this.command = new byte[2];
			serialTime = (bt[18]&0xff)<<8 | (bt[19]&0xff);
			System.arraycopy(bt, 18, command, 0, command.length);
			this.length = (bt[20]&0xff)<<8 | (bt[21]&0xff);
			Log.i("lengthlog", bt[20]+" "+bt[21]);
			byte[] id = new byte[15];
			System.arraycopy(bt, 1, id, 0, id.length);
			this.zdid = ChartTool.decode(id, coding);
			
			// The body array is the frame length minus 24 and is filled by ByteTool.getByte from
			// offset 22, so a 30-byte frame gives a 6-byte body.
			this.info = new byte[bt.length-24];
			
			this.info = ByteTool.getByte(info, bt, 22);
			this.jy = bt[bt.length-2];
			blean = true;
		}
		return blean;
	}

	@Override
	public boolean parseDecodeByte(byte[] bytes) {
		return parseByte(decodeData(bytes));
	}

	/**
	 * XORs every byte except the last two, so {1, 2, 3, x, y} gives 1^2^3 = 0. Arrays of two bytes
	 * or fewer give 0.
	 */
	public static byte jy(byte[] bt)
	{
		byte jy = 0;
		for(int i=0;i<bt.length-2;i++)
		{
			if(i == 0)
			{
				jy = bt[0];
			}
			else
			{
				/**异或校验  **/
				jy = (byte) (jy ^ bt[i]);
			}
		}
		return jy;
	}
}
