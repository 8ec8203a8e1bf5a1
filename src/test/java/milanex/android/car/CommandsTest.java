/*
 * Drives the vehicle command screens against the tracking server that AppHost restarts before each
 * test. Each test signs in, picks a tab of AppMain and taps a grid item. It then answers the
 * password dialog where there is one and waits for a toast, for the server's record of the
 * vehicle's acknowledgement, or for both. Users "one" and "two" are queried for acknowledgements
 * as user ids "1" and "2". For vehicle T202 the commands end in an SMS intent started from a
 * popup. The alarm tests build AppMain through a controller and destroy it at their end.
 */
package milanex.android.car;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import milanex.android.car.beans.Vechile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest extends AppHost {

	/** Waits for the password dialog, types the password and taps send. */
	private static void password(String password) {
		// Both checks are needed, since a dialog that is already dismissed can still be the latest
		// one recorded.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.system_pwd)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Forgets this dialog so that a later call waits for the next dialog instead of acting on
		// this one at once.
		ShadowAlertDialog.reset();
	}

	/** Waits until the server has an acknowledgement of the command from the user's vehicle. */
	private static void acknowledged(String userId, String command) {
		// A one-element array lets the lambda append. Every reply is kept and searched together,
		// so an acknowledgement reported by an earlier poll still counts.
		String[] acks = { "" };
		AppHost.waitFor(() -> {
			try {
				acks[0] += AppHost.acks(userId);
			} catch (Exception e) {
				// BooleanSupplier cannot throw IOException, so a failed query is rethrown
				// unchecked and ends the test.
				throw new IllegalStateException(e);
			}
			return acks[0].contains(command);
		});
	}

	@Test
	public void fuelCutAndRestoreAskTheirPasswordThenSend() throws Exception {
		// Tab 0 of user one with T101 chosen: grid item 2 should end in an acknowledgement
		// carrying CTRLCMD 9, and item 3 in one carrying CTRLCMD 8.
		AppMain home = AppHost.tab(AppHost.home("one", "pass1", "T101"), 0);
		AppHost.tapItem(home, 2);
		password("pass1");
		AppHost.waitForToast(R.string.sent_success);
		acknowledged("1", "<TEUID>T101</TEUID><CTRLCMD>9</CTRLCMD>");
		AppHost.tapItem(home, 3);
		// No toast is awaited this time; the acknowledgement alone shows that the second command
		// went out.
		password("pass1");
		acknowledged("1", "<TEUID>T101</TEUID><CTRLCMD>8</CTRLCMD>");
	}

	@Test
	public void wrongPasswordSendsNothing() throws Exception {
		AppMain home = AppHost.tab(AppHost.home("one", "pass1", "T101"), 0);
		AppHost.tapItem(home, 2);
		password("nope");
		AppHost.waitForToast(R.string.password_incorrect);
		// Gives any command sent despite the refusal time to reach the server before it is
		// queried.
		Thread.sleep(500);
		// Any CTRLCMD in the reply would mean that a command went out although the password was
		// wrong.
		assertFalse(AppHost.acks("1").contains("<CTRLCMD>"));
	}

	@Test
	public void offlineFuelCommandsGoByTextMessage() {
		AppMain home = AppHost.tab(AppHost.home("two", "pass2", "T202"), 0);
		// Grid items 2 and 3 in turn, where texts[i] is the message body expected for item 2 + i.
		String[] texts = { "APAGARMOTOR", "PERMITIRENCENDIDO" };
		for (int i = 0; i < 2; i++) {
			AppHost.tapItem(home, 2 + i);
			// No activity may have started, and the popup must be showing with its call_me button
			// before that button is tapped.
			AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() == null
					&& AppHost.popup().isShowing() && AppHost.popup().getContentView().findViewById(R.id.call_me) != null);
			AppHost.popup().getContentView().findViewById(R.id.call_me).performClick();
			// getNextStartedActivity consumes the intent, so on the next pass the peek starts
			// again from null.
			Intent sms = shadowOf(home).getNextStartedActivity();
			assertEquals("smsto:5550202", sms.getDataString());
			assertEquals(texts[i], sms.getStringExtra("sms_body"));
		}
	}

	/** AppMain with the alarm commands, opened by the alarm radio button of the tabs. */
	private static ActivityController<AppMain> alarms(String user, String password, String teuid) {
		AppTabWidge tabs = AppHost.home(user, password, teuid);
		// The alarm button must be visible and labeled Alarm before it is tapped; the tap makes
		// its tab current, and that tab's intent builds the returned AppMain.
		RadioButton button = (RadioButton) tabs.findViewById(R.id.radio_button1);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("Alarm", button.getText().toString());
		button.performClick();
		return Robolectric.buildActivity(AppMain.class, AppHost.tabIntent(tabs)).setup();
	}

	@Test
	public void alarmCommandsNeedTheAlarmModuleAndAnOnlineVehicle() {
		// T101 gets the no_alarm_tip toast and T202 gets no_online. Each controller is destroyed
		// before the next sign-in.
		ActivityController<AppMain> one = alarms("one", "pass1", "T101");
		AppHost.tapItem(one.get(), 0);
		AppHost.waitForToast(R.string.no_alarm_tip);
		one.destroy();
		ActivityController<AppMain> offline = alarms("two", "pass2", "T202");
		AppHost.tapItem(offline.get(), 0);
		AppHost.waitForToast(R.string.no_online);
		offline.destroy();
	}

	@Test
	public void fourAlarmCommandsInARowAreEachAcknowledged() throws Exception {
		ActivityController<AppMain> main = alarms("two", "pass2", "T201");
		// Position 2 is left out because it goes through the password dialog, which is tested
		// below. Each toast is awaited before the next tap, so the commands go out one at a time.
		int[] positions = { 0, 1, 3, 4 };
		int[] toasts = { R.string.armed, R.string.disarmed, R.string.panic, R.string.stop_panic };
		for (int i = 0; i < positions.length; i++) {
			AppHost.tapItem(main.get(), positions[i]);
			AppHost.waitForToast(toasts[i]);
		}
		main.destroy();
	}

	@Test
	public void antiHijackGoesThroughThePasswordDialog() throws Exception {
		ActivityController<AppMain> main = alarms("two", "pass2", "T201");
		AppHost.tapItem(main.get(), 2);
		password("pass2");
		acknowledged("2", "<TEUID>T201</TEUID><CTRLCMD>96</CTRLCMD>");
		main.destroy();
	}

	@Test
	public void callBackSendsTheTypedNumber() throws Exception {
		// Item 3 of the options tab starts AppMonitor with the chosen vehicle as the serializable
		// "vehicle" extra.
		AppMain options = AppHost.tab(AppHost.home("one", "pass1", "T101"), 2);
		AppHost.tapItem(options, 3);
		Intent next = shadowOf(options).getNextStartedActivity();
		assertEquals("T101", ((Vechile) next.getSerializableExtra("vehicle")).getTeuid());
		AppMonitor monitor = AppHost.launch(AppMonitor.class, next);
		TextView prompt = (TextView) monitor.findViewById(R.id.promopt);
		monitor.findViewById(R.id.call_monitor).performClick();
		// Tapping call with no number typed shows only the prompt.
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals(monitor.getString(R.string.call_number_prompot), prompt.getText().toString());

		((EditText) monitor.findViewById(R.id.call_number)).setText("5550999");
		// Typing a number hides the prompt again without another tap.
		assertEquals(View.GONE, prompt.getVisibility());
		monitor.findViewById(R.id.call_monitor).performClick();
		AppHost.waitForToast(R.string.comd_send_success);
		acknowledged("1", "<TEUID>T101</TEUID><CTRLCMD>14</CTRLCMD>");
	}
}
