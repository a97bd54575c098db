package com.lorsaren;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app started from its launcher as Android would, with the stand-ins running; writes the screen
 * it shows to target/app-screen.png (README; not part of the suite, run with -Dtest=LauncherScreen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherScreen {

	@Test
	public void writeTheScreen() throws Exception {
		AppRun app = new AppRun().start();
		try {
			JMain main = app.launch();
			View root = main.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			File file = new File(System.getProperty("screen.png", "target/app-screen.png"));
			try (OutputStream out = new FileOutputStream(file)) {
				assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
			}
			System.out.println("screen written to " + file.getAbsolutePath());
		} finally {
			app.stop();
		}
	}
}
