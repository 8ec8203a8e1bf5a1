/*
 * Checks that the Login screen has its user, password and sign-in views with the expected widget
 * types. It also sets phone identifiers on the shadow TelephonyManager and asserts that the log
 * lines Login writes under the tag "infor" as it starts contain none of them.
 */
package milanex.android.car;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHost {

	@Test
	public void loginScreenOpensWithItsControls() {
		Login login = Robolectric.setupActivity(Login.class);
		assertTrue(login.findViewById(R.id.user_id) instanceof EditText);
		assertTrue(login.findViewById(R.id.password) instanceof EditText);
		assertTrue(login.findViewById(R.id.login_sure) instanceof Button);
	}

	@Test
	public void theNetworkCheckAtTheStartLogsNoSimOrDeviceIdentifier() {
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
		// Four distinct values, set below as device id, subscriber id, SIM serial and line number,
		// so a substring search catches any of them in a log line.
		String[] ids = { "356938035643809", "310260000000001", "89012600000000000001", "5550123" };
		phone.setDeviceId(ids[0]);
		phone.setSubscriberId(ids[1]);
		phone.setSimSerialNumber(ids[2]);
		phone.setLine1Number(ids[3]);
		Robolectric.setupActivity(Login.class);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("infor");
		// With no log lines the loop would pass without checking anything, so at least one line is
		// required.
		assertFalse(logs.isEmpty());
		for (ShadowLog.LogItem item : logs) {
			for (String id : ids) {
				assertFalse(item.msg, item.msg.contains(id));
			}
		}
	}
}
