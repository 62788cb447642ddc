package com.prilanor.tapbloxadfree;

import android.util.Xml;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class CGameLoopScreen extends GameScreen
{
	// reference to the mainGame Class of Android
	TapBloxActivity mainGame; 
	
	SpriteBatch spriteBatch;
	
	Block[] blockArray;			// Pool of all Blocks that can be shown on the screen
	/**
	 * At most one special block is generated while this is set. It is recomputed by scanning after
	 * every valid tap.
	 */
	Block spezialBlock = null;	// If this Block is not null, then ONE Block in this screen is a special Block
	int blocksCount;
	float gameOverAlpha = 0.0f; // This alpha value is calculated at the Normal GameLoop to achive a "fading" Effekt
	/**
	 * Each inner vector is one column with index 0 at the bottom. A block's place in it is its
	 * row.
	 */
	Vector<Vector<Block>> columns; 			// This Vector achive references to our "live" Blocks on the Screen
	// This is a static Vector, we need it here, so that we have NO Instancing/GC calls - the VM allocates only once to the memory and re-use it instead "delete" it :)
	Vector<Block> removeBlock;	
	Vector<Block> posibleTap; // If there more than MINTAPBLOCKS in this Vector, then the game is NOT over yet.
	Vector<Vector<Block>> freeColumns = new Vector<Vector<Block>>();
	
	Texture2D particleTexture;	// We set every particle to this Texture in the ParticleEngine
	Texture2D gameOverTexture;	// Background Texture of the GameOver sign
	
	// Block textures and the X2 notification texture
	Texture2D blockBlueTexture, blockRedTexture, blockYellowTexture, blockGreenTexture, blockPinkTexture, 
			  blockCrossTexture, blockColumnTexture, blockRowTexture, 
			  blockChangerBlueTexture, blockChangerRedTexture, blockChangerYellowTexture, blockChangerGreenTexture, blockChangerPinkTexture, notificationX2Texture;
	
	Texture2D particleRed, particleBlue, particleGreen, particleYellow, particlePink;	// Particle Textures
	
	Vector2 notificationX2; // Position of the X2 signal
	
	Texture2D iconGameScoreTexture, iconGameTimeTexture, buttonPauseTexture;// Texture2D of GUI Elements
	Vector2 iconGameScore, playTimerPos, playTimePos, iconGameTime;	// Positions of some elements at the screen
	
	CParticleEmitter particleEmitterArray[]; // Pool of particle emitters
	Vector<CParticleEmitter> particleEmitter;// This Vector receives a Reference for a Particleemitter (if there is one)
	Vector<CParticleEmitter> removeEmitterList; // For Optimization
	
	float warnTimer=0; // counts up to the next time warning sound
	CRectangle buttonPauseRect; 
	Vector2 buttonPausePos;	// Position of the Pause Sign
	
	Texture2D buttonResumeTexture, buttonMainMenuTexture; // After the Pause Sign is hitten, this appears
	CRectangle buttonResume, buttonMainMenu; // Rectangles for both GUI Buttons
	
	// Optimization reusable instants
	Vector2 tmpVec = new Vector2(), tmpVec2 = new Vector2(), tmpVec3 = new Vector2(); 
	
	float playTimer; // this is used when a new Game is Starting. Sets the variable to the default time we have to tap
	float playTime;	 // This indicates how long we tap
	float fadePauseScreenAlpha;
	
	// This variable is responsible for the Game Mode we play.
	public EPlayMode playMode= EPlayMode.PMODE_CLASSIC; 
	
	boolean showPause; // if this is true, we pause the game
	boolean gameOver = false;	// true = player has lost, else player is tapping
	boolean isColorChangerActivated = false;
	int score; // the score the player has at the moment
	String scoreString = null;	 // Everytime the Score change, this string is updated
	String playTimerString = null, playTimeString = null; 
	/**
	 * lastTime starts at -1 so the first update always builds the string.
	 */
	int lastTimer = 0, lastTime = -1;		 // This is used by the updateTimerstring to know, if it shall upate the string or not
	int rowCount=9, columnCount=7, comboSize = 30, minTapBlock = 1;	 // Field Variables
	boolean isPlayTimer = false, isTimePenalization = false, shouldAddNewBlock = false, addNewBlocksRemovedDependent = true, addNewPossibleBlock = false, isFillOffRight=true, isSpecials=true;
	float comboSignAlpha, comboSignTime;
	float comboLine,lastTap=0; // comboLine is used for showing the X2 Curve // lastTap is used to indicate a player, that there are some possible blocks to tap
	float posibleTapSignTimer;
	
	Vector2 particleVelocityA 	= new Vector2(100,100);	
	Vector2 particleVelocityB 	= new Vector2(-100,-100); 
	Vector2 particleVelocity 	= new Vector2();			
	Vector2 scorePos;		 // Position of the Score
	Vector2 gameOverPos = new Vector2(204,462);
	
	// This is used in the draw() call related to the Gameover state
	Color comboLineColor = new Color(Color.Black);
	Color tempColor = new Color(Color.White);
	
	CSound tapSound1Snd, tapSound2Snd, tapSound3Snd, tapSound4Snd, tapSound5Snd, tapBigSoundSnd;
	CSound timeWarnSnd, gameOverSnd, coolSnd, wrongSnd;
	// ************ normal functions ************
	
	// Well, this is the constructor - we need the reference to mainGame, this is needed for paticlesystem etc. init things
	public CGameLoopScreen(TapBloxActivity mainGame)
	{
		this.mainGame = mainGame;
		spriteBatch = TapBloxActivity.spriteBatch; // I prefere it to have a local reference, this also has some optimization tricks :)
		
		removeBlock = new Vector<Block>();
		posibleTap = new Vector<Block>();
		particleEmitter = new Vector<CParticleEmitter>();
		removeEmitterList = new Vector<CParticleEmitter>();
		
	}
	

	void setPlayMode()
	{
		switch (playMode)
		{
			case PMODE_PUZZLEQUEST:
				// minTapBlock 1 makes two blocks a valid group. The other modes need three.
				minTapBlock = 1;
				shouldAddNewBlock = false;
				addNewPossibleBlock = false;
				addNewBlocksRemovedDependent= true;
				isPlayTimer = false;
				// Only this mode shifts empty columns to the left. It refills solely by the size
				// of removed groups.
				isFillOffRight=true;
				isSpecials=true;
				isTimePenalization=false;
				isColorChangerActivated = true;
				break;
			case PMODE_ENHANCED:
				minTapBlock = 2;
				shouldAddNewBlock = true;
				addNewPossibleBlock = true;	
				addNewBlocksRemovedDependent= false;
				isPlayTimer = true;		
				isFillOffRight=false;
				isSpecials=true;			
				isTimePenalization=false;
				isColorChangerActivated = true;
				break;
			case PMODE_CLASSIC:
				minTapBlock = 2;
				shouldAddNewBlock = true;
				addNewPossibleBlock = true;
				addNewBlocksRemovedDependent= false;
				isPlayTimer = true;
				isFillOffRight=false;
				isSpecials=true;
				isTimePenalization=false;
				isColorChangerActivated = false;
				break;
			default:
				break;
		}
	}
	// This is the drawing part of the Game Loop screen. NO PROCESSING in the DRAWING part. YOU will get BURNED!
	@Override
	public void draw(Color color) 
	{
		// in this spritebatch, we draw all OPAQUE objects, like the bakcground, the blocks,sprites etc. 
		spriteBatch.Begin();
		
		// this draws this screen background
		spriteBatch.Draw(mainGame.backGround, Vector2.Zero, color);
		
		{
			Vector<Block> currentColumn;
			Iterator<Vector<Block>> currentColumnIterator = columns.iterator();
			
			while (currentColumnIterator.hasNext())
			{
				currentColumn = currentColumnIterator.next();
				
				{
					Block currentBlock;
					Iterator<Block> currentBlockIterator = currentColumn.iterator();
					
					// iterate over all columns -> iterator over all blocks per column - as powerful as c++, but lesser variables for iterators in less code :)
					while (currentBlockIterator.hasNext())
					{
						currentBlock = currentBlockIterator.next();
						// this is one of the most simple game in the world - so we just draw loads of blocks :)
						spriteBatch.Draw(currentBlock.texture, currentBlock.pos, null, color, 0, mainGame.blockOrigin, 1.0f, SpriteEffects.None, 0);
					} // ENDE inner while
				}
			} // ENDE äußeres while
		}
		spriteBatch.End();
		
		// in this spritebatch, we draw all additive objects, like the highlights and the particles
		spriteBatch.Begin(SpriteSortMode.Immediate,BlendState.Additive);
		// After 10 seconds without a tap, the possible group pulses. Alpha is 1-t and scale
		// 1+0.4t; at t=0.5 that is alpha 0.5 and scale 1.2.
		if (lastTap >= 10) // we wait ten additional Seconds, then we put the possible Blocks highlight over them - that is just a position help for the player
		{
			MiscHelper.getNewColorFromAlpha(color,tempColor,1-posibleTapSignTimer);
			for (int i=0;i<posibleTap.size();i++)
			{
				Block b = posibleTap.elementAt(i);
				spriteBatch.Draw(b.texture, b.pos, null, tempColor, 0, mainGame.blockOrigin, 1+posibleTapSignTimer*0.4f, SpriteEffects.None, 0);
			}
		}

		{
			Vector<Block> currentColumn;
			Iterator<Vector<Block>> currentColumnIterator = columns.iterator();
			
			while (currentColumnIterator.hasNext())
			{
				currentColumn = currentColumnIterator.next();
				
				{
					Block currentBlock;
					Iterator<Block> currentBlockIterator = currentColumn.iterator();
									
					while (currentBlockIterator.hasNext())
					{
						currentBlock = currentBlockIterator.next();
						// Changer blocks get an extra additive pulse while their notification
						// timer has not reached 1.
						if (currentBlock.type==EBLOCKTYPE.CHANGER && currentBlock.notificationSignTimer != 1)
						{
							MiscHelper.getNewColorFromAlpha(color,tempColor,1-currentBlock.notificationSignTimer);
							spriteBatch.Draw(currentBlock.texture, currentBlock.pos, null, tempColor, 0, mainGame.blockOrigin, 1+currentBlock.notificationSignTimer*0.4f, SpriteEffects.None, 0);
						}
					} // END inner while
				}
			} // END outer while
		}
		
		// we draw the particles over the in-game objects
		for (CParticleEmitter emitter : particleEmitter)
		{
			emitter.draw(color);
		}
		spriteBatch.End();
		
		// This spritebatch draw all overlaying stuff like Texts
		spriteBatch.Begin();
		
		// we draw the score String
		spriteBatch.DrawString(mainGame.stdFont, scoreString, scorePos, color);
		
		// we draw the time string
		spriteBatch.DrawString(mainGame.stdFont,playTimerString, playTimerPos, color);
		
		// If we have reached an End, we draw the gameover Sign
		if (gameOver)
		{
			MiscHelper.getNewColorFromAlpha(color,tempColor,gameOverAlpha);
			spriteBatch.Draw(gameOverTexture, gameOverPos, tempColor);
		}
		
		// we draw the "pause" sign at the top right
		spriteBatch.Draw(buttonPauseTexture, buttonPausePos, color);
		
		// this draws the X2 combo notification while the combo is active
		if (comboLine>80)
		{
			MiscHelper.getNewColorFromAlpha(color,comboLineColor,comboSignAlpha-1);
			
			spriteBatch.Draw(notificationX2Texture, notificationX2, color);
			
			// The batch must end and restart to switch to additive blending. It then reopens in
			// default mode for the remaining overlay draws.
			spriteBatch.End();
			spriteBatch.Begin(SpriteSortMode.Immediate,BlendState.Additive);
			
			spriteBatch.Draw(notificationX2Texture, notificationX2, comboLineColor);
		
			spriteBatch.End();
			spriteBatch.Begin();
		}
		
		// this draws the "score" Icon and "time" icon
		spriteBatch.Draw(iconGameScoreTexture, iconGameScore, color);
		spriteBatch.Draw(iconGameTimeTexture, iconGameTime, color);
		
		// if the game is paused, we draw "pause screen"
		if (showPause)
		{
			// The background is drawn again at 80% alpha to dim the field behind the pause
			// buttons.
			MiscHelper.getNewColorFromAlpha(color, tempColor, 0.8f);
			spriteBatch.Draw(mainGame.backGround, Vector2.Zero, tempColor);
			
			spriteBatch.Draw(buttonMainMenuTexture, buttonMainMenu, color);
			
			spriteBatch.Draw(buttonResumeTexture, buttonResume, color);
			
		}
		spriteBatch.End();
	}

	// This methode clears all values to normal and re-init the entire game - just excluding the positioning values
	public void reset()
	{
		playTimer = 120;
		
		// The mode flags must be set before the timer string and the new field are built, since
		// both read them.
		setPlayMode();
		playTime=0;
		gameOverAlpha = 0;
		gameOver = false; // we reset the values so that the game can start over

		warnTimer = 0; // we reset this too
		fadePauseScreenAlpha = 0;
		comboLine = 0; // and this too - sign refer to the X2 curve
		showPause = false;
		lastTap = 0; // we reset this as well, its indicate "player not tapped for X Seconds"

		// this resets some values and adds normal/zero values
		resetScore();
		updateTimerString(true); // we also reset the time String and forcing a update
		// Blocks must be returned to the pool before addNewBlocks takes free ones.
		clearBlocks(); 	// we reset the whole Field
		addNewBlocks();	// ad complete new blocks as a field
		clearParticles();	// resetting/clears all particles in the particleEngine
	}
	
	// This methode adds to the Score of a current game
	void addScore(int howMuch)	
	{
		// add score
		score+=howMuch;
		
		// we reset the score string
		scoreString = "score: " + score;

		mainGame.setAchievmentByScore(score);
    }
    
	void resetScore()
	{
		score = 0;
		scoreString = "score: " + score;
	}

	
	void updateTimerString(boolean bForceUpdate)
	{
		if (isPlayTimer)
		{
			// The strings are rebuilt only when the whole seconds change, not on every frame.
			if (lastTimer != (int)playTimer || bForceUpdate )
			{
				lastTimer = (int)playTimer;
				playTimerString = "Time: " + lastTimer;				
			}
			if (lastTime != (int)playTime || bForceUpdate )
			{
				lastTime = (int)playTime;
				playTimeString = "Time: " + lastTime;
			}
		}
		else
		{
			// Without a play timer, the time display shows "--".
			if (lastTimer != (int)playTimer || bForceUpdate)
			{
				lastTimer = (int)playTimer;
				playTimerString = "--";
			}
		}
	}
	
	// Collects all blocks in the column and in the row of the given block
	void removeBlocksCross(int row, int column, Vector<Block> referenceList)
	{
		removeBlocksColumn(row, column, referenceList);
		removeBlocksRow(row,column, referenceList);
	}

	void removeBlocksColumn(int row, int column, Vector<Block> referenceList)
	{
		Vector<Block> currentColumn = columns.elementAt(column);
		
		Block b;
		Iterator<Block> currentBlockIterator = currentColumn.iterator();

		while (currentBlockIterator.hasNext())
		{
			b = currentBlockIterator.next();
			if (!referenceList.contains(b)) 
			{
				referenceList.add(b);		// every block of this column is removed
			}
		} 
	}
	
	void removeBlocksRow(int row,int column, Vector<Block> referenceList)
	{
		Vector<Block> currentColumn;
		Iterator<Vector<Block>> currentColumnIterator = columns.iterator();
		
		while (currentColumnIterator.hasNext())
		{
			currentColumn = currentColumnIterator.next();
			// Rows are indices from the bottom, so columns shorter than row have no block in it.
			if (currentColumn.size()>row)
			{
				Block b = currentColumn.elementAt(row);
				if (!referenceList.contains(b)) referenceList.add(b);		// every block of this row is removed
			}
		} // END outer while
	}
	
	// Removes from a Referenz-Column Element -> recursivly ALL adjacents - this can be resused for calculating GameOver state
	void removeBlocks(final int row, final int column, Vector<Block> elementRefList)
	{
		// This is a flood fill. Each block enters elementRefList once before its neighbours are
		// searched, so the recursion ends and stays bounded by the number of blocks on the field.
		Vector<Block> findBlock = getAdjacentBlocksFromSameType(row,column);
		
		int findListSize = findBlock.size();
		
		if (findListSize>0)
		{
			Block b;
			for (int i=findListSize-1;i>=0;i--)
			{
				b = findBlock.elementAt(i);
				
				if (!elementRefList.contains(b))
				{
					elementRefList.add(b);
					removeBlocks(b.row,b.column, elementRefList);
				}
			}
		}
	}
	
	// This search up to 4 Blocks adjacent UP, DOWN, LEFT, RIGHT. A block that did activate this methode
	Vector<Block> getAdjacentBlocksFromSameType(final int row, final int column)
	{
		Vector<Block> returnList = new Vector<Block>();

		Block currentBlock = columns.elementAt(column).elementAt(row);
		Vector<Block> currentColumn = columns.elementAt(column);
		// Up
		if (row < currentColumn.size()-1)
		{
			// Index 0 of a column is the bottom block, because new blocks are placed at Y = 500 -
			// size*72. So row+1 is the block above.
			Block b = currentColumn.elementAt(row+1); // pick the element above this one
			// The neighbour's row and column are written here because removeBlocks recurses with
			// b.row and b.column. Those fields are only kept current by this method.
			b.column = column;
			b.row = row+1;
			if (b.type == currentBlock.type) returnList.add(b);
		}
		// down
		if (row>0)
		{
			Block b = currentColumn.elementAt(row-1); // pick the element below this one
			b.column = column;
			b.row = row-1;
			if (b.type == currentBlock.type) returnList.add(b);
		}
		// Left
		if (column >0)
		{
			// Columns can have different heights, so a neighbour exists only if that column
			// reaches this row.
			if (columns.elementAt(column-1).size()>row)
			{
				Block b = columns.elementAt(column-1).elementAt(row);
				b.column = column-1;
				b.row = row;
				if (b.type == currentBlock.type) 	returnList.add(b); // pick the ONE element LEFT that is in our row as well
			}
		}
		// Right
		if (column < columns.size()-1)
		{
			
			if (columns.elementAt(column+1).size()>row)
			{
				Block b = columns.elementAt(column+1).elementAt(row);
				b.column = column+1;
				b.row = row;
				if (b.type == currentBlock.type) returnList.add(b); 	// pick the ONE element RIGHT that is in our row as well
			}
			
		}
		
		return returnList;
	}
	
	
	Block getSpecialBlock()
	{
		EBLOCKTYPE t = null;
		
		{
			Vector<Block> currentColumn;
			Iterator<Vector<Block>> currentColumnIterator = columns.iterator();
			
			while (currentColumnIterator.hasNext())
			{
				currentColumn = currentColumnIterator.next();		
				{
					Block currentBlock;
					Iterator<Block> currentBlockIterator = currentColumn.iterator();
					
					// iterate over all columns -> iterator over all blocks per column - as powerful as c++, but lesser variables for iterators in less code :)
					while (currentBlockIterator.hasNext())
					{
						currentBlock = currentBlockIterator.next();
						t = currentBlock.type;
						// Returns the first special found, scanning columns from the left and each
						// column from the bottom.
						if (t == EBLOCKTYPE.CHANGER || t == EBLOCKTYPE.COLUMN || t==EBLOCKTYPE.CROSS || t==EBLOCKTYPE.ROW) return currentBlock;
					} // END inner while
				}
			} // END outer while
		}
		return null;
	}
	
	void addBlocksOfTypeToList(EBLOCKTYPE t, Vector<Block> blocklist)
	{		
		{
			Vector<Block> currentColumn;
			Iterator<Vector<Block>> currentColumnIterator = columns.iterator();
			
			while (currentColumnIterator.hasNext())
			{
				currentColumn = currentColumnIterator.next();		
				{
					Block currentBlock;
					Iterator<Block> currentBlockIterator = currentColumn.iterator();
					
					// iterate over all columns -> iterator over all blocks per column - as powerful as c++, but lesser variables for iterators in less code :)
					while (currentBlockIterator.hasNext())
					{
						currentBlock = currentBlockIterator.next();	
						if (currentBlock.type == t) 
						{
							blocklist.add(currentBlock);
						}
					} // END inner while
				}
			} // END outer while
		}
	}
	
	// returns one free Block, or NULL
	Block getFreeBlock()
	{
		for (int i=0; i < blocksCount; i++)
		{
			if (!blockArray[i].isThere)
			{
				return blockArray[i];
			}
		}
		return null;
	}
	
	// returns a free ParticleEmitter, or NULL
	CParticleEmitter getFreeParticleEmitter()
	{
		for (int i=0; i < blocksCount; i++)	// the emitter pool has blocksCount entries
		{
			if (!particleEmitterArray[i].isThere)
			{
				return particleEmitterArray[i];
			}
		}
		return  null;
	}
	
	void clearParticles()
	{
		for (CParticleEmitter e : particleEmitter)
		{
			// Clearing isThere returns each emitter to the pool for getFreeParticleEmitter.
			e.isThere = false;
		}
		particleEmitter.clear();
	}
	
	void clearBlocks()
	{
		spezialBlock = null;

		for (int x=0;x<columns.size();x++)
		{
			Vector<Block> currentColumn = columns.elementAt(x); // first column = column X Pos
			for (int y=0;y<currentColumn.size();y++)
			{
				Block b = currentColumn.elementAt(y);
				b.isThere = false;
			}
			currentColumn.clear();
		}
	}
	
	void addNewBlocks()
	{
		int columnsize = columns.size();
		
		Vector<Block> newBlocks = null;
		
		for (int i=0;i<columnsize;i++)
		{
			// The blocks of the first column that received any are kept. If no move is left,
			// checkPossibilities can turn one of them into a special block.
			if (newBlocks==null) newBlocks = addNewBlocks(i,rowCount);
			else addNewBlocks(i,rowCount);
		}
				
		checkPossibilities(newBlocks);
		
		// The list is a fresh vector from addNewBlocks(int,int), so clearing it leaves the columns
		// untouched.
		if (newBlocks != null) newBlocks.clear();
	}
	
	void addNewBlocksInRandomColumn(int count)
	{
		// freeColumns is reused scratch storage and holds only columns that are not full. It is
		// emptied again before this method returns.
		for (Vector<Block> b : columns)
		{
			if (b.size()<rowCount) freeColumns.add(b);
		} 
		
		int listSize = freeColumns.size();
		int randomPick = 0;
		
		Vector<Block> newBlocks = null;
		
		if (listSize==0)
		{
			checkPossibilities(null);
			return;
		}
		
		while (count>0)
		{
			randomPick = mainGame.randomNext(freeColumns.size());	// we pick a random column for our new block
			// The random pick indexes freeColumns, so it is mapped back to the column's position
			// in columns.
			int column = columns.indexOf(freeColumns.elementAt(randomPick)); // so we compensate the randPick
			
			if (newBlocks == null) newBlocks = addNewBlocks(column,1);
			else newBlocks = addNewBlocks(column,1);
			
			// Full columns are dropped so later picks only hit columns with room. The loop ends
			// early once none are left.
			if (freeColumns.elementAt(randomPick).size() == rowCount) freeColumns.remove(randomPick);	// we remove FULL columns
			count--;
			if (freeColumns.size()==0) break;
		}

		if (isFillOffRight) fillOffRight();
		freeColumns.clear();
		checkPossibilities(newBlocks);
		if (newBlocks != null) newBlocks.clear();
	}
	
	void checkPossibilities(Vector<Block> newBlocks )
	{
		posibleTap.clear();	// because we refresh the complete field, all old possibilities will be invalid
		int end = columns.size();
		for (int i=0;i<end;i++)
		{
			int columsize = columns.elementAt(i).size();
			int stepLength=0;
			int startRow = 0;
			
			if (shouldAddNewBlock)
			{
				stepLength=2;
				startRow = i%2;
			}
			else
			{
				stepLength=1; 
				startRow = 0;
			}

			// With stepLength 2 and startRow alternating per column, only a checkerboard of cells
			// is tried. Every vertically or horizontally adjacent pair holds one checked cell, so
			// any group of two or more is still found with half the searches.
			for (int j=startRow; j<columsize;j=j+stepLength)
			{				
				posibleTap.add(columns.elementAt(i).elementAt(j));
				removeBlocks(j,i,posibleTap);	// we add ALL possibilities to the Possibility Variable
				// A group larger than minTapBlock keeps the game going. The early return leaves
				// that group in posibleTap, where draw() uses it as the highlight.
				if (posibleTap.size() > minTapBlock) return;
				// The group found from this cell was too small, so the list must be empty before
				// the next start cell is tried.
				posibleTap.clear();
			}
		}

		// No normal group is left, but a special block can always be tapped, so it alone counts as
		// the possible tap.
		if (spezialBlock != null) 
		{
			posibleTap.add(spezialBlock);
			return;
		}
		if (addNewPossibleBlock)
		{
			// no tap is possible anymore, so we turn a block into a special block to keep the game going
			if (newBlocks!=null)
				newBlocks.elementAt(0).changeTypeTo(EBLOCKTYPE.CROSS);
			else
				columns.elementAt(0).elementAt(0).changeTypeTo(EBLOCKTYPE.CROSS);
			// The converted CROSS is found again by scanning, so posibleTap holds the block that
			// is actually on the field.
			if (getSpecialBlock() != null)
				posibleTap.add(getSpecialBlock());
		}
		else gameOver = true; // we might reached an end -> game over sign
	}
	
	Vector<Block> addNewBlocks(int column, int count)
	{
		// this gives the Vector of the given column
		Vector<Block> c = columns.elementAt(column);
		int randomPick = 0;
		Vector<Block> newBlocks = null;
		// The loop stops when the column reaches rowCount or count blocks have been added,
		// whichever comes first.
		outerloop: 
		while (c.size() < rowCount)
		{
			// this block here is the newly created block that will be addet !
			if (count>0)
			{
				int range = 5;
				if (isSpecials) range=6;
				randomPick = mainGame.randomNext(range);
				Block b = getFreeBlock();
				
				tmpVec.X=column * mainGame.blockSize.X + mainGame.tapFieldPos.X;
				// The block stacks upward from Y=500 by 72 per block already in the column.
				// Example: with 3 blocks present the new one starts at Y=284.
				tmpVec.Y=500 - (c.size()*72);
				// The value 5 exists only when isSpecials widens the range to 6. A special then
				// appears with chance 1/6 * 3/10 = 1/20 per block, and only while no other special
				// exists.
				if (randomPick==5) // special block candidate
				{
					// with a chance of 3 in 10 we place a special block, if there is none yet
					if ( mainGame.randomNext(10)<3 && spezialBlock == null)
					{
						// randomNext(5) can also yield 4, which falls to ROW in the default
						// branch. Without the changer only COLUMN, CROSS and ROW can come out.
						if (isColorChangerActivated)
							randomPick = mainGame.randomNext(5);
						else
							randomPick = mainGame.randomNext(3);
						
						switch (randomPick)
						{
							case 0: b.init(tmpVec,EBLOCKTYPE.COLUMN); break;
							case 1: b.init(tmpVec,EBLOCKTYPE.CROSS); break;
							case 2: b.init(tmpVec,EBLOCKTYPE.ROW); break;
							case 3: b.init(tmpVec,EBLOCKTYPE.CHANGER); break;
							default: b.init(tmpVec,EBLOCKTYPE.ROW); break;
						}
						// Remembering the new special keeps a second one from being generated
						// until the field is rescanned.
						spezialBlock = b;
						c.add(b);
						if (newBlocks==null) newBlocks = new Vector<Block>();
						newBlocks.add(b);
						count--;
						continue outerloop;
					}
					else
					{
						randomPick = mainGame.randomNext(5);
					}
				}
			
				switch (randomPick)
				{
					case 0: b.init(tmpVec,EBLOCKTYPE.BLUE); break;
					case 1: b.init(tmpVec,EBLOCKTYPE.RED); break;
					case 2: b.init(tmpVec,EBLOCKTYPE.YELLOW); break;
					case 3: b.init(tmpVec,EBLOCKTYPE.GREEN); break;
					case 4: b.init(tmpVec,EBLOCKTYPE.PINK); break;
					
					default: b.init(tmpVec,EBLOCKTYPE.BLUE); break;
				}
				c.add(b);
				if (newBlocks==null) newBlocks = new Vector<Block>();
				newBlocks.add(b);
				count--;
			}
			else break outerloop;
			
		}
		// Returns only the blocks added by this call, or null if the column was already full or
		// count was 0.
		return newBlocks;
		
	}
	
	@Override
	public void update(float deltaTime)
	{
		// While paused, nothing below runs, so timers, combo and blocks stay frozen.
		if (showPause)
		{
			if (mainGame.isPressedBack()) showPause = false;
			if (mainGame.currentToucheState.AnyTouch() == false && mainGame.previousToucheState.AnyTouch() == true)
			{
				Vector2 pTouchPos = mainGame.getCurrentTouchPos();
				if (buttonResume.Intersects(pTouchPos))
				{
					showPause = false; 
				}
				else if (buttonMainMenu.Intersects(pTouchPos))
				{
					mainGame.saveHighscore();
					mainGame.switchGameMode(EGMODE.GMODE_MENU);
				}
			}
			return;
		}
		else
		{
			if (mainGame.isPressedBack()) showPause = true;
		}
		
		
		if (gameOver) 
		{
			if (gameOverAlpha < 1) // Gameover curve is still drawing
			{
				// The game-over sound plays exactly once, because gameOverAlpha stays at 1
				// afterwards.
				gameOverAlpha += deltaTime*4;	// the gameOver texture fades in within a quarter second
				if (gameOverAlpha >= 1)
				{
					gameOverAlpha = 1;
					gameOverSnd.play(); // play game over once
				}
			}
			else if (mainGame.currentToucheState.AnyTouch() == false && mainGame.previousToucheState.AnyTouch())
			{
				mainGame.saveHighscore();
				mainGame.switchGameMode(EGMODE.GMODE_MENU);
			}
			
			// Blocks still settle after game over, so falling blocks come to rest under the sign.
			for (Vector<Block> all : columns)
			{
				for (int a=0;a<all.size();a++)
				{
					Block b = all.elementAt(a);
					b.update(deltaTime);
					if (a!=0)
					{
						Block blockBelow = all.elementAt(a-1);
						
						if (b.pos.Y > blockBelow.pos.Y-mainGame.blockSize.Y)
						{
							b.pos.Y = blockBelow.pos.Y-mainGame.blockSize.Y;
							b.rect.Y = (int) b.pos.Y;
						}
					}
				}
			}
			return; // we DON'T accept touches in this state	// we search nothing to change here!
		}
		
		
		if (isPlayTimer || isTimePenalization) 
		{
			if (playTimer > 0) // it not game over, or raw EXTREME
			{
				// In the last 10 seconds a warning plays once per second, but not when time
				// penalization is on.
				if (playTimer<10 && isTimePenalization==false)	// less than 10 Seconds left? annoy the user, but not on extreme mode
				{
					warnTimer +=deltaTime;
					if (warnTimer>=1)
					{
						warnTimer = 0;
						timeWarnSnd.play();
					}
				}
				else warnTimer = 0;
			}
			else
			{
				// Running out of time ends the game, and this frame's touch is not processed.
				playTimer = 0;
				gameOver = true;
				return; // return because we don't do some actions, here a tap will bring absolute NOTHING
			}	
		}
		
		// if there are some particle this will draw
		for (CParticleEmitter pe : particleEmitter)
		{			
			pe.emitt();
			pe.update(deltaTime);
			if (!pe.isThere) 
			{
				removeEmitterList.add(pe);
			}
		}
		
		// Emitters are removed after the loop, because removing from particleEmitter while
		// iterating it would fail.
		if (removeEmitterList.size()>0) // we remove all particle that are not longer active
		{
			for (CParticleEmitter pe : removeEmitterList)
			{
				particleEmitter.remove(pe);
			}
			removeEmitterList.clear();
		}
			
		if (comboSignAlpha>1) comboSignAlpha-=deltaTime;
		// comboSignAlpha is kept at 1 or more, so the alpha derived from it in draw() never goes
		// negative.
		if (comboSignAlpha < 1) comboSignAlpha = 1;
			
		posibleTapSignTimer+=deltaTime;				// we animate a just 1 second a sign und lets it play, so a player can reset, because we reached an interval or then a new block has dropped
		// The highlight pulse repeats every second, running posibleTapSignTimer from 0 to 1.
		if (posibleTapSignTimer>1) posibleTapSignTimer = 0; // we let this stay "OFF" and only lift up the opacity when we have a possible tap and the lastTap var is 10 sec large
			
		if (lastTap<10)
		{
			lastTap+=deltaTime;				// only then we count sth. 
			// lastTap stops counting at 10, and the pulse restarts once at that point so the
			// highlight appears from its start.
			if (lastTap>=10) posibleTapSignTimer = 0; // if we reached the barrier, we re-animate the possible sign once!
		}

		// While the combo is active, comboLine drops by 1 per second, so X2 lasts about 20
		// seconds, from 100 down to 80. It then snaps to 0.
		if (comboLine>80)
		{
			if (comboSignTime>0) comboSignTime-= deltaTime; // wenn die signallinie zu cool ist, lassen wir ne Sekunde ruhe, um dann das animierte X2 zu starten
			else
			{
				// Every second the X2 sign restarts. draw() uses comboSignAlpha-1 as alpha, so it
				// fades from 1 to 0 as comboSignAlpha falls from 2 to 1.
				comboSignTime=1;
				comboSignAlpha=2;
			}
			comboLine-= deltaTime;
			if (comboLine <= 80) comboLine = 0;
		}
		else
		{
			// Below the threshold the meter drains 1.6 per second and never goes below 0.
			if ((comboLine-=deltaTime*1.6f)<0) comboLine=0;
		}

		updateComboLine(deltaTime);
		
		if (isPlayTimer)
		{
			if (playTimer>0) 
			{
				playTimer-=deltaTime; // counts down from the start time to 0
				if (playTimer<=0) playTimer = 0; // and stops at 0!
			}
		}
		
		playTime+=deltaTime;
		
		if (isPlayTimer || isTimePenalization) updateTimerString(false);
		
		

		// a tap counts only in the frame in which the touch begins
		boolean canTap = false;
		// A tap counts only on the frame the touch begins. The pause menu and game-over screen
		// react on release instead.
		if (mainGame.currentToucheState.AnyTouch() && mainGame.previousToucheState.AnyTouch()==false) // ok, now we have a touch...BUT it hits a tap Block ?
		{
			Vector2 pTouchPos = mainGame.getCurrentTouchPos();
			if (buttonPauseRect.Intersects(pTouchPos))
			{
				showPause = true; 
				return; // we leave, because this Button has been pressed, there is no need for further operating in this frame
			}
			// The touch is shifted by the same origin used to draw blocks, so it can be compared
			// with block rectangles.
			tmpVec.X = pTouchPos.X+mainGame.blockOrigin.X;
			tmpVec.Y = pTouchPos.Y+mainGame.blockOrigin.Y;
			canTap = true;	// we are now "touching" correct areas
		}
		
		boolean bTapped = false;
		boolean bSpecialTap = false;
		
		int columnsize = columns.size();
		
		for (int x=0;x<columnsize;x++)
		{
			int rowsize = columns.elementAt(x).size();
			for (int y=0;y<rowsize;y++)
			{
				Block b = columns.elementAt(x).elementAt(y);
				b.update(deltaTime); // we just update blocks within the "from byself" list, not the "global" list
				if (y!=0)
				{
					Block blockBelow =columns.elementAt(x).elementAt(y-1);
					
					// Screen Y grows downward, so a block may not sink below the top of the block
					// under it. This keeps falling blocks stacked without overlap.
					if (b.pos.Y > blockBelow.pos.Y-mainGame.blockSize.Y)
					{
						b.pos.Y = blockBelow.pos.Y-mainGame.blockSize.Y;
						b.rect.Y = (int) b.pos.Y;
					}
				}
				// Blocks are updated in the same pass. Only the first block hit by the touch is
				// handled, then the inner loop breaks.
				if (canTap && b.rect.Intersects(tmpVec))	// we even refresh ALL blocks, if we touched a correct place
				{
					//
					// the ways of removing a block
					//
					switch (b.type)
					{
						case COLUMN:
							removeBlocksColumn(y,x,removeBlock); bSpecialTap = true; break;
						case CROSS:
							removeBlocksCross(y,x,removeBlock); bSpecialTap = true; break;
						case ROW:
							removeBlocksRow(y,x,removeBlock); bSpecialTap = true; break;
						case CHANGER: // this removes ALL Blocks of that TYPE
							removeBlock.add(b);
							addBlocksOfTypeToList(b.changerType, removeBlock);	
							bSpecialTap = true;break;
	
						default: // adjacents ONLY all left, right, top, down ...a nice edge case would be the 4 blocks at the up, right, down, left "pole"
							removeBlock.add(b); // first add the tapped block, then remove the others as well
							removeBlocks(y,x, removeBlock); 
							break;
					}
				
					bTapped = true; break;
				}
			}
			// iterate only to find ONE block that has been tapped -> but we have "touch" the block
			int listSize = removeBlock.size();
			if (listSize>0)
			{
				// the blocks are only removed if there are more than minTapBlock of them, or a special block was tapped
				if (listSize<=minTapBlock && bSpecialTap!=true) 
				{
					if (removeBlock.firstElement().type != EBLOCKTYPE.CHANGER)
					{
						wrongSnd.play();	// feedback
						if (isPlayTimer) 	playTimer-=5;
						if (playTimer < 0) playTimer = 0;
						updateTimerString(false);
						removeBlock.clear();
						comboLine=0;	// reset this so that the context menu is not accessbile if we did not fit conditions
						bTapped = false;
					}
				}
				else
				{
					for (Block rb : removeBlock)
					{
						Vector<Block> currentColumn;
						Iterator<Vector<Block>> currentColumnIterator = columns.iterator();
						find:
						while (currentColumnIterator.hasNext())
						{
							currentColumn = currentColumnIterator.next();
							
							if (currentColumn.contains(rb)) 
							{
								rb.destroy();
								// A block is searched in every column, because its stored row and
								// column may be stale after earlier removals.
								currentColumn.remove(rb);
								
								// Particles are spawned only for blocks lower than 100 pixels
								// below the field top, and only while the pool has a free emitter.
								if (rb.pos.Y > mainGame.tapFieldPos.Y + 100 && getFreeParticleEmitter() != null)
								{
									tmpVec3.X = rb.pos.X - 20;
									tmpVec3.Y = rb.pos.Y - 20;
									
									tmpVec2.X = rb.pos.X + 20;
									tmpVec2.Y = rb.pos.Y + 20;
									
									CParticleEmitter pe = getFreeParticleEmitter();
									if (pe != null)	
									{	
										float modSpeed = (float)mainGame.randomNext(100)/100;
										
										// particle Type equal to blockType
										particleTexture = mainGame.getParticleTextureFromBlockType(rb.type);
										
										pe.init(particleTexture,tmpVec3,tmpVec2,particleVelocityA,particleVelocityB, modSpeed, 1,0.8f, 0,0);
										
										if (!mainGame.softwareRenderer)
										{
											pe.emitt(2);
										}
										else
										{
											pe.emitt(2);
										}
										particleEmitter.add(pe);
									}
								}
								break find;
							}
						}
					}
					
					if (!bSpecialTap && listSize>=25)
					{
						mainGame.setMasterAchievment();// if minimum the 5x5 block is made, there is a WIN :P
					}
					
					int points;
					// Points grow with group size. Example: 8 blocks give 50*8 = 400, which
					// becomes 800 while the X2 combo is active. A group of 4 gives 10*4 = 40.
					if (listSize>5)
					{
						if (listSize>7 && bSpecialTap==false) coolSnd.play();
						points = 50*listSize;
						if (isTimePenalization) playTimer+=5;	
						else if (isPlayTimer)
						{
							// the longer the game runs, the less time is added
							if (playTime>120) playTimer+=1;
							else if (playTime>60) playTimer+=3;
							else if (playTime>30) playTimer+=4;
							else playTimer+=5;
						}
						if (comboLine<comboSize) 
						{
							// Each qualifying tap adds 3. Passing comboSize (30) jumps comboLine
							// to 100, above the X2 threshold of 80. From 0 this takes 11 taps,
							// less the decay in between.
							if ((comboLine+=3)>comboSize) comboLine = 100;	// at least ONE combo move makes, if we hit with even 3 blocks, we make a comboset =)
						}
					}
					else if (listSize>4)
					{
						points = 30*listSize;
						if (isTimePenalization) playTimer+=5;	
						else if (isPlayTimer)  
						{
							if (playTime>120) playTimer+=1;
							else if (playTime>60) playTimer+=2;
							else playTimer+=3;
						}
						if (comboLine<comboSize) if ((comboLine+=3)>comboSize) comboLine = 100;	// at least ONE combo move makes, if we hit with even 3 blocks, we make a comboset =)
					}
					else if (listSize>3)
					{
						points = 10*listSize;
						if (isTimePenalization) playTimer+=5;
						else if (isPlayTimer) if (playTime>60) playTimer+=1;
								else playTimer+=2;
						if (comboLine<comboSize) if ((comboLine+=3)>comboSize) comboLine = 100;
					}
					else if (listSize > 2)
					{

						if (isPlayTimer) playTimer+=1;
						if (comboLine<comboSize)
						{
							if (isTimePenalization == false)
							{
								if ((comboLine+=3)>comboSize) comboLine = 100;
							}
						}
						points = listSize;
					}
					else
					{
						if (isTimePenalization) playTimer-=10;
						else if (isPlayTimer) playTimer+=1;
						if (comboLine<comboSize)
						{
							if (isTimePenalization == false)
							{
								if ((comboLine+=3)>comboSize) comboLine = 100;
							}
						}
						points = listSize;
					}
					// Doubling applies after the tier is chosen, so it multiplies the whole tap.
					if (comboLine>80) points *= 2; // we get 2 times every Block
					addScore(points);
					// The tap sound rises as comboLine nears comboSize. Example: comboLine 27
					// plays tap5, and 12 plays tap2.
					if (comboLine<comboSize)
					{
						if (bSpecialTap==true) tapBigSoundSnd.play();
						else if (comboLine > comboSize-5) tapSound5Snd.play();
						else if (comboLine > comboSize-10) tapSound4Snd.play();
						else if (comboLine > comboSize-15) tapSound3Snd.play();
						else if (comboLine > comboSize-20) tapSound2Snd.play();
						else tapSound1Snd.play();
					}
					else tapBigSoundSnd.play();
					removeBlock.clear();
				} // end else
			} // ende if listSize>0
			if (bTapped) // a valid tap was made, so the field is refilled and checked once
			{
				// The special block may have been removed by this tap, so the field is rescanned
				// to find the current one.
				spezialBlock = getSpecialBlock(); // there are some move we could still do + a changer!
				
				lastTap = 0;	// this means to the "to long no action" warner that there is and actual tap
				if (isFillOffRight)
					fillOffRight();
				
				if (shouldAddNewBlock)
					addNewBlocks();
				else if (addNewBlocksRemovedDependent)
				{
					// In removal-dependent refill, larger groups bring back more blocks. Example:
					// 9 removed blocks add 11 new ones.
					if (listSize>7) addNewBlocksInRandomColumn(listSize+2);
					else if (listSize>4) addNewBlocksInRandomColumn(listSize+1);
					else if (listSize>3) addNewBlocksInRandomColumn(listSize);
					else if (listSize>2) addNewBlocksInRandomColumn(2);
					else checkPossibilities(null);
				}
				else 
				{
					checkPossibilities(null);
				}
				// At most one tap is handled per frame. Columns after the tapped one are not
				// processed any further this frame.
				break;
			}
		}
	}
	
	void calculateNewXPos()
	{
		int columnsize = columns.size();
		for (int x=0;x<columnsize;x++)
		{
			Vector<Block> currentColumn = columns.elementAt(x);
			for (Block b : currentColumn)
			{
				b.setPosInColumn(x);
			}
		}
	}
	
	void fillOffRight()
	{
		// move
		Vector<Vector<Block>> removeBlockColumns = new Vector<Vector<Block>>();
		// Empty columns are collected from right to left, removed, then each is inserted at index
		// 0. Filled columns slide right and keep their order, and empties gather on the left.
		// Example: heights [3,0,2,0] become [0,0,3,2].
		for (int i=columns.size()-1;i>=0;i--)
		{
			if (columns.elementAt(i).size() == 0)
			{
				removeBlockColumns.add(columns.elementAt(i));
			}
		}

		for (Vector<Block> b : removeBlockColumns)
		{
			columns.remove(b);
		}
		
		for (Vector<Block> b : removeBlockColumns)
		{
			columns.add(0,b);
		}
		
		// Column index is turned into an x position here, so this must follow every reordering of
		// columns.
		calculateNewXPos();
	}
	
	// create the game state
	@Override
	public void LoadContent(ContentManager manager)
	{
		notificationX2Texture = manager.LoadTexture2D("gfx/notificationX2");
		notificationX2 = new Vector2(-128,145);
		
		columns = new Vector<Vector<Block>>(); // initialize this ONCE
		blockBlueTexture = manager.LoadTexture2D("gfx/blockBlue");
		blockRedTexture = manager.LoadTexture2D("gfx/blockRed");
		blockYellowTexture = manager.LoadTexture2D("gfx/blockYellow");
		blockGreenTexture = manager.LoadTexture2D("gfx/blockGreen");
		blockPinkTexture = manager.LoadTexture2D("gfx/blockPink");
		blockCrossTexture = manager.LoadTexture2D("gfx/specialCross");
		blockColumnTexture = manager.LoadTexture2D("gfx/specialColumn");
		blockRowTexture = manager.LoadTexture2D("gfx/specialRow");
		blockChangerBlueTexture = manager.LoadTexture2D("gfx/specialColorBlue");
		blockChangerRedTexture = manager.LoadTexture2D("gfx/specialColorRed");
		blockChangerYellowTexture = manager.LoadTexture2D("gfx/specialColorYellow");
		blockChangerGreenTexture = manager.LoadTexture2D("gfx/specialColorGreen");
		blockChangerPinkTexture = manager.LoadTexture2D("gfx/specialColorPink");	// we do this only once, and not on every 'reset'
		
		// also this only ONCE per live (instead reset)
		particleRed = manager.LoadTexture2D("gfx/particle/red");
		particleBlue = manager.LoadTexture2D("gfx/particle/blue");
		particleGreen = manager.LoadTexture2D("gfx/particle/green");
		particleYellow = manager.LoadTexture2D("gfx/particle/yellow");
		particlePink = manager.LoadTexture2D("gfx/particle/pink");
		
		// THE surprise for the loosers
		gameOverTexture = manager.LoadTexture2D("gfx/gameOver");

		// the Score Icon
		iconGameScoreTexture = manager.LoadTexture2D("gfx/iconGameScore");
		iconGameScore = new Vector2(100,94);
		
		// the time Icon
		iconGameTimeTexture = manager.LoadTexture2D("gfx/iconGameTime");
		iconGameTime = new Vector2(100,144);

		// GUI Button Pause
		buttonPauseTexture = manager.LoadTexture2D("gfx/buttonPause");
		buttonPausePos=  new Vector2(599,144);
		buttonPauseRect = new CRectangle(599,144,64,64);
		
		// GUI Button Resume
		buttonResumeTexture = manager.LoadTexture2D("gfx/buttonResume");
		buttonResume = new CRectangle(256,563,256,256); // button size: 256x256

		// GUI Button Pause Main Menu
		buttonMainMenuTexture = manager.LoadTexture2D("gfx/buttonMainMenu");
		buttonMainMenu = new CRectangle(256,282,256,256); // button size: 256x256

		// Game Sounds
		tapSound1Snd = new CSound(mainGame,"snd/tap1");
		tapSound2Snd = new CSound(mainGame,"snd/tap2");
		tapSound3Snd = new CSound(mainGame,"snd/tap3");
		tapSound4Snd = new CSound(mainGame,"snd/tap4");
		tapSound5Snd = new CSound(mainGame,"snd/tap5");
		tapBigSoundSnd = new CSound(mainGame,"snd/tapBig");
		timeWarnSnd = new CSound(mainGame,"snd/timeWarn");
		gameOverSnd = new CSound(mainGame,"snd/gameover");
		coolSnd = new CSound(mainGame,"snd/cool");
		wrongSnd = new CSound(mainGame,"snd/wrong");
		
		// BUILD THE PARTICLE SYSTEM
		particleEmitterArray = new CParticleEmitter[blocksCount = rowCount * columnCount];
		for (int i=0;i < blocksCount;i++)
		{
			particleEmitterArray[i] = new CParticleEmitter(mainGame);
		}
		
		// creating blocks ONCE, and reset it at every "new game start"
		blockArray = new Block[blocksCount];
		for (int i=0;i<blocksCount;i++)
			blockArray[i] = new Block(mainGame);
		
		// Fill up Column
		for (int x=0;x<columnCount;x++)
		{
			Vector<Block> v = new Vector<Block>();
			columns.add(v);
		}
		
		///******* SCORE
		playTimerPos = new Vector2(iconGameTime.X + 80, iconGameTime.Y + 15);
		playTimePos = new Vector2(100,200);
		scorePos = new Vector2(iconGameScore.X + 80, iconGameScore.Y + 15);
		// reset() needs the pools and columns created above, so it must come last.
		reset();	// this will reset the rest
		
	}
	
	boolean loadGameState()
	{
		// reset() applies the mode flags and creates a fresh state. The blocks it placed are then
		// cleared so the pool is free for the saved blocks.
		reset();
		clearBlocks(); // Clear the rest, but don't inizialize it...we will do this a bit later
		
		boolean bGameState = false;
		
		// we clear ALL blocks and particles from the memory
		for (int i=0;i<blocksCount;i++)
			blockArray[i].isThere =  false;
		
		for (int i=0;i<blocksCount;i++)
			particleEmitterArray[i].isThere = false;
		
		// Both streams close however parsing ends, a damaged file included.
		try (FileInputStream fs = mainGame.openFileInput("tapbloxgamestate");
			FileInputStream ifs = new FileInputStream(fs.getFD())) {
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			Element root = dbFactory.newDocumentBuilder().parse(ifs).getDocumentElement();
 
			//wir überschreiben hier mal einen Mode, wenn wir dito vorher nochn game mit nem anderen mode gespielt haben...
		// GAME MODE
			int savedGameMode = MiscHelper.parseIntegerOfElementAttribute(root,"gamemode");

			int settingsPlayMode = MiscHelper.parseIntegerOfElementAttribute(root,"playMode");
			// The saved mode is applied before the field is rebuilt, because setPlayMode decides
			// below whether missing blocks are refilled.
			playMode = getPlayModeFromInteger(settingsPlayMode); 
			setPlayMode();
			
			if (savedGameMode == EGMODE.GMODE_GAME.ordinal())
			{
				// everything was fein -> further processing
			
				playTimer = MiscHelper.parseFloatOfElementAttribute(root, "playTimer");
				playTime = MiscHelper.parseFloatOfElementAttribute(root, "playTime");		
				comboLine = MiscHelper.parseFloatOfElementAttribute(root, "comboLine");
				score = MiscHelper.parseIntegerOfElementAttribute(root, "score");
				
				{
					Block b;
					
					NodeList columnnodes = root.getElementsByTagName("column");
					
					for (int i=0;i< columnnodes.getLength();i++)
					{
						NodeList rowNodeList = columnnodes.item(i).getChildNodes();
						for (int j=0;j<rowNodeList.getLength();j++)
						{
							NamedNodeMap nmap = rowNodeList.item(j).getAttributes();
							
							b = getFreeBlock();							
							b.pos.X = MiscHelper.parseFloatOfNamedNodeMapItem(nmap, "xpos");
							b.pos.Y = MiscHelper.parseFloatOfNamedNodeMapItem(nmap, "ypos");		
							b.type = mainGame.getBlockTypeFromInteger(MiscHelper.parseIntegerOfNamedNodeMapItem(nmap, "type"));
							// init is called with the block's own position and type, so the block
							// starts where it was saved.
							b.init(b.pos,b.type);
							columns.elementAt(i).add(b);	
						}
					}
				}
				
				// The saved special block is found again, so it counts as a tap and no second one is added.
				spezialBlock = getSpecialBlock();
				// Modes that refill top up any gaps. The others only rescan, which can also end
				// the game if no tap is left.
				if (shouldAddNewBlock)
					addNewBlocks();
				else
					checkPossibilities(null);
				
				bGameState = true; // we succesfully parsed everything
			}
		}
		catch (Exception e)
		{
			// no usable saved game, the fresh field from reset() stays
		}
		return bGameState;
	}
	public EPlayMode getPlayModeFromInteger(int mode)
	{
		// Any unknown value falls back to classic mode.
		if (mode == EPlayMode.PMODE_PUZZLEQUEST.ordinal()) return EPlayMode.PMODE_PUZZLEQUEST;
		else if (mode == EPlayMode.PMODE_ENHANCED.ordinal()) return EPlayMode.PMODE_ENHANCED;
		else return EPlayMode.PMODE_CLASSIC;
	}
	
	void saveGameState()
    {
    	XmlSerializer xmlSerializer = Xml.newSerializer();
		// The whole document is built in memory first, so the file is opened and overwritten only
		// after serialization succeeded.
		StringWriter writer = new StringWriter();
		try{
			xmlSerializer.setOutput(writer);
		
			// start DOCUMENT
			xmlSerializer.startDocument("UTF-8", true);
			// open tag:  <tag attr="value">
			xmlSerializer.startTag("", "SaveGame");
						
			xmlSerializer.attribute("", "gamemode", Integer.toString(mainGame.GameMode.ordinal()));
			// Board attributes are written only during GMODE_GAME. loadGameState restores the
			// board only for that gamemode, and relies on that.
			if (mainGame.GameMode == EGMODE.GMODE_GAME)
			{
				xmlSerializer.attribute("", "playTimer", Float.toString(playTimer));
				xmlSerializer.attribute("", "playTime", Float.toString(playTime));			
				xmlSerializer.attribute("", "comboLine", Float.toString(comboLine));
				xmlSerializer.attribute("", "score", Integer.toString(score));	
				xmlSerializer.attribute("", "playMode", Integer.toString(playMode.ordinal()));
				
				{
					Block b;
					Vector<Block> listColumn;
					
					for (int i=0;i<columns.size();i++)
					{
						xmlSerializer.startTag("", "column");
						
						listColumn = columns.elementAt(i);
						
						
						for (int j=0;j<listColumn.size();j++)
						{
							b = listColumn.elementAt(j);
							xmlSerializer.startTag("","row");
				
							xmlSerializer.attribute("", "xpos", Float.toString(b.pos.X));
							xmlSerializer.attribute("", "ypos", Float.toString(b.pos.Y));
							xmlSerializer.attribute("", "type", Integer.toString(b.type.ordinal()));
							
							xmlSerializer.endTag("", "row");
						}
						
						xmlSerializer.endTag("", "column");
					}
				}
			}	
			
			// close root
			xmlSerializer.endTag("", "SaveGame");
			xmlSerializer.endDocument();
			// write xml data into the FileOutputStream
			
			FileOutputStream fos = mainGame.openFileOutput("tapbloxgamestate", mainGame.MODE_PRIVATE);
			
			fos.write(writer.toString().getBytes());
			fos.close();
		}
		catch (Exception e){}
    }
	void updateComboLine(float DeltaTime)
	{
	}
}
