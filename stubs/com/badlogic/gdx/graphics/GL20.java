// Stand-in for libGDX 0.9.9's GL20: the GL ES 2.0 interface, here only its clear bit.
package com.badlogic.gdx.graphics;

public interface GL20 extends GLCommon {
	public static final int GL_COLOR_BUFFER_BIT = 0x00004000;
}
