/*
 * Builds and posts status-bar notifications for the app and removes them again. Each builder makes
 * a Notification, sets its flags and sometimes lights, vibration or sound, and attaches a
 * PendingIntent from makeMoodIntent. It then posts the result under the id held in
 * Variable.curentPage, which the static cancle uses to remove it. The context, manager and intent
 * given to the constructor are shared by all builders, and the intent is changed in place on every
 * post.
 */
package milanex.android.car.utills;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import milanex.android.car.R;
import milanex.android.car.Variable;

public class NotificateTool {

	private Context contex;

	private NotificationManager mNotificationManager;

	public Intent getInte() {
		return inte;
	}

	public void setInte(Intent inte) {
		this.inte = inte;
	}

	/**
	 * Template for the activity opened when a notification is tapped; makeMoodIntent sets flags
	 * and an extra on this same object, so later posts see earlier changes.
	 */
	private Intent inte;

	public Context getContex() {
		return contex;
	}

	public void setContex(Context contex) {
		this.contex = contex;
	}

	public NotificationManager getMNotificationManager() {
		return mNotificationManager;
	}

	public void setMNotificationManager(NotificationManager mNotificationManager) {
		this.mNotificationManager = mNotificationManager;
	}

	public NotificateTool(Context contex,
			NotificationManager mNotificationManager, Intent inte) {
		this.contex = contex;
		this.mNotificationManager = mNotificationManager;
		this.inte = inte;
	}

	/*
	 * 设置通知时触发的意图
	 */
	public PendingIntent makeMoodIntent(int mood) {
		// The new-task flag is needed because the activity is started from outside any activity.
		// With request code 0 and flags 0, an existing PendingIntent for an equal intent is
		// returned as is, and extras are ignored when intents are compared, so the "userName"
		// value it carries stays the one first set. Every builder here passes its icon id as the
		// mood.
		PendingIntent contentIntent = PendingIntent.getActivity(
				this.contex,
				0,
				inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
						"userName", mood), 0);
		return contentIntent;
	}

	/*
	 * 闪烁的通知
	 */
	public void setMood(final int icon, final int message,
			boolean showTickerText, final int ticket) {
		// Both texts come from string resources; when showTickerText is false the ticker is null,
		// so nothing scrolls into the status bar.
		CharSequence text = contex.getText(message);
		String tickerText = showTickerText ? contex.getString(message) : null;
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		// Green LED, ARGB 0xff00ff00, blinking 300 ms on and 1000 ms off; it shows only because
		// FLAG_SHOW_LIGHTS is set below.
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		// NO_CLEAR together with ONGOING_EVENT keeps the notification from being swiped or cleared
		// by the user, so it stays until cancle runs.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// The title comes from the ticket resource id and the body from the message resource id.
		notification.setLatestEventInfo(contex, contex.getText(ticket), text,
				makeMoodIntent(icon));
		// Posting under an id that is already showing replaces that notification rather than
		// adding a second one.
		mNotificationManager.notify(Variable.curentPage, notification);
	}

	/*
	 * 震动的通知
	 */
	public void setVibrateMood(final int icon, final String message,
			boolean showTickerText, final String title) {
		// The message string serves as both the ticker and the body text.
		String tickerText = message;
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		// Pattern in milliseconds: wait 100, vibrate 250, pause 100, vibrate 500, then stop.
		notification.vibrate = new long[] { 100, 250, 100, 500 };
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(contex, title, message,
				makeMoodIntent(icon));
		mNotificationManager.notify(Variable.curentPage, notification);
	}

	/*
	 * 声音的通知 系统
	 */
	public void setSoundMood(final int icon, final int message,
			boolean showTickerText, final int title) {
		CharSequence text = contex.getText(message);
		String tickerText = showTickerText ? contex.getString(message) : null;
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.when = 4000;
		// The sound is an item of the device's internal media store, picked by the id appended to
		// its content URI.
		notification.sound = Uri.withAppendedPath(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(contex, contex.getText(title), text,
				makeMoodIntent(icon));
		mNotificationManager.notify(Variable.curentPage, notification);
	}

	/*
	 * 声音的通知 系统
	 */
	public void setSoundMood(final int icon, final int message,
			boolean showTickerText, final String title) {
		// Same as the overload above, except that the title is given as text instead of a resource
		// id.
		CharSequence text = contex.getText(message);
		String tickerText = showTickerText ? contex.getString(message) : null;
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.when = 4000;
		notification.sound = Uri.withAppendedPath(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(contex, title, text,
				makeMoodIntent(icon));
		mNotificationManager.notify(Variable.curentPage, notification);
	}

	/*
	 * 声音的通知
	 */
	public void setSoundMoodStr(final int icon, final String message,
			boolean showTickerText, final String title) {

		String tickerText = message;
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		// Plays the app's own raw alarm sound through an android.resource URI built from the
		// package name and the numeric resource id.
		notification.sound = Uri
				.parse("android.resource://milanex.android.car/raw/" + R.raw.alarm);
		// This notification sets no lights and can be cleared; AUTO_CANCEL removes it when the
		// user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(contex, title, message,
				makeMoodIntent(icon));
		mNotificationManager.notify(Variable.curentPage, notification);
	}

	public static void cancle(Context context) {
		// Static, so it needs no instance. It cancels whatever is posted under the current
		// Variable.curentPage, so that value must match the one used when posting.
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(Variable.curentPage);
	}
}
