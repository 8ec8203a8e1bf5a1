package milanex.android.car.utills;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/*
 * 资源管理工具类
 */
public class ResourcesTool {

	/**
	 * 根据context 获取resources 实例
	 * @param context
	 * @return resources
	 */
	public static Resources getResources(Context context){
		
		// A null context gives null rather than an exception, so callers must check the result.
		Resources resources = null;
		if(context != null){
			resources = context.getResources();
		}
		
		return resources;
	}
	
	/**
	 * 根据当前环境 和 id 获取string
	 * @param context 上下文
	 * @param id 
	 * @return
	 */
	public static String getString(Context context, int id){
		
		// A null context gives an empty string, not null. An unknown id still throws
		// Resources.NotFoundException.
		String strings = "";
		
		if(context != null){
			Resources resources = context.getResources();
			strings = getString(resources,id);
		}
		
		return strings;
	}
	
	/**
	 * 根据当前环境 和 id 获取string
	 * @param resources 资源管理
	 * @param id 
	 * @return
	 */
	public static String getString(Resources resources, int id){
		
		String strings = "";
		
		if(resources != null){
			strings = resources.getString(id);
		}
		
		return strings;
	}
	
	/**
	 * 根据res和id 获取位图
	 * @param resources
	 * @param id
	 * @return
	 */
	public static Bitmap getBitmap(Resources resources, int id){
		
		// This stays null when resources is null, and also when decodeResource cannot decode the
		// resource.
		Bitmap bitmap = null; ;
		
		if(resources != null){
			bitmap = BitmapFactory.decodeResource(resources, id);
		}
		
		return bitmap;
	}
	
	/**
	 * 根据context 和 id 获取颜色
	 * @param context 上下文
	 * @param id 获取颜色的id
	 * @return
	 */
	public static int getColor(Context context, int id){
		
		// 0 is also fully transparent, so a missing context cannot be told apart from a real
		// transparent colour.
		int color = 0;
		
		if(context != null){
			Resources resources = context.getResources();
			color = getColor(resources, id);
 		}
		
		return color;
	}
	
	/**
	 * 根据res和id 获取颜色
	 * @param resources
	 * @param id
	 * @return
	 */
	public static int getColor(Resources resources, int id){
		
		int color = 0;
		
		if(resources != null){
			color = resources.getColor(id);
		}
		
		return color;
	}
	
}
