// Stand-in for libGDX 0.9.9's FileHandle: an internal file, read from the Android app's assets.
package com.badlogic.gdx.files;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
	private final String path;
	private final android.content.res.AssetManager assets;

	/**
	 * Unlike libGDX's FileHandle, which takes a path and a file type, this stub takes Android's
	 * asset manager and is always internal.
	 */
	public FileHandle (String path, android.content.res.AssetManager assets) {
		this.path = path;
		this.assets = assets;
	}

	public String path () {
		return path;
	}

	public InputStream read () {
		try {
			return assets.open(path);
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading file: " + path + " (Internal)", e);
		}
	}

	/** The whole file; fails as read() does. */
	public byte[] readBytes () {
		InputStream in = read();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading file: " + path + " (Internal)", e);
		}
	}

	public boolean exists () {
		try {
			read().close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String toString () {
		return path;
	}
}
