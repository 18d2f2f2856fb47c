/*
 * Runs MyService under Robolectric and feeds it GPS positions through the shadow LocationManager,
 * with battery broadcasts sent to the application, then reads HistoryList and the notifications it
 * posts. Each test registers marks with the point helper before the service is created, because
 * the service reads PositionList once it starts. Every location is followed by draining the main
 * looper, so the service's posted work has run before anything is asserted. Alarm and low-battery
 * notifications share id 2, and a later one replaces an earlier one.
 */
package com.renrivex.android.gpsalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.google.android.maps.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** The service fed GPS fixes through the LocationManager; positions lie north of (35, 139). */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest implements Const {

	private static final double LAT = 35.0, LON = 139.0;
	private static final double IN = LAT + 0.0005, OUT = LAT + 0.01; // 55 m and 1.1 km away
	private Application app;
	private ServiceController<MyService> svc;

	@Before
	public void setUp() {
		app = TestSupport.reset();
	}

	@After
	public void tearDown() {
		// Destroys only a service that is still running, so a test that already destroyed it is
		// not torn down twice.
		if (svc != null && MyService.isRunning()) svc.destroy();
	}

	@Test
	public void alarmsOnceOnEntryWarnsLowBatteryOnceAndStopsAtGoal() {
		PositionList.Mark office = point("Office", LAT, Action.ALARM1, CheckType.DISTANCE, 100);
		office.setBusiness("Meeting");
		point("Goal", LAT + 0.02, Action.STOPGOAL, CheckType.DISTANCE, 100);
		// Two start commands reach the service, so a repeated start must leave it running.
		svc = Robolectric.buildService(MyService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertTrue(MyService.isRunning());
		NotificationManager nm = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager snm = shadowOf(nm);
		int running = shadowOf(svc.get()).getLastForegroundNotificationId();
		assertTrue(shadowOf(svc.get().getDeleteIntent()).isBroadcast());

		// A position outside comes first: entering after it counts as an arrival, whereas a first
		// position inside does not alarm.
		fix(OUT, 10);
		fix(IN, 10);
		assertEquals(1, count(Action.ALARM1));
		assertEquals("Office/Meeting", HistoryList.getHistory(0).getText());
		Notification alarm = snm.getNotification(2);
		assertEquals(R.drawable.mark_alarm1, alarm.getSmallIcon().getResId());
		assertEquals("Office/Meeting", text(alarm));
		assertTrue((alarm.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(app.getString(R.string.text_running), text(snm.getNotification(running)));
		nm.cancel(2);
		// A point about 33 m away is still inside the 100 m radius: staying inside neither alarms
		// again nor reposts the cancelled notification.
		fix(LAT + 0.0003, 10);
		assertEquals(1, count(Action.ALARM1));
		assertNull(snm.getNotification(2));

		// Level 10 of scale 100 while discharging is read as 10%, which appears in the notice
		// text.
		Intent low = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
		app.sendBroadcast(low);
		idle();
		assertEquals(1, count(Action.LOWBATTERY));
		Notification notice = snm.getNotification(2);
		assertEquals(R.drawable.icon_mini32, notice.getSmallIcon().getResId());
		assertEquals(app.getString(R.string.text_lowbattery) + " 10%", text(notice));
		// The same low reading sent twice still leaves a single LOWBATTERY history entry.
		app.sendBroadcast(low);
		idle();
		assertEquals(1, count(Action.LOWBATTERY));

		// The goal lies at LAT + 0.02, about 2.2 km north, so this position is about 11 m from it,
		// inside its 100 m radius.
		fix(LAT + 0.0201, 10);
		assertEquals(1, count(Action.STOPGOAL));
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(MyService.class.getName(), stopped.getComponent().getClassName());
		// The shadow only records that the service asked to stop, so destroy is called to run the
		// teardown that isRunning reflects.
		svc.destroy();
		assertFalse(MyService.isRunning());
	}

	@Test
	public void vibrationOnlyAlarmVibratesWithAPatternAndroidAccepts() {
		point("A", LAT, Action.ALARM3, CheckType.DISTANCE, 100);
		start();
		fix(OUT, 10);
		fix(IN, 10);
		long[] pattern = shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(2).vibrate;
		// The pattern must be non-empty with no negative duration.
		assertTrue(pattern.length > 0);
		for (long d : pattern) assertTrue(d >= 0);
	}

	@Test
	public void firstFixInsideNeverAlarms() {
		PositionList.Mark m = point("A", LAT, Action.ALARM1, CheckType.DISTANCE, 100);
		start();
		fix(IN, 10);
		assertEquals(PositionState.INSIDE, m.getPositionState());
		assertEquals(0, count(Action.ALARM1));
	}

	/** The service reads the wall clock, so "seconds since the last fix inside" is set on the mark. */
	@Test
	public void leaveTurnsOutsideOnlyAfterResetTimeSinceLastFixInside() {
		PositionList.Mark m = point("A", LAT, Action.ALARM1, CheckType.DISTANCE, 100);
		// The reset time is 60,000 ms, so a mark left 59 s ago is still LEAVE and one left 61 s
		// ago becomes OUTSIDE.
		m.setResetTime(60_000);
		start();
		fix(OUT, 10);
		fix(IN, 10);
		assertEquals(1, count(Action.ALARM1));
		fix(OUT, 10);
		assertEquals(PositionState.LEAVE, m.getPositionState());
		lastInsideAgo(m, 59_000);
		fix(OUT, 10);
		assertEquals(PositionState.LEAVE, m.getPositionState());
		// After this entry the last time inside is now again, so shifting it back by only 2 s
		// keeps it well under 60 s.
		fix(IN, 10); // back before the reset time: no alarm, and the clock restarts
		fix(OUT, 10);
		lastInsideAgo(m, 2_000);
		fix(OUT, 10);
		assertEquals(PositionState.LEAVE, m.getPositionState());
		assertEquals(1, count(Action.ALARM1));
		lastInsideAgo(m, 61_000);
		fix(OUT, 10);
		assertEquals(PositionState.OUTSIDE, m.getPositionState());
		fix(IN, 10);
		assertEquals(2, count(Action.ALARM1));
	}

	/**
	 * Moves the mark's last time inside into the past instead of waiting on the wall clock.
	 */
	private static void lastInsideAgo(PositionList.Mark aMark, long aMillis) {
		aMark.setLastTimeInInside(aMark.getLastTimeInInside() - aMillis);
	}

	@Test
	public void fixSlowerThanThePointsCheckSpeedIsIgnored() {
		PositionList.Mark m = point("A", LAT, Action.ALARM1, CheckType.DISTANCE, 100);
		// 5 m/s is the minimum speed; the entry at 2 m/s is ignored and the state stays INI.
		m.setCheckLevelSpeed(5f);
		start();
		fix(OUT, 10);
		fix(IN, 2);
		assertEquals(PositionState.INI, m.getPositionState());
		assertEquals(0, count(Action.ALARM1));
		fix(IN, 10);
		assertEquals(1, count(Action.ALARM1));
	}

	@Test
	public void timeCheckRadiusIsSecondsTimesSpeed() {
		point("A", LAT, Action.ALARM1, CheckType.TIME, 60);
		start();
		// The first position is about 5.5 km north, well outside a 600 m radius, so it counts as
		// outside.
		fix(LAT + 0.05, 10);
		fix(LAT + 0.005, 5); // 556 m away, radius 60 s x 5 m/s = 300 m
		assertEquals(0, count(Action.ALARM1));
		fix(LAT + 0.005, 10); // radius 600 m
		assertEquals(1, count(Action.ALARM1));
	}

	/**
	 * Adds an enabled POINT mark at aLat on longitude 139 and returns it. The coordinates are
	 * rounded to microdegrees, so 35.0005 becomes 35000500 and not a truncated 35000499. aLevel is
	 * stored as seconds for a TIME check and as metres otherwise.
	 */
	private PositionList.Mark point(String aName, double aLat, Action aAction, CheckType aType, int aLevel) {
		int i = PositionList.getInstance().addPoint(aName, null,
				new GeoPoint((int)Math.round(aLat * 1e6), (int)Math.round(LON * 1e6)), MarkType.POINT, true);
		PositionList.Mark m = PositionList.getMark(i);
		m.setAction(aAction);
		m.setCheckType(aType);
		if (aType == CheckType.TIME) m.setCheckLevelTime(aLevel); else m.setCheckLevelDistance(aLevel);
		return m;
	}

	private void start() {
		svc = Robolectric.buildService(MyService.class).create();
	}

	/**
	 * Sets the time to the wall clock because the service compares times against it, then drains
	 * the main looper so the listener has run before returning.
	 */
	private void fix(double aLat, float aSpeed) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(aLat);
		l.setLongitude(LON);
		l.setSpeed(aSpeed);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager)app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	private static String text(Notification aNotice) {
		return aNotice.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts HistoryList entries with the given action, so repeated alarms show as a count above
	 * one.
	 */
	private static int count(Action aAction) {
		int n = 0;
		for (HistoryList.History h : HistoryList.getHistories()) if (h.getAction() == aAction) n++;
		return n;
	}
}
