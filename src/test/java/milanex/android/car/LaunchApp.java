package milanex.android.car;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in the Robolectric host: stores the server address it is given
 * (-Dserver.ip, -Dserver.port; 127.0.0.1 and 8800 by default) in the app's settings, mounts the
 * SD card, launches the launcher activity Login and prints what its screen shows. Left out of the
 * normal test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		AppHost.mountSdCard();
		AppHost.settings(System.getProperty("server.ip", "127.0.0.1"),
				Integer.parseInt(System.getProperty("server.port", "8800")));
		Login login = Robolectric.setupActivity(Login.class);
		System.out.println("Login screen (server " + Variable.sys_ip + ":" + Variable.sys_port + "):");
		print(login.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String hint = view instanceof EditText && text.getHint() != null ? " (" + text.getHint() + ")" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\"" + hint);
		} else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			System.out.println(indent + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
