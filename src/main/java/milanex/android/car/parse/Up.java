/*
 * Builds an uplink request by appending a fixed block of HTTP-style headers after the body bytes
 * in info, taking the host from Variable.sys_ip; info must be set before createByte runs. jy XORs
 * every byte except the last four.
 */
package milanex.android.car.parse;

import android.util.Log;

import milanex.android.car.Variable;
import milanex.android.car.socket.utill.ChartTool;

/**
 * 上传协议
 * <p>消息体之后追加HTTP请求头</p>
 */
public class Up extends SProtocol{
	
	@Override
	public byte[] createByte() {
		String str = "Connection:Keep-Alive\r\n";
		str += "Host:"+Variable.sys_ip+"\r\n";
		str += "Accept:*/*\r\n";
		str += "Accept-Language:zh-cn\r\n";
		str += "User-Agent:Apache-HttpClient/UNAVAILABLE (java 1.4)\r\n\r\n";
		// The header block is encoded in GB2312 and ends with a blank line, and the combined array
		// is logged in that same charset.
		byte[] bts = ChartTool.encode(str, "GB2312");
		byte[] byts = new byte[info.length+bts.length];
    	System.arraycopy(info, 0, byts, 0, info.length);
    	System.arraycopy(bts, 0, byts, info.length, bts.length);
    	Log.i("requets", ChartTool.decode(byts, "GB2312"));
	    return byts;
	}

	
	@Override
	public boolean parseDecodeByte(byte[] bytes) {
		return parseByte(decodeData(bytes));
	}
	
	@Override
	public byte[] createEncodeByte() {
		return encodeData(createByte());
	}


	public static byte jy(byte[] bt)
	{
		byte jy = 0;
		for(int i=0;i<bt.length-4;i++)
		{
			if(i == 0)
			{
				jy = bt[0];
			}
			else
			{
				jy = (byte) (jy ^ bt[i]);
			}
		}
		return jy;
	}
}
