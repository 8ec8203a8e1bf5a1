package milanex.android.car.utills;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the system's own apps.
 */
public class SysIntentTool {

	/**
	 * Opens the SMS composer addressed to phone with text filled in.
	 */
	public static void sendMessage(Context context, String phone, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
	}
}
