// Stand-in for libGDX 0.9.9's FreeTypeFontGenerator (gdx-freetype): reads the font file and makes BitmapFonts.
package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FreeTypeFontGenerator {
	/** Fails (GdxRuntimeException) when the font file cannot be read. */
	public FreeTypeFontGenerator (FileHandle font) {
		font.readBytes();
	}

	public BitmapFont generateFont (int size, String characters, boolean flip) {
		return new BitmapFont(characters, size);
	}

	public void dispose () {
	}
}
