/*
 * Feeds location fixes through AppTest's fix helper into the Baidu stubs and checks what the app
 * does with them. It checks the address parts and coordinates saved in the user's preferences, the
 * map centre and the nearby place list. It also covers the map page's locate, follow, check-in and
 * scroll controls, the tap popup, and how the fragment's life cycle reaches the MapView.
 * Reflection reads two private ContentFragment fields for the popup checks.
 */
package com.sytanex.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.MyLocationOverlay.LocationMode;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.sytanex.lbs.core.LBSMainActivity;
import com.sytanex.lbs.core.R;
import com.sytanex.lbs.fragment.ContentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The map page, a location fix, the address popup, and the map's life cycle. */
public class MapTest extends AppTest {
	@Test
	public void aFixIsSavedShownAndSearchedAround() {
		LBSMainActivity main = signIn("10001", "123456");
		MapView map = main.findViewById(R.id.lbs_bmapView);
		fix(22.540010, 113.950010);
		SharedPreferences sp = main.getSharedPreferences("10001", 0);
		assertEquals("广东省深圳市南山区科技园南区科苑路8号", sp.getString("address", null));
		assertEquals("广东", sp.getString("province", null));
		assertEquals("深圳", sp.getString("city", null));
		assertEquals("南山区科技园南区科苑路8号", sp.getString("area", null));
		// Coordinates are saved as strings of the double, so trailing zeros drop; the longitude
		// key is spelled as it stands.
		assertEquals("22.54001", sp.getString("latitude", null));
		assertEquals("113.95001", sp.getString("longtitud", null));
		// The fix also reaches the MyLocationOverlay at index 0.
		assertEquals(22.54001, ((MyLocationOverlay) map.getOverlays().get(0)).getMyLocation()
				.latitude, 1e-9);
		assertCentre(map, 22.540010, 113.950010);
		assertEquals(2, ContentFragment.mAddressList.size());
		assertEquals("科技园大厦", ContentFragment.mAddressList.get(0).name);
		assertEquals("科兴大厦", ContentFragment.mAddressList.get(1).name);

		fix(22.540300, 113.950000);
		assertEquals("广东省深圳市南山区科苑路15号", sp.getString("address", null));
		// A later fix updates the address but does not move the centre set by the first one.
		assertCentre(map, 22.540010, 113.950010);
		assertEquals("科兴大厦", ContentFragment.mAddressList.get(0).name);
		// The place list is rebuilt around each fix and still holds two entries here.
		fix(22.541500, 113.950000);
		assertEquals("科兴大厦", ContentFragment.mAddressList.get(0).name);
		assertEquals(2, ContentFragment.mAddressList.size());
	}

	@Test
	public void aFixWithNoPlaceInReachChangesNothing() {
		LBSMainActivity main = signIn("10001", "123456");
		MapView map = main.findViewById(R.id.lbs_bmapView);
		// The stub LocationClient gives no address when no place lies within its search radius.
		// The app then saves nothing, sets no centre and leaves the list empty, and the next good
		// fix still centres the map.
		fix(30.0, 120.0);
		assertNull(main.getSharedPreferences("10001", 0).getString("address", null));
		assertNull(map.getController().getMapCenter());
		assertTrue(ContentFragment.mAddressList.isEmpty());
		fix(22.540010, 113.950010);
		assertCentre(map, 22.540010, 113.950010);
	}

	@Test
	public void addressesWithoutProvinceOrCity() {
		LBSMainActivity main = signIn("10001", "123456");
		SharedPreferences sp = main.getSharedPreferences("10001", 0);
		// An address without a province saves an empty province.
		fix(39.983000, 116.316000);
		assertEquals("", sp.getString("province", null));
		assertEquals("北京", sp.getString("city", null));
		assertEquals("海淀区中关村大街27号", sp.getString("area", null));
		// For this address the city saved by the earlier fix stays, and the area takes the address
		// text.
		fix(22.296000, 114.172000);
		assertEquals("", sp.getString("province", null));
		assertEquals("北京", sp.getString("city", null));
		assertEquals("香港九龙尖沙咀弥敦道1号", sp.getString("area", null));
	}

