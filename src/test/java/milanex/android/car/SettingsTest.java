/*
 * Robolectric tests of the system settings screen, reached from the sign-in screen's menu, whose
 * values land in the "query_user" shared preferences and in Variable's static fields. The helper
 * save types an address, a port and a picture path and presses save. The tests check the stored
 * values, the toasts for refused input, the cancel button and the two spinners.
 */
package milanex.android.car;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHost {

	private AppSystemSetting settings;
	private SharedPreferences sp;

	/**
	 * Settings is launched from the intent that clicking the sysremoteupdate menu item on Login
	 * starts, so the route through that menu is tested along with the screen.
	 */
	@Before
	public void openSettings() {
		Login login = Robolectric.setupActivity(Login.class);
		shadowOf(login).clickMenuItem(R.id.sysremoteupdate);
		Intent next = shadowOf(login).getNextStartedActivity();
		settings = AppHost.launch(AppSystemSetting.class, next);
		// The preferences file that settings and sign-in both write. Each test reads it back to
		// see what was stored.
		sp = settings.getSharedPreferences("query_user", Context.MODE_PRIVATE);
	}

	/**
	 * Fills all three fields, then clicks save. The click comes last because saving reads the
	 * fields as they stand.
	 */
	private void save(String ip, String port, String path) {
		((EditText) settings.findViewById(R.id.sys_ip)).setText(ip);
		((EditText) settings.findViewById(R.id.sys_port)).setText(port);
		((EditText) settings.findViewById(R.id.sys_service_picture_home_path)).setText(path);
		settings.findViewById(R.id.save_sys).performClick();
	}

	@Test
	public void saveStoresTheServerAddress() {
		save("127.0.0.2", "9000", "127.0.0.2:9000/Images");
		assertEquals(settings.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.2", sp.getString("sys_ip", null));
		assertEquals("9000", sp.getString("sys_port", null));
		assertEquals("127.0.0.2:9000/Images", sp.getString("homePath", null));
		assertEquals("127.0.0.2", Variable.sys_ip);
		// The port is kept as the string "9000" in the preferences but parsed to the int 9000 in
		// Variable.sys_port.
		assertEquals(9000, Variable.sys_port);
		assertEquals("127.0.0.2:9000/Images", Variable.service_picture_path);
	}

	@Test
	public void savedSettingsOutliveASignInWithoutRememberMe() {
		// Points the settings at the test server's own port so that the sign-in that follows can
		// reach it. The port becomes text through + "" because the field holds a string.
		save("127.0.0.1", AppHost.server.getPort() + "", "127.0.0.1:" + AppHost.server.getPort() + "/Photos");
		AppHost.nextStarted(AppHost.signIn("one", "pass1"));
		// No remember box was ticked, so no user name is stored, yet the three server values saved
		// before survive the sign-in.
		assertEquals(null, sp.getString("userName", null));
		assertEquals("127.0.0.1", sp.getString("sys_ip", null));
		assertEquals(AppHost.server.getPort() + "", sp.getString("sys_port", null));
		assertEquals("127.0.0.1:" + AppHost.server.getPort() + "/Photos", sp.getString("homePath", null));
	}

	@Test
	public void badAddressesAreRefusedAndNothingIsStored() {
		// The port stored before any refused save. Each refusal must leave it as it was.
		String port = sp.getString("sys_port", null);
		save("", "9000", "p");
		assertEquals(settings.getString(R.string.ip_warn), ShadowToast.getTextOfLatestToast());
		save("127.0.0.2", "", "p");
		assertEquals(settings.getString(R.string.port_warn), ShadowToast.getTextOfLatestToast());
		// 65536 is one past the largest TCP port, 65535, so it draws the out-of-range warning
		// rather than the empty-port one.
		save("127.0.0.2", "65536", "p");
		assertEquals(settings.getString(R.string.port_outof), ShadowToast.getTextOfLatestToast());
		// A port of spaces only counts as empty, not as a bad number.
		save("127.0.0.2", "   ", "p");
		assertEquals(settings.getString(R.string.port_warn), ShadowToast.getTextOfLatestToast());
		// After four refused saves the stored port still equals the one read at the start.
		assertEquals(port, sp.getString("sys_port", null));
	}

	@Test
	public void cancelClearsTheFields() {
		settings.findViewById(R.id.cancle_sys).performClick();
		assertEquals("", ((EditText) settings.findViewById(R.id.sys_ip)).getText().toString());
		assertEquals("", ((EditText) settings.findViewById(R.id.sys_port)).getText().toString());
		assertEquals("", ((EditText) settings.findViewById(R.id.sys_service_picture_home_path)).getText().toString());
	}

	@Test
	public void spinnersStorePlaySpeedAndTrackInterval() {
		((Spinner) settings.findViewById(R.id.play_speed)).setSelection(3);
		((Spinner) settings.findViewById(R.id.real_track_space)).setSelection(2);
		// The selection reaches the spinners' listeners later, so the test polls until both
		// Variable fields change. Speed position 3 gives 500 and interval position 2 gives 60000,
		// and both are stored as strings.
		AppHost.waitFor(() -> Variable.intervalSpeed == 500 && Variable.trackSpace == 60000);
		assertEquals("500", sp.getString("playSpeed", null));
		assertEquals("60000", sp.getString("trackSpace", null));
	}
}
