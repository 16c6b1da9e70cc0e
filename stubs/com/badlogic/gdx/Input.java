// Stand-in for libGDX 0.9.9's Input: only the processor that receives the touches.
package com.badlogic.gdx;

public interface Input {
	public void setInputProcessor (InputProcessor processor);
}
