package com.prilanor.engine;

/**
 * A premultiplied colour: r, g and b are already multiplied by a.
 */
public class Color {

	public static final Color White = new Color(1, 1, 1, 1);
	public static final Color Black = new Color(0, 0, 0, 1);

	public float r, g, b, a;

	public Color()
	{
	}

	public Color(Color source)
	{
		copyColorFrom(source);
	}

	private Color(float r, float g, float b, float a)
	{
		setColor(r, g, b, a);
	}

	public void setColor(float r, float g, float b, float a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public void copyColorFrom(Color source)
	{
		setColor(source.r, source.g, source.b, source.a);
	}
}
