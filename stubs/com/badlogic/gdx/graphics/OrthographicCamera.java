// Stand-in for libGDX 0.9.9's OrthographicCamera: a 2D camera at 0,0 looking down -z (near 0, far 100, zoom 1).
package com.badlogic.gdx.graphics;

public class OrthographicCamera extends Camera {
	private static final float FAR = 100;

	/** Sets combined to the orthographic projection of the viewport centred on 0,0. */
	@Override
	public void update () {
		float[] m = combined.val;
		java.util.Arrays.fill(m, 0);
		m[0] = 2 / viewportWidth;
		m[5] = 2 / viewportHeight;
		m[10] = -2 / FAR;
		m[14] = -1;
		m[15] = 1;
	}
}
