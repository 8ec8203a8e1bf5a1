/*
 * Tests taking and viewing vehicle photos from the options tab. A take-photo request is confirmed
 * by a toast. The tests then poll the main looper while aMinuteLater moves the device clock a
 * minute per poll, so timed steps happen within the 20 s wall-clock limit of waitFor. One test
 * expects the picture shown and one file saved under Variable.sdcard_camera; another expects the
 * camera_fail toast and no picture. The gallery test writes two bitmaps straight into that folder
 * and reads the thumbnail grid.
 */
package milanex.android.car;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import milanex.android.car.image.ImageGridActivity;
import milanex.android.car.utills.FileTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest extends AppHost {

	private static ActivityController<AppTakePhoto> takePhoto(String user, String password, String teuid) {
		AppMain options = AppHost.tab(AppHost.home(user, password, teuid), 2);
		AppHost.tapItem(options, 0);
		// The intent is read without waiting, so the photo screen must have been started by the
		// tap itself.
		Intent next = shadowOf(options).getNextStartedActivity();
		assertEquals(AppTakePhoto.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(AppTakePhoto.class, next).setup();
	}

	/** Lets a minute of the device's clock pass each time the main looper is waited on. */
	private static boolean aMinuteLater() {
		// Advances the main looper's clock by 60 s on each call.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		// Always false, so in "aMinuteLater() || condition" it only advances the clock and the
		// condition on its right decides.
		return false;
	}

	@Test
	public void photoIsFetchedAMinuteLaterShownAndSaved() {
		ActivityController<AppTakePhoto> controller = takePhoto("one", "pass1", "T101");
		AppTakePhoto take = controller.get();
		((Spinner) take.findViewById(R.id.photo_size)).setSelection(1);
		((Spinner) take.findViewById(R.id.camera_select)).setSelection(1);
		// Draws the screen once after the second entries of both spinners are chosen and before
		// take_photo is tapped; the fetched bitmap is then checked at 640 by 480.
		AppHost.frame(take.getWindow().getDecorView());
		take.findViewById(R.id.take_photo).performClick();
		AppHost.waitForToast(R.string.comd_send_success);

		ImageView picture = (ImageView) take.findViewById(R.id.my_picture);
		File camera = new File(Variable.sdcard_camera);
		// Done only when the picture is shown and the camera folder holds exactly one picture.
		AppHost.waitFor(() -> aMinuteLater() || picture.getDrawable() != null && FileTool.getPicPath(camera.getPath()).size() == 1);
		Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		assertEquals(640, bitmap.getWidth());
		assertEquals(480, bitmap.getHeight());
		controller.destroy();
	}

	@Test
	public void vehicleThatNeverAnswersFailsAfterThreeQueries() {
		ActivityController<AppTakePhoto> controller = takePhoto("two", "pass2", "T202");
		controller.get().findViewById(R.id.take_photo).performClick();
		AppHost.waitForToast(R.string.comd_send_success);
		String fail = controller.get().getString(R.string.camera_fail);
		AppHost.waitFor(() -> aMinuteLater() || fail.equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the picture view has no drawable.
		assertEquals(null, ((ImageView) controller.get().findViewById(R.id.my_picture)).getDrawable());
		controller.destroy();
	}

	@Test
	public void savedPhotosShowAsAGridOfThumbnails() throws Exception {
		AppMain options = AppHost.tab(AppHost.home("one", "pass1", "T101"), 2);
		AppHost.tapItem(options, 1);
		// With the camera folder empty, the gallery item gives the camera_promopt toast.
		AppHost.waitForToast(R.string.camera_promopt);

		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		FileTool.writeFile(photo, Variable.sdcard_camera, "20261218080000.jpg");
		FileTool.writeFile(photo, Variable.sdcard_camera, "20261218080100.jpg");
		AppHost.tapItem(options, 1);
		ImageGridActivity grid = AppHost.launch(ImageGridActivity.class, shadowOf(options).getNextStartedActivity());
		// The grid is child 0 of the fragment's view, which is child 0 of the content frame.
		ViewGroup fragment = (ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
		GridView view = (GridView) fragment.getChildAt(0);
		// One adapter item for each saved photo.
		assertEquals(2, view.getAdapter().getCount());
		View thumbnail = view.getAdapter().getView(1, null, view);
		assertTrue(((ImageView) thumbnail).getDrawable() instanceof BitmapDrawable);
	}
}
