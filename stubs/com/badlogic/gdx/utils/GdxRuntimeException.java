// Stand-in for libGDX 0.9.9's GdxRuntimeException: the engine's unchecked error.
package com.badlogic.gdx.utils;

public class GdxRuntimeException extends RuntimeException {
	public GdxRuntimeException (String message) {
		super(message);
	}

	public GdxRuntimeException (String message, Throwable t) {
		super(message, t);
	}
}
