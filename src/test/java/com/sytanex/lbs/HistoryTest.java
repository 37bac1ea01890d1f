/*
 * Drives the history search end to end on top of AppTest's helpers. Two reports are sent from two
 * fixes today. The search panel's date checks are then tried in turn: no date, a future day and a
 * day without records. Finally today's records are opened as a route on the map. A second test
 * pins the day helpers of LBSSystemUtils around today, and a third inserts records straight into
 * the database to fix the bounds and the user filter of the day query.
 */
package com.sytanex.lbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.sytanex.lbs.app.LBSApplication;
import com.sytanex.lbs.conn.LBSDBManager;
import com.sytanex.lbs.core.LBSMainActivity;
import com.sytanex.lbs.core.R;
import com.sytanex.lbs.domain.LocationInfo;
import com.sytanex.lbs.util.LBSSystemUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** The day's records drawn as a route, and the day rules it rests on. */
public class HistoryTest extends AppTest {
	static final String DAY = "yyyy-MM-dd";

	@Test
	public void theDaysReportsAreDrawnAsARoute() throws Exception {
		LBSMainActivity main = signIn("10001", "123456");
		fix(22.540010, 113.950010);
		tap(main.findViewById(R.id.feild_startOrCancel));
		nextReport();
		// The short pause keeps the two reports' times apart, so the query's ascending time order
		// puts the first fix first on the route.
		Thread.sleep(5);
		fix(22.540300, 113.950000);
		// The second report goes through the report panel and the title bar's send button rather
		// than the start button.
		main.findViewById(R.id.feild_report).performClick();
		main.findViewById(R.id.title_bar_send).performClick();
		nextReport();

		tap(main.findViewById(R.id.menu_search));
		View check = main.findViewById(R.id.check_location), go = main.findViewById(R.id.commit);
		TextView date = main.findViewById(R.id.current_date);
		// Pressing Go before any date is chosen gives only the empty-date toast.
		go.performClick();
		assertEquals("您输入的日期不能为空！", ShadowToast.getTextOfLatestToast());

		// Pressing the check image marks it pressed, shows the date line and opens the date
		// dialog; cancelling the dialog undoes all three.
		check.performClick();
		assertEquals(R.drawable.check_location_pressed, bg(check));
		assertEquals(View.VISIBLE, date.getVisibility());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_Cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(R.drawable.check_location_default, bg(check));
		assertEquals(View.INVISIBLE, date.getVisibility());

		// Tomorrow is refused as later than now; yesterday passes that check but has no records,
		// since both reports were made today.
		pick(check, 1);
		assertEquals("您输入的日期大于当前时间！", ShadowToast.getTextOfLatestToast());
		pick(check, -1);
		assertEquals("当日没有外勤记录...", ShadowToast.getTextOfLatestToast());

		pick(check, 0);
		String today = LBSSystemUtils.getCurrentTime(System.currentTimeMillis(), DAY);
		assertEquals(today, date.getText().toString());
		// With today chosen, Go switches to the map panel, marks the map row and title, and adds
		// the route as the newest overlay, which is why the last overlay is taken.
		go.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.map_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.search_layout).getVisibility());
		assertEquals(R.drawable.map_page_spread_default, bg(main.findViewById(R.id.title_bar_tip)));
		assertEquals(R.drawable.menu_blue_background, bg(main.findViewById(R.id.menu_map)));
		MapView map = main.findViewById(R.id.lbs_bmapView);
		RouteOverlay route = (RouteOverlay) map.getOverlays().get(map.getOverlays().size() - 1);
		GeoPoint[] points = route.getRoute().getArrayPoints()[0];
		assertEquals(2, points.length);
		// Points keep the report order and hold degrees times a million cut to an int; the map is
		// centred on the first point.
		assertEquals((int) (22.540010 * 1E6), points[0].getLatitudeE6());
		assertEquals((int) (22.540300 * 1E6), points[1].getLatitudeE6());
		assertEquals(points[0].getLatitudeE6(), map.getController().getMapCenter().getLatitudeE6());
	}

	/** Opens the date dialog, picks today plus days and presses OK, then Go. */
	static void pick(View check, int days) {
		check.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// The dialog must open on today, so the offset below counts from the current date.
		assertEquals(c.get(Calendar.DAY_OF_MONTH),
				((NumberPicker) dialog.findViewById(R.id.day)).getValue());
		// Calendar carries the offset across month and year ends, so one day after the last of a
		// month gives the next month and day 1; the month picker is set one above Calendar.MONTH,
		// which starts at 0.
		c.add(Calendar.DAY_OF_MONTH, days);
		((NumberPicker) dialog.findViewById(R.id.year)).setValue(c.get(Calendar.YEAR));
		((NumberPicker) dialog.findViewById(R.id.month)).setValue(c.get(Calendar.MONTH) + 1);
		((NumberPicker) dialog.findViewById(R.id.day)).setValue(c.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.dialog_OK).performClick();
		assertFalse(dialog.isShowing());
		// Go is found from the root view because only the check view is passed in.
		check.getRootView().findViewById(R.id.commit).performClick();
	}

	@Test
	public void dayRules() {
		// One Calendar is moved back a day and then forward two, giving yesterday, today and
		// tomorrow in the same form.
		Calendar c = Calendar.getInstance();
		String today = LBSSystemUtils.getCurrentTime(c.getTimeInMillis(), DAY);
		c.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = LBSSystemUtils.getCurrentTime(c.getTimeInMillis(), DAY);
		c.add(Calendar.DAY_OF_MONTH, 2);
		String tomorrow = LBSSystemUtils.getCurrentTime(c.getTimeInMillis(), DAY);
		// A day counts as before today only when strictly earlier, and the equality check holds
		// for today alone.
		assertTrue(LBSSystemUtils.isDateBeforeToday(yesterday));
		assertFalse(LBSSystemUtils.isDateBeforeToday(today));
		assertFalse(LBSSystemUtils.isDateBeforeToday(tomorrow));
		assertFalse(LBSSystemUtils.getSpecifiedDayEqual(yesterday));
		assertTrue(LBSSystemUtils.getSpecifiedDayEqual(today));
		assertFalse(LBSSystemUtils.getSpecifiedDayEqual(tomorrow));
		assertEquals(tomorrow, LBSSystemUtils.getSpecifiedDayAfter(today));
		// The next day rolls over a month end and a year end.
		assertEquals("2026-02-01", LBSSystemUtils.getSpecifiedDayAfter("2026-01-31"));
		assertEquals("2027-01-01", LBSSystemUtils.getSpecifiedDayAfter("2026-12-31"));
	}

	@Test
	public void findAllByMonthTakesOneUsersRecordsOfTheDay() {
		// A one-day window: from is the day's first millisecond and to is the next day's.
		long from = LBSSystemUtils.getTimeMillis("2026-03-01", DAY);
		long to = LBSSystemUtils.getTimeMillis("2026-03-02", DAY);
		LBSDBManager db = new LBSDBManager(null, LBSApplication.mDBOpenHelper);
		// Records sit just inside and just outside both ends, plus one from another user inside
		// the window; they are inserted out of time order.
		long[][] records = { { 10001, to - 1 }, { 10001, from - 1 }, { 10001, to },
				{ 10002, from + 1 }, { 10001, from } };
		for (long[] r : records) {
			db.insertRecordData(new LocationInfo(3, 1, "广东", "深圳", "南山区", "", 22.5, 113.9, "",
					r[1], "小张", (int) r[0], 1, 0));
		}
		List<LocationInfo> day = db.findAllByMonth(10001, from, to);
		long[] times = new long[day.size()];
		for (int i = 0; i < times.length; i++) times[i] = day.get(i).getTime();
		// Only this user's two records with from <= time < to come back, ordered by time rather
		// than by insertion: the start is kept and the end is not.
		assertArrayEquals(new long[] { from, to - 1 }, times);
	}
}
