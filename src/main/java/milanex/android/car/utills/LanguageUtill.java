/*
 * Returns the country code of the locale in the context's current resource configuration.
 */
package milanex.android.car.utills;

import android.content.Context;

/*
 * 语言工具
 */
public class LanguageUtill {
	
	/**
	 * 获取国家代码
	 * @param context
	 * @return
	 */
	public static String getCountry(Context context){
			String country ="";			
			 country = context.getResources().getConfiguration().locale.getCountry();
		return country;
	}
   
}
