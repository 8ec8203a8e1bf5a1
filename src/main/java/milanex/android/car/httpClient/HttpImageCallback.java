package milanex.android.car.httpClient;

import android.graphics.Bitmap;

/**
 * Callback that receives an image to draw
 */
public interface HttpImageCallback {
	/**
	 * Receives the bitmap to be drawn; where it is drawn is up to the implementation.
	 */
	void drawImage(Bitmap bmp);
}
