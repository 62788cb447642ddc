/*
 * Maps between the view's pixels and the game's fixed native size in both directions. onDraw
 * scales the canvas, gives it to the shared SpriteBatch and calls the listener's Draw.
 * onTouchEvent converts pointer positions into game units and writes them to the activity's touch
 * state, which runFrame copies once per frame.
 */
package com.prilanor.engine;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game's view: it scales the game's units to its own size, draws a frame through the game's
 * Draw and hands touches back in game units.
 */
public class GameView extends View {

	GameActivity game;
	int clearColor = android.graphics.Color.BLACK;

	GameView(GameActivity game)
	{
		super(game);
		this.game = game;
	}

	public void setClearColor(float r, float g, float b, float a)
	{
		clearColor = android.graphics.Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		game.viewPortWidth = width;
		game.viewPortHeight = height;
		// surfaceChanged is held back until runFrame has run LoadContent, so the listener never
		// hears of a size before it has content.
		if (game.contentLoaded)
			game.gameListener.surfaceChanged();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(clearColor);
		// Before the first frame has loaded content, only the clear colour is drawn.
		if (!game.contentLoaded)
			return;
		canvas.save();
		// A 320 x 470 view and a 768 x 1024 game scale by 0.4167 and 0.459, so game coordinates
		// are used unchanged in Draw.
		canvas.scale(getWidth() / game.nativeWidth, getHeight() / game.nativeHeight);
		// SpriteBatch draws on whatever canvas it holds, so it must be set before Draw is called.
		GameActivity.spriteBatch.canvas = canvas;
		game.gameListener.Draw();
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		TouchState touch = game.touch;
		for (int i = 0; i < event.getPointerCount() && i < TouchState.MAX_POINTERS; i++)
		{
			// The inverse of the canvas scale: pixel x 160 in a 320-wide view is 160 * 768 / 320 =
			// 384 game units.
			touch.positions[i].X = event.getX(i) * game.nativeWidth / getWidth();
			touch.positions[i].Y = event.getY(i) * game.nativeHeight / getHeight();
		}
		int action = event.getActionMasked();
		// Set only on a finger going down, so a tap that lifts before the next frame is still seen
		// by runFrame.
		if (action == MotionEvent.ACTION_DOWN)
			game.touchedSinceFrame = true;
		touch.touched = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		return true;
	}
}
