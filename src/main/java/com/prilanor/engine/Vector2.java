package com.prilanor.engine;

/**
 * A point or a size in game units.
 */
public class Vector2 {

	public static final Vector2 Zero = new Vector2();

	public float X;
	public float Y;

	public Vector2()
	{
	}

	public Vector2(float x, float y)
	{
		X = x;
		Y = y;
	}
}
