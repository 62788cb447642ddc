/*
 * Nine screen modes of the game, from GMODE_START to GMODE_END.
 */
package com.prilanor.tapbloxadfree;

public enum EGMODE
{	
	GMODE_START,
	GMODE_GAME,
	GMODE_LEVELCHOOSER,
	GMODE_STATISTICS,
	GMODE_MENU,
	GMODE_GAMEOVER,
	GMODE_HOWTOPLAY,
	GMODE_SPLASHSCREEN,	
	GMODE_END	
}
