package com.prilanor.tapbloxadfree;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.prilanor.engine.Vector2;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android does, with Robolectric's main looper clock driving the frames, and
 * plays it through touches on the game view and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	ActivityController<TapBloxActivity> controller;
	TapBloxActivity game;

	/**
	 * Gives the host's MediaPlayer a music track of one hour, which no test or launcher run reaches.
	 * Robolectric's looping player schedules twice as many completion events with each pass of the
	 * track, so a short track would slow a long run to a halt.
	 */
	@Before
	public void musicTrack() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
	}

	/** Launches the game and lets it run to the menu. */
	TapBloxActivity launch() {
		controller = Robolectric.buildActivity(TapBloxActivity.class).setup();
		game = controller.get();
		frames(1);
		return game;
	}

	/** Leaves the game and starts it again, as a player does from the launcher. */
	void relaunch() {
		controller.pause().stop().destroy();
		launch();
	}

	/** Pauses the game with the back key and goes to the main menu, which saves the score. */
	void toMenu() {
		back();
		tap(384, 410);
	}

	void frames(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	/** A finger down for one frame and lifted on the next, at game coordinates. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		game.Renderer.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
				x * game.Renderer.getWidth() / 768, y * game.Renderer.getHeight() / 1024, 0));
		frames(0.016);
	}

	void back() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(0.016);
	}

	/** Picks the mode on the menu and starts a game. */
	CGameLoopScreen play(EPlayMode mode) {
		tap(mode == EPlayMode.PMODE_CLASSIC ? 200 : mode == EPlayMode.PMODE_ENHANCED ? 383 : 567, 550);
		tap(219, 443);
		return game.gameLoopScreen;
	}

	/**
	 * Lays the field out at rest: a string a column from the left, its blocks from the bottom.
	 * B P G Y R are the colours, r c x a row, column and cross block, and a digit a colour
	 * changer of that colour.
	 */
	void field(String... columns) {
		CGameLoopScreen screen = game.gameLoopScreen;
		screen.clearBlocks();
		screen.gameOver = false;
		for (int i = 0; i < columns.length; i++) {
			for (int j = 0; j < columns[i].length(); j++) {
				char c = columns[i].charAt(j);
				Block b = screen.getFreeBlock();
				EBLOCKTYPE type = Character.isDigit(c) ? EBLOCKTYPE.CHANGER : EBLOCKTYPE.values()["BPGYRrxc".indexOf(c)];
				b.init(new Vector2(138 + i * 82, 940 - j * 82), type);
				if (Character.isDigit(c))
					b.changerType = EBLOCKTYPE.values()[c - '0'];
				screen.columns.elementAt(i).add(b);
			}
		}
		screen.spezialBlock = screen.getSpecialBlock();
	}

	void tapBlock(int column, int row) {
		tap(138 + column * 82, 940 - row * 82);
	}

	int size(int column) {
		return game.gameLoopScreen.columns.elementAt(column).size();
	}

	String sizes() {
		String sizes = "";
		for (int i = 0; i < 7; i++)
			sizes += size(i);
		return sizes;
	}

	int soundsPlayed() {
		List<?> played = ReflectionHelpers.getField(shadowOf((android.media.SoundPool) ReflectionHelpers.getField(game, "soundPool")), "playedSounds");
		return played.size();
	}

	MediaPlayer music() {
		return ReflectionHelpers.getField(game, "music");
	}
}
