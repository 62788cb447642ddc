package com.prilanor.engine;

/**
 * The canvas draws every sprite at once, in call order.
 */
public enum SpriteSortMode
{
	Immediate
}
