// Stand-in for libGDX 0.9.9's Stage: holds actors, draws them with its own batch and camera, and hands a touch down to
// the topmost actor under it.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

public class Stage implements InputProcessor {
	private final List<Actor> actors = new ArrayList<Actor>();
	private final SpriteBatch batch = new SpriteBatch();
	private Camera camera = new OrthographicCamera();

	/** A camera the size of the screen; the project sets its own. */
	public Stage () {
		camera.viewportWidth = Gdx.graphics.getWidth();
		camera.viewportHeight = Gdx.graphics.getHeight();
	}

	public void setCamera (Camera camera) {
		this.camera = camera;
	}

	public void addActor (Actor actor) {
		actors.add(actor);
	}

	/** Actors have no actions here, so there is nothing to advance. */
	public void act (float delta) {
	}

	public void draw () {
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		for (Actor actor : actors)
			actor.draw(batch, 1);
		batch.end();
	}

	/** Maps the touch through the camera to the last added actor containing it and gives each of its InputListeners
	 * the touch in the actor's coordinates; true if one handled it. */
	@Override
	public boolean touchDown (int screenX, int screenY, int pointer, int button) {
		Vector3 p = camera.unproject(new Vector3(screenX, screenY, 0));
		for (int i = actors.size() - 1; i >= 0; i--) {
			Actor a = actors.get(i);
			if (p.x >= a.x && p.x < a.x + a.width && p.y >= a.y && p.y < a.y + a.height) {
				boolean handled = false;
				for (EventListener l : a.listeners)
					if (l instanceof InputListener && ((InputListener)l).touchDown(new InputEvent(), p.x - a.x, p.y - a.y, pointer, button))
						handled = true;
				return handled;
			}
		}
		return false;
	}

	@Override
	public boolean touchUp (int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged (int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean keyDown (int keycode) {
		return false;
	}

	@Override
	public boolean keyUp (int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped (char character) {
		return false;
	}

	@Override
	public boolean mouseMoved (int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled (int amount) {
		return false;
	}
}
