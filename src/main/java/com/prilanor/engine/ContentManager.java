/*
 * Loads PNG assets into Texture2D objects and can free and reload their bitmaps. Each load reads
 * the file twice: once for its full size, kept as the texture's game-unit size, and once for a
 * bitmap shrunk by a whole sampling step. So a texture keeps the same Width and Height after
 * goSleep and makeReady, whatever the textureScaleFactor.
 */
package com.prilanor.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the game's pictures from the assets (gfx/blockBlue is gfx/blockBlue.png), scaled down by
 * GameActivity.textureScaleFactor.
 */
public class ContentManager {

	GameActivity game;

	public ContentManager(GameActivity game)
	{
		this.game = game;
	}

	public Texture2D LoadTexture2D(String assetName)
	{
		Texture2D texture = new Texture2D();
		texture.assetName = assetName;
		makeReady(texture);
		return texture;
	}

	/**
	 * Frees the bitmap; the texture keeps its sizes and draws nothing until makeReady.
	 */
	public void goSleep(Texture2D texture)
	{
		if (texture.bitmap != null)
		{
			texture.bitmap.recycle();
			texture.bitmap = null;
		}
	}

	/**
	 * Does nothing on a texture that already has a bitmap, so calling it again costs nothing.
	 */
	public void makeReady(Texture2D texture)
	{
		if (texture.bitmap != null)
			return;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass decodes no pixels; it only fills outWidth and outHeight with the file's true
		// size.
		options.inJustDecodeBounds = true;
		decode(texture, options);
		texture.Width = options.outWidth;
		texture.Height = options.outHeight;
		texture.halfWidth = texture.Width / 2.0f;
		texture.halfHeight = texture.Height / 2.0f;

		options.inJustDecodeBounds = false;
		// The factor becomes a whole step: 0.5 gives 2 (82 pixels become 41), 0.3 gives
		// round(3.33) = 3, and 1 or more gives 1 through the max.
		options.inSampleSize = Math.max(1, Math.round(1 / game.textureScaleFactor));
		texture.bitmap = decode(texture, options);
	}

	private Bitmap decode(Texture2D texture, BitmapFactory.Options options)
	{
		// The stream is opened fresh for each pass because the bounds pass has already read from
		// its own stream.
		try (InputStream in = game.getAssets().open(texture.assetName + ".png"))
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
		catch (IOException e)
		{
			throw new RuntimeException("Missing texture " + texture.assetName, e);
		}
	}
}
