/*
 * Shows an ImageGridFragment as the whole screen, turning on strict mode before any other setup.
 */
package milanex.android.car.image;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import milanex.android.car.utills.image.Utils;

/**
 * Simple FragmentActivity to hold the main {@link ImageGridFragment} and not
 * much else.
 */
public class ImageGridActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.enableStrictMode();
		super.onCreate(savedInstanceState);
		// When the activity is recreated, the fragment manager restores the tagged fragment
		// itself, so adding one only when none is found keeps a single copy.
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			final FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(android.R.id.content, new ImageGridFragment(), TAG);
			ft.commit();
		}
	}
		private static final String TAG = "ImageGridActivity";
}
