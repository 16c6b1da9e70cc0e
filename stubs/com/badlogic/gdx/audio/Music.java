// Stand-in for libGDX 0.9.9's Music: a streamed sound; the backend's plays nothing but keeps the playing state.
package com.badlogic.gdx.audio;

public interface Music {
	public void play ();

	public void stop ();

	public boolean isPlaying ();

	public void setVolume (float volume);
}
