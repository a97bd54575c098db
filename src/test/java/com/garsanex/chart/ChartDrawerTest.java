/*
 * Checks ChartDrawer helpers. findSegment is tried on an empty array and on a sorted array with
 * repeats. drawLineSeries renders into small bitmaps with native graphics, and the test looks for
 * non-black pixels near the expected point.
 */
package com.garsanex.chart;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garsanex.chart.model.ChartAxis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The mended slips of ChartDrawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDrawerTest {
	/**
	 * The plot spans x 0 to 50 between top and bottom, with five bar centres 10 apart starting at
	 * 5.
	 */
	static ChartAxis axis(float top, float bottom) {
		ChartAxis axis = new ChartAxis();
		axis.plotRect.set(0, top, 50, bottom);
		axis.xPositions = new float[] {5, 15, 25, 35, 45};
		return axis;
	}

	/**
	 * Returns true if any pixel in column x from y-2 to y+2 has a non-zero RGB part; alpha is
	 * masked off. y must lie at least 2 pixels inside the bitmap, or getPixel throws.
	 */
	static boolean lit(Bitmap bitmap, int x, int y) {
		for (int j = y - 2; j <= y + 2; j++) {
			if ((bitmap.getPixel(x, j) & 0xFFFFFF) != 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void emptyArrayHasNoSegment() {
		assertEquals(-1, ChartDrawer.findSegment(5, new float[0]));
		// 10 falls after the repeated 9s at indices 2 and 3 and before 13, which is at index 4.
		assertEquals(4, ChartDrawer.findSegment(10, new float[] {2, 5, 9, 9, 13, 16}));
	}

	@Test
	public void shiftedLineIsDrawnFromTheFirstBar() {
		Bitmap bitmap = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
		ChartDrawer.drawLineSeries(new Canvas(bitmap), new Paint(), axis(0, 40), 0xFFFFFFFF, new double[] {1, 2, 3}, 4, 0, 0, 5, 2, 1);
		// value 2 is drawn at x 35, a quarter of the way down from value 3
		assertTrue(lit(bitmap, 35, 20));
	}

	@Test
	public void openInterestLineGoesOnAfterAPointAboveThePlot() {
		Bitmap bitmap = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(0, 40);
		// the upper half of -40..40 is -40..0: values 10 sit at its top, values 1 at y -4
		ChartDrawer.drawLineSeries(canvas, new Paint(), axis(-40, 40), new double[] {10, 10, 1, 1}, 10, 0, 4);
		assertTrue(lit(bitmap, 30, 36));
	}
}
