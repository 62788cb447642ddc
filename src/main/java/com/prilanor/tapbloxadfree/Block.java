/*
 * Represents one falling block in the tap field: init places it and picks its texture, update
 * moves it down each frame and slides it sideways toward a target x, and destroy marks it gone. A
 * CHANGER block also carries a second type that update cycles every two seconds, swapping its
 * texture. pos holds the float position and rect follows it in whole pixels.
 */
package com.prilanor.tapbloxadfree;

import com.prilanor.engine.CRectangle;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class Block {
	
	CRectangle rect;

	Texture2D texture;
	boolean isThere;
	boolean changerNotification;
	/**
	 * Target x for the sideways slide in update; init sets it to the start x, so a new block stays
	 * put.
	 */
	float MoveToX;
	
	// particle/effect timer
	float notificationSignTimer;
	
	/**
	 * Counts seconds since the changer type last switched; update switches at 2 and resets it to
	 * 0.
	 */
	float nextChangerType;
	EBLOCKTYPE changerType;
	
	
	Vector2 pos;
	TapBloxActivity mainGame;
	EBLOCKTYPE type;
	
	int column;
	int row;
	
	public Block( TapBloxActivity _mainGame )
    {	
		mainGame = _mainGame;	
		changerNotification = false;
		isThere = false;
		
		pos = new Vector2();
		rect = new CRectangle();
		nextChangerType = 0;
    }
	
	
	 public void init( Vector2 _pos, EBLOCKTYPE _type ) // init
	{
		changerNotification = false;
		pos.X = _pos.X; pos.Y = _pos.Y;
		rect.X = (int) pos.X; rect.Y = (int) pos.Y;
		MoveToX = pos.X;		
		rect.Width = (int) mainGame.blockSize.X; rect.Height = (int) mainGame.blockSize.Y;		
		isThere = true;
				
		type = _type;
		
		// get texture dependend on type
		if (_type == EBLOCKTYPE.CHANGER)
		{
			// PICK RANDOM CHANGER TYPE / DEFINE
			int nextChangerNum = TapBloxActivity.randomNext(5);
			changerType = mainGame.getBlockTypeFromInteger(nextChangerNum);
			nextChangerType = 0;		
			texture = mainGame.getBlockChangerTextureFromType(changerType);			
		}
		else
		{
			texture = mainGame.getBlockTextureFromType(_type);
		}
	}
	
	/**
	 * Only sets the target, and update then moves pos.X there. Column 2 with blockSize.X 64 and
	 * tapFieldPos.X 32 gives 2*64+32 = 160.
	 */
	public void setPosInColumn( int _column )
	{
		// update pos dependend on column
		
		MoveToX = _column * mainGame.blockSize.X + mainGame.tapFieldPos.X;
	}
	
	
	
	void changeTypeTo (EBLOCKTYPE _changeTypeTo)
	{
		type = _changeTypeTo;
		if (type == EBLOCKTYPE.CHANGER)
		{
			// PICK RANDOM TYPE / DEFINE
			nextChangerType = 0;
			
			int nextChangerNum = TapBloxActivity.randomNext(5);
			changerType = mainGame.getBlockTypeFromInteger(nextChangerNum);
			
			texture = mainGame.getBlockChangerTextureFromType(changerType);			
		}
		else
		{
			texture = mainGame.getBlockTextureFromType(_changeTypeTo);
		}
	}
	
	
	
	void update( float deltaTime )
	{

		// At 1000 units per second, a 0.016 s frame moves 16 down until the clamp near the end
		// caps it.
		pos.Y += deltaTime * 1000; // move down 
		
	
		if ( pos.X != MoveToX )
		{		
			if ( pos.X < MoveToX )
			{
				pos.X += deltaTime * 500; // move right
				// An overshoot snaps to the target, so pos.X lands exactly on MoveToX and the
				// outer test stops firing.
				if ( pos.X > MoveToX ) pos.X = MoveToX;
			}
			else
			{
				pos.X -= deltaTime * 500; // move left
				if ( pos.X < MoveToX ) pos.X = MoveToX;
			}
			rect.X = (int) pos.X;
		}		
		
		// updates the "?" - Sign
		changerNotification = false;
		
		// changerNotification was just cleared, so it is true only in the frame where the changer
		// type switches.
		if ( type == EBLOCKTYPE.CHANGER )
		{
			notificationSignTimer += deltaTime;
			if ( notificationSignTimer > 1 ) notificationSignTimer = 1;
			
			nextChangerType += deltaTime;
			
			if ( nextChangerType >= 2 )
			{
				// PICK NEW CHANGER TYPE
				changerNotification = true;	
				notificationSignTimer = 0; // start "!" - fadein anim
				
				int nextChangerNum = changerType.ordinal() + 1;
							
				// Types cycle by ordinal, and the step past RED's ordinal wraps back to 0.
				if ( nextChangerNum > EBLOCKTYPE.RED.ordinal())
				{
					nextChangerNum = 0;
				}
				
				changerType = mainGame.getBlockTypeFromInteger(nextChangerNum);	
				texture = mainGame.getBlockChangerTextureFromType(changerType);
				nextChangerType = 0;		
			}
		}
		
		// keep the block from falling out of the field
						
		if (pos.Y > mainGame.tapFieldPos.Height - mainGame.tapFieldPos.Y/2)
		{
			pos.Y = mainGame.tapFieldPos.Height - mainGame.tapFieldPos.Y/2;
		}		
	
		rect.Y = (int) pos.Y;
	}
	
	
	void destroy()
	{
		isThere = false;
	}

}
