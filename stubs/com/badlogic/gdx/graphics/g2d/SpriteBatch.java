// Stand-in for libGDX 0.9.9's SpriteBatch: draws nothing, but keeps libGDX's begin/end rules.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	private boolean drawing;

	public void begin () {
		if (drawing) throw new IllegalStateException("SpriteBatch.end must be called before begin.");
		drawing = true;
	}

	public void end () {
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before end.");
		drawing = false;
	}

	public void draw (Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) {
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
	}

	/**
	 * Ignored in this stub, while libGDX's batch tints later draws with it.
	 */
	public void setColor (float r, float g, float b, float a) {
	}

	public void setProjectionMatrix (Matrix4 projection) {
	}
}
