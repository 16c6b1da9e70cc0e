// Stand-in for libGDX 0.9.9's Sprite: a region with position, size, origin, scale, rotation and colour. Draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class Sprite extends TextureRegion {
	private float x, y, width, height, originX, originY, rotation, scaleX = 1, scaleY = 1;
	private final Color color = new Color(1, 1, 1, 1);

	public Sprite () {
	}

	/** A sprite of the region's size, origin at its centre. */
	public Sprite (TextureRegion region) {
		super(region.texture, region.regionX, region.regionY, region.regionWidth, region.regionHeight);
		setSize(regionWidth, regionHeight);
		setOrigin(width / 2, height / 2);
	}

	/** Copies everything from the given sprite. */
	public void set (Sprite sprite) {
		texture = sprite.texture;
		regionX = sprite.regionX;
		regionY = sprite.regionY;
		regionWidth = sprite.regionWidth;
		regionHeight = sprite.regionHeight;
		x = sprite.x;
		y = sprite.y;
		width = sprite.width;
		height = sprite.height;
		originX = sprite.originX;
		originY = sprite.originY;
		rotation = sprite.rotation;
		scaleX = sprite.scaleX;
		scaleY = sprite.scaleY;
		color.set(sprite.color);
	}

	public void setPosition (float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setX (float x) {
		this.x = x;
	}

	public void setY (float y) {
		this.y = y;
	}

	public void translate (float xAmount, float yAmount) {
		x += xAmount;
		y += yAmount;
	}

	public void translateX (float xAmount) {
		x += xAmount;
	}

	public void translateY (float yAmount) {
		y += yAmount;
	}

	public void setSize (float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setOrigin (float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public void setRotation (float degrees) {
		rotation = degrees;
	}

	public void rotate (float degrees) {
		rotation += degrees;
	}

	public void setScale (float scaleXY) {
		scaleX = scaleY = scaleXY;
	}

	public void setColor (float r, float g, float b, float a) {
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = a;
	}

	public void setColor (Color tint) {
		color.set(tint);
	}

	public float getX () {
		return x;
	}

	public float getY () {
		return y;
	}

	public float getWidth () {
		return width;
	}

	public float getHeight () {
		return height;
	}

	public float getRotation () {
		return rotation;
	}

	/**
	 * Neither draw does anything in this stub, whereas libGDX adds the sprite to the batch, fails
	 * outside begin/end and scales alpha by alphaModulation.
	 */
	public void draw (SpriteBatch spriteBatch) {
	}

	public void draw (SpriteBatch spriteBatch, float alphaModulation) {
	}
}
