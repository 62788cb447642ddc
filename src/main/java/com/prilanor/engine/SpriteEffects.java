/*
 * The effects a sprite can be drawn with; None is the only one.
 */
package com.prilanor.engine;

public enum SpriteEffects
{
	None
}
