/*
 * Robolectric tests of what follows a sign-in: choosing a vehicle, switching tabs with the radio
 * buttons, the background service that the first tab starts and Back stops, and the options tab's
 * about and log-out items. AppHost's helpers sign in, launch the next activity and pick a tab. The
 * tests then check the started intents, services and toasts.
 */
package milanex.android.car;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import milanex.android.car.beans.Vechile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppHost {

	/**
	 * The action of the service intent the app starts and stops. Started and stopped services are
	 * matched by it.
	 */
	private static final String SERVICE = "carquery.service.action.SYS_SERVICE";

	@Test
	public void checkedVehicleOpensTheTabs() {
		AppSelectCar select = AppHost.launch(AppSelectCar.class, AppHost.nextStarted(AppHost.signIn("two", "pass2")));
		ListView list = (ListView) select.findViewById(R.id.car_no_list);
		((CheckBox) list.getChildAt(1).findViewById(1)).setChecked(true);
		select.findViewById(R.id.login_main).performClick();
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(AppTabWidge.class.getName(), next.getComponent().getClassName());
		assertEquals("T202", ((Vechile) next.getSerializableExtra("vehicele")).getTeuid());
		// The choice is also kept in the static Variable.vehicle.
		assertEquals("T202", Variable.vehicle.getTeuid());
	}

	@Test
	public void noVehicleCheckedIsPrompted() {
		AppSelectCar select = AppHost.launch(AppSelectCar.class, AppHost.nextStarted(AppHost.signIn("two", "pass2")));
		select.findViewById(R.id.login_main).performClick();
		assertEquals("Please choose a vehicle", ShadowToast.getTextOfLatestToast());
		// With no row ticked the screen only prompts, and no activity is started.
		assertEquals(null, shadowOf(select).getNextStartedActivity());
	}

	@Test
	public void radioButtonsSwitchTheTabs() {
		AppTabWidge tabs = AppHost.home("one", "pass1", "T101");
		// Each radio button sets the tab intent's "tag_switch" extra: the first tab gives "1",
		// radio_button2 gives "3" and radio_button4 gives "5".
		assertEquals("1", AppHost.tabIntent(tabs).getStringExtra("tag_switch"));
		((RadioButton) tabs.findViewById(R.id.radio_button2)).setChecked(true);
		assertEquals("3", AppHost.tabIntent(tabs).getStringExtra("tag_switch"));
		((RadioButton) tabs.findViewById(R.id.radio_button4)).setChecked(true);
		Intent options = AppHost.tabIntent(tabs);
		assertEquals("5", options.getStringExtra("tag_switch"));
		// The options tab receives the vehicle too.
		assertEquals("T101", ((Vechile) options.getSerializableExtra("vehicele")).getTeuid());
	}

	@Test
	public void firstTabStartsTheServiceAndBackStopsIt() {
		AppMain main = AppHost.tab(AppHost.home("one", "pass1", "T101"), 0);
		assertEquals(SERVICE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		// Back on the first tab stops the same service action that the tab started.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SERVICE, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
	}

	@Test
	public void aboutOpens() {
		AppMain options = AppHost.tab(AppHost.home("one", "pass1", "T101"), 2);
		// Item 4 of the options list opens the about screen.
		AppHost.tapItem(options, 4);
		AppAboutMe about = AppHost.launch(AppAboutMe.class, shadowOf(options).getNextStartedActivity());
		assertNotNull(about.findViewById(R.id.main_head));
	}

	@Test
	public void logOutAsksThenStopsTheServiceAndLeaves() {
		AppMain options = AppHost.tab(AppHost.home("one", "pass1", "T101"), 2);
		AppHost.tapItem(options, 5);
		// Log-out asks first in a popup. exit_call closes it and leaves the activity running.
		PopupWindow ask = AppHost.popup();
		ask.getContentView().findViewById(R.id.exit_call).performClick();
		assertFalse(ask.isShowing());
		assertFalse(options.isFinishing());

		AppHost.tapItem(options, 5);
		ask = AppHost.popup();
		View confirm = ask.getContentView().findViewById(R.id.call_me);
		// call_me confirms: the popup closes, the service stops, the home screen is started and
		// the activity finishes.
		confirm.performClick();
		assertFalse(ask.isShowing());
		assertEquals(SERVICE, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
		assertTrue(shadowOf(options).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(options.isFinishing());
	}
}
