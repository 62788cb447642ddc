/*
 * Steps through three help pages on each tap release. Each new page is cross-faded in by drawing
 * the previous page over it with an alpha that drops from 1 to 0 in half a second. Tapping past
 * the last page or pressing Back returns to the menu. LoadContent only allocates the texture
 * array, so makeReady must run before draw to load or revive the textures, and goSleep hands them
 * back to the content manager.
 */
package com.prilanor.tapbloxadfree;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CHelpScreen extends GameScreen {

	TapBloxActivity mainGame;
	ContentManager contentManager;

	SpriteBatch spriteBatch;

	// help screens
	int howToPlayScreens;
	/**
	 * Opacity of the previous page drawn over the current one; update lowers it by 2 per second
	 * and clamps it at 0.
	 */
	float howToPlayAlpha;
	int currentHowToPlayScreenIndex;

	public void reset ()
	{
		howToPlayAlpha = 1;
		currentHowToPlayScreenIndex = 0;
	}
	
	Texture2D howToPlayTextures[];
	Color col = new Color();

	public CHelpScreen (TapBloxActivity _mainGame)
	{
		mainGame = _mainGame;
		spriteBatch = TapBloxActivity.spriteBatch;
		howToPlayScreens = 3;
		// default reset values:
		howToPlayAlpha = 0;
		currentHowToPlayScreenIndex = 0;
	}

	@Override
	public void draw(Color drawColor) {
		spriteBatch.Begin();
		// help screen draw
		spriteBatch.Draw(howToPlayTextures[currentHowToPlayScreenIndex], Vector2.Zero,drawColor);
		MiscHelper.getNewColorFromAlpha(drawColor, col, howToPlayAlpha);
		
		// Page 0 has no predecessor, so only pages 1 and 2 get the fading overlay of page 0 or
		// page 1.
		if (currentHowToPlayScreenIndex == 1)
			spriteBatch.Draw(howToPlayTextures[0],Vector2.Zero, col);	
		else if (currentHowToPlayScreenIndex == 2)
		{
			spriteBatch.Draw(howToPlayTextures[1],Vector2.Zero, col);
		}
		spriteBatch.End();
	}

	@Override
	public void update(float deltaTime) {

		if (howToPlayAlpha > 0)
			howToPlayAlpha -= deltaTime * 2;
		if (howToPlayAlpha < 0)
			howToPlayAlpha = 0;

		// -------- CLICK EVENT ---------------------------

		// check for a tap on the help screen
		if (mainGame.currentToucheState.AnyTouch() == false && mainGame.previousToucheState.AnyTouch() == true)
		{
			// ok get next screen
			currentHowToPlayScreenIndex++;
			howToPlayAlpha = 1;

			// With three pages, the third tap gives index 3, which is clamped back to 2 so draw
			// stays inside the array.
			if (currentHowToPlayScreenIndex > howToPlayScreens - 1)
			{
				howToPlayAlpha = 0;
				currentHowToPlayScreenIndex = howToPlayScreens - 1;
				mainGame.switchGameMode(EGMODE.GMODE_MENU);
			}
		}

		// Exit event
		if (mainGame.isPressedBack())
		{
			howToPlayAlpha = 0;
			mainGame.switchGameMode(EGMODE.GMODE_MENU);
		}

	}

	@Override
	public void LoadContent(ContentManager _contentManager) {
		contentManager = _contentManager;
		
		// textures are loaded lazily in makeReady()
		howToPlayTextures = new Texture2D[howToPlayScreens];
	}
	
	public void goSleep()
	{
		contentManager.goSleep(howToPlayTextures[0]);
		contentManager.goSleep(howToPlayTextures[1]);
		contentManager.goSleep(howToPlayTextures[2]);
	}
	
	public void makeReady()
	{
		reset();
		// The first call loads the three textures; later calls, after goSleep, ask the content
		// manager to ready the same objects again.
		if ( howToPlayTextures[0] == null )
		{
			// Load textures:
			howToPlayTextures[0] = contentManager.LoadTexture2D("gfx/help");
			howToPlayTextures[1] = contentManager.LoadTexture2D("gfx/help1");
			howToPlayTextures[2] = contentManager.LoadTexture2D("gfx/help2");
		}
		else
		{
			contentManager.makeReady(howToPlayTextures[0]);
			contentManager.makeReady(howToPlayTextures[1]);
			contentManager.makeReady(howToPlayTextures[2]);
		}
	}

}
