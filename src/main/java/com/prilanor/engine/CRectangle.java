package com.prilanor.engine;

/**
 * An area in game units, from its top-left corner.
 */
public class CRectangle {

	public int X;
	public int Y;
	public int Width;
	public int Height;

	public CRectangle()
	{
	}

	public CRectangle(int x, int y, int width, int height)
	{
		X = x;
		Y = y;
		Width = width;
		Height = height;
	}

	public boolean Intersects(Vector2 p)
	{
		return p.X >= X && p.X < X + Width && p.Y >= Y && p.Y < Y + Height;
	}
}
