// Stand-in for libGDX 0.9.9's Vector3: a point, as Camera.unproject needs it.
package com.badlogic.gdx.math;

public class Vector3 {
	public float x, y, z;

	public Vector3 (float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
