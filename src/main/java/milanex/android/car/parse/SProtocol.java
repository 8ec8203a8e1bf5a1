/*
 * Holds the shared frame fields and the default behaviour for the socket protocol. Subclasses
 * override createByte, parseByte, encodeData or decodeData, while the build path createByte then
 * encodeData and the parse path decodeData then parseByte stay fixed here. In this class encoding
 * and decoding pass bytes through unchanged. Strings use the charset named in the static coding,
 * GBK unless changed, and a change affects every instance. idToHex and hexToId pack an eight-digit
 * decimal id into four bytes and back.
 */
package milanex.android.car.parse;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import milanex.android.car.prtotcol.Protocol;
import milanex.android.car.socket.utill.ChartTool;

/**
 * 
 * 协议类
 */
public class SProtocol implements Protocol{
 
	/** 帧头*/
	public static final byte HEAD = 0X2A;
	/** 帧尾*/
	public static final byte CAUDAL = 0X2A;
	/** 字符编码*/
	public static String coding = "GBK";
	public byte[] convert = new byte[]{0X7D,0x01,0x03};
	protected byte[] command = null;
	protected int  length = 0;
	protected String zdid = "123456789000000";
	protected byte[] info = null;
	protected byte jy = 0;
	protected int serialTime = 0;
	/**
	 * Default lower bound checked by parseByte; 24 matches the leading and trailing bytes that
	 * Down strips around the body.
	 */
	private int minLength = 24;
	private int maxLength = 2048;

	@Override
	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	@Override
	public int getMinLength() {
		return minLength;
	}

	@Override
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Copies every remaining byte of in into one new array and appends that array to out. The
	 * method returns null, and in is left with nothing remaining.
	 */
	@Override
	public byte[] parse(ByteBuffer in, List out) throws Exception {
		byte[] bts = null;
		int size = in.remaining();
		if (in != null && out != null) {
			bts = new byte[size];
			in.get(bts);
			out.add(bts);
			bts = null;
		}
		return bts;

	}
	public static byte[] GetTransedData(byte[] data)
	{
		List<Object> lstResult = new ArrayList<Object>();
		for(int intIndex=0;intIndex<data.length;intIndex++)
		{
			//头尾写7e
			if(intIndex == 0 || intIndex == (data.length - 1))
			{
				lstResult.add(0x7e);
			}
			else
			{
				//转换内容
				if(data[intIndex]==0x7e)//7d和02代替7e
				{
					lstResult.add(0x7d);
					lstResult.add(0x02);
				}
				
				else if(data[intIndex]==0x7d)//7d和01代替7d
				{
					lstResult.add(0x7d);
					lstResult.add(0x01);
				}
				else//正常不用转换
				{
					lstResult.add(data[intIndex]);
				}
			}
		}
		return null;
	}
	@Override
	public byte[] encodeData(byte[] data) {
		return data;
	}

	@Override
	public byte[] decodeData(byte[] data) {
		return data;
	}

	@Override
	public byte[] encodeString(String info) {
		return ChartTool.encode(info, coding);
	}

	@Override
	public String decodeString(byte[] data) {
		return ChartTool.decode(data, coding);
	}

	@Override
	public byte[] createByte() {
		// The base frame has no content, so createEncodeByte on a plain SProtocol returns null.
		return null;
	}

	@Override
	public byte[] createEncodeByte() {
		return encodeData(createByte());
	}

	@Override
	public boolean parseByte(byte[] bytes) {
		boolean blean = false;
		if (bytes != null && bytes.length >= minLength) {
			blean = true;
		}
		return blean;
	}

	@Override
	public boolean parseDecodeByte(byte[] bytes) {
		return parseByte(decodeData(bytes));
	}
	public byte[] getCommand() {
		return command;
	}
	public void setCommand(byte[] command) {
		this.command = command;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getZdid() {
		return zdid;
	}
	public void setZdid(String zdid) {
		this.zdid = zdid;
	}
	public byte[] getInfo() {
		return info;
	}
	public void setInfo(byte[] info) {
		this.info = info;
	}
	public byte getJy() {
		return jy;
	}
	public void setJy(byte jy) {
		this.jy = jy;
	}
	public int getSerialTime() {
		return serialTime;
	}
	public void setSerialTime(int serialTime) {
		this.serialTime = serialTime;
	}
	/**
	 * id 转成byte数组
	 */
	public static byte[] idToHex(int id)
	{
		
		 // Splits the decimal digits into pairs and treats each pair as a byte value, setting the
		 // high bit of the second and third: 12345678 gives 12, 34+128, 56+128, 78. Ids with fewer
		 // than eight digits throw StringIndexOutOfBoundsException, and digits past the eighth are
		 // ignored.
		 String ids = id+"";
		 
		 String cs = Integer.toHexString(Integer.parseInt(ids.substring(0, 2)))+"";
		 String cs1 = Integer.toHexString(Integer.parseInt(ids.substring(2, 4)))+"";
		 String cs2 = Integer.toHexString(Integer.parseInt(ids.substring(4, 6)))+"";
		 String cs3 = Integer.toHexString(Integer.parseInt(ids.substring(6, 8)))+"";

		 cs1 = (Integer.toHexString(Integer.parseInt(cs1,16)+128))+"";
		 
		 cs2 = (Integer.toHexString(Integer.parseInt(cs2,16)+128))+"";
	
		 
		 byte[] idbyte = new byte[4];
		 
		 idbyte[0] = (byte)Integer.parseInt(cs,16);
		 idbyte[1] = (byte)Integer.parseInt(cs1,16);
		 idbyte[2] = (byte)Integer.parseInt(cs2,16);
		 idbyte[3] = (byte)Integer.parseInt(cs3,16);

		 
		 return idbyte;
	}
	/**
	 *  byte数组转成id
	 */
	public static int hexToId(byte[] bt)
	{
		
			// Reverses idToHex. The first and last bytes are read unsigned and the middle two with
			// the high bit cleared, so bytes 12, 162, 184, 78 give "12"+"34"+"56"+"78" = 12345678.
			String bs1 = (bt[0]&0xff)+"";
		 	
			String bs2 =  ((bt[1]&0x7f)+"");
	
			String bs3 = ((bt[2]&0x7f)+"");
		 	
			String bs4 = (bt[3]&0xff)+"";
			
			// Single digits are left-padded to two. A value of 100 or more stays three digits long
			// and lengthens the string, so only pairs 00–99 map back exactly.
			if(bs1.length()<2)
			{
				bs1 = "00"+bs1;
				bs1 = bs1.substring(bs1.length()-2);
			}
			if(bs2.length()<2)
			{
				bs2 = "00"+bs2;
				bs2 = bs2.substring(bs2.length()-2);
			}
			if(bs3.length()<2)
			{
				bs3 = "00"+bs3;
				bs3 = bs3.substring(bs3.length()-2);
			}
			if(bs4.length()<2)
			{
				bs4 = "00"+bs4;
				bs4 = bs4.substring(bs4.length()-2);
			}
			String s = bs1+bs2+bs3+bs4;
			return Integer.parseInt(s);
	}
	@Override
	public int getSequence() {
		return 0;
	}
	/**
	 * Concatenates the id string with the body decoded in coding, with no separator between them.
	 */
	@Override
	public String information()
	{
		String str = "";
		str += zdid;
		String infor = ChartTool.decode(info, coding);
		str += infor;
		return str;
	}
}
