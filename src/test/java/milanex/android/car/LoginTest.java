package milanex.android.car;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHost {

	@Test
	public void loginScreenOpensWithItsControls() {
		Login login = Robolectric.setupActivity(Login.class);
		assertTrue(login.findViewById(R.id.user_id) instanceof EditText);
		assertTrue(login.findViewById(R.id.password) instanceof EditText);
		assertTrue(login.findViewById(R.id.login_sure) instanceof Button);
	}
}
