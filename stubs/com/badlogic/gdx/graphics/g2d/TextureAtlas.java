// Stand-in for libGDX 0.9.9's TextureAtlas: reads a libGDX .atlas text file and loads its page images as Textures.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class TextureAtlas {
	/** The first region of each name. */
	private final Map<String, TextureRegion> regions = new HashMap<String, TextureRegion>();

	/** Pages are separated by blank lines: the page's image file name (beside the atlas file), then its size, format,
	 * filter and repeat lines; then each region's name followed by its indented rotate, xy, size, orig, offset and index
	 * lines. */
	public TextureAtlas (FileHandle packFile) {
		String dir = packFile.path().substring(0, packFile.path().lastIndexOf('/') + 1);
		BufferedReader reader = new BufferedReader(new InputStreamReader(packFile.read()));
		try {
			Texture page = null;
			TextureRegion region = null;
			boolean newPage = true;
			for (String line; (line = reader.readLine()) != null;) {
				line = line.trim();
				int colon = line.indexOf(':');
				if (line.length() == 0)
					newPage = true;
				else if (colon < 0 && newPage) {
					page = new Texture(Gdx.files.internal(dir + line));
					region = null;
					newPage = false;
				} else if (colon < 0) {
					region = new TextureRegion(page, 0, 0, 0, 0);
					if (!regions.containsKey(line)) regions.put(line, region);
				} else if (region != null) {
					String key = line.substring(0, colon).trim();
					String[] v = line.substring(colon + 1).split(",");
					if (key.equals("xy")) {
						region.regionX = Integer.parseInt(v[0].trim());
						region.regionY = Integer.parseInt(v[1].trim());
					} else if (key.equals("size")) {
						region.regionWidth = Integer.parseInt(v[0].trim());
						region.regionHeight = Integer.parseInt(v[1].trim());
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading pack file: " + packFile, e);
		}
	}

	/** A new sprite of the named region's size, or null if the atlas has no such region. */
	public Sprite createSprite (String name) {
		TextureRegion region = regions.get(name);
		return region == null ? null : new Sprite(region);
	}
}
