package com.prilanor.tapbloxadfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game with Robolectric as its Android host and plays the steps in -Dplay, separated by
 * ';': "wait S" (seconds of frames), "tap X Y" (game units, 768 x 1024), "back", "shot FILE" (PNG).
 * The music track is given an hour's length (see GameTest.musicTrack), so long games play at full speed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTapBlox extends GameTest {

	@Test
	public void play() throws Exception {
		controller = Robolectric.buildActivity(TapBloxActivity.class).setup();
		game = controller.get();
		String steps = System.getProperty("play", "wait 2; shot target/menu.png");
		for (String step : steps.split(";")) {
			String[] word = step.trim().split("\\s+");
			switch (word[0]) {
				case "wait":
					frames(Double.parseDouble(word[1]));
					break;
				case "tap":
					tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
					break;
				case "back":
					back();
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
}
