/*
 * Draws the main menu and acts on tap releases. Play resets the game loop screen and starts a
 * game, help opens the help screen, and the three mode labels pick the play mode and refresh the
 * score strings. The sound button cycles the audio settings, and further buttons open links or the
 * games client's score and achievement views. Back switches to the end screen. The mode label and
 * achievements rectangles are sized from their textures in LoadContent, so LoadContent must run
 * before draw or update.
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

public class CMenuScreen extends GameScreen {

	Texture2D gameLogoTexture;
	Texture2D buttonPlayTexture;
	Texture2D buttonHelpTexture;
	Texture2D buttonSoundOnTexture;
	Texture2D buttonSoundOffTexture;
	Texture2D buttonSoundFxTexture;

	Texture2D labelGameModePuzzleQuestTexture0;
	Texture2D labelGameModePuzzleQuestTexture1;
	Texture2D labelGameModeTimeChallengeTexture0;
	Texture2D labelGameModeTimeChallengeTexture1;
	
	Texture2D labelGameModeEnhancedTexture0;
	Texture2D labelGameModeEnhancedTexture1;
	
	/**
	 * Built in LoadContent, like the other two mode label rectangles.
	 */
	CRectangle labelGameModePuzzleQuestRect; // button to choose puzzle quest
	CRectangle labelGameModeTimeChallengeRect;
	CRectangle labelGameModeEnhancedRect;
	
	/**
	 * Stays null unless LoadContent loads it; draw and update both test it, so without it the
	 * button is neither shown nor tappable.
	 */
	Texture2D buttonPrilaNorTexture = null;
	Texture2D buttonFacebookTexture;
	
	Vector2 gameLogo;	

	CRectangle buttonPlay;
	CRectangle buttonHelp;
	/**
	 * Built in LoadContent from the achievements texture size, unlike the rectangles set in the
	 * constructor.
	 */
	CRectangle buttonAchievements;
	CRectangle buttonSound;
	CRectangle buttonPrilaNor;
	CRectangle buttonFacebook;
	
	Vector2 iconLastScore;
	Texture2D iconLastScoreTexture;
	Vector2 iconHighScore;
	Texture2D iconHighScoreTexture;
	
	Texture2D buttonLoginTexture;
	Texture2D buttonHighscoreTexture;
	Texture2D buttonAchievementsTexture;

	/**
	 * Shared by the login and highscore buttons; which texture appears depends on whether the
	 * games client is connected.
	 */
	CRectangle sendScore;

	TapBloxActivity mainGame;
	SpriteBatch spriteBatch;
	
	Vector2 lastScorePos;
	Vector2 highScorePos;

	CMenuScreen (TapBloxActivity _mainGame)
	{
		mainGame = _mainGame;
		spriteBatch = TapBloxActivity.spriteBatch;
		
		gameLogo = new Vector2(101,170);
		
		buttonPlay = new CRectangle(155, 379, 128, 128);
		buttonHelp = new CRectangle(320, 379, 128, 128);
		buttonSound = new CRectangle(485, 379, 128, 128);
		
		buttonPrilaNor = new CRectangle(417, 804, 256,64);
		buttonFacebook = new CRectangle(417, 871, 128, 64);
		
		iconLastScore = new Vector2(175,581);
		iconHighScore = new Vector2(409,571);
	
		sendScore = new CRectangle(418, 670, 256, 64);
		
		// score positions
		lastScorePos = new Vector2(iconLastScore.X+60, iconLastScore.Y + 5);
		// Score text sits right of its icon. Last score goes at (175+60, 581+5) = (235, 586) and
		// high score at (409+90, 571+15) = (499, 586), so both lines share the same y.
		highScorePos = new Vector2(iconHighScore.X+90, iconHighScore.Y+15);
	}

	@Override
	public void draw(Color drawColor) {
	
		spriteBatch.Begin();
		
		spriteBatch.Draw(mainGame.backGround,Vector2.Zero,drawColor);
		
		// screen render			
		spriteBatch.Draw(gameLogoTexture,gameLogo, drawColor);
		spriteBatch.Draw(buttonPlayTexture, buttonPlay, drawColor);
		
		spriteBatch.Draw(buttonHelpTexture, buttonHelp, drawColor);
		
		// Achievements and highscore (only if logged in)
		
		if (mainGame.mGamesClient != null)
		{
			// None of the three buttons is drawn without a games client. A disconnected client
			// shows only the login texture, and the achievements button appears only once
			// connected.
			if (mainGame.mGamesClient.isConnected() == false)
				spriteBatch.Draw(buttonLoginTexture, sendScore, drawColor);
			else
			{
				spriteBatch.Draw(buttonHighscoreTexture, sendScore, drawColor);
				spriteBatch.Draw(buttonAchievementsTexture, buttonAchievements, drawColor);
			}
		}
		
		// The three drawn states match the cycle in update: both on, effects only with music off,
		// or both off.
		if (mainGame.noSound == false && mainGame.noMusic == false)
		{
			spriteBatch.Draw(buttonSoundOnTexture, buttonSound, drawColor);
		}
		else if (mainGame.noSound == false && mainGame.noMusic == true)
		{
			spriteBatch.Draw(buttonSoundFxTexture, buttonSound, drawColor);
		}
		else
		{
			spriteBatch.Draw(buttonSoundOffTexture, buttonSound, drawColor);
		}
		
		if (buttonPrilaNorTexture != null)
			spriteBatch.Draw(buttonPrilaNorTexture, buttonPrilaNor,drawColor);

		spriteBatch.Draw(buttonFacebookTexture,buttonFacebook, drawColor);
		
		// selected mode picker
		switch (mainGame.gameLoopScreen.playMode)// ---------------------------------------------------------------------
		{
			// The selected mode's label uses its "1" texture and the other two use their "0"
			// texture.
			case PMODE_PUZZLEQUEST:
			{
				spriteBatch.Draw(labelGameModeEnhancedTexture0, labelGameModeEnhancedRect,drawColor);
				spriteBatch.Draw(labelGameModePuzzleQuestTexture1, labelGameModePuzzleQuestRect,drawColor);
				spriteBatch.Draw(labelGameModeTimeChallengeTexture0, labelGameModeTimeChallengeRect,drawColor);
			} break;	
			case PMODE_ENHANCED:
			{
				spriteBatch.Draw(labelGameModeEnhancedTexture1, labelGameModeEnhancedRect,drawColor);
				spriteBatch.Draw(labelGameModePuzzleQuestTexture0, labelGameModePuzzleQuestRect,drawColor);
				spriteBatch.Draw(labelGameModeTimeChallengeTexture0, labelGameModeTimeChallengeRect,drawColor);
			} break;			
			case PMODE_CLASSIC:
			{
				spriteBatch.Draw(labelGameModeEnhancedTexture0, labelGameModeEnhancedRect,drawColor);
				spriteBatch.Draw(labelGameModePuzzleQuestTexture0, labelGameModePuzzleQuestRect,drawColor);
				spriteBatch.Draw(labelGameModeTimeChallengeTexture1, labelGameModeTimeChallengeRect,drawColor);
			} break;
		}
		
		// highscore icons and values
		spriteBatch.Draw(iconLastScoreTexture,iconLastScore, drawColor);
		spriteBatch.DrawString(mainGame.stdFont, mainGame.lastScoreString, lastScorePos, drawColor);
		
		spriteBatch.Draw(iconHighScoreTexture, iconHighScore, drawColor);
		spriteBatch.DrawString(mainGame.stdFont, mainGame.highScoreString, highScorePos, drawColor);
		
		spriteBatch.End();
	}

	@Override
	public void update(float deltaTime) {

		// Back opens the end screen, whose exit area ends the game; this update still goes on, so
		// a tap released in the same frame is still processed.
		if (mainGame.isPressedBack())
			mainGame.switchGameMode(EGMODE.GMODE_END);

		// -------- CLICK EVENT ---------------------------

		// Check for menu touch check
		if (mainGame.currentToucheState.AnyTouch() == false && mainGame.previousToucheState.AnyTouch() == true)
		{
			// Buttons are tested in order and only the first hit acts, so where rectangles overlap
			// the earlier test wins.
			Vector2 currentTouchPos = mainGame.getCurrentTouchPos();
			
			if (buttonPrilaNorTexture != null && buttonPrilaNor.Intersects(currentTouchPos))
			{
				try
				{
					Intent onlineIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(mainGame.MoreGamesLink));
					mainGame.startActivity(onlineIntent);					
				}
				catch (Exception ex) {}
			}
			else if (buttonHelp.Intersects(currentTouchPos))
			{
				mainGame.switchGameMode(EGMODE.GMODE_HOWTOPLAY);
			}
			else if (buttonPlay.Intersects(currentTouchPos))
			{
				// go ahead , start the game
				mainGame.switchGameMode(EGMODE.GMODE_GAME);
				
				// init player/fields/blocks/.. actions
				mainGame.gameLoopScreen.reset();
			}
			else if(labelGameModePuzzleQuestRect.Intersects(currentTouchPos))
			{
				mainGame.gameLoopScreen.playMode = EPlayMode.PMODE_PUZZLEQUEST;
				// The same three steps run for each label, and tapping the label of the mode
				// already chosen simply repeats them.
				mainGame.gameLoopScreen.setPlayMode();
				mainGame.switchHighScoreString(); // updates visuals for highscore and last score
			}
			else if(labelGameModeEnhancedRect.Intersects(currentTouchPos))
			{
				mainGame.gameLoopScreen.playMode = EPlayMode.PMODE_ENHANCED;
				mainGame.gameLoopScreen.setPlayMode();
				mainGame.switchHighScoreString(); // updates visuals for highscore and last score
			}
			else if(labelGameModeTimeChallengeRect.Intersects(currentTouchPos))
			{
				mainGame.gameLoopScreen.playMode = EPlayMode.PMODE_CLASSIC;
				mainGame.gameLoopScreen.setPlayMode();
				mainGame.switchHighScoreString(); // updates visuals for highscore and last score
			}
			else if (buttonSound.Intersects(currentTouchPos))
			{
				// we should kill music and stop sound
				if (mainGame.noSound == false && mainGame.noMusic == false)
				{
					// Each tap advances one step: from music and effects on to effects only, then
					// to all off, then back to both on with music restarted. saveConfig stores
					// each new state.
					mainGame.noMusic = true;
					mainGame.stopMusic();
					// next click we kill sound too
				}
				else if (mainGame.noSound == false && mainGame.noMusic == true)
				{
					// noMusic is already true here, so only sound is newly switched off.
					mainGame.noMusic = true;
					mainGame.noSound = true;
					// next wee set it on again
				}
				else
				{
					mainGame.noMusic = false;
					mainGame.noSound = false;
					mainGame.playMusic();
				}
				
				mainGame.saveConfig();
			}
			else if (buttonAchievements.Intersects(currentTouchPos) && mainGame.mGamesClient != null)
			{
				// Reached only with a games client; with none, the && fails and a tap in this area
				// falls through to the later tests.
				mainGame.showAchievements();
			}
			else if (sendScore.Intersects(currentTouchPos) && mainGame.mGamesClient != null)
			{
				// This area shows the login texture while disconnected and the highscore texture
				// once connected; a tap here calls showHigscore in both cases.
				mainGame.showHigscore();
			}
			else if (buttonFacebook.Intersects(currentTouchPos))
			{
				try
				{
					Intent onlineIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.facebook.com/ExampleDeveloper"));
					mainGame.startActivity(onlineIntent);
				}
				catch (Exception ex) {}
			}
		}
	}

	@Override
	public void LoadContent(ContentManager contentManager) {

		// Load textures:
		gameLogoTexture = contentManager.LoadTexture2D("gfx/gameLogo");
		buttonPlayTexture = contentManager.LoadTexture2D("gfx/buttonPlay");
		buttonHelpTexture = contentManager.LoadTexture2D("gfx/buttonHelp");
		buttonSoundOnTexture = contentManager.LoadTexture2D("gfx/buttonSoundOn");
		buttonSoundOffTexture = contentManager.LoadTexture2D("gfx/buttonSoundOff");
		buttonSoundFxTexture = contentManager.LoadTexture2D("gfx/buttonSoundFx");
		
		labelGameModePuzzleQuestTexture0 = contentManager.LoadTexture2D("gfx/buttonModePuzzle0");
		labelGameModePuzzleQuestTexture1 = contentManager.LoadTexture2D("gfx/buttonModePuzzle1");
		labelGameModeTimeChallengeTexture0 = contentManager.LoadTexture2D("gfx/buttonModeClassic0");
		labelGameModeTimeChallengeTexture1 = contentManager.LoadTexture2D("gfx/buttonModeClassic1");
		
		labelGameModeEnhancedTexture0 = contentManager.LoadTexture2D("gfx/buttonModeEnhanced0");
		labelGameModeEnhancedTexture1 = contentManager.LoadTexture2D("gfx/buttonModeEnhanced1");
		
		// The label rectangles take their size from the "0" textures, which must be loaded first;
		// the "1" textures are drawn into the same rectangles.
		labelGameModePuzzleQuestRect = new CRectangle(482,518,
				 labelGameModePuzzleQuestTexture0.Width,
				 labelGameModePuzzleQuestTexture0.Height);
		
		labelGameModeEnhancedRect = new CRectangle(298,518,
				 labelGameModeEnhancedTexture0.Width,
				 labelGameModeEnhancedTexture0.Height);
		
		labelGameModeTimeChallengeRect = new CRectangle(115,518,
				 labelGameModeTimeChallengeTexture0.Width,
				 labelGameModeTimeChallengeTexture0.Height);		
	
		// load the more-games button only if a link is set
		if (!"".equals(mainGame.MoreGamesLink))
			buttonPrilaNorTexture = contentManager.LoadTexture2D("gfx/buttonPrilaNor");
		
		buttonFacebookTexture = contentManager.LoadTexture2D("gfx/buttonFacebook");
		iconLastScoreTexture = contentManager.LoadTexture2D("gfx/iconLastScore");
		iconHighScoreTexture = contentManager.LoadTexture2D("gfx/iconHighScore");
		
		// Load login, highscore and achievements textures
		
		buttonLoginTexture = contentManager.LoadTexture2D("gfx/buttonLogin");
		buttonHighscoreTexture = contentManager.LoadTexture2D("gfx/buttonHighscore");
		buttonAchievementsTexture = contentManager.LoadTexture2D("gfx/buttonAwards");
		// Starts at y 737, just below the highscore area, which ends at 670+64 = 734.
		buttonAchievements = new CRectangle(417, 737, buttonAchievementsTexture.Width, buttonAchievementsTexture.Height);

	}

}
