/*
 * Builds the main screen by placing the menu and content fragments into the sliding menu's two
 * frames. The title bar's tip button toggles the menu, and the send button writes the content
 * page's report to the socket that sign-in left in MainSocket. It also shows the ongoing
 * notification, so a signed-in session must exist before this screen is created.
 */
package com.sytanex.lbs.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sytanex.lbs.fragment.ContentFragment;
import com.sytanex.lbs.fragment.MenuFragment;
import com.sytanex.lbs.service.LBSSocket;
import com.sytanex.lbs.util.NotificationExtend;
import com.sytanex.lbs.view.SlidingMenu;

/**
 * The main screen: a title bar over the sliding menu and the content panels.
 */
public class LBSMainActivity extends FragmentActivity {
	/** The connection to the LBS server, opened at sign-in. */
	public static LBSSocket MainSocket;
	public static int cast;

	private ContentFragment contentFragment;
	private MenuFragment menuFragment;
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame);
		ImageView tip = (ImageView) findViewById(R.id.title_bar_tip);
		ImageView send = (ImageView) findViewById(R.id.title_bar_send);
		slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		contentFragment = new ContentFragment();
		// The menu fragment gets the content fragment and both title-bar buttons so that it can
		// switch pages and change how the buttons look.
		menuFragment = new MenuFragment(this, contentFragment, tip, send);
		menuFragment.setSlidingMenu(slidingMenu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment)
				.replace(R.id.center_frame, contentFragment).commit();

		tip.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					menuFragment.setPressedTitle();
					menuFragment.setSpreadPressedTitle();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// If the menu is showing when the finger is released, it is hidden; otherwise
					// it is opened.
					if (findViewById(R.id.menu_frame).getVisibility() == View.VISIBLE) {
						slidingMenu.showRightViews();
					} else {
						slidingMenu.showLeftView();
					}
					menuFragment.setDefaultTitle();
					menuFragment.setSpreadDefaultTitle();
				}
				// Returning true keeps this view receiving the rest of the gesture; returning
				// false on ACTION_DOWN would lose the ACTION_UP.
				return true;
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The write is queued on the socket's single sender thread, so the click does not
				// block the UI.
				MainSocket.SendWriteBuf(contentFragment.getReportData());
			}
		});
		new NotificationExtend(this).showNotification();
	}

	/** The map page's CheckBox calls this by android:onClick. */
	public void setScrollEnable(View v) {
		contentFragment.setScrollEnable(v);
	}
}
