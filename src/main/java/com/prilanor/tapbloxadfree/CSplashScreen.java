/*
 * Shows a splash background chosen by market in LoadContent, which must run before draw sets up
 * backGround. update then starts the game data load through mainGame.loadGameData. On the T-store
 * market this happens after four seconds, and otherwise on the sixth update.
 */
package com.prilanor.tapbloxadfree;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CSplashScreen extends GameScreen
{
	TapBloxActivity mainGame;
	SpriteBatch spriteBatch;		
	Texture2D backGround;
	float splashTimer = 0;
	
	public CSplashScreen(TapBloxActivity mainGame)
	{
		this.mainGame = mainGame;
		spriteBatch = TapBloxActivity.spriteBatch;
	}

	@Override
	public void draw( Color color ) 
	{
		spriteBatch.Begin();		
		spriteBatch.Draw( backGround, Vector2.Zero, color );
		spriteBatch.End();
	}

	@Override
	public void update( float deltaSeconds ) 
	{
		if(mainGame.market == TapBloxActivity.EMARKET.EMARKET_TSTORE)
		{
			// the rating screen stays visible for four seconds
			splashTimer += deltaSeconds;
			// Once 4 s is reached, loadGameData is called on every further update this screen
			// receives.
			if(splashTimer >= 4)
			{
				mainGame.loadGameData();
			}
		}
		else
		{
			// counts frames so the splash screen is drawn before loading starts
			if(splashTimer == 5)
				mainGame.loadGameData();
		
			splashTimer++;
		}
	}
	
	@Override
	public void LoadContent(ContentManager content)
	{		
		if(mainGame.market == TapBloxActivity.EMARKET.EMARKET_TSTORE)
			backGround = content.LoadTexture2D("gfx/rating");	
		else
			backGround = content.LoadTexture2D("gfx/splashScreen");
	}
	
}
