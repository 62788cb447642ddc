/*
 * Float maximum and minimum, passing straight to Math.max and Math.min.
 */
package com.prilanor.engine;

public class MathHelper {

	public static float Max(float a, float b)
	{
		return Math.max(a, b);
	}

	public static float Min(float a, float b)
	{
		return Math.min(a, b);
	}
}
