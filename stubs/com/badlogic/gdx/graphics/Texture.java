// Stand-in for libGDX 0.9.9's Texture: an image file that must be readable (it is not decoded, nothing is drawn).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class Texture {
	private static AssetManager assetManager;

	public Texture (FileHandle file) {
		try {
			file.readBytes();
		} catch (GdxRuntimeException e) {
			throw new GdxRuntimeException("Couldn't load file: " + file, e);
		}
	}

	/** The manager that would reload managed textures after a context loss (there is none here). */
	public static void setAssetManager (AssetManager manager) {
		assetManager = manager;
	}
}
