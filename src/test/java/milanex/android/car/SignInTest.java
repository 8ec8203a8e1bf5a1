/*
 * Robolectric tests of signing in against the test tracking server that AppHost starts. They cover
 * where a sign-in leads for one, two or no vehicles, a refused password, remembered names and
 * passwords, the update question, a password with special signs, a reply that isn't XML, and the
 * forgotten-password email. Several tests stop the server and start it again with changed data
 * before signing in. The next started intent shows where each sign-in led.
 */
package milanex.android.car;

import android.content.Intent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import milanex.android.car.beans.Vechile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppHost {

	@Test
	public void oneVehicleGoesStraightToTheTabsWithIt() {
		// A user with one vehicle skips the choice screen, and the vehicle goes along in the
		// "vehicele" extra.
		Intent next = AppHost.nextStarted(AppHost.signIn("one", "pass1"));
		assertEquals(AppTabWidge.class.getName(), next.getComponent().getClassName());
		assertEquals("T101", ((Vechile) next.getSerializableExtra("vehicele")).getTeuid());
		assertEquals("1", ((Vechile) next.getSerializableExtra("vehicele")).getUserId());
	}

	@Test
	public void twoVehiclesOpenTheVehicleChoice() {
		Intent next = AppHost.nextStarted(AppHost.signIn("two", "pass2"));
		assertEquals(AppSelectCar.class.getName(), next.getComponent().getClassName());
		// Both vehicles are left in the static Variable.tempVehicle for the choice screen to list.
		assertEquals(2, Variable.tempVehicle.getVechile().size());
	}

	private static String text(Login login, int id) {
		return ((EditText) login.findViewById(id)).getText().toString();
	}

	@Test
	public void rememberedUserIsFilledInAtTheNextStart() {
		// Ticking the boxes, with no sign-in at all, is enough for a new Login to show the name
		// and password.
		Login login = Robolectric.setupActivity(Login.class);
		((EditText) login.findViewById(R.id.user_id)).setText("one");
		((EditText) login.findViewById(R.id.password)).setText("pass1");
		((CheckBox) login.findViewById(R.id.rember_pwd)).setChecked(true);
		((CheckBox) login.findViewById(R.id.rember_username)).setChecked(true);
		Login next = Robolectric.setupActivity(Login.class);
		assertEquals("one", text(next, R.id.user_id));
		assertEquals("pass1", text(next, R.id.password));
		((CheckBox) next.findViewById(R.id.rember_username)).setChecked(false);
		// Unticking remember-name on the second screen clears the stored name, so a third Login
		// opens with an empty field.
		assertEquals("", text(Robolectric.setupActivity(Login.class), R.id.user_id));

		// Remember me alone keeps the name and not the password.
		Login signIn = Robolectric.setupActivity(Login.class);
		((EditText) signIn.findViewById(R.id.user_id)).setText("one");
		((EditText) signIn.findViewById(R.id.password)).setText("pass1");
		((CheckBox) signIn.findViewById(R.id.rember_username)).setChecked(true);
		signIn.findViewById(R.id.login_sure).performClick();
		Login again = Robolectric.setupActivity(Login.class);
		assertEquals("one", text(again, R.id.user_id));
		assertEquals("", text(again, R.id.password));
		// The password's box also comes back unticked, not just its field empty.
		assertFalse(((CheckBox) again.findViewById(R.id.rember_pwd)).isChecked());
	}

	@Test
	public void aPasswordWithSpacesAndMarkupSignsIn() throws Exception {
		AppHost.stop();
		// Restarts the server with data in which user one's password holds a plus sign, a space
		// and markup signs. The server URL-decodes each command, where a bare '+' would become a
		// space, and XML-unescapes element text, so the sign-in succeeds only if the app encodes
		// both layers.
		AppHost.start(AppHost.data("|one|pass1|", "|one|a+b <c&d>|"));
		Intent next = AppHost.nextStarted(AppHost.signIn("one", "a+b <c&d>"));
		assertEquals(AppTabWidge.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aSignInReplyWithNoUpdateRecordGoesOnToTheVehicles() throws Exception {
		AppHost.stop();
		// Restarts the server with no version record, so the sign-in reply carries no VERSION_INFO
		// and the app must go straight on to the vehicles.
		AppHost.start(AppHost.data("version|1.0|http://127.0.0.1:8800/update/car.apk", ""));
		Intent next = AppHost.nextStarted(AppHost.signIn("one", "pass1"));
		assertEquals(AppTabWidge.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void anUnreadableSignInReplyIsToldAndTheWaitCloses() throws Exception {
		// A bare socket on a free loopback port takes the server's place. It answers one
		// connection with plain text, not XML, then closes.
		try (ServerSocket busy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				// The IOException comes when the try-with-resources closes the listening socket
				// while this thread still waits in accept.
				try (Socket socket = busy.accept()) {
					socket.getOutputStream().write("Service busy".getBytes("UTF-8"));
				} catch (IOException e) {
					// closed
				}
			}).start();
			// Points the app's settings at that socket's port.
			AppHost.settings("127.0.0.1", busy.getLocalPort());
			AppHost.signIn("one", "pass1");
			AppHost.waitForToast(R.string.parse_warn);
			// After the parse warning the waiting popup must be closed, not left showing.
			assertFalse(AppHost.popup().isShowing());
		}
	}

	@Test
	public void forgottenPasswordOpensAnEmailToSupport() {
		Login login = Robolectric.setupActivity(Login.class);
		((EditText) login.findViewById(R.id.user_id)).setText("one");
		login.findViewById(R.id.send_email).performClick();
		Intent chooser = shadowOf(login).getNextStartedActivity();
		// The forgotten-password button opens a chooser wrapping an ACTION_SEND email whose text
		// holds the user name typed in.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("support@helpdesk.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("one"));
	}

	@Test
	public void newerServerVersionAsksFirst() throws Exception {
		AppHost.stop();
		// The version record changes to 1.1, so the server reports a newer version and the sign-in
		// asks before going on.
		AppHost.start(AppHost.data("version|1.0|", "version|1.1|"));
		Login login = AppHost.signIn("one", "pass1");
		// The dialog appears only after the reply arrives, so the test polls for it.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Declining the update carries on into the tabs with user one's single vehicle.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTabWidge tabs = AppHost.launch(AppTabWidge.class, AppHost.nextStarted(login));
		AppMain home = AppHost.tab(tabs, 0);
		assertEquals("T101", ((Vechile) home.getIntent().getSerializableExtra("vehicele")).getTeuid());

		login = AppHost.signIn("one", "pass1");
		// Waits for a new dialog rather than the declined one, which ShadowAlertDialog still holds
		// as its latest.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		// Accepting starts an ACTION_VIEW intent for the update address in the version record and
		// finishes Login.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent update = AppHost.nextStarted(login);
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("http://127.0.0.1:8800/update/car.apk", update.getDataString());
		assertTrue(login.isFinishing());
	}

	@Test
	public void noVehicleIsToldSo() {
		AppHost.signIn("none", "pass3");
		// User none signs in but has no vehicles, which the app reports in a toast.
		AppHost.waitForToast(R.string.result_promt);
	}

	@Test
	public void wrongPasswordIsRefused() {
		AppHost.signIn("one", "nope");
		AppHost.waitForToast(R.string.login_warn);
	}
}
