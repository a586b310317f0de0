/*
 * Launches HomeActivity and takes the screen the splash starts next. It gives the home gallery up
 * to 5 seconds to fill, then prints the visible view tree. Finally it writes a PNG of the window
 * to the path in the start.png system property, or to target/start.png.
 */
package com.melsaria.start;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.example.szjwhandroid.R;
import com.melsaria.activity.HomeActivity;
import com.melsaria.support.AppDriver;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start's Robolectric part (not a test: its name keeps surefire off it). Run by {@link Start}. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		Activity screen = AppDriver.next(20000);
		assertNotNull("the splash started no screen", screen);
		// The home screen's ads come from the backend a moment later.
		ViewGroup gallery = (ViewGroup) screen.findViewById(R.id.home_gallery);
		// The result is ignored, so the picture is taken even if no ads come. A screen without the
		// gallery ends the wait at once.
		AppDriver.waitFor(() -> gallery == null || gallery.getChildCount() > 1, 5000);
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.print(AppDriver.dump(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String png = System.getProperty("start.png", "target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Android ignores the quality argument of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + png);
	}
}
