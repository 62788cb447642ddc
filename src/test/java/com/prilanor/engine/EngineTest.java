package com.prilanor.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prilanor.tapbloxadfree.TapBloxActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine as the game runs it: touches in game units, scaled textures and the drawn frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

	GameActivity launch() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		GameActivity game = Robolectric.buildActivity(TapBloxActivity.class).setup().get();
		frames(1000);
		return game;
	}

	void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void touch(GameActivity game, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		game.Renderer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void touchesComeBackInGameUnitsAndAQuickTapLastsOneFrame() {
		GameActivity game = launch();
		assertEquals(320, game.Renderer.getWidth());
		touch(game, MotionEvent.ACTION_DOWN, 160, 235);
		frames(16);
		assertTrue(game.currentToucheState.AnyTouch());
		assertEquals(384, game.getCurrentTouchPos().X, 0.01);
		assertEquals(512, game.getCurrentTouchPos().Y, 0.01);
		touch(game, MotionEvent.ACTION_UP, 80, 47);
		frames(16);
		assertFalse(game.currentToucheState.AnyTouch());
		assertTrue(game.previousToucheState.AnyTouch());
		assertEquals(192, game.getCurrentTouchPos().X, 0.01);
		assertEquals(102.4, game.getCurrentTouchPos().Y, 0.01);
		touch(game, MotionEvent.ACTION_DOWN, 80, 47);
		touch(game, MotionEvent.ACTION_UP, 80, 47);
		frames(16);
		assertTrue(game.currentToucheState.AnyTouch());
		frames(16);
		assertFalse(game.currentToucheState.AnyTouch());
	}

	@Test
	public void texturesKeepGameUnitsWhenScaledDownAndSleep() {
		GameActivity game = launch();
		assertEquals(0.5f, game.textureScaleFactor, 0);
		Texture2D block = game.Content.LoadTexture2D("gfx/blockBlue");
		assertEquals(82, block.Width);
		assertEquals(41, block.halfHeight, 0);
		assertEquals(41, block.bitmap.getWidth());
		game.Content.goSleep(block);
		assertNull(block.bitmap);
		game.Content.makeReady(block);
		assertEquals(41, block.bitmap.getHeight());
	}

	@Test
	public void theFrameIsDrawnInGameUnitsScaledToTheView() {
		GameActivity game = launch();
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		game.Renderer.draw(new Canvas(screen));
		// the play button (green) at 155,379 128 x 128 and the background (dark blue) around it
		assertEquals(0xff2aa02a, screen.getPixel(170 * 320 / 768, 395 * 470 / 1024));
		assertEquals(0xff1d2b44, screen.getPixel(10, 10));
	}
}
