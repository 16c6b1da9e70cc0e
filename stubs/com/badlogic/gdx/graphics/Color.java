// Stand-in for libGDX 0.9.9's Color: RGBA in 0..1.
package com.badlogic.gdx.graphics;

public class Color {
	public static final Color BLACK = new Color(0, 0, 0, 1);
	public static final Color RED = new Color(1, 0, 0, 1);
	public static final Color WHITE = new Color(1, 1, 1, 1);

	public float r, g, b, a;

	/**
	 * Values are kept as given in this stub, while libGDX's Color clamps them to 0..1.
	 */
	public Color (float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public Color set (Color color) {
		r = color.r;
		g = color.g;
		b = color.b;
		a = color.a;
		return this;
	}

	/** "rrggbb" or "rrggbbaa" in hex; alpha is 1 when absent. */
	public static Color valueOf (String hex) {
		return new Color(Integer.parseInt(hex.substring(0, 2), 16) / 255f, Integer.parseInt(hex.substring(2, 4), 16) / 255f,
			Integer.parseInt(hex.substring(4, 6), 16) / 255f, hex.length() != 8 ? 1 : Integer.parseInt(hex.substring(6, 8), 16) / 255f);
	}
}
