/*
 * A reusable sprite particle. init resets its position, velocity, scale and lifetime, centres it
 * on its texture and marks it alive through isThere. update advances lifeTime, ends the particle
 * once a positive maxLifeTime is passed, and otherwise moves it. draw renders it, fading the alpha
 * over the lifetime.
 */
package com.prilanor.tapbloxadfree;

import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CParticle
{
	public boolean 		isThere = false;
	GameActivity				mGame;
	Texture2D			mTexture;
	Vector2				pos;
	Vector2				origin;
	Vector2				velocity;
	Color				sceneColor;
	float				scale;
	float				lifeTime;
	float				maxLifeTime;

	public CParticle( GameActivity mainGame ) 
	{
		mGame = mainGame;
		
		pos = new Vector2();
		origin = new Vector2();
		velocity = new Vector2();
		sceneColor = new Color( Color.White );
	}

	public void init( Texture2D texture, Vector2 position, Vector2 velocity ) 
	{
		// maxLifeTime 0 means the particle never expires on its own; it stays alive until isThere
		// is cleared from outside.
		init( texture, position, velocity, 1.0f, 0 );
	}

	public void init( Texture2D texture, Vector2 position, Vector2 velocity, float scale, float maxLifeTime ) 
	{
		mTexture = texture;
		pos.X = position.X;
		pos.Y = position.Y;
		// Half the texture size as origin draws the sprite centred on pos; texture must not be
		// null here.
		origin.X = mTexture.halfWidth;
		origin.Y = mTexture.halfHeight;
		this.velocity.X = velocity.X;
		this.velocity.Y = velocity.Y;
		this.isThere = true;
		this.scale = scale;
		this.lifeTime = 0;
		this.maxLifeTime = maxLifeTime;
	}

	public boolean update( float deltaSeconds ) 
	{
		lifeTime += deltaSeconds;
		
		// With maxLifeTime 2, frames summing to 2.1 s set isThere false and return false without a
		// final move.
		if( maxLifeTime > 0 && lifeTime > maxLifeTime )
		{
			this.isThere = false;
			return false;
		}
		if( maxLifeTime > 0)
		{		
			pos.X += velocity.X * deltaSeconds;
			pos.Y += velocity.Y * deltaSeconds;
		}
		else
		{
			// particles without a lifetime speed up the longer they live
			pos.X += velocity.X*lifeTime * deltaSeconds;
			pos.Y += velocity.Y*lifeTime * deltaSeconds;			
		}
		return true;
	}

	public void draw(Color sceneColor ) 
	{
		// fade out over the lifetime if one is set
		if( maxLifeTime > 0)
			MiscHelper.getNewColorFromAlpha(sceneColor,this.sceneColor, 1- (lifeTime / maxLifeTime ) );
		else
			this.sceneColor.copyColorFrom(sceneColor);
			
		// The sprite is drawn unrotated at the init scale. The alpha factor above runs from 1 at
		// birth to 0 at maxLifeTime, so half the lifetime gives 0.5.
		GameActivity.spriteBatch.Draw( mTexture, pos, null, this.sceneColor, 0.0f, origin, scale, SpriteEffects.None,0);
	}
}
