/*
 * Tests the field-work button, the report page and sending reports from end to end. Each test
 * signs in through the real login screen and feeds a GPS fix. It then checks the line the server
 * received, the toasts, the button backgrounds, the stored preferences and the records in today's
 * database range.
 */
package com.sytanex.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanex.lbs.app.LBSApplication;
import com.sytanex.lbs.conn.LBSDBManager;
import com.sytanex.lbs.core.LBSMainActivity;
import com.sytanex.lbs.core.R;
import com.sytanex.lbs.domain.LocationInfo;
import com.sytanex.lbs.service.LBSSocket;
import com.sytanex.lbs.util.LBSSystemUtils;
import com.sytanex.lbs.view.ReSetAddressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;

/** Start and cancel field work, the report button, the report page. */
public class FieldWorkTest extends AppTest {
	/**
	 * The first tap starts field work, which gives one report, a success toast, the cancel
	 * background and one stored record. Later taps ask whether to cancel: the negative button
	 * keeps field work on, and the positive button turns it off.
	 */
	@Test
	public void startingFieldWorkSendsAReportAndATapOffersToCancel() throws Exception {
		LBSMainActivity main = signIn("10001", "123456");
		fix(22.540010, 113.950010);
		View start = main.findViewById(R.id.feild_startOrCancel);
		tap(start);
		// The fix's coordinates appear with trailing zeros dropped (22.540010 becomes 22.54001),
		// followed by an empty info and the user id as im.
		assertTrue(nextReport().startsWith("cmd=2&type=1&province=广东&city=深圳"
				+ "&area=南山区科技园南区科苑路8号&lat=22.54001&lng=113.95001&info=&im=10001"));
		assertEquals("开始外勤成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.cancel_feild_default, bg(start));
		assertTrue(LBSApplication.isStartFeild);
		assertEquals(1, today("10001").size());

		tap(start);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要取消外勤?", shadowOf(ask).getTitle());
		// Declining leaves both the flag and the cancel background unchanged.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LBSApplication.isStartFeild);
		assertEquals(R.drawable.cancel_feild_default, bg(start));

		tap(start);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(LBSApplication.isStartFeild);
		assertTrue(LBSSocket.automaticSend);
		assertEquals(R.drawable.start_feild_default, bg(start));
	}

	/**
	 * With no active network, each tap only shows a toast: the flag stays off, no dialog opens and
	 * nothing is sent, on the second tap as well.
	 */
	@Test
	public void withoutANetworkFieldWorkStaysOff() {
		LBSMainActivity main = signIn("10001", "123456");
		fix(22.540010, 113.950010);
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		for (int i = 0; i < 2; i++) {
			tap(main.findViewById(R.id.feild_startOrCancel));
			assertEquals("没有网络，不能开启外勤", ShadowToast.getTextOfLatestToast());
			assertFalse(LBSApplication.isStartFeild);
			assertTrue(LBSSocket.automaticSend);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// The report queue was cleared before the test, so an empty queue means no report left the
		// app.
		assertTrue(received.isEmpty());
	}

	/**
	 * The report button switches to the report page, shows the send button and marks the report
	 * entry in the menu.
	 */
	@Test
	public void theReportButtonOpensTheReportPage() {
		LBSMainActivity main = signIn("10001", "123456");
		main.findViewById(R.id.feild_report).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.report_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.host_layout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_bar_send).getVisibility());
		assertEquals(R.drawable.report_page_spread_default,
				bg(main.findViewById(R.id.title_bar_tip)));
		assertEquals(R.drawable.menu_blue_background, bg(main.findViewById(R.id.menu_report)));
		assertEquals(R.drawable.menu_white_background, bg(main.findViewById(R.id.menu_host)));
	}

