package com.prilanor.engine;

import android.graphics.Bitmap;

/**
 * A picture from the assets. Its sizes are in game units; the bitmap may be smaller by
 * GameActivity.textureScaleFactor, and is null while the texture sleeps.
 */
public class Texture2D {

	public int Width;
	public int Height;
	public float halfWidth;
	public float halfHeight;

	public Bitmap bitmap;
	public String assetName;
}
