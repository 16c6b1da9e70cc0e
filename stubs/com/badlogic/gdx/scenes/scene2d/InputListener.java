// Stand-in for libGDX 0.9.9's InputListener: the touches an Actor receives; returns true when handled.
package com.badlogic.gdx.scenes.scene2d;

public class InputListener implements EventListener {
	/** x, y are in the actor's own coordinates. */
	public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		return false;
	}
}
