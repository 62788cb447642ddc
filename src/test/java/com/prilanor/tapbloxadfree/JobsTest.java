/*
 * Drives each feature through the game view and activity the way a player meets it, using the
 * taps, fields and back key of GameTest. It reads results from game fields and from Robolectric's
 * shadows: played sounds, started intents, alert dialogs and the sign-in request. State that must
 * outlast the app is checked with relaunch, a full pause, stop and destroy before a new launch, so
 * only what the game saved to files or settings survives.
 */
package com.prilanor.tapbloxadfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job, as a player goes through it.
 */
public class JobsTest extends GameTest {

	@Test
	public void launchShowsTheSplashThenLoadsTheMenuWithAFadeAndSignsIn() {
		controller = Robolectric.buildActivity(TapBloxActivity.class).setup();
		game = controller.get();
		// At 0.05 seconds the splash is still up; by 0.15 the menu is showing with its fade half
		// done.
		frames(0.05);
		assertEquals(EGMODE.GMODE_SPLASHSCREEN, game.GameMode);
		frames(0.1);
		assertEquals(EGMODE.GMODE_MENU, game.GameMode);
		assertTrue(game.defaultSceneColorFadeOut.a > 0 && game.defaultSceneColorFadeOut.a < 1);
		assertTrue(music().isPlaying());
		// Music plays and sign-in is done by the time the menu appears.
		assertTrue(game.userSignIn && game.signedIn);
		frames(0.8);
		assertEquals(0, soundsPlayed());
		frames(0.3);
		// No sound plays in the first 0.95 seconds; one plays by 1.25.
		assertEquals(1, soundsPlayed());
	}

	@Test
	public void theModePickerShowsTheChosenModesScores() throws Exception {
		try (FileOutputStream out = org.robolectric.RuntimeEnvironment.getApplication().openFileOutput("highscore", 0)) {
			// Attributes with no suffix belong to classic, sv to enhanced and pq to puzzle mode.
			out.write("<Hscore highScore=\"7\" lastScore=\"6\" highScoresv=\"5\" lastScoresv=\"4\" highScorepq=\"3\" lastScorepq=\"2\" />".getBytes());
		}
		launch();
		// Classic is the mode shown at launch.
		assertEquals("7 6", game.highScoreString + " " + game.lastScoreString);
		// Tapping a mode button at y 550 only selects it and shows its scores; play needs a second
		// tap to start.
		tap(567, 550);
		assertEquals(EPlayMode.PMODE_PUZZLEQUEST, game.gameLoopScreen.playMode);
		assertEquals("3 2", game.highScoreString + " " + game.lastScoreString);
		tap(383, 550);
		assertEquals(EPlayMode.PMODE_ENHANCED, game.gameLoopScreen.playMode);
		assertEquals("5 4", game.highScoreString + " " + game.lastScoreString);
	}

	@Test
	public void theSoundButtonCyclesAndIsReadAtTheNextLaunch() {
		launch();
		// The button cycles from all on, to music off, to both off, and back to all on.
		tap(549, 443);
		assertTrue(game.noMusic && !game.noSound);
		assertFalse(music().isPlaying());
		tap(549, 443);
		assertTrue(game.noMusic && game.noSound);
		relaunch();
		// The choice survives a relaunch, so it is read back at start.
		assertTrue(game.noMusic && game.noSound);
		assertFalse(music().isPlaying());
		tap(549, 443);
		assertFalse(game.noMusic || game.noSound);
		assertTrue(music().isPlaying());
	}

	@Test
	public void helpTurnsThreePagesThenSleeps() {
		launch();
		tap(384, 443);
		assertEquals(EGMODE.GMODE_HOWTOPLAY, game.GameMode);
		tap(384, 500);
		tap(384, 500);
		// Each tap at 384,500 turns a page; the third tap after page index 2 returns to the menu.
		assertEquals(2, game.helpScreen.currentHowToPlayScreenIndex);
		tap(384, 500);
		assertEquals(EGMODE.GMODE_MENU, game.GameMode);
		assertNotNull(game.helpScreen.howToPlayTextures[0].bitmap);
		frames(0.5);
		// The pages keep their bitmaps until the fade-out ends, within half a second, then sleep
		// until help opens again.
		assertNull(game.helpScreen.howToPlayTextures[0].bitmap);
		tap(384, 443);
		assertNotNull(game.helpScreen.howToPlayTextures[0].bitmap);
		back();
		// Back on the help screen returns to the menu.
		assertEquals(EGMODE.GMODE_MENU, game.GameMode);
	}

