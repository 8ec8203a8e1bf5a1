package milanex.android.car.utills;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Files on the SD card: the server replies, the database folder and the photos.
 */
public class FileTool {

	public static boolean isSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Makes the folder and its parents; true when it exists afterwards.
	 */
	public static boolean createFiles(String dir) {
		File file = new File(dir);
		file.mkdirs();
		return file.isDirectory();
	}

	public static void delFile(String path) {
		new File(path).delete();
	}

	/**
	 * Appends text to the file, making its folder first, so a reply read in several pieces lands
	 * whole; callers delete the file before a new request.
	 */
	public static void writeFile(String path, String text) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileWriter writer = new FileWriter(file, true);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the bitmap as a JPEG named name in dir.
	 */
	public static void writeFile(Bitmap bitmap, String dir, String name) throws IOException {
		createFiles(dir);
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/**
	 * The paths of the .jpg and .png files in dir, sorted; empty when there are none.
	 */
	public static ArrayList<String> getPicPath(String dir) {
		ArrayList<String> paths = new ArrayList<String>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".png")) {
					paths.add(file.getPath());
				}
			}
		}
		Collections.sort(paths);
		return paths;
	}
}
