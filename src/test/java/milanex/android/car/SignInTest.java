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

import milanex.android.car.beans.Vechile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppHost {

	@Test
	public void oneVehicleGoesStraightToTheTabsWithIt() {
		Intent next = AppHost.nextStarted(AppHost.signIn("one", "pass1"));
		assertEquals(AppTabWidge.class.getName(), next.getComponent().getClassName());
		assertEquals("T101", ((Vechile) next.getSerializableExtra("vehicele")).getTeuid());
		assertEquals("1", ((Vechile) next.getSerializableExtra("vehicele")).getUserId());
	}

	@Test
	public void twoVehiclesOpenTheVehicleChoice() {
		Intent next = AppHost.nextStarted(AppHost.signIn("two", "pass2"));
		assertEquals(AppSelectCar.class.getName(), next.getComponent().getClassName());
		assertEquals(2, Variable.tempVehicle.getVechile().size());
	}

	@Test
	public void rememberedUserIsFilledInAtTheNextStart() {
		Login login = Robolectric.setupActivity(Login.class);
		((EditText) login.findViewById(R.id.user_id)).setText("one");
		((EditText) login.findViewById(R.id.password)).setText("pass1");
		((CheckBox) login.findViewById(R.id.rember_username)).setChecked(true);
		Login next = Robolectric.setupActivity(Login.class);
		assertEquals("one", ((EditText) next.findViewById(R.id.user_id)).getText().toString());
		assertEquals("pass1", ((EditText) next.findViewById(R.id.password)).getText().toString());
		((CheckBox) next.findViewById(R.id.rember_username)).setChecked(false);
		assertEquals("", ((EditText) Robolectric.setupActivity(Login.class).findViewById(R.id.user_id)).getText().toString());
	}

	@Test
	public void forgottenPasswordOpensAnEmailToSupport() {
		Login login = Robolectric.setupActivity(Login.class);
		((EditText) login.findViewById(R.id.user_id)).setText("one");
		login.findViewById(R.id.send_email).performClick();
		Intent chooser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("support@helpdesk.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("one"));
	}

	@Test
	public void newerServerVersionAsksFirst() throws Exception {
		AppHost.stop();
		AppHost.start(AppHost.data("version|1.0|", "version|1.1|"));
		Login login = AppHost.signIn("one", "pass1");
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTabWidge tabs = AppHost.launch(AppTabWidge.class, AppHost.nextStarted(login));
		AppMain home = AppHost.tab(tabs, 0);
		assertEquals("T101", ((Vechile) home.getIntent().getSerializableExtra("vehicele")).getTeuid());

		login = AppHost.signIn("one", "pass1");
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent update = AppHost.nextStarted(login);
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("http://127.0.0.1:8800/update/car.apk", update.getDataString());
		assertTrue(login.isFinishing());
	}

	@Test
	public void noVehicleIsToldSo() {
		AppHost.signIn("none", "pass3");
		AppHost.waitForToast(R.string.result_promt);
	}

	@Test
	public void wrongPasswordIsRefused() {
		AppHost.signIn("one", "nope");
		AppHost.waitForToast(R.string.login_warn);
	}
}
