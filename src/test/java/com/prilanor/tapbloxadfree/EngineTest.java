/*
 * Runs the engine inside the real activity under Robolectric's native graphics, where the view is
 * 320 x 470 pixels for a 768 x 1024 game. It checks the pixel-to-unit touch conversion, the
 * one-frame tap latch, texture sampling at scale 0.5 with sleep and reload, and a frame drawn into
 * an offscreen bitmap.
 */
package com.prilanor.tapbloxadfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prilanor.engine.Texture2D;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

/**
 * The engine as the game runs it: touches in game units, scaled textures and the drawn frame.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest extends GameTest {

	/** A touch in the view's pixels, not in game units. */
	void touchPixels(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The pixels are passed as given, unlike GameTest.touch, which converts from game units
		// first.
		game.Renderer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void touchesComeBackInGameUnitsAndAQuickTapLastsOneFrame() {
		launch();
		assertEquals(320, game.Renderer.getWidth());
		touchPixels(MotionEvent.ACTION_DOWN, 160, 235);
		frames(0.016);
		assertTrue(game.currentToucheState.AnyTouch());
		// 160 px * 768 / 320 = 384, and 235 px * 1024 / 470 = 512.
		assertEquals(384, game.getCurrentTouchPos().X, 0.01);
		assertEquals(512, game.getCurrentTouchPos().Y, 0.01);
		touchPixels(MotionEvent.ACTION_UP, 80, 47);
		frames(0.016);
		assertFalse(game.currentToucheState.AnyTouch());
		assertTrue(game.previousToucheState.AnyTouch());
		// On the frame the finger lifts, touched is false but the position is the lift point: 80 *
		// 768 / 320 = 192, and 47 * 1024 / 470 = 102.4.
		assertEquals(192, game.getCurrentTouchPos().X, 0.01);
		assertEquals(102.4, game.getCurrentTouchPos().Y, 0.01);
		touchPixels(MotionEvent.ACTION_DOWN, 80, 47);
		// Down and up land before any frame, so only touchedSinceFrame records the touch for the
		// next frame.
		touchPixels(MotionEvent.ACTION_UP, 80, 47);
		frames(0.016);
		assertTrue(game.currentToucheState.AnyTouch());
		frames(0.016);
		assertFalse(game.currentToucheState.AnyTouch());
	}

	@Test
	public void texturesKeepGameUnitsWhenScaledDownAndSleep() {
		launch();
		assertEquals(0.5f, game.textureScaleFactor, 0);
		Texture2D block = game.Content.LoadTexture2D("gfx/blockBlue");
		assertEquals(82, block.Width);
		assertEquals(41, block.halfHeight, 0);
		// Scale 0.5 gives a sample size of 2, so the 82-unit texture has a 41-pixel bitmap while
		// Width stays 82.
		assertEquals(41, block.bitmap.getWidth());
		game.Content.goSleep(block);
		assertNull(block.bitmap);
		game.Content.makeReady(block);
		assertEquals(41, block.bitmap.getHeight());
	}

	@Test
	public void theFrameIsDrawnInGameUnitsScaledToTheView() {
		launch();
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		game.Renderer.draw(new Canvas(screen));
		// the play button (green) at 155,379 128 x 128 and the background (dark blue) around it
		assertEquals(0xff2aa02a, screen.getPixel(170 * 320 / 768, 395 * 470 / 1024));
		assertEquals(0xff1d2b44, screen.getPixel(10, 10));
	}
}
