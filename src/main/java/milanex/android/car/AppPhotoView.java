/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package milanex.android.car;

import android.app.Activity;

public class AppPhotoView extends Activity {

}
