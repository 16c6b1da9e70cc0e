// Stand-in for libGDX 0.9.9's Graphics: the game view's size and the last frame's delta.
package com.badlogic.gdx;

public interface Graphics {
	public int getWidth ();

	public int getHeight ();

	/** Seconds since the previous frame. */
	public float getDeltaTime ();
}
