/*
 * Checks sprite clipping by drawing an AnimatedSprite on a Canvas that records the rectangles it
 * is given. It also checks that BitmapCache returns null for a resource it cannot decode.
 */
package com.lanleria.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpritesAndBitmapsTest {

	@Test
	public void aResizedCentredSpriteIsCutAtTheViewportEdgeInItsOwnPixels() {
		final Rect[] source = new Rect[1];
		final RectF[] dest = new RectF[1];
		// The Canvas records the source and destination of drawBitmap and draws nothing.
		Canvas canvas = new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				source[0] = src;
				dest[0] = dst;
			}
		};
		// 32 px frames drawn at 64 px, centred on 90,40, in a 100 px viewport: 38 px hang over the right
		AnimatedSprite sprite = new AnimatedSprite().initialize(Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888), 32, 32, 10, 4, true, true);
		sprite.setDestSpriteWidth(64);
		sprite.setDestSpriteHeight(64);
		sprite.setLocation(90, 40);
		sprite.draw(canvas, 100, 100);
		// Left and top sit 16 px before the location and the box is 64 px. The right edge at 74 +
		// 64 = 138 is cut to the viewport's 100, leaving 26 destination px.
		assertEquals(new RectF(74, 24, 100, 88), dest[0]);
		// At 2x scale, 26 destination px are 13 source px of the first 32 px frame.
		assertEquals(new Rect(0, 0, 13, 32), source[0]);
	}

	@Test
	public void aBitmapThatCannotBeDecodedIsMissingNotAnError() {
		// Resource id 0 names no bitmap, and the cache returns null instead of throwing.
		assertNull(new BitmapCache().getBitmap(RuntimeEnvironment.getApplication().getResources(), 0));
	}
}