	/**
	 * Picking a place from the address dialog updates the shown address and the user's
	 * preferences. The next send then carries those coordinates and the typed text.
	 */
	@Test
	public void aReportWithAPickedAddressIsSentAndStored() throws Exception {
		LBSMainActivity main = signIn("10002", "654321");
		fix(22.540010, 113.950010);
		main.findViewById(R.id.feild_report).performClick();
		assertTrue(MainScreenTest.text(main, R.id.report_time).startsWith(
				LBSSystemUtils.getCurrentTime(System.currentTimeMillis(), "yyyy-MM-dd ")));
		assertEquals("小李", MainScreenTest.text(main, R.id.report_user));
		TextView address = main.findViewById(R.id.report_address);
		assertEquals("广东省深圳市南山区科技园南区科苑路8号", address.getText().toString());

		address.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView places = dialog.findViewById(R.id.report_address_listView);
		// The search offers two places, and row 1 is the one picked.
		assertEquals(2, places.getAdapter().getCount());
		View row = places.getAdapter().getView(1, null, places);
		assertEquals("科兴大厦", ((TextView) row.findViewById(R.id.report_item_poi)).getText());
		places.performItemClick(row, 1, 1);
		assertEquals("广东省深圳市南山区科苑路15号科兴大厦", address.getText().toString());
		assertFalse(dialog.isShowing());
		SharedPreferences sp = main.getSharedPreferences("10002", 0);
		assertEquals("广东省深圳市南山区科苑路15号", sp.getString("area", null));
		assertEquals("22.5403", sp.getString("latitude", null));
		// The key is spelled longtitud because that is how the app stores it.
		assertEquals("113.95", sp.getString("longtitud", null));

		EditText content = main.findViewById(R.id.report_content);
		content.setText("拜访客户");
		main.findViewById(R.id.title_bar_send).performClick();
		assertTrue(nextReport().contains("&lat=22.5403&lng=113.95&info=拜访客户&im=10002"));
		// A send clears the text box and stores one record for today.
		assertEquals("", content.getText().toString());
		List<LocationInfo> records = today("10002");
		assertEquals(1, records.size());
		assertEquals(22.5403, records.get(0).getLatitude(), 1e-6);

		// The characters &, =, +, % and a newline would break the key=value line if sent raw, so
		// the text must arrive intact after URL-decoding.
		content.setText("A&B=1+1%\n2");
		main.findViewById(R.id.title_bar_send).performClick();
		String info = nextReport().split("&info=")[1].split("&")[0];
		assertEquals("A&B=1+1%\n2", URLDecoder.decode(info, "UTF-8"));

		// The dialog is created directly with only a style and must still be able to show on its
		// own.
		ReSetAddressDialog plain = new ReSetAddressDialog(main, R.style.LBSRectifyDialog);
		plain.show();
		assertTrue(plain.isShowing());
	}

	/**
	 * Field work can start before any fix arrives: the report is still sent, but no record is
	 * stored.
	 */
	@Test
	public void fieldWorkStartsBeforeTheFirstFix() throws Exception {
		LBSMainActivity main = signIn("10001", "123456");
		tap(main.findViewById(R.id.feild_startOrCancel));
		assertTrue(LBSApplication.isStartFeild);
		assertTrue(nextReport().startsWith("cmd=2&type=1&"));
		assertEquals(0, today("10001").size());
	}

	/**
	 * Reads the user's records from today's local midnight up to, but not including, tomorrow's
	 * midnight.
	 */
	static List<LocationInfo> today(String id) {
		String day = LBSSystemUtils.getCurrentTime(System.currentTimeMillis(), "yyyy-MM-dd");
		// LBSDBManager does not keep its context, so null is accepted here.
		return new LBSDBManager(null, LBSApplication.mDBOpenHelper).findAllByMonth(
				Integer.parseInt(id), LBSSystemUtils.getTimeMillis(day, "yyyy-MM-dd"),
				LBSSystemUtils.getTimeMillis(LBSSystemUtils.getSpecifiedDayAfter(day), "yyyy-MM-dd"));
	}
}
