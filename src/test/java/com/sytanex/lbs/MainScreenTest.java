/*
 * Checks the main screen's navigation after sign-in. This covers the title image that opens and
 * closes the sliding menu, the five menu rows that each show one panel and set the row, icon and
 * title images, the user panel filled from the profile, and the exit dialog. The exit test swaps
 * in a SecurityManager so that System.exit becomes an exception the test can catch, then checks
 * what the app did before the call.
 */
package com.sytanex.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.sytanex.lbs.core.LBSLoginActivity;
import com.sytanex.lbs.core.LBSMainActivity;
import com.sytanex.lbs.core.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Title bar and sliding menu, menu rows, user panel and exit. */
public class MainScreenTest extends AppTest {
	/**
	 * Parallel to ROWS: the row at index i shows the panel at index i and hides the others.
	 */
	static final int[] PANELS = { R.id.user_layout, R.id.host_layout, R.id.report_layout,
			R.id.map_layout, R.id.search_layout };
	static final int[] ROWS = { R.id.menu_user, R.id.menu_host, R.id.menu_report, R.id.menu_map,
			R.id.menu_search };

	@Test
	public void theTitleImageTogglesTheMenu() {
		LBSMainActivity main = signIn("10001", "123456");
		View tip = main.findViewById(R.id.title_bar_tip), menu = main.findViewById(R.id.menu_frame);
		assertEquals(View.GONE, menu.getVisibility());
		// The pressed image appears on the press, and the menu opens only on the release.
		touch(tip, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.host_page_spread_pressed, bg(tip));
		touch(tip, MotionEvent.ACTION_UP);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(R.drawable.host_page_spread_default, bg(tip));
		tap(tip);
		assertEquals(View.GONE, menu.getVisibility());

		// Choosing a row closes the menu, and the title images then follow the chosen page.
		tap(tip);
		tap(main.findViewById(R.id.menu_map));
		assertEquals(View.GONE, menu.getVisibility());
		touch(tip, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.map_page_spread_pressed, bg(tip));
		touch(tip, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.map_page_spread_default, bg(tip));
	}

	@Test
	public void eachRowShowsItsPanel() {
		LBSMainActivity main = signIn("10001", "123456");
		int[] titles = { R.drawable.infor_page_spread_default, R.drawable.host_page_spread_default,
				R.drawable.report_page_spread_default, R.drawable.map_page_spread_default,
				R.drawable.search_page_spread_default };
		int[][] icons = { { R.id.layout_head, R.drawable.head_pressed_img },
				{ R.id.menu_host_icon, R.drawable.host_char_spread_pressed },
				{ R.id.menu_report_icon, R.drawable.report_char_spread_pressed },
				{ R.id.menu_map_icon, R.drawable.map_char_spread_pressed },
				{ R.id.menu_search_icon, R.drawable.search_char_spread_pressed } };
		// Sizes expected on the test screen: the menu background is 215 wide, and each row is a
		// sixth of 320, which integer division makes 53.
		assertEquals(215, main.findViewById(R.id.layout_backbg).getLayoutParams().width);
		for (int r = 0; r < ROWS.length; r++) {
			View row = main.findViewById(ROWS[r]);
			assertEquals(320 / 6, row.getLayoutParams().height);
			// The panel, the row highlight, the icon and the title image all change on the press,
			// before any release.
			touch(row, MotionEvent.ACTION_DOWN);
			for (int p = 0; p < PANELS.length; p++) {
				assertEquals(p == r ? View.VISIBLE : View.GONE,
						main.findViewById(PANELS[p]).getVisibility());
				assertEquals(p == r ? R.drawable.menu_blue_background
						: R.drawable.menu_white_background, bg(main.findViewById(ROWS[p])));
			}
			assertEquals(icons[r][1], bg(main.findViewById(icons[r][0])));
			assertEquals(titles[r], bg(main.findViewById(R.id.title_bar_tip)));
			// The send button is shown only for the report panel, and this is checked after the
			// release.
			touch(row, MotionEvent.ACTION_UP);
			assertEquals(ROWS[r] == R.id.menu_report ? View.VISIBLE : View.GONE,
					main.findViewById(R.id.title_bar_send).getVisibility());
		}
	}

	@Test
	public void aSecondTouchOnTheMapRowLeavesTheMapAsItIs() {
		LBSMainActivity main = signIn("10001", "123456");
		MapView map = main.findViewById(R.id.lbs_bmapView);
		tap(main.findViewById(R.id.menu_map));
		// A copy of the overlays, so that after the second tap the list can be compared with the
		// list as it was.
		List<Overlay> shown = new ArrayList<>(map.getOverlays());
		tap(main.findViewById(R.id.menu_map));
		assertEquals(shown, map.getOverlays());

		// the notification opens the main screen anew; the report button, then the map row
		NotificationManager notifications = (NotificationManager) main
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric keeps the intent behind the notification's pending intent, so the activity
		// is built directly from it.
		main = Robolectric.buildActivity(LBSMainActivity.class, shadowOf(shadowOf(notifications)
				.getNotification(0).contentIntent).getSavedIntent()).setup().get();
		main.findViewById(R.id.feild_report).performClick();
		tap(main.findViewById(R.id.menu_map));
		assertEquals(View.VISIBLE, main.findViewById(R.id.map_layout).getVisibility());
	}

	@Test
	public void theUserPanelShowsTheProfile() {
		LBSMainActivity main = signIn("10001", "123456");
		assertEquals("张三", text(main, R.id.user_name));
		assertEquals("10001", text(main, R.id.user_id));
		assertEquals("0755-26000001", text(main, R.id.user_phone));
		assertEquals("13800000001", text(main, R.id.user_telephone));
		assertEquals("zhangsan@example.com", text(main, R.id.user_mail));
		assertEquals("销售部", text(main, R.id.user_dept));
		assertEquals("经理", text(main, R.id.user_position));
		assertEquals("小张", text(main, R.id.menu_user_name));
		assertEquals("10001", text(main, R.id.menu_user_id));
		assertEquals(R.drawable.head_1, bg(main.findViewById(R.id.menu_user_icon)));

		// Signing in as another user replaces the profile shown.
		assertEquals("小李", text(signIn("10002", "654321"), R.id.user_name));
	}

	@Test
	public void exitAsksFirst() {
		LBSMainActivity main = signIn("10001", "123456");
		NotificationManager notifications = (NotificationManager) main
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sign-in leaves one notification up; refusing the exit keeps both it and the activity.
		assertEquals(1, shadowOf(notifications).size());
		main.findViewById(R.id.exit_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.caution_title), shadowOf(dialog).getTitle());
		assertEquals(main.getString(R.string.caution_message), shadowOf(dialog).getMessage());
		assertEquals(main.getString(R.string.change_false),
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work posted by the button click before the dialog and
		// activity are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertEquals(1, shadowOf(notifications).size());

		main.findViewById(R.id.exit_button).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The manager allows every permission, including its own removal in finally, and turns
		// System.exit into a SecurityException that carries the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The exception ends the exit path, so the later checks see only what the app did
			// before calling System.exit(0): starting the login screen, finishing and clearing the
			// notification.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("the process did not end");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Put back to none even when the test fails, so later System.exit calls end the
			// process again.
			System.setSecurityManager(null);
		}
		assertEquals(LBSLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(0, shadowOf(notifications).size());
	}

	/**
	 * Text of a TextView on the main screen as a plain string.
	 */
	static String text(LBSMainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
