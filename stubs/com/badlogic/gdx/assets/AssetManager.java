// Stand-in for libGDX 0.9.9's AssetManager: queues files and loads them from Gdx.files.internal, one per update().
// Types: TextureAtlas, Texture, Music, Sound. A file that cannot be read fails with a GdxRuntimeException.
package com.badlogic.gdx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AssetManager {
	private final Map<String, Class> queue = new LinkedHashMap<String, Class>();
	private final Map<String, Object> assets = new HashMap<String, Object>();

	/** Queues the file unless it is loaded or queued already. */
	public synchronized <T> void load (String fileName, Class<T> type) {
		if (type != TextureAtlas.class && type != Texture.class && type != Music.class && type != Sound.class)
			throw new GdxRuntimeException("No loader for type: " + type.getSimpleName());
		if (!assets.containsKey(fileName) && !queue.containsKey(fileName)) queue.put(fileName, type);
	}

	/** Loads the next queued file (dropped from the queue even if it fails); true once the queue is empty. */
	public synchronized boolean update () {
		Iterator<Map.Entry<String, Class>> it = queue.entrySet().iterator();
		if (it.hasNext()) {
			Map.Entry<String, Class> next = it.next();
			it.remove();
			FileHandle file = Gdx.files.internal(next.getKey());
			Class type = next.getValue();
			assets.put(next.getKey(), type == TextureAtlas.class ? new TextureAtlas(file) : type == Texture.class ? new Texture(file)
				: type == Music.class ? Gdx.audio.newMusic(file) : Gdx.audio.newSound(file));
		}
		return queue.isEmpty();
	}

	public synchronized boolean isLoaded (String fileName) {
		return assets.containsKey(fileName);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T get (String fileName) {
		Object asset = assets.get(fileName);
		if (asset == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		return (T)asset;
	}

	/** Unloads everything and empties the queue. */
	public synchronized void clear () {
		queue.clear();
		assets.clear();
	}
}
