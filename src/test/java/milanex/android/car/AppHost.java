package milanex.android.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import milanex.android.car.utills.DataBaseOperate;
import milanex.android.car.utills.SharPreferenceTool;
import standin.TrackingServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app under the Robolectric host: a mounted SD card (a fresh folder each
 * time), the server address in the app's own settings, and main-looper waits for the replies that
 * come in on other threads. Tests also get a fresh tracking server stand-in.
 */
public class AppHost {

	public static TrackingServer server = null;

	/** A fresh server on the given data file, a fresh SD card and the settings that point at it. */
	public static void start(String dataFile) throws IOException {
		server = new TrackingServer(0, dataFile).start();
		mountSdCard();
		settings("127.0.0.1", server.getPort());
	}

	public static void stop() throws IOException {
		server.close();
	}

	/** Mounts external storage and puts the app's SD card paths in a fresh folder. */
	public static void mountSdCard() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sdcard = Files.createTempDirectory("sdcard").toFile();
		sdcard.deleteOnExit();
		Variable.sdcard = sdcard.getPath() + "/";
		Variable.sdcard_car = Variable.sdcard + "car/";
		Variable.sdcard_xml = Variable.sdcard_car + "xml/";
		Variable.sdcard_db = Variable.sdcard_car + "db/";
		Variable.sdcard_camera = Variable.sdcard_car + "camera/";
		DataBaseOperate.fileFlag = false;
	}

	/** Stores the server address as the settings screen does; Login reads it at its start. */
	public static void settings(String ip, int port) {
		android.content.SharedPreferences sp = RuntimeEnvironment.getApplication()
				.getSharedPreferences("query_user", Context.MODE_PRIVATE);
		SharPreferenceTool.putValue2(sp, "sys_ip", ip);
		SharPreferenceTool.putValue2(sp, "sys_port", port + "");
		SharPreferenceTool.putValue2(sp, "homePath", ip + ":" + port + "/Images");
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited 10 s in vain", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The next activity that the given one started, waited for. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts and shows the activity of the intent, as the system does. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
