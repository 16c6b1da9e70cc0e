// Stand-in for libGDX 0.9.9's Actor: a rectangle on a Stage with a colour and listeners.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public class Actor {
	float x, y, width, height;
	final List<EventListener> listeners = new ArrayList<EventListener>();
	private final Color color = new Color(1, 1, 1, 1);

	/** Draws nothing; subclasses draw themselves. */
	public void draw (SpriteBatch batch, float parentAlpha) {
	}

	public boolean addListener (EventListener listener) {
		if (listeners.contains(listener)) return false;
		listeners.add(listener);
		return true;
	}

	public void setPosition (float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setWidth (float width) {
		this.width = width;
	}

	public void setHeight (float height) {
		this.height = height;
	}

	public Color getColor () {
		return color;
	}
}
