/*
 * Shows the end banner and acts on a tap release. The large upper area opens the more-games link
 * in a browser activity, and the two lower buttons return to the menu or exit. Back also returns
 * to the menu.
 */
package com.prilanor.tapbloxadfree;

import android.content.Intent;
import android.net.Uri;

import com.prilanor.engine.CRectangle;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CEndScreen extends GameScreen {

	Texture2D texture;
	SpriteBatch spriteBatch;

	CRectangle exitGame = new CRectangle (189, 808, 102, 89);
	CRectangle menu = new CRectangle (481, 808, 102, 89);
	/**
	 * Covers the whole upper area, so any tap there goes to the link, while both buttons lie below
	 * it.
	 */
	CRectangle moreGames =new CRectangle (0,0,1024,800);
	
	Vector2 endBannerPos = new Vector2(0,0);

	TapBloxActivity mainGame;
	

	CEndScreen (TapBloxActivity _mainGame)
	{
		mainGame = _mainGame;
		spriteBatch = TapBloxActivity.spriteBatch;
	}
	
	@Override
	public void draw(Color drawColor) {
		spriteBatch.Draw(texture, endBannerPos, drawColor);
	}

	@Override
	public void update(float deltaTime) {

		if (mainGame.isPressedBack())
			mainGame.switchGameMode(EGMODE.GMODE_MENU);

		// -------- CLICK EVENT ---------------------------

		// check if we should click a button
		if (mainGame.currentToucheState.AnyTouch() == false && mainGame.previousToucheState.AnyTouch() == true)
		{
			// A tap counts on release, when the current state has no touch left, so the position
			// comes from the previous frame's state.
			Vector2 currentTouchPos = mainGame.previousToucheState.Position(0);
			
			if (moreGames.Intersects(currentTouchPos))
			{
				try
				{
					Intent onlineIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(mainGame.MoreGamesLink));
					mainGame.startActivity(onlineIntent);
				}
				catch (Exception ex) {}
			}
			else if(menu.Intersects(currentTouchPos))
			{
				// return to menu
				mainGame.switchGameMode(EGMODE.GMODE_MENU);
			}
			else if (exitGame.Intersects(currentTouchPos))
			{				
				mainGame.Exit();
			}
		}
	}

	@Override
	public void LoadContent(ContentManager contentManager) {
		
		// Load textures:
		texture = contentManager.LoadTexture2D("gfx/EndScreen");
	}

}
