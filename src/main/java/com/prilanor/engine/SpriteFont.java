package com.prilanor.engine;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A TrueType font from the assets (fonts/RubberStamp_font is fonts/RubberStamp_font.ttf), drawn
 * at one size in game units.
 */
public class SpriteFont {

	static final float SIZE = 40;

	Typeface typeface;

	public static SpriteFont loadSpriteFont(Context context, ContentManager content, String assetName)
	{
		SpriteFont font = new SpriteFont();
		font.typeface = Typeface.createFromAsset(context.getAssets(), assetName + ".ttf");
		return font;
	}
}