	@Test
	public void tappingAGroupRemovesItScoresAndRefills() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_CLASSIC);
		assertEquals(EGMODE.GMODE_GAME, game.GameMode);
		field("BBBR", "PG", "PG");
		int sounds = soundsPlayed();
		// Row 1 of column 0 is inside the three blues, so the whole group goes with one sound and
		// particles.
		tapBlock(0, 1);
		assertEquals(3, screen.score);
		assertEquals(sounds + 1, soundsPlayed());
		assertFalse(screen.particleEmitter.isEmpty());
		for (int i = 0; i < 7; i++)
			assertEquals(9, size(i));
	}

	@Test
	public void specialBlocksClearTheirRowColumnCrossOrColour() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_PUZZLEQUEST);
		screen.addNewBlocksRemovedDependent = false;
		field("BPx", "RGY", "BRGB", "0P");
		tapBlock(0, 2);
		// the cross takes its column and its row; empty columns then gather on the left
		assertEquals("0000232", sizes());
		// The row block clears only row 2: 2, 2 and 3 remain, then shift right.
		field("BPr", "RGY", "BRGB");
		tapBlock(0, 2);
		assertEquals("0000223", sizes());
		// The column block empties its own column and leaves the other at 3.
		field("BPc", "RGY");
		tapBlock(0, 2);
		assertEquals("0000003", sizes());
		// Changer 0 is blue, so it and every blue go, leaving P and G.
		field("0B", "PB", "G", "B");
		tapBlock(0, 0);
		assertEquals("0000011", sizes());
	}

	@Test
	public void theTimerWarnsEachSecondUnderTenAndEndsTheGameAtZero() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_ENHANCED);
		// The timer starts at 9.5, so one second later it has crossed 9 and played one warning.
		screen.playTimer = 9.5f;
		int sounds = soundsPlayed();
		frames(1.05);
		assertEquals(sounds + 1, soundsPlayed());
		frames(9);
		assertTrue(screen.gameOver);
		// It stops at exactly 0 rather than going negative.
		assertEquals(0, screen.playTimer, 0);
	}

	@Test
	public void gameOverFadesInTheSignThenATapSavesAndReturns() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_PUZZLEQUEST);
		field("BBP");
		// After the pair goes, the lone P leaves no tap, so the game is over with 2 points.
		tapBlock(0, 0);
		assertTrue(screen.gameOver);
		int sounds = soundsPlayed();
		frames(0.3);
		// The sign is fully faded in by 0.3 seconds, with one sound.
		assertEquals(1, screen.gameOverAlpha, 0);
		assertEquals(sounds + 1, soundsPlayed());
		tap(384, 500);
		assertEquals(EGMODE.GMODE_MENU, game.GameMode);
		assertEquals("2", game.lastScoreString);
	}

	@Test
	public void pauseResumesOrGoesToTheMenuSavingTheScore() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_CLASSIC);
		// The pause button freezes the timer; a tap at 384,690 resumes the game.
		tap(620, 170);
		assertTrue(screen.showPause);
		float time = screen.playTimer;
		frames(1);
		assertEquals(time, screen.playTimer, 0);
		tap(384, 690);
		assertFalse(screen.showPause);
		back();
		assertTrue(screen.showPause);
		screen.score = 42;
		// Leaving by the pause menu's main menu button saves 42 as the classic high score.
		tap(384, 410);
		assertEquals(EGMODE.GMODE_MENU, game.GameMode);
		assertEquals("42", game.highScoreString);
	}

	@Test
	public void highScoresAreKeptPerModeInTheHighscoreFile() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_ENHANCED);
		screen.score = 50;
		toMenu();
		play(EPlayMode.PMODE_ENHANCED).score = 20;
		toMenu();
		relaunch();
		// The menu shows classic after relaunch, and enhanced keeps its own pair of scores.
		assertEquals("0 0", game.highScoreString + " " + game.lastScoreString);
		tap(383, 550);
		// 50 stays the high score, and 20 is the last game played.
		assertEquals("50 20", game.highScoreString + " " + game.lastScoreString);
	}

	@Test
	public void leavingDuringPlaySavesTheGameAndTheNextLaunchResumesItPaused() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_PUZZLEQUEST);
		field("BBR", "P");
		screen.score = 12;
		relaunch();
		screen = game.gameLoopScreen;
		assertEquals(EGMODE.GMODE_GAME, game.GameMode);
		assertTrue(screen.showPause);
		assertEquals(EPlayMode.PMODE_PUZZLEQUEST, screen.playMode);
		assertEquals("score: 12", screen.scoreString);
		// The field comes back block for block, with red on top of column 0.
		assertEquals("3 1", size(0) + " " + size(1));
		assertEquals(EBLOCKTYPE.RED, screen.columns.elementAt(0).get(2).type);

		// A field whose only tap left is a special block comes back with that block as the tap.
		field("BPx", "P");
		relaunch();
		screen = game.gameLoopScreen;
		assertFalse(screen.gameOver);
		// The cross is the only possible tap, so the restored game is not over.
		assertEquals(EBLOCKTYPE.CROSS, screen.posibleTap.get(0).type);
		assertEquals(1, screen.posibleTap.size());
	}

	@Test
	public void playGamesTakesScoresAndAchievementsAndShowsThem() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_CLASSIC);
		field("BBBBB", "BBBBB", "BBBBB", "BBBBB", "BBBBB");
		tapBlock(0, 0);
		// The 25-blue group brought 1250, so the board receives 101250.
		screen.addScore(100000);
		toMenu();
		ShadowActivity activity = shadowOf(game);
		// 546,702 opens the leaderboards and 546,769 the achievements, each as a started activity
		// carrying its data.
		tap(546, 702);
		Intent boards = activity.getNextStartedActivity();
		assertEquals(101250L, ((HashMap<?, ?>) boards.getSerializableExtra("scores")).get("leaderboard_classic"));
		tap(546, 769);
		Intent awards = activity.getNextStartedActivity();
		assertEquals("[achievement_master, achievement_bronze, achievement_silver]", awards.getStringArrayListExtra("unlocked").toString());
	}

	@Test
	public void aFailedSignInStartsItsResolutionAndItsResultConnects() {
		launch();
		game.mGamesClient.disconnect();
		// A failure without a resolution leaves the game signed out; the leaderboard button then
		// signs in again.
		game.onConnectionFailed(new ConnectionResult(4, null));
		assertFalse(game.signedIn);
		tap(546, 702);
		assertTrue(game.signedIn && game.mGamesClient.isConnected());
		game.mGamesClient.disconnect();
		game.userSignIn = true;
		PendingIntent signIn = PendingIntent.getActivity(game, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
		game.onConnectionFailed(new ConnectionResult(4, signIn));
		// A failure with a resolution starts it under RC_RESOLVE and clears userSignIn.
		assertEquals(TapBloxActivity.RC_RESOLVE, shadowOf(game).getLastIntentSenderRequest().requestCode);
		assertFalse(game.userSignIn);
		// An OK result for that request connects the client.
		shadowOf(game).callOnActivityResult(TapBloxActivity.RC_RESOLVE, Activity.RESULT_OK, null);
		assertTrue(game.mGamesClient.isConnected());
	}

	@Test
	public void theLinkButtonsOpenTheirPages() {
		launch();
		// The two link buttons each open a page by its address.
		tap(545, 836);
		assertEquals("market://search?q=pub:PrilaNor", shadowOf(game).getNextStartedActivity().getDataString());
		tap(481, 903);
		assertEquals("http://www.facebook.com/ExampleDeveloper", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void theRatingDialogShowsUntilAnswered() {
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button opens the store page and, through initBuyDialog's marker file, stops
		// the dialog on later launches.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		frames(0.1);
		assertEquals("market://details?id=com.prilanor.tapbloxadfree", shadowOf(game).getNextStartedActivity().getDataString());
		ShadowAlertDialog.reset();
		relaunch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backOnTheMenuOpensTheEndScreen() {
		launch();
		back();
		assertEquals(EGMODE.GMODE_END, game.GameMode);
		// On the end screen, 384,400 opens the publisher page and 532,850 returns to the menu.
		tap(384, 400);
		assertEquals("market://search?q=pub:PrilaNor", shadowOf(game).getNextStartedActivity().getDataString());
		tap(532, 850);
		assertEquals(EGMODE.GMODE_MENU, game.GameMode);
		back();
		// 240,850 on the end screen closes the activity.
		tap(240, 850);
		assertTrue(game.isFinishing());
	}

	@Test
	public void losingFocusStopsTheMusicAndPausesTheGame() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_CLASSIC);
		// Losing focus pauses music and play; regaining it restarts only the music, leaving the
		// game paused.
		game.onWindowFocusChanged(false);
		assertFalse(music().isPlaying());
		assertTrue(screen.showPause);
		game.onWindowFocusChanged(true);
		assertTrue(music().isPlaying());
	}
}