	@Test
	public void theMapPageLocatesFollowsChecksInAndSwitchesScrolling() throws Exception {
		LBSMainActivity main = signIn("10001", "123456");
		fix(22.540010, 113.950010);
		fix(22.540300, 113.950000);
		tap(main.findViewById(R.id.menu_map));
		MapView map = main.findViewById(R.id.lbs_bmapView);
		// Once the map page is open, the location overlay is read at index 1.
		MyLocationOverlay overlay = (MyLocationOverlay) map.getOverlays().get(1);
		Button locate = main.findViewById(R.id.btn_location);

		// The first press shows the locating toast and recentres on the latest fix once the
		// request comes back; the label then changes, and a second press switches the overlay to
		// following.
		locate.performClick();
		assertEquals("正在定位……", ShadowToast.getTextOfLatestToast());
		await(() -> map.getController().getMapCenter().getLatitudeE6() == (int) (22.540300 * 1E6));
		assertEquals("定位", locate.getText().toString());
		locate.performClick();
		assertEquals("跟随", locate.getText().toString());
		assertEquals(LocationMode.FOLLOWING, overlay.getLocationMode());

		main.findViewById(R.id.btn_check_in).performClick();
		ListView places = ShadowDialog.getLatestDialog().findViewById(R.id.report_address_listView);
		places.performItemClick(null, 0, 0);
		// Choosing the first place sends a report with the latest fix's coordinates (printed
		// without trailing zeros), an empty info field and the user id.
		assertTrue(nextReport().contains("&lat=22.5403&lng=113.95&info=&im=10001"));

		ViewGroup page = main.findViewById(R.id.map_layout);
		CheckBox scroll = null;
		// The scroll switch has no id here, so it is found as a CheckBox child of the map page; if
		// there are several, the last one found wins.
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof CheckBox) scroll = (CheckBox) page.getChildAt(i);
		}
		assertTrue(map.getController().isScrollGesturesEnabled());
		scroll.performClick();
		assertFalse(map.getController().isScrollGesturesEnabled());
	}

	@Test
	public void aTapOnTheMapShowsTheAddressForSixSeconds() throws Exception {
		LBSMainActivity main = signIn("10001", "123456");
		fix(22.540010, 113.950010);
		tap(main.findViewById(R.id.menu_map));
		MapView map = main.findViewById(R.id.lbs_bmapView);
		Thread.sleep(6500);
		tap(map);
		Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.center_frame);
		assertEquals("广东省深圳市\n南山区科技园南区科苑路8号\n",
				((TextView) field(content, "popupText")).getText().toString());
		PopupOverlay pop = (PopupOverlay) field(content, "pop");
		assertTrue(pop.isShowing());
		// The popup sits at the fix, in millionths of a degree.
		assertEquals(22540010, pop.getPoint().getLatitudeE6());
		// The popup is still up after five more seconds and is hidden later, within await's wait.
		Thread.sleep(5000);
		assertTrue(pop.isShowing());
		await(() -> !pop.isShowing());
	}

	@Test
	public void theFragmentsLifeCycleReachesTheMap() {
		LBSMainActivity main = signIn("10001", "123456");
		MapView map = main.findViewById(R.id.lbs_bmapView);
		// controller is AppTest's activity controller; pause and resume reach the MapView.
		controller.pause();
		assertTrue(map.isPaused());
		controller.resume();
		assertFalse(map.isPaused());
		Bundle saved = new Bundle();
		main.getSupportFragmentManager().findFragmentById(R.id.center_frame)
				.onSaveInstanceState(saved);
		// Saving the fragment's state passes the map's state on; the zoom key is always written,
		// while the centre keys are written only once a centre is set.
		assertTrue(saved.containsKey("mapview_zoom"));
		controller.pause().stop().destroy();
		assertTrue(map.isDestroyed());
		// After destroy, a fix saves no address, so location updates no longer reach the app.
		fix(22.540010, 113.950010);
		assertNull(main.getSharedPreferences("10001", 0).getString("address", null));
	}

	/**
	 * Compares in millionths of a degree, truncating the product to an int.
	 */
	static void assertCentre(MapView map, double lat, double lng) {
		GeoPoint centre = map.getController().getMapCenter();
		assertEquals((int) (lat * 1E6), centre.getLatitudeE6());
		assertEquals((int) (lng * 1E6), centre.getLongitudeE6());
	}

	/**
	 * Reads a declared field of ContentFragment from owner, private fields included.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field field = ContentFragment.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
