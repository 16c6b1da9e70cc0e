// Stand-in for libGDX 0.9.9's Files: internal files are the app's assets.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
	public FileHandle internal (String path);
}
