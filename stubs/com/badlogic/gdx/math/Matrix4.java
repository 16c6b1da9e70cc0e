// Stand-in for libGDX 0.9.9's Matrix4: a 4x4 matrix, column-major as in libGDX (val[12..14] the translation).
package com.badlogic.gdx.math;

public class Matrix4 {
	public final float[] val = new float[16];
}
