/*
 * Three play mode constants: PMODE_CLASSIC, PMODE_PUZZLEQUEST and PMODE_ENHANCED.
 */
package com.prilanor.tapbloxadfree;

public enum EPlayMode 
{ 
	PMODE_CLASSIC,
	PMODE_PUZZLEQUEST,
	PMODE_ENHANCED
}
