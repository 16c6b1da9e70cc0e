// Stand-in for libGDX 0.9.9's TextureRegion: a rectangle of a Texture, in pixels.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
	Texture texture;
	int regionX, regionY, regionWidth, regionHeight;

	public TextureRegion () {
	}

	public TextureRegion (Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		regionX = x;
		regionY = y;
		regionWidth = width;
		regionHeight = height;
	}

	public Texture getTexture () {
		return texture;
	}

	public int getRegionX () {
		return regionX;
	}

	public int getRegionY () {
		return regionY;
	}
}
