/*
 * Base class for the app tests. Once per class it starts the LBS server as a separate Java process
 * and points LBSSocket at it through a system property. It copies the server's output lines into a
 * queue that the tests read as received reports, and it resets the app's static flags before each
 * test. Helpers drive sign-in through the real login screen, idle Robolectric's main looper until
 * a condition holds, feed GPS fixes and send touch events.
 */
package com.sytanex.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sytanex.lbs.app.LBSApplication;
import com.sytanex.lbs.core.LBSLoginActivity;
import com.sytanex.lbs.core.LBSMainActivity;
import com.sytanex.lbs.core.R;
import com.sytanex.lbs.fragment.ContentFragment;
import com.sytanex.lbs.service.LBSSocket;
import com.sytanex.lbs.view.SlidingMenu;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Runs the app under Robolectric against the stand-in LBS server, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static Process server;
	/** The lines the server printed: the reports it received. */
	static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	protected ActivityController<LBSMainActivity> controller;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Binding port 0 picks a free port, and the socket is closed right away so the server can
		// bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The java launcher runs the single-file source directly, with the port as its argument.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/LBSServer.java", "" + port).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(),
				StandardCharsets.UTF_8));
		// Blocks until the server's first line says it is listening, so no test connects too
		// early.
		assertTrue(out.readLine().startsWith("LBSServer listening"));
		// A daemon thread keeps draining the server's output so its pipe never fills, and it adds
		// every line to received.
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) received.add(line);
			} catch (Exception e) {
				// the server stopped
			}
		});
		reader.setDaemon(true);
		reader.start();
		// This is set after the server is up; LBSSocket reads it on every connect, and the host
		// stays at localhost.
		System.setProperty("lbs.server.port", "" + port);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void resetStatics() {
		// These statics outlive a single test, so each test starts with field work off, automatic
		// sending on, and no cached places or reports.
		LBSApplication.isStartFeild = false;
		LBSSocket.automaticSend = true;
		SlidingMenu.clickMap = false;
		ContentFragment.mAddressList.clear();
		received.clear();
	}

	/** Signs in from the launcher activity and opens the main screen it starts. */
	protected LBSMainActivity signIn(String id, String password) {
		LBSLoginActivity login = login(id, password);
		// Login answers on a background thread, so the next activity appears only after some
		// looper idling.
		Intent next = await(() -> shadowOf(login).getNextStartedActivity());
		assertEquals(LBSMainActivity.class.getName(), next.getComponent().getClassName());
		// setup takes the activity through create, start and resume with the intent that login
		// started.
		controller = Robolectric.buildActivity(LBSMainActivity.class, next).setup();
		return controller.get();
	}

	protected LBSLoginActivity login(String id, String password) {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		LBSLoginActivity login = Robolectric.buildActivity(LBSLoginActivity.class, launch)
				.setup().get();
		((EditText) login.findViewById(R.id.edit_UserName)).setText(id);
		((EditText) login.findViewById(R.id.edit_Password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/** Idles the main looper until get gives a value, for at most 10 s. */
	protected static <T> T await(Supplier<T> get) {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = get.get();
			// A Boolean false counts as not ready, so a supplier may return a condition directly.
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			if (System.nanoTime() > end) fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static String nextReport() throws InterruptedException {
		// Waits up to 10 seconds for the next line and fails the test if none arrives.
		String line = received.poll(10, TimeUnit.SECONDS);
		assertTrue("no report reached the server", line != null);
		return line;
	}

	/** A GPS fix, as the device gives it, the scan span (two minutes) after the last one. */
	protected static void fix(double lat, double lng) {
		// Moves the clock forward by the scan span so this fix counts as the next one after the
		// last.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		// Both the wall-clock time and the elapsed time are set, so the fix looks current.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void touch(View view, int action) {
		// The event is at 0,0 with zero times; only the action matters to the title-bar listener.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
	}

	/** The drawable resource a view's background was made from. */
	protected static int bg(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
