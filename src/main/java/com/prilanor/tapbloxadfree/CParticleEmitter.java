/*
 * Manages a fixed pool of maxDrops particles that are reused rather than allocated. init sets the
 * position, velocity and scale ranges, clears every slot and switches the emitter on. The emitt
 * variants spawn particles into free slots, and the no-argument and count variants are gated by an
 * emission gap timer. update advances the timers and the live particles, and turns the emitter off
 * once none is alive. draw renders the live ones.
 */
package com.prilanor.tapbloxadfree;

import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CParticleEmitter 
{
	public boolean isThere;
	GameActivity mGame;	
	Texture2D texture;
	/**
	 * The pool size is static, so every emitter holds ten slots.
	 */
	static int maxDrops = 10;
	Vector2 aPosition = new Vector2(0,0);
	Vector2 bPosition = new Vector2(0,0);
	Vector2 aVelocity = new Vector2(0,0);
	Vector2 bVelocity = new Vector2(0,0);	
	Vector2 tempVector1 = new Vector2(0,0);
	Vector2 tempVector2 = new Vector2(0,0);
	
	/**
	 * lastEmitt counts the seconds since the last emission, and deltaEmitt is the minimum gap
	 * before the next gated emission.
	 */
	float lastEmitt, deltaEmitt;
	float emittTime;
	float minScale,maxScale;
	float maxLifeTime;
	
	CParticle drops[] = new CParticle[maxDrops];
	public CParticleEmitter(GameActivity mainGame) 
	{
		for( int i = 0; i < maxDrops; ++i ) 
		{
			drops[i] = new CParticle( mainGame );
		}
		mGame = mainGame;		
	}

	
	public void init( Texture2D texture, Vector2 apos, Vector2 bpos, Vector2 avel, Vector2 bvel, float minScale, float maxScale,float maxLifeTime, float emittTime, float startEmittTime )
	{
		for( int i = 0; i < maxDrops; ++i )
			drops[i].isThere = false;
		this.maxLifeTime = maxLifeTime;
		this.texture = texture;
		aPosition.X = apos.X;
		aPosition.Y = apos.Y;
		bPosition.X = bpos.X;
		bPosition.Y = bpos.Y;
		aVelocity.X = avel.X;
		aVelocity.Y = avel.Y;
		bVelocity.X = bvel.X;
		bVelocity.Y = bvel.Y;
		this.minScale = minScale;
		this.maxScale = maxScale;
		isThere = true;
		
		lastEmitt = startEmittTime;
		this.emittTime = emittTime;
		// Starting lastEmitt equal to deltaEmitt lets the first gated emission pass the gap check
		// at once.
		deltaEmitt = startEmittTime;
	}

	/**
	 * Spawns one particle into the first free slot at the given position, ignoring the gap timer
	 * but restarting it. If all slots are busy, nothing spawns.
	 */
	public void emitt( Vector2 position ) 
	{
		int i;
		
		if( !isThere )
			return;
		lastEmitt = 0;
	
		for( i = 0; i < maxDrops; ++i )
		{
			if( !drops[i].isThere )
			{

				// The int cast binds before *2, so an aVelocity.X of 1.5 adds 2, not 3. Scale is
				// (random bounded by maxScale*1000 plus minScale*1000*2)/1000.
				tempVector1.X = GameActivity.randomNext((int)bVelocity.X) + (int)aVelocity.X*2;
				tempVector1.Y = GameActivity.randomNext((int)bVelocity.Y) + (int)aVelocity.Y*2;
				drops[i].init( texture, position, tempVector1, (float)(GameActivity.randomNext((int)( maxScale*1000))+ (int)( minScale*1000)*2)/1000, maxLifeTime );		
				break;
			}
		}
	}
	
	/**
	 * Only the first emittCount slots are considered, and busy ones are skipped, not replaced.
	 * With a count of 3 and slot 1 busy, only slots 0 and 2 spawn.
	 */
	public void emitt( int emittCount )
	{
		int i;

		if( !isThere )
			return;
		
		if( lastEmitt < deltaEmitt )
			return;
		
		
		lastEmitt = 0;
		if( emittCount > maxDrops ) 
		{
			emittCount = maxDrops;
		}
		
		for( i = 0; i < emittCount; ++i )
		{
			if( !drops[i].isThere )
			{
				// Each velocity and position axis is drawn between the ordered a and b bounds, and
				// equal bounds use the value directly.
				if( aVelocity.X != bVelocity.X )
					tempVector2.X = mGame.randomNext((int)MathHelper.Min(aVelocity.X,bVelocity.X), (int)MathHelper.Max(aVelocity.X,bVelocity.X) );
				else
					tempVector2.X  = aVelocity.X;
		
				if( aVelocity.Y != bVelocity.Y )
					tempVector2.Y = mGame.randomNext((int)MathHelper.Min(aVelocity.Y,bVelocity.Y), (int)MathHelper.Max(aVelocity.Y,bVelocity.Y) );
				else
					tempVector2.Y  = aVelocity.Y;

				
				if( aPosition.X != bPosition.X )
					tempVector1.X = mGame.randomNext((int)MathHelper.Min(aPosition.X,bPosition.X), (int)MathHelper.Max(aPosition.X,bPosition.X) );
				else
					tempVector1.X = aPosition.X;
		
				if( aPosition.Y != bPosition.Y )
					tempVector1.Y = mGame.randomNext((int)MathHelper.Min(aPosition.Y,bPosition.Y), (int)MathHelper.Max(aPosition.Y,bPosition.Y) );
				else
					tempVector1.Y = aPosition.Y;
				
				float scale = minScale;
				
				// Scale is drawn in thousandths, so a range of 0.5 to 1.5 becomes
				// randomNext(500,1500)/1000.
				if( minScale != maxScale )
					scale = mGame.randomNext((int)( MathHelper.Min(minScale,maxScale)*1000),(int)( MathHelper.Max(minScale,maxScale)*1000))/(1000f);
				
				
				drops[i].init( texture, tempVector1, tempVector2, scale, maxLifeTime );
				
			}
		}
	}
	
	/**
	 * This still respects the gap timer and may spawn fewer than maxDrops.
	 */
	public void emittAll() 
	{
		emitt( maxDrops );
	}

	/**
	 * Spawns at most one particle per call into the first free slot, only while emittTime, counted
	 * down by update, is still positive.
	 */
	public void emitt() 
	{
		if( !isThere )
			return;
		
		if( emittTime <= 0.0f )
			return;		
		
		if( lastEmitt < deltaEmitt )
			return;
		
		
		lastEmitt = 0;

		for( int i = 0; i < maxDrops; ++i )
		{
			if( !drops[i].isThere )
			{
				if( aVelocity.X != bVelocity.X )
					tempVector2.X = mGame.randomNext((int)MathHelper.Min(aVelocity.X,bVelocity.X), (int)MathHelper.Max(aVelocity.X,bVelocity.X) );
				else
					tempVector2.X  = aVelocity.X;
		
				if( aVelocity.Y != bVelocity.Y )
					tempVector2.Y = mGame.randomNext((int)MathHelper.Min(aVelocity.Y,bVelocity.Y), (int)MathHelper.Max(aVelocity.Y,bVelocity.Y) );
				else
					tempVector2.Y  = aVelocity.Y;

				
				if( aPosition.X != bPosition.X )
					tempVector1.X = mGame.randomNext((int)MathHelper.Min(aPosition.X,bPosition.X), (int)MathHelper.Max(aPosition.X,bPosition.X) );
				else
					tempVector1.X = aPosition.X;
		
				if( aPosition.Y != bPosition.Y )
					tempVector1.Y = mGame.randomNext((int)MathHelper.Min(aPosition.Y,bPosition.Y), (int)MathHelper.Max(aPosition.Y,bPosition.Y) );
				else
					tempVector1.Y = aPosition.Y;
				
				float scale = minScale;
				
				if( minScale != maxScale )
					scale = mGame.randomNext((int)( MathHelper.Min(minScale,maxScale)*1000),(int)( MathHelper.Max(minScale,maxScale)*1000))/(1000f);

				drops[i].init( texture, tempVector1, tempVector2, scale, maxLifeTime );
				break;				
				
			}
		}
	}

	
	public void update( float deltaSeconds ) 
	{
		boolean isDead = true;
		
		if( !isThere )
			return;
		
		// emittTime may go negative; it is only tested against zero.
		emittTime -= deltaSeconds;
		lastEmitt += deltaSeconds;
		
		for( int i = 0; i < maxDrops; ++i )
		{
			if( drops[i].isThere )
			{
				isThere = true;
				isDead = false;
				drops[i].update( deltaSeconds );
			}
		}
		// the emitter dies once none of its particles is alive
		if( isDead == true )
		{
			// This also happens on the first update after init if nothing was emitted yet. After
			// that, emitt and draw do nothing until init runs again.
			isThere = false;
		}
	}
	public void draw(Color color)
	{
		if( !isThere ) 
		{
			return;
		}

		for( int i = 0; i < maxDrops; ++i ) 
		{
			if( drops[i].isThere ) 
			{
				// Every live particle gets the same scene colour, and each applies its own fade.
				drops[i].draw( color );
			}
		}
	}	
}
