/*
 * Loads the picture paths under a directory into static arrays, using each path as both the image
 * and its thumbnail.
 */
package milanex.android.car;

import java.util.ArrayList;

import milanex.android.car.utills.FileTool;

public class Images {

	// 图片路径
	public static String[] imageUrls = null;
	// 图片个数
	public static int imageCount = 0;
	// 缩略图路径
	public static String[] imageThumbUrls = null;

	/**
	 * 读取指定目录下的本地图片路径
	 */
	public static void initImagePath(String path) {

		// init local picture path 初始化读取本地图片路径
		ArrayList<String> paths = FileTool.getPicPath(path);
		imageCount = paths.size();
		// With no pictures imageCount becomes 0, but both arrays keep their earlier contents (null
		// at first).
		if (imageCount > 0) {
			imageUrls = new String[imageCount];
			imageThumbUrls = new String[imageCount];
			for (int i = 0; i < paths.size(); ++i) {
				imageUrls[i] = paths.get(i);
				imageThumbUrls[i] = paths.get(i);
			}
		}

	}

}
