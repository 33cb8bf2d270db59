package com.lorrivik.xxhscz.kyApiDSJQ;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: launches AppActivity in Robolectric (its host here) the way Android does,
 * prints what it started and saves the screen to target/AppActivity.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("started " + activity.getComponentName().flattenToShortString()
				+ ", resumed, content " + screen.getWidth() + "x" + screen.getHeight());
		// createBitmap throws IllegalArgumentException for a zero width or height, so setup() must
		// have laid out the screen first.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must exist. Maven creates it before the tests run.
		FileOutputStream out = new FileOutputStream("target/AppActivity.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved to target/AppActivity.png");
	}
}
