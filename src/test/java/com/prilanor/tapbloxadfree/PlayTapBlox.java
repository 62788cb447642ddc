package com.prilanor.tapbloxadfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game with Robolectric as its Android host and plays the steps in -Dplay, separated by
 * ';': "wait S" (seconds of frames), "tap X Y" (game units, 768 x 1024), "back", "shot FILE" (PNG).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTapBlox {

	TapBloxActivity game;

	@Test
	public void play() throws Exception {
		// the phone's decoder would know the music track's length; the host is told it
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		game = Robolectric.buildActivity(TapBloxActivity.class).setup().get();
		String steps = System.getProperty("play", "wait 2; shot target/menu.png");
		for (String step : steps.split(";")) {
			String[] word = step.trim().split("\\s+");
			switch (word[0]) {
				case "wait":
					frames(Duration.ofMillis((long)(Double.parseDouble(word[1]) * 1000)));
					break;
				case "tap":
					View view = game.Renderer;
					float x = Float.parseFloat(word[1]) * view.getWidth() / 768;
					float y = Float.parseFloat(word[2]) * view.getHeight() / 1024;
					touch(MotionEvent.ACTION_DOWN, x, y);
					touch(MotionEvent.ACTION_UP, x, y);
					break;
				case "back":
					game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					frames(Duration.ofMillis(16));
					break;
				case "shot":
					Bitmap bitmap = Bitmap.createBitmap(game.Renderer.getWidth(), game.Renderer.getHeight(), Bitmap.Config.ARGB_8888);
					game.Renderer.draw(new Canvas(bitmap));
					try (FileOutputStream out = new FileOutputStream(word[1])) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + step);
			}
			CGameLoopScreen loop = game.gameLoopScreen;
			System.out.println(step.trim() + " -> " + game.GameMode + " " + (loop == null ? "-" : loop.playMode + " score " + loop.score + " time " + loop.playTimerString)
					+ " last " + game.lastScoreString + " high " + game.highScoreString);
		}
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		game.Renderer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		frames(Duration.ofMillis(16));
	}

	void frames(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}
}
