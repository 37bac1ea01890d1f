/*
 * Resolves the launcher intent from the package manager and builds that activity through create,
 * start, resume and visible. It then draws the window's decor view into a bitmap of the same size.
 * Native graphics mode makes the drawing produce real pixels, which are written out as PNG; PNG is
 * lossless, so the quality of 100 has no effect. The path is relative to the working directory.
 */
package com.sytanex.lbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): opens the manifest's launcher activity as a phone's launcher does
 * and renders its screen to target/start.png. Kept out of the plain test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// visible() attaches the window, so the decor view has a measured size for the bitmap.
		View screen = Robolectric.buildActivity(main, launch).setup().visible().get()
				.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen of " + main.getSimpleName() + " written to target/start.png");
	}
}
