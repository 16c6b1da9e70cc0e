// Stand-in for libGDX 0.9.9's Sound: a short sound; play returns the id of the playing instance.
package com.badlogic.gdx.audio;

public interface Sound {
	public long play ();

	public long play (float volume);
}
