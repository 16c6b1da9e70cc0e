// Stand-in for libGDX 0.9.9's Gdx: the backend's modules, set by AndroidApplication.initializeForView.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GLCommon;

public class Gdx {
	public static Audio audio;
	public static Files files;
	public static GLCommon gl;
	public static Graphics graphics;
	public static Input input;
}
