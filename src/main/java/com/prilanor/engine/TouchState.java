/*
 * Holds a touched flag and up to ten positions, filled by GameView and copied frame to frame by
 * GameActivity.
 */
package com.prilanor.engine;

/**
 * The fingers on the screen at one frame, in game units.
 */
public class TouchState {

	static final int MAX_POINTERS = 10;

	boolean touched;
	/**
	 * Allocated once and overwritten value by value in copyFrom, so the current and previous
	 * states never share Vector2 objects.
	 */
	final Vector2[] positions = new Vector2[MAX_POINTERS];

	TouchState()
	{
		for (int i = 0; i < MAX_POINTERS; i++)
			positions[i] = new Vector2();
	}

	void copyFrom(TouchState source)
	{
		touched = source.touched;
		for (int i = 0; i < MAX_POINTERS; i++)
		{
			positions[i].X = source.positions[i].X;
			positions[i].Y = source.positions[i].Y;
		}
	}

	public boolean AnyTouch()
	{
		return touched;
	}

	public Vector2 Position(int index)
	{
		// Returns the stored object itself, not a copy; an index of 10 or more throws.
		return positions[index];
	}
}
