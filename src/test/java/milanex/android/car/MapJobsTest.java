/*
 * Tests locating, tracking and route playback on the map screens. The data comes from the server's
 * file, which some tests rewrite with AppHost.data and load into a restarted server. Helpers scale
 * positions to micro-degrees the way the app does and take the marker as the last map overlay.
 * Another helper fills and confirms the playback filter popup. Playback results are read both from
 * the map overlays and from the track.xml that the app writes under Variable.sdcard_xml, counted
 * by its "<G>" elements.
 */
package milanex.android.car;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import milanex.android.car.beans.CarGps;
import milanex.android.car.utills.TimeTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers AddressGeocoder as a shadow class for every test of this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class MapJobsTest extends AppHost {

	private static GeoPoint point(CarGps gps) {
		// Scales degrees to the int micro-degrees that GeoPoint takes; the cast truncates toward
		// zero.
		return new GeoPoint((int) (gps.getLat() * 1E6), (int) (gps.getLon() * 1E6));
	}

	/** Micro-degrees of a coordinate read from the server's text, as the app computes them. */
	private static int e6(float degrees) {
		// The value goes through a float, not a double literal, so expected values carry the same
		// rounding as coordinates held as floats. The float 22.54f and the double 22.54 are
		// different numbers, and truncation can turn that gap into one micro-degree.
		return (int) (degrees * 1E6);
	}

	private static IconItemizedOverlay marker(AppMap map) {
		// This relies on the marker being the last overlay added, after any path overlay.
		List<Overlay> overlays = map.map.getOverlays();
		return (IconItemizedOverlay) overlays.get(overlays.size() - 1);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void locateOnlineShowsTheVehicleItsTextAndAddress() {
		AppMain home = AppHost.tab(AppHost.home("one", "pass1", "T101"), 0);
		AppHost.tapItem(home, 0);
		// The started activity is awaited rather than read at once.
		Intent next = AppHost.nextStarted(home);
		assertEquals(AppMyCarPosition.class.getName(), next.getComponent().getClassName());
		CarGps gps = (CarGps) next.getSerializableExtra("gpsData");
		assertEquals(22.53f, gps.getLat(), 1e-6);
		AppMyCarPosition position = AppHost.launch(AppMyCarPosition.class, next);
		assertEquals(point(gps).getLatitudeE6(), marker(position).getCenter().getLatitudeE6());
		assertEquals(point(gps).getLongitudeE6(), marker(position).getCenter().getLongitudeE6());
		// Only the start and end of the message are fixed, because the time between them is not
		// pinned by the test.
		assertTrue(position.message, position.message.startsWith("Plate: ONE-101,Speed: 30.0km/h,Heading: 90.0deg,Time: "));
		assertTrue(position.message, position.message.endsWith(",State: ACC on  GPS fix"));
		// The address line fills in later, so it is polled rather than read once.
		AppHost.waitFor(() -> text(position.popView, R.id.positon_value).equals("Address: Near 22.5300,114.0400"));
	}

	@Test
	public void aPositionWithNoStateShowsItsTextWithoutOne() throws Exception {
		AppHost.stop();
		// Restarts the server on data whose field after 1197.0 is empty. The state text then lacks
		// the "ACC on" of the first test and keeps the spaces around it.
		AppHost.start(AppHost.data("|1197.0|6|", "|1197.0||"));
		AppMain home = AppHost.tab(AppHost.home("one", "pass1", "T101"), 0);
		AppHost.tapItem(home, 0);
		AppMyCarPosition position = AppHost.launch(AppMyCarPosition.class, AppHost.nextStarted(home));
		assertTrue(position.message, position.message.endsWith(",State:   GPS fix"));
	}

	@Test
	public void locateOfflineOffersATextMessage() {
		AppMain home = AppHost.tab(AppHost.home("two", "pass2", "T202"), 0);
		AppHost.tapItem(home, 0);
		// For T202 the locate tap yields a popup with call_me, and tapping that starts an
		// ACTION_SENDTO intent to the vehicle's number with the body UBICAR.
		AppHost.waitFor(() -> AppHost.popup().getContentView().findViewById(R.id.call_me) != null);
		AppHost.popup().getContentView().findViewById(R.id.call_me).performClick();
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5550202", sms.getDataString());
		assertEquals("UBICAR", sms.getStringExtra("sms_body"));
	}

	@Test
	public void trackMovesTheMarkerAndDrawsThePathAtEachAlarm() throws Exception {
		// The third point lies due east of the second.
		AppHost.stop();
		// Changes the point with third field 40 from latitude 22.5430 to 22.5400, so the second
		// step keeps latitude 22.54 and moves only east.
		AppHost.start(AppHost.data("point|T101|40|22.5430|", "point|T101|40|22.5400|"));
		AppMain home = AppHost.tab(AppHost.home("one", "pass1", "T101"), 0);
		AppHost.tapItem(home, 1);
		Intent next = AppHost.nextStarted(home);
		assertEquals(AppTrack.class.getName(), next.getComponent().getClassName());
		AppTrack track = AppHost.launch(AppTrack.class, next);
		AlarmManager am = (AlarmManager) track.getSystemService(Context.ALARM_SERVICE);
		// The screen schedules a repeating alarm every Variable.trackSpace; sending its
		// PendingIntent directly makes one tracking step without waiting out the interval.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(Variable.trackSpace, alarm.interval);
		// Before any step, only the marker is on the map.
		assertEquals(1, track.map.getOverlays().size());

		alarm.operation.send();
		// After the first step, a path overlay sits at index 0 under the marker.
		AppHost.waitFor(() -> track.map.getOverlays().size() == 2);
		assertEquals(e6(22.54f), marker(track).getCenter().getLatitudeE6());
		assertFalse(track.map.getOverlays().get(0) instanceof IconItemizedOverlay);

		alarm.operation.send();
		AppHost.waitFor(() -> track.map.getOverlays().size() == 3);
		assertEquals(e6(22.54f), marker(track).getCenter().getLatitudeE6());
		// On the second step the latitude stays at 22.54 and the marker moves to longitude
		// 114.055.
		assertEquals(e6(114.055f), marker(track).getCenter().getLongitudeE6());
	}

	/** Signs in as one and opens the playback of the options tab. */
	private static ActivityController<AppPositionPlay> playback() {
		AppMain options = AppHost.tab(AppHost.home("one", "pass1", "T101"), 2);
		AppHost.tapItem(options, 2);
		// The started intent is awaited and built through a controller so that each test can
		// destroy the activity at its end.
		return Robolectric.buildActivity(AppPositionPlay.class, AppHost.nextStarted(options)).setup();
	}

	private PopupWindow filters(AppPositionPlay play, String begin, int span, int speed) {
		play.findViewById(R.id.playback).performClick();
		PopupWindow popup = AppHost.popup();
		((EditText) popup.getContentView().findViewById(R.id.begin_time)).setText(begin);
		((Spinner) popup.getContentView().findViewById(R.id.timeFilter)).setSelection(span);
		((Spinner) popup.getContentView().findViewById(R.id.speedFilter)).setSelection(speed);
		// Draws the popup once after the fields are set and before confirm is tapped.
		AppHost.frame(popup.getContentView());
		popup.getContentView().findViewById(R.id.confire).performClick();
		return popup;
	}

	@Test
	public void playbackDrawsTheChosenSpanAndStepsAMarkerThroughIt() throws Exception {
		ActivityController<AppPositionPlay> controller = playback();
		AppPositionPlay play = controller.get();

		// Now as the begin time, span 0 and speed 0; the assertion calls this the last hour at
		// every speed, which gives five points in the server's data.
		filters(play, TimeTool.formatTime2(null), 0, 0);
		AppHost.waitFor(() -> play.map.getOverlays().size() == 2 && play.map.getOverlays().get(0) instanceof WholeLineOverLay);
		String track = new String(Files.readAllBytes(new File(Variable.sdcard_xml + "track.xml").toPath()), "UTF-8");
		// split leaves one more piece than there are separators: "a<G>b<G>c" gives three pieces,
		// so a count of two.
		assertEquals("the last hour at every speed", 5, track.split("<G>").length - 1);
		// The marker steps through the points without further taps; it is awaited at 22.556, and
		// the activity's geoPoint must agree.
		AppHost.waitFor(() -> marker(play).getCenter().getLatitudeE6() == e6(22.556f));
		assertEquals(e6(22.556f), play.geoPoint.getLatitudeE6());
		String text = marker(play).createItem(0).getSnippet();
		// The marker's snippet must hold the point's time as yyyy-MM-dd HH:mm:ss between commas.
		assertTrue(text, text.matches(".*,Time: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,.*"));
		controller.destroy();
	}

	@Test
	public void aSecondPlaybackAskedDuringTheFirstRunsToItsLastPoint() throws Exception {
		ActivityController<AppPositionPlay> controller = playback();
		AppPositionPlay play = controller.get();
		filters(play, TimeTool.formatTime2(null), 1, 0);
		// The first playback, with span 1, is caught partway at 22.547 before the second one is
		// asked for.
		AppHost.waitFor(() -> play.geoPoint != null && play.geoPoint.getLatitudeE6() == e6(22.547f));
		// The last hour's moving points: three, fewer than the first playback has shown.
		filters(play, TimeTool.formatTime2(null), 0, 1);
		// The second run must pass 22.543, reach 22.552 and still be there 2.5 s later, so neither
		// run keeps stepping past that point. waitFor keeps the main looper running during the
		// pause.
		AppHost.waitFor(() -> play.geoPoint.getLatitudeE6() == e6(22.543f));
		AppHost.waitFor(() -> play.geoPoint.getLatitudeE6() == e6(22.552f));
		long end = System.currentTimeMillis() + 2500;
		AppHost.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(e6(22.552f), play.geoPoint.getLatitudeE6());
		controller.destroy();
	}

	@Test
	public void aRouteLongerThanOneReadArrivesWhole() throws Exception {
		StringBuilder route = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			// Makes 300 lines whose latitude runs from 22.5000 to 22.5299 and longitude from
			// 114.0000 to 114.0299, with i in the last three digits. The third field runs from 5
			// to 34, ten lines per value.
			route.append(String.format("point|T101|%d|22.5%03d|114.0%03d|20|90|1300.0|6|%n", 5 + i / 10, i, i));
		}
		AppHost.stop();
		// Inserts the generated lines ahead of "# alarm|" in the data.
		AppHost.start(AppHost.data("# alarm|", route + "# alarm|"));
		ActivityController<AppPositionPlay> controller = playback();
		AppPositionPlay play = controller.get();
		filters(play, TimeTool.formatTime2(null), 0, 0);
		AppHost.waitFor(() -> play.map.getOverlays().size() == 2 && play.map.getOverlays().get(0) instanceof WholeLineOverLay);
		File track = new File(Variable.sdcard_xml + "track.xml");
		// The written file must exceed 10240 bytes and hold 305 points: the 300 generated ones
		// plus the five that the first playback test finds.
		assertTrue(track.length() > 10 * 1024);
		assertEquals(305, new String(Files.readAllBytes(track.toPath()), "UTF-8").split("<G>").length - 1);
		controller.destroy();
	}

	@Test
	public void playbackRefusesABadTimeAndSaysWhenThereAreNoPoints() {
		ActivityController<AppPositionPlay> controller = playback();
		AppPositionPlay play = controller.get();
		// An impossible calendar day as the begin time is refused with time_invald. A span
		// starting where the data has no points gives track_warn.
		filters(play, "2026-02-30 12:00:00", 0, 1);
		AppHost.waitForToast(R.string.time_invald);
		filters(play, "2001-01-01 00:00:00", 3, 0);
		AppHost.waitForToast(R.string.track_warn);
		controller.destroy();
	}

	@Test
	public void mapButtonsAndTheMarkerPopup() {
		AppMain home = AppHost.tab(AppHost.home("one", "pass1", "T101"), 0);
		AppHost.tapItem(home, 0);
		AppMyCarPosition position = AppHost.launch(AppMyCarPosition.class, AppHost.nextStarted(home));
		position.findViewById(R.id.hydal_map).performClick();
		// The two map buttons switch satellite view on and off.
		assertTrue(position.map.isSatellite());
		position.findViewById(R.id.normal_map).performClick();
		assertFalse(position.map.isSatellite());

		AppHost.frame(position.map);
		// After the first frame, the marker's popup is shown and headed by the plate.
		assertEquals(View.VISIBLE, position.popView.getVisibility());
		assertEquals("Plate: ONE-101", text(position.popView, R.id.state));
		// Tapping img hides the popup; a touch 4 pixels above the marker's projected point shows
		// it again.
		position.img.performClick();
		AppHost.frame(position.map);
		assertEquals(View.GONE, position.popView.getVisibility());

		Point at = position.map.getProjection().toPixels(position.geoPoint, null);
		AppHost.touch(position, position.map, at.x, at.y - 4);
		AppHost.frame(position.map);
		assertEquals(View.VISIBLE, position.popView.getVisibility());
		AppHost.waitFor(() -> text(position.popView, R.id.positon_value).startsWith("Address: Near 22.53"));

		position.img.performClick();
		// After img hides the popup, tapping link is again followed by the address text.
		position.link.performClick();
		AppHost.waitFor(() -> text(position.popView, R.id.positon_value).startsWith("Address: Near 22.53"));
	}
}
