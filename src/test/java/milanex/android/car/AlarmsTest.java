/*
 * Drives the alarm path end to end under Robolectric on top of AppHost's sign-in: service() signs
 * in and runs the service the first tab starts, and fire() triggers its repeating alarm and waits
 * until the reply is handled. The first three tests check what a fired alarm leaves behind: a
 * stored history row, a notification, and that row as the alarm list shows it. The last two fill
 * or leave empty the HistoryAlarm table directly and check the list's paging and empty prompt.
 */
package milanex.android.car;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import milanex.android.car.beans.CarGps;
import milanex.android.car.beans.Vechile;
import milanex.android.car.db.HistoryAlarm;
import milanex.android.car.service.SystemService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends AppHost {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Signs in as two with T201 chosen and starts the service that the first tab asks for. */
	private ServiceController<SystemService> service() {
		// Tab 0 is what starts the service; the intent is taken from the shadow application so the
		// test builds the very service the app asked for.
		AppHost.tab(AppHost.home("two", "pass2", "T201"), 0);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SystemService.class.getName(),
				app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		// create then startCommand follow the system's order; the repeating alarm is already
		// scheduled when this returns, as the first test reads it straight after.
		return Robolectric.buildService(SystemService.class, start).create().startCommand(0, 1);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the service's alarm and waits until the reply has been handled. */
	private void fire(ShadowAlarmManager.ScheduledAlarm alarm, String teuid) throws Exception {
		alarm.operation.send();
		// Waiting for the TEUID in the reply file is what tells two quick fires for different
		// vehicles apart.
		File reply = new File(Variable.sdcard_xml + "alarm.xml");
		AppHost.waitFor(() -> {
			try {
				return new String(Files.readAllBytes(reply.toPath()), "UTF-8").contains(teuid);
			} catch (IOException e) {
				return false;
			}
		});
		// The second wait lets the service handler finish message 1 and the main looper drain, so
		// the assertions see the stored row and the notification.
		AppHost.waitFor(() -> !SystemService.serviceHandler.hasMessages(1) && shadowOf(Looper.getMainLooper()).isIdle());
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void serviceStoresAndNotifiesTheChosenVehiclesAlarmsEvery20Seconds() throws Exception {
		ServiceController<SystemService> service = service();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(20 * 1000, alarm.interval);
		assertEquals("amwell.android.car.action.REQALARM", shadowOf(alarm.operation).getSavedIntent().getAction());

		HistoryAlarm history = new HistoryAlarm();
		fire(alarm, "T201");
		AppHost.waitFor(() -> history.totalCount("TWO-201") == 1);
		Notification notification = notifications().get(0);
		assertEquals(app.getString(R.string.a_3) + "!", notification.tickerText.toString());
		assertEquals("Unread alarms(1)", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue("the alarm sound is the app's own", app.getContentResolver().openInputStream(notification.sound).read() >= 0);

		// T202's reply stores nothing for TWO-202 and leaves the count at one, so only the chosen
		// vehicle's alarms are kept; the next T201 then makes two and the title "(2)".
		fire(alarm, "T202");
		fire(alarm, "T201");
		AppHost.waitFor(() -> history.totalCount("TWO-201") == 2);
		assertEquals(0, history.totalCount("TWO-202"));
		assertEquals("Unread alarms(2)", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// Destroying the service has to cancel its repeating alarm.
		service.destroy();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void historyRowOpensItsMapMarksItReadAndClearsTheNotification() throws Exception {
		ServiceController<SystemService> service = service();
		fire(alarms().getNextScheduledAlarm(), "T201");
		AppHost.waitFor(() -> notifications().size() == 1);
		service.destroy();

		AppMain status = AppHost.tab(AppHost.home("two", "pass2", "T201"), 1);
		// Item 0 of tab 1 opens the alarm history; the test launches that activity itself from the
		// intent it recorded.
		AppHost.tapItem(status, 0);
		AppAlarms alarms = AppHost.launch(AppAlarms.class, shadowOf(status).getNextStartedActivity());
		ListView list = (ListView) alarms.findViewById(R.id.list_alarms);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent next = shadowOf(alarms).getNextStartedActivity();
		// Tapping a row opens the position map with type "1"; launching it is what marks the row
		// read and clears the notification.
		assertEquals("1", next.getStringExtra("type"));
		AppHost.launch(AppMyCarPosition.class, next);
		assertEquals(0, new HistoryAlarm().unReadCount("TWO-201"));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void anAlarmOfANameWithAnAmpersandAndNoStateIsStoredAndListedWhole() throws Exception {
		// AppHost is stopped and started again with altered data; the lookups below under TWO&201
		// and the empty last_state show the name with an ampersand and the missing state that
		// result.
		AppHost.stop();
		AppHost.start(AppHost.data("|TWO-201|", "|TWO&201|", "|802.9|6|3", "|802.9||3"));
		ServiceController<SystemService> service = service();
		fire(alarms().getNextScheduledAlarm(), "T201");
		AppHost.waitFor(() -> new HistoryAlarm().totalCount("TWO&201") == 1);
		service.destroy();

		AppMain status = AppHost.tab(AppHost.home("two", "pass2", "T201"), 1);
		AppHost.tapItem(status, 0);
		AppAlarms alarms = AppHost.launch(AppAlarms.class, shadowOf(status).getNextStartedActivity());
		ListView list = (ListView) alarms.findViewById(R.id.list_alarms);
		View row = list.getAdapter().getView(0, null, list);
		// The row joins name and alarm text with a comma; the full "TWO&201" shows the ampersand
		// survives storing and reading back.
		assertEquals("TWO&201," + app.getString(R.string.a_3), ((TextView) row.findViewById(R.id.car_licence)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.last_state)).getText().toString());
	}

	private static String text(AppAlarms alarms, int id) {
		return ((TextView) alarms.findViewById(id)).getText().toString();
	}

	@Test
	public void historyPagesTenNewestFirst() {
		AppMain status = AppHost.tab(AppHost.home("two", "pass2", "T201"), 1);
		HistoryAlarm history = new HistoryAlarm();
		// Rows go straight into HistoryAlarm without the service; minutes 01 to 12 via %02d keep
		// the text times in time order.
		for (int i = 1; i <= 12; i++) {
			CarGps car = new CarGps();
			car.setCarNo("TWO-201");
			car.setV(new Vechile());
			car.getV().setTeuid("T201");
			car.setValid("1");
			car.setAramState("1");
			car.setState("6");
			car.setTime(String.format("2026-12-18 08:%02d:00", i));
			history.add(car);
		}
		AppHost.tapItem(status, 0);
		AppAlarms alarms = AppHost.launch(AppAlarms.class, shadowOf(status).getNextStartedActivity());
		ListView list = (ListView) alarms.findViewById(R.id.list_alarms);
		// 12 rows at ten per page make two pages, the second holding 12 - 10 = 2 rows; newest
		// comes first, so page 2 ends with minute 01.
		assertEquals("1/2", text(alarms, R.id.curentPage));
		assertEquals("Total: 12", text(alarms, R.id.count_page));
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("2026-12-18 08:12:00", ((CarGps) list.getAdapter().getItem(0)).getTime());
		alarms.findViewById(R.id.next).performClick();
		assertEquals("2/2", text(alarms, R.id.curentPage));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2026-12-18 08:01:00", ((CarGps) list.getAdapter().getItem(1)).getTime());
		// Next on the last page, and then prev, last and first, keep the page inside 1 to 2.
		alarms.findViewById(R.id.next).performClick();
		assertEquals("2/2", text(alarms, R.id.curentPage));
		alarms.findViewById(R.id.prev).performClick();
		assertEquals("1/2", text(alarms, R.id.curentPage));
		alarms.findViewById(R.id.last).performClick();
		assertEquals("2/2", text(alarms, R.id.curentPage));
		alarms.findViewById(R.id.first).performClick();
		assertEquals("1/2", text(alarms, R.id.curentPage));
	}

	@Test
	public void emptyHistorySaysSo() {
		AppMain status = AppHost.tab(AppHost.home("two", "pass2", "T201"), 1);
		AppHost.tapItem(status, 0);
		AppAlarms alarms = AppHost.launch(AppAlarms.class, shadowOf(status).getNextStartedActivity());
		// With no rows the prompt shows and the list is gone, not just empty.
		assertEquals(View.VISIBLE, alarms.findViewById(R.id.data_prompt).getVisibility());
		assertEquals(View.GONE, alarms.findViewById(R.id.list_alarms).getVisibility());
	}
}
