// Stand-in for libGDX 0.9.9's GLCommon: the GL calls the project makes (the backend's are no-ops, nothing is drawn).
package com.badlogic.gdx.graphics;

public interface GLCommon {
	public void glClear (int mask);

	public void glClearColor (float red, float green, float blue, float alpha);
}
