/*
 * Signs in through AppTest's helpers and checks what a good sign-in leaves behind: the profile in
 * preferences named by the user id, the global user id and the host panel. It also checks the
 * three refusals: an empty password, a wrong one and a server that cannot be reached.
 */
package com.sytanex.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import com.sytanex.lbs.app.LBSApplication;
import com.sytanex.lbs.core.LBSLoginActivity;
import com.sytanex.lbs.core.LBSMainActivity;
import com.sytanex.lbs.core.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Sign in. */
public class LoginTest extends AppTest {
	@Test
	public void signInKeepsTheProfileAndOpensTheMainScreen() {
		LBSMainActivity main = signIn("10001", "123456");
		SharedPreferences sp = main.getSharedPreferences("10001", 0);
		assertEquals("张三", sp.getString("true_name", null));
		assertEquals("小张", sp.getString("nick_name", null));
		assertEquals("经理", sp.getString("position", null));
		assertEquals("10001", sp.getString("imid", null));
		assertEquals("3", sp.getString("dept_id", null));
		// The server's result field is not kept with the profile.
		assertFalse(sp.contains("result"));
		assertEquals("10001", LBSApplication.user_id);
		assertEquals(View.VISIBLE, main.findViewById(R.id.host_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_layout).getVisibility());
	}

	@Test
	public void anEmptyOrWrongPasswordOrNoServerIsRefused() throws Exception {
		// An empty value is refused at once, so no wait is needed; the other two answers arrive
		// later and are awaited.
		LBSLoginActivity login = login("10001", "");
		assertEquals(login.getString(R.string.empty_Value), ShadowToast.getTextOfLatestToast());

		LBSLoginActivity wrong = login("10001", "000000");
		String failed = wrong.getString(R.string.login_fail);
		await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(wrong).getNextStartedActivity());

		String port = System.getProperty("lbs.server.port");
		// Binding to port 0 takes a free port, and closing it leaves nothing listening there, so
		// the login's connection fails; the old port value is put back afterwards.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("lbs.server.port", "" + closed.getLocalPort());
		}
		LBSLoginActivity offline = login("10001", "123456");
		String httpError = offline.getString(R.string.httpError);
		await(() -> httpError.equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("lbs.server.port", port);
	}
}
