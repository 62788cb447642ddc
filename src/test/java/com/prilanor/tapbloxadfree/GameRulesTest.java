/*
 * Plays rule cases on fields laid out by GameTest.field, with columns 82 units apart starting at x
 * 138 and the bottom row at y 940. It checks the field sizes, score, timer and combo line of
 * CGameLoopScreen after single taps or direct calls. Puzzle mode is used where refills would hide
 * the result, and addNewBlocksRemovedDependent is turned off where points must be measured alone.
 */
package com.prilanor.tapbloxadfree;

import com.prilanor.engine.Vector2;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The rules that the field, the score, the timer and the screens rest on.
 */
public class GameRulesTest extends GameTest {

	@Test
	public void aGroupMustBeLargerThanTheModesMinimumOrItCostsTime() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_PUZZLEQUEST);
		field("BBP", "GP");
		// The blue pair at the bottom of column 0 is enough in puzzle mode, scoring 2.
		tapBlock(0, 0);
		assertEquals(2, screen.score);
		// a group of five brings six new blocks
		field("BBBBB", "", "GP");
		tapBlock(0, 0);
		assertEquals(152, screen.score);
		// Seven blocks less five plus six makes eight.
		assertEquals(8, sizes().chars().map(c -> c - '0').sum());
		toMenu();
		screen = play(EPlayMode.PMODE_CLASSIC);
		field("BBP", "GP");
		// The combo line is raised so the test can see the failed tap reset it to 0.
		screen.comboLine = 20;
		float time = screen.playTimer;
		int sounds = soundsPlayed();
		tapBlock(0, 0);
		// Classic mode leaves the pair in place (3 and 2), takes 5 seconds and plays one sound.
		assertEquals("3200000", sizes());
		assertEquals(0, screen.score);
		assertEquals(time - 5, screen.playTimer, 0.1);
		assertEquals(0, screen.comboLine, 0);
		assertEquals(sounds + 1, soundsPlayed());
	}

	@Test
	public void pointsGrowWithTheGroupAndDoubleUnderTheCombo() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_PUZZLEQUEST);
		screen.addNewBlocksRemovedDependent = false;
		// Groups of 3, 4, 5 and 6 blues, each tapped on a fresh field, score these points.
		int[] points = { 3, 40, 150, 300 };
		for (int i = 0; i < points.length; i++) {
			int score = screen.score;
			field("BBBBBB".substring(0, i + 3), "P");
			tapBlock(0, 0);
			assertEquals(points[i], screen.score - score);
		}
		screen.comboLine = 90;
		int score = screen.score;
		field("BBB", "P");
		tapBlock(0, 0);
		// With the combo line at 90, a group of three scores 6 instead of 3.
		assertEquals(6, screen.score - score);
	}

	@Test
	public void bigGroupsAddLessTimeTheLongerTheGameRuns() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_ENHANCED);
		field("BBBBBB", "P");
		screen.playTimer = 100;
		tapBlock(0, 0);
		// Six blues add 5 seconds when playTime is low.
		assertEquals(105, screen.playTimer, 0.1);
		field("BBBBBB", "P");
		screen.playTime = 130;
		tapBlock(0, 0);
		// With playTime at 130, the same group raises the timer from 105 only to 106.
		assertEquals(106, screen.playTimer, 0.1);
	}

	@Test
	public void withNoTapLeftABlockTurnsIntoACrossOrTheGameEnds() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_ENHANCED);
		field("BP", "PB");
		screen.checkPossibilities(null);
		// A field with no pair in enhanced mode turns its bottom-left block into a cross instead
		// of ending.
		assertEquals(EBLOCKTYPE.CROSS, screen.columns.elementAt(0).get(0).type);
		assertFalse(screen.gameOver);
		screen.playMode = EPlayMode.PMODE_PUZZLEQUEST;
		screen.setPlayMode();
		field("Br", "PB");
		screen.checkPossibilities(null);
		// In puzzle mode a row block still counts as a tap, so the game goes on; plain colours
		// with no pair end it.
		assertFalse(screen.gameOver);
		field("BP", "PB");
		screen.checkPossibilities(null);
		assertTrue(screen.gameOver);
	}

	@Test
	public void fillOffRightGathersTheEmptyColumnsOnTheLeft() {
		launch();
		CGameLoopScreen screen = play(EPlayMode.PMODE_PUZZLEQUEST);
		field("B", "", "PP", "", "G");
		screen.fillOffRight();
		assertEquals("0000121", sizes());
		// The single G, now in column 4, moves to x 138 + 4 * 82 = 466.
		assertEquals(138 + 4 * 82, screen.columns.elementAt(4).get(0).MoveToX, 0);
	}

	@Test
	public void blocksFallToTheFloorAndAChangerCyclesItsColourEveryTwoSeconds() {
		launch();
		play(EPlayMode.PMODE_PUZZLEQUEST);
		Block block = new Block(game);
		block.init(new Vector2(138, 100), EBLOCKTYPE.BLUE);
		block.update(0.5f);
		// The block falls from 100 to 600 in half a second, then stops at 940, the bottom row,
		// instead of falling on.
		assertEquals(600, block.pos.Y, 0);
		block.update(1);
		assertEquals(940, block.pos.Y, 0);
		block.init(new Vector2(138, 940), EBLOCKTYPE.CHANGER);
		block.changerType = EBLOCKTYPE.RED;
		// A changer keeps its colour at 1.9 seconds and switches to blue at 2.1, taking the blue
		// changer texture.
		block.update(1.9f);
		assertEquals(EBLOCKTYPE.RED, block.changerType);
		block.update(0.2f);
		assertEquals(EBLOCKTYPE.BLUE, block.changerType);
		assertSame(game.gameLoopScreen.blockChangerBlueTexture, block.texture);
	}

	@Test
	public void particlesStartBetweenTheCornersAndAFullPoolEmitsNothing() {
		launch();
		CParticleEmitter emitter = new CParticleEmitter(game);
		Vector2 place = new Vector2(300, 300);
		emitter.init(game.gameLoopScreen.particleBlue, place, place, place, place, 1, 1, 1, 0, 0);
		emitter.emittAll();
		emitter.update(0.5f);
		emitter.emitt(2);
		// Every drop is half a second old, so emitt(2) on a full pool started no new particle.
		for (CParticle drop : emitter.drops)
			assertEquals(0.5f, drop.lifeTime, 0);
		// corners given high first: both emits still start their particles between them
		emitter.init(game.gameLoopScreen.particleBlue, new Vector2(400, 400), place, place, place, 1, 1, 1, 1, 0);
		emitter.emitt(1);
		emitter.emitt();
		for (int i = 0; i < 2; i++)
			assertTrue(emitter.drops[i].pos.X < 400 && emitter.drops[i].pos.Y < 400);
	}

	@Test
	public void theFadeLosesSevenHundredUnitsASecondAndThenPutsTheHelpToSleep() {
		launch();
		game.switchGameMode(EGMODE.GMODE_HOWTOPLAY);
		game.Update(0.001f);
		// A fresh fade begins at full red.
		assertEquals(1, game.defaultSceneColorFadeOut.r, 0);
		game.Update(0.1f);
		// 0.1 second at 700 units takes 70 of 256, leaving 186 / 256 in green.
		assertEquals(186 / 256f, game.defaultSceneColorFadeOut.g, 0.01);
		game.switchGameMode(EGMODE.GMODE_MENU);
		game.Update(0.2f);
		// After 0.2 seconds back on the menu, the fade is still running and the help pages keep
		// their bitmaps.
		assertNotNull(game.helpScreen.howToPlayTextures[2].bitmap);
		game.Update(0.2f);
		assertEquals(0, game.defaultSceneColorFadeOut.a, 0);
		// Once alpha reaches 0, the help textures are put to sleep and their bitmaps are freed.
		assertNull(game.helpScreen.howToPlayTextures[2].bitmap);
	}
}
