// Stand-in for libGDX 0.9.9's Camera: viewport, combined matrix and unproject.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
	/** Projection times view, rebuilt by update(). */
	public final Matrix4 combined = new Matrix4();
	public float viewportWidth = 0;
	public float viewportHeight = 0;

	public abstract void update ();

	/** Maps screen coordinates (origin top-left, y down, the size of Gdx.graphics) into world coordinates; combined must
	 * be axis-aligned (scale and translation only), as this stand-in's cameras are. */
	public Vector3 unproject (Vector3 vec) {
		float[] m = combined.val;
		float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		vec.x = (2 * vec.x / w - 1 - m[12]) / m[0];
		vec.y = (2 * (h - vec.y - 1) / h - 1 - m[13]) / m[5];
		vec.z = (2 * vec.z - 1 - m[14]) / m[10];
		return vec;
	}
}
