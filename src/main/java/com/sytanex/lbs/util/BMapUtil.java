/*
 * Renders a view, which may never have been attached to a window, into a bitmap so it can be drawn
 * where only an image is accepted.
 */
package com.sytanex.lbs.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

public class BMapUtil {
	/** Measures, lays out and draws view into a Bitmap of its own size. */
	public static Bitmap getBitmapFromView(View view) {
		// A view with no parent has no LayoutParams, which a laid-out TextView needs on its
		// next setText.
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// UNSPECIFIED on both axes lets the view take whatever size it wants.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// A view that measures zero wide or zero high makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
