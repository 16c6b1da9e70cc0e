// Stand-in for libGDX 0.9.9's BitmapFont: measures text (glyphs only for the generated characters); draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class BitmapFont {
	private final String characters;
	private final float glyphWidth, capHeight;
	private final TextBounds textBounds = new TextBounds();
	private final Color color = new Color(1, 1, 1, 1);
	private float scale = 1;

	/** A font of the given pixel size with glyphs for the given characters, each 0.55 of the size wide. */
	public BitmapFont (String characters, int size) {
		this.characters = characters;
		glyphWidth = size * 0.55f;
		capHeight = size * 0.7f;
	}

	/** Width of the glyphs the font has (other characters have none) times the scale; the returned bounds are reused. */
	public TextBounds getBounds (CharSequence str) {
		int glyphs = 0;
		for (int i = 0; i < str.length(); i++)
			if (characters.indexOf(str.charAt(i)) >= 0) glyphs++;
		textBounds.width = glyphs * glyphWidth * scale;
		textBounds.height = capHeight * scale;
		return textBounds;
	}

	public TextBounds draw (SpriteBatch spriteBatch, CharSequence str, float x, float y) {
		return getBounds(str);
	}

	public void setColor (Color tint) {
		color.set(tint);
	}

	public void setScale (float scaleXY) {
		scale = scaleXY;
	}

	public void dispose () {
	}

	public static class TextBounds {
		public float width;
		public float height;
	}
}
