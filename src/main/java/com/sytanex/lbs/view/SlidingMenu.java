/*
 * A frame layout that holds the menu and content frames and switches between them by changing
 * visibility.
 */
package com.sytanex.lbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sytanex.lbs.core.R;

/**
 * Holds the content (center_frame) and, over it, the menu (menu_frame), hidden at start.
 */
public class SlidingMenu extends FrameLayout {
	/** Whether the last page chosen from the menu was the map. */
	public static boolean clickMap = false;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child frames exist only after inflation has finished, so the starting state is set
		// here.
		showRightViews();
	}

	/** Hides the menu and shows the content. */
	public void showRightViews() {
		findViewById(R.id.menu_frame).setVisibility(GONE);
		findViewById(R.id.center_frame).setVisibility(VISIBLE);
	}

	/** Shows the menu. */
	public void showLeftView() {
		// The content frame's visibility is left as it is.
		findViewById(R.id.menu_frame).setVisibility(VISIBLE);
	}
}
