/*
 * Draws onto the Canvas that GameView hands over for each frame. Begin and End only set and clear
 * the additive transfer mode. Every draw fills a shared destination rectangle and passes through
 * drawTexture. That method turns the premultiplied Color back into a straight colour for a
 * multiplying colour filter and takes its alpha from a.
 */
package com.prilanor.engine;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws textures and text in game units on the canvas of the frame being drawn. The colour
 * (premultiplied) tints the texture and gives its alpha.
 */
public class SpriteBatch {

	/**
	 * Set by GameView.onDraw before the listener's Draw, and valid only during that call.
	 */
	Canvas canvas;

	/**
	 * A single Paint is shared by every draw, so each call sets the filter, alpha and colour it
	 * needs.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final PorterDuffXfermode additive = new PorterDuffXfermode(PorterDuff.Mode.ADD);
	private final RectF destination = new RectF();
	private final Rect source = new Rect();
	// the last tint's filter, reused while the tint stays the same
	private LightingColorFilter tint;
	private int tintColor;

	public void Begin()
	{
		Begin(SpriteSortMode.Immediate, BlendState.AlphaBlend);
	}

	public void Begin(SpriteSortMode sortMode, BlendState blendState)
	{
		// ADD sums source and destination, so overlapping sprites brighten; any other blend state
		// draws normally.
		paint.setXfermode(blendState == BlendState.Additive ? additive : null);
	}

	public void End()
	{
		// Clearing the transfer mode keeps an additive batch from reaching later text or sprites.
		paint.setXfermode(null);
	}

	public void Draw(Texture2D texture, Vector2 position, Color color)
	{
		// The size comes from the texture's game units, not from its bitmap, so a half-size bitmap
		// still fills 82 x 82.
		destination.set(position.X, position.Y, position.X + texture.Width, position.Y + texture.Height);
		drawTexture(texture, null, color);
	}

	public void Draw(Texture2D texture, CRectangle rectangle, Color color)
	{
		destination.set(rectangle.X, rectangle.Y, rectangle.X + rectangle.Width, rectangle.Y + rectangle.Height);
		drawTexture(texture, null, color);
	}

	/**
	 * Places the texture (or its source part) at position minus origin times scale, turned by
	 * rotation radians around position.
	 */
	public void Draw(Texture2D texture, Vector2 position, CRectangle sourceRectangle, Color color, float rotation, Vector2 origin, float scale, SpriteEffects effects, float layerDepth)
	{
		float width = texture.Width, height = texture.Height;
		Rect part = null;
		if (sourceRectangle != null && texture.bitmap != null)
		{
			width = sourceRectangle.Width;
			height = sourceRectangle.Height;
			// Source rectangles are in game units, but the bitmap may be smaller. With a 41-pixel
			// bitmap for an 82-unit texture, f is 0.5, and source 10,0,20,20 becomes pixels
			// 5,0,15,10.
			float f = (float)texture.bitmap.getWidth() / texture.Width;
			source.set(Math.round(sourceRectangle.X * f), Math.round(sourceRectangle.Y * f),
					Math.round((sourceRectangle.X + width) * f), Math.round((sourceRectangle.Y + height) * f));
			part = source;
		}
		// Origin is scaled with the sprite: position 100, origin 41 and scale 2 give left 18 and a
		// width of 164.
		float left = position.X - origin.X * scale, top = position.Y - origin.Y * scale;
		destination.set(left, top, left + width * scale, top + height * scale);
		canvas.save();
		// Turns around position rather than the sprite's corner; save and restore keep the turn
		// from reaching later draws.
		canvas.rotate((float)Math.toDegrees(rotation), position.X, position.Y);
		drawTexture(texture, part, color);
		canvas.restore();
	}

	public void DrawString(SpriteFont font, String text, Vector2 position, Color color)
	{
		// A fully transparent colour draws no text.
		if (color.a <= 0)
			return;
		// Removes any tint a texture draw left on the shared paint.
		paint.setColorFilter(null);
		paint.setTypeface(font.typeface);
		paint.setTextSize(SpriteFont.SIZE);
		// Text takes a straight colour: r 0.25 with a 0.5 is 0.5, so 128.
		paint.setColor(android.graphics.Color.argb(channel(color.a, 1), channel(color.r, color.a), channel(color.g, color.a), channel(color.b, color.a)));
		// ascent is negative, so subtracting it moves the baseline down and puts the top of the
		// text at position.Y.
		canvas.drawText(text, position.X, position.Y - paint.ascent(), paint);
	}

	private void drawTexture(Texture2D texture, Rect part, Color color)
	{
		// A sleeping texture, whose bitmap is null after goSleep, and a fully transparent colour
		// both draw nothing.
		if (texture.bitmap == null || color.a <= 0)
			return;
		// A premultiplied tint: the bitmap's colours are multiplied by rgb / a, then all by a.
		if (color.r == color.a && color.g == color.a && color.b == color.a)
			paint.setColorFilter(null);
		else
		{
			int rgb = android.graphics.Color.rgb(channel(color.r, color.a), channel(color.g, color.a), channel(color.b, color.a));
			// A new filter is made only when the tint's colour changes, so repeated sprites of one
			// tint share one filter.
			if (tint == null || rgb != tintColor)
			{
				// LightingColorFilter multiplies each channel by rgb / 255 and adds nothing.
				tint = new LightingColorFilter(rgb, 0);
				tintColor = rgb;
			}
			paint.setColorFilter(tint);
		}
		// Alpha is passed with an alpha of 1, so a = 0.5 gives 128 unchanged.
		paint.setAlpha(channel(color.a, 1));
		canvas.drawBitmap(texture.bitmap, part, destination, paint);
	}

	private static int channel(float value, float alpha)
	{
		// Divides out alpha and clamps to 0..255: r 0.3 with a 0.6 gives 127.5, which rounds to
		// 128.
		return Math.max(0, Math.min(255, Math.round(value / alpha * 255)));
	}
}
