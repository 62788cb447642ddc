/*
 * Nine block kinds: five colour names, then ROW, CROSS, COLUMN and CHANGER.
 */
package com.prilanor.tapbloxadfree;

public enum EBLOCKTYPE
{
	BLUE,
	PINK,
	GREEN,
	YELLOW,
	RED,	
	ROW,
	CROSS,
	COLUMN,
	CHANGER
}
