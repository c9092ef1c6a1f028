/*
 * Launches the main screen with the launcher's intent, draws its decor view into a bitmap and
 * writes it out as a PNG under target. The picture is for looking at the layout; nothing is
 * asserted.
 */
package com.eltavan.beatbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the main screen in Robolectric as the launcher does and saves a picture of
 * it. Run with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		View screen = Robolectric.buildActivity(QuagmireActivity.class, launch).setup().get()
				.getWindow().getDecorView();
		// Sized from the decor view that setup laid out; a zero size would make createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// The class's NATIVE graphics mode is what puts real pixels into the bitmap.
		screen.draw(new Canvas(picture));
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png);
	}
}
