/*
 * The two ways SpriteBatch.Begin mixes sprites into the frame: over it by alpha, or added.
 */
package com.prilanor.engine;

public enum BlendState
{
	AlphaBlend,
	Additive
}
