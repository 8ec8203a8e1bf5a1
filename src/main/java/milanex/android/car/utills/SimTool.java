/*
 * Static helpers that read phone and SIM details from the system TelephonyManager, which each call
 * fetches anew with no cached state. Two methods turn platform constants into the app's own labels
 * or codes. The rest return the manager's values as they are, and these can be null when the
 * device or SIM does not supply them.
 */
package milanex.android.car.utills;

import android.content.Context;
import android.telephony.TelephonyManager;

/*
 * 与SIM卡相关的工具方法
 */
public class SimTool {

	public static String getSimType(Context context)
	{
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int simType = telManager.getNetworkType();
		
		String simStr = null;
		// The label follows the data network type, not the card itself: UMTS gives "USIM", GPRS
		// "SIM" and EDGE "ESIM". Any other type, unknown included, gives " UIM" with a leading
		// space.
		if (simType == TelephonyManager.NETWORK_TYPE_UMTS) 
		{
			simStr = "USIM";
		} 
		else if (simType == TelephonyManager.NETWORK_TYPE_GPRS) 
		{
			simStr = "SIM";
		} 
		else if (simType == TelephonyManager.NETWORK_TYPE_EDGE) 
		{
			simStr = "ESIM";
		} 
		else 
		{
			simStr = " UIM";
		}
		return simStr;
	}
	
	public static int getSimState(Context context)
	{
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Codes are 1 ready, 2 absent, 3 network locked, 4 PIN required, 5 PUK required and 6
		// unknown. Any state not listed keeps this default of 2, the same as absent.
		int iReturn = 2;
		switch(telManager.getSimState())
		{
		case TelephonyManager.SIM_STATE_ABSENT:
			iReturn = 2;
			break;
			
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			iReturn = 3;
			break;
			
		case TelephonyManager.SIM_STATE_UNKNOWN:
			iReturn = 6;
			break;
			
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			iReturn = 4;
			break;
			
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			iReturn = 5;
			break;
			
		case TelephonyManager.SIM_STATE_READY:
			iReturn = 1;
			break;
		}
		return iReturn;
	}
	
	public static int getCallState(Context context)
	{
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Returns the platform call-state constant unchanged.
		return telManager.getCallState();
	}
	
    /** 
     * 获取sim卡序列号
     * @return 
     */  
    public static String getSimSerialNumber(Context context) {  
    	TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
        return telManager.getSimSerialNumber();  
    } 
	
    
    /** 
     * 获取手机号码
     * @return 
     */  
    public static String getPhone(Context context) {  
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
        // Can be null or empty when the number is not stored on the SIM.
        return telManager.getLine1Number();  
    } 
    
    /** 
     * 获取手机唯一标识
     * @return 
     */  
    public static String getIMEI(Context context) {   
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
        return telManager.getDeviceId();  
    } 
    
    /** 
     * 获取用户唯一标识
     * @return 
     */  
    public static String getIMSI(Context context) {   
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
        String imsi = telManager.getSubscriberId();  
        return  imsi;  
    } 
    
}
