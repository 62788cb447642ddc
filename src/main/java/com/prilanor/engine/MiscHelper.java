/*
 * Small helpers for colour fading and for reading numbers from XML attributes. The parsers throw
 * on a missing or non-numeric attribute instead of giving a default.
 */
package com.prilanor.engine;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class MiscHelper {

	/**
	 * Sets target to source times alpha in all four channels, as premultiplied colours fade.
	 */
	public static void getNewColorFromAlpha(Color source, Color target, float alpha)
	{
		// Alpha 0.5 on white (1,1,1,1) gives (0.5,0.5,0.5,0.5): half-transparent white in
		// premultiplied form.
		target.setColor(source.r * alpha, source.g * alpha, source.b * alpha, source.a * alpha);
	}

	public static int parseIntegerOfElementAttribute(Element element, String name)
	{
		// DOM getAttribute gives an empty string for a missing attribute, so parseInt throws
		// NumberFormatException.
		return Integer.parseInt(element.getAttribute(name));
	}

	public static float parseFloatOfElementAttribute(Element element, String name)
	{
		return Float.parseFloat(element.getAttribute(name));
	}

	public static int parseIntegerOfNamedNodeMapItem(NamedNodeMap map, String name)
	{
		// getNamedItem gives null for a missing name, so this throws NullPointerException.
		return Integer.parseInt(map.getNamedItem(name).getNodeValue());
	}

	public static float parseFloatOfNamedNodeMapItem(NamedNodeMap map, String name)
	{
		return Float.parseFloat(map.getNamedItem(name).getNodeValue());
	}
}
