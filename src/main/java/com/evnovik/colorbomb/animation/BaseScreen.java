/*
 * Provides an abstract base for libGDX screens that lay out in a 1080x1920 virtual space whose
 * origin is the screen centre, with y pointing up. render advances delta and timeElapsed, ticks
 * the shared ticker, runs preloadNextAsset on the first frame, updates the camera and clears to
 * the background colour, so subclasses call it before drawing. The inner helper classes read the
 * enclosing screen's delta, timeElapsed and listener, so they give correct results only after
 * render has updated those values for the frame. executeEnd guards end so it runs at most once per
 * show.
 */
package com.evnovik.colorbomb.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.evnovik.colorbomb.helper.Callback;

import java.util.Random;

/*
 * CHECKLIST FOR CREATING YOUR OWN CLASS
 * Extends BaseScreen
 * Write preloadNextAsset()
 * Write end() (call executeEnd when out of their)
 */
public abstract class BaseScreen implements Screen {
	protected static final float ASPECT_RATIO = 9f / 16;
	/**
	 * Halves of these are taken with integer division, so VIRTUAL_WIDTH / 2 is 540 and
	 * VIRTUAL_HEIGHT / 2 is 960.
	 */
	protected static final int VIRTUAL_WIDTH = 1080;
	protected static final int VIRTUAL_HEIGHT = 1920;
	/**
	 * Set from render on every frame and read by shakes, slides, pendulums, tickers and poisson.
	 */
	protected float delta;
	protected float timeElapsed;
	protected boolean ended;
	protected boolean preloadedNextAsset;
	protected static final Random rand = new Random();
	protected Color background = new Color(1f, 1f, 1f, 0f);
	protected MyListener listener;
	protected Ticker ticker;
	protected Callback callback;

	public BaseScreen(MyListener listener, Callback callback) {
		this.listener = listener;
		this.callback = callback;
		// Ticks about every 0.02 seconds of accumulated frame time.
		this.ticker = new Ticker(0.02f);
	}
	/**
	 * Converts top-left coordinates, with y growing downward from the top edge, into the centred
	 * y-up coordinates that Sprite uses.
	 */
	protected class AlignableSprite extends Sprite {
		private float shakeX, shakeY;
		public AlignableSprite(Sprite sprite) {
			set(sprite);
		}
		public AlignableSprite() {
		}
		public void setXTopLeft(float x) {
			setX(x - VIRTUAL_WIDTH / 2);
		}
		public void setYTopLeft(float y) {
			// With a height of 100, setYTopLeft(0) gives Y = 960 - 100 = 860, which puts the
			// sprite's top edge on the screen's top edge.
			setY(-y + VIRTUAL_HEIGHT / 2 - getHeight());
		}
		public float getXTopLeft() {
			return getX() + VIRTUAL_WIDTH / 2;
		}
		public float getYTopLeft() {
			return VIRTUAL_HEIGHT / 2 - getY() - getHeight();
		}
		public void setPositionTopLeft(float x, float y) {
			setXTopLeft(x);
			setYTopLeft(y);
		}
		public void setOriginTopLeft(float x, float y) {
			setOrigin(x, getHeight() - y);
		}
		public void center() {
			center(0f, 0f);
		}
		/**
		 * The visible extent is the listener's size converted by virtualToReal, and a sprite
		 * counts as off-screen once its corner passes half that extent plus its own size.
		 */
		public boolean outOfScreen() {
			float w = listener.width * listener.virtualToReal;
			float h = listener.height * listener.virtualToReal;
			boolean chX = Math.abs(getX()) > w / 2 + getWidth();
			boolean chY = Math.abs(getY()) > h / 2 + getHeight();
			return chX || chY;
		}
		public void center(float offsetX, float offsetY) {
			horizontalCenter(offsetX);
			verticalCenter(offsetY);
		}
		public void horizontalCenter() {
			horizontalCenter(0f);
		}
		public void horizontalCenter(float offset) {
			setX(-getWidth() / 2 + offset);
		}
		public void verticalCenter() {
			verticalCenter(0f);
		}
		public void verticalCenter(float offset) {
			setY(-getHeight() / 2 + offset);
		}
		public void alignTop() {
			setY(VIRTUAL_HEIGHT / 2 - getHeight());
		}
		public void alignBottom() {
			setY(-VIRTUAL_HEIGHT / 2);
		}
		public void alignRight() {
			setX(VIRTUAL_WIDTH / 2 - getWidth());
		}
		public void alignLeft() {
			setX(-VIRTUAL_WIDTH / 2);
		}
		public void stretchToScreen() {
			float screenAspect = listener.width / listener.height;
			float spriteAspect = getWidth() / getHeight();
			float scale;
			// Scales by width when the screen is relatively wider than the sprite, otherwise by
			// height, so the sprite covers both dimensions.
			if(screenAspect > spriteAspect)
				scale = listener.width / getWidth() * listener.virtualToReal;
			else
				scale = listener.height / getHeight() * listener.virtualToReal;
			setScale(scale);
			float extraW = 14f;
			float extraH = 14f;
			// setSize after setScale grows the unscaled size by 14 units, which the scale then
			// enlarges.
			setSize(getWidth() + extraW, getHeight() + extraH);
			center();
		}
		public void stretchToUpperHalf() {
			// Doubling the screen aspect gives the aspect of a half-height screen.
			float halfScreenAspect = listener.width / listener.height * 2;
			float spriteAspect = getWidth() / getHeight();
			float scale;
			if(halfScreenAspect > spriteAspect)
				scale = listener.width / getWidth() * listener.virtualToReal;
			else
				scale = (listener.height / 2) / getHeight() * listener.virtualToReal;
			// Only ever scales up; a sprite already big enough keeps its scale.
			if(scale > 1)
				setScale(scale);
			alignTop();
			horizontalCenter();
			float extraW = 8f;
			float extraH = 8f;
			setSize(getWidth() + extraW, getHeight() + extraH);
		}
		public void stretchToLowerHalf() {
			stretchToUpperHalf();
			// Places the top edge 50 units above the centre line.
			setY(-getHeight() + 50);
		}
		public void draw() {
			draw(listener.batcher);
		}
		@Override
		public void draw(SpriteBatch batcher) {
			// The shake offset lasts for this one draw and is then cleared, so shake must be
			// called on every frame it should persist.
			translate(shakeX, shakeY);
			if(!outOfScreen())
				super.draw(batcher);
			translate(-shakeX, -shakeY);
			shakeX = 0f;
			shakeY = 0f;
		}
		public void shake() {
			shake(7f);
		}
		public void shake(float magnitude) {
			// A weaker shake never replaces a stronger one already pending this frame. The sign
			// flips every 0.05 seconds: at timeElapsed 0.12, (int)2.4 is 2, which is even, so the
			// offset is positive.
			if(Math.abs(magnitude) > Math.abs(shakeX))
				if((int)(timeElapsed / 0.05) % 2 == 0)
					shakeX = shakeY = magnitude;
				else
					shakeX = shakeY = -magnitude;
		}
		public void drawPortion(float percent) {// draws only the lower part of the region
			translate(shakeX, shakeY);
			// Takes percent of the height from the bottom of the region. With height 200 and
			// percent 0.25 the source y is regionY + 150 and the height is 50. This SpriteBatch
			// overload draws at source size, so scale and rotation are not applied.
			listener.batcher.draw(getTexture(), getX(), getY(), getRegionX(), (int)(getRegionY() + getHeight() * (1 - percent)), (int)getWidth(), (int)(getHeight() * percent));
			translate(-shakeX, -shakeY);
			shakeX = 0f;
			shakeY = 0f;
		}
	}

	protected class MyButton extends Actor {
		protected AlignableSprite sprite;
		public MyButton(Sprite sprite, EventListener listener, float x, float y) {
			if(sprite != null) {
				this.sprite = new AlignableSprite(sprite);
				if(listener != null)
					addListener(listener);
				this.sprite.setPositionTopLeft(x, y);
			}
		}
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			// Syncs the actor's bounds to the sprite on every draw so that hit testing follows the
			// sprite.
			setHeight(sprite.getHeight());
			setWidth(sprite.getWidth());
			setPosition(sprite.getX(), sprite.getY());
			Color color = getColor();
			// Tints the batch with the actor colour, with its alpha multiplied by the parent's.
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			sprite.draw(batch);
		}
		public void shake() {
			sprite.shake();
		}
	}
	protected class AnimationSprite extends AlignableSprite {
		private boolean slide;
		private float desX;
		private float speed;
		public AnimationSprite(Sprite sprite) {
			super(sprite);
		}
		public void slideInX(float speed) {
			slide = true;
			// The current position becomes the destination, and the sprite then starts one visible
			// screen-width to the right.
			desX = getXTopLeft();
			this.speed = speed;
			translateX(listener.width * listener.virtualToReal);
		}
		public void slideOutX(float speed) {
			this.speed = speed;
			slide = true;
			// The destination is one visible width left of the virtual left edge, in top-left
			// coordinates.
			desX = -listener.width * listener.virtualToReal;
		}
		@Override
		public void draw() {
			if(slide) {
				float s = delta * speed;
				// Moves left by delta * speed until the remaining distance is no more than one
				// step, then snaps. Only leftward motion is handled, so a destination to the right
				// snaps at once.
				if(getXTopLeft() - desX > s)
					translateX(-s);
				else {
					setXTopLeft(desX);
					slide = false;
				}
			}
			super.draw();
		}
	}
	protected class Pendulum {
		private float p, k;
		public Pendulum(float p, float k) {
			this.p = p;
			this.k = k;
		}
		public float getRotation() {
			// Returns a per-frame rotation increment; summed over frames it approximates (p / k) *
			// sin(k * t).
			return (float)(p * Math.cos(k * timeElapsed) * delta);
		}
	}
	protected class FormattableFont {
		private float x, y;
		private BitmapFont font;
		private float shakeX, shakeY;
		private Color color;
		private boolean rightAlign;
		private float lastTextWidth;
		private float scale;
		public FormattableFont(BitmapFont font, float x, float y, boolean isTopLeft, Color color, boolean rightAlign, float scale) {
			this.font = font;
			this.color = color;
			this.rightAlign = rightAlign;
			this.scale = scale;
			if(isTopLeft)
				setPosTopLeft(x, y);
			else
				setPos(x, y);
		}
		/**
		 * Keeps the right edge fixed by removing the new width and adding back the previous one.
		 * From x = 500, drawing "12" of width 40 gives 460; then "123" of width 60 gives 460 - 60
		 * + 40 = 440.
		 */
		private void rightAlignText(String str) {
			BitmapFont.TextBounds tb = font.getBounds(str);
			x -= tb.width;
			x += lastTextWidth;
			lastTextWidth = tb.width;
		}
		public void setPosTopLeft(float x, float y) {
			setPos(-VIRTUAL_WIDTH / 2 + x, -y + VIRTUAL_HEIGHT / 2);
		}
		public void setPos(float x, float y) {
			this.x = x;
			this.y = y;
		}
		public void setColor(Color color) {
			this.color = color;
		}
		public void draw(String str) {
			// The scale is set on every draw because the BitmapFont object may also be drawn at
			// other scales.
			font.setScale(scale);
			if(rightAlign)
				rightAlignText(str);
			font.setColor(color);
			font.draw(listener.batcher, str, x + shakeX, y + shakeY);
			shakeX = shakeY = 0;
		}
		public void shake() {
			// Always shakes by a fixed 7 units, flipping sign every 0.05 seconds, and is cleared
			// after the next draw.
			if((int)(timeElapsed / 0.05) % 2 == 0) {
				shakeX = 7f;
				shakeY = 7f;
			} else {
				shakeX = -7f;
				shakeY = -7f;
			}
		}
	}
	/**
	 * Plays at most once until stop is called; if playing throws NullPointerException, played
	 * stays false.
	 */
	protected class UnLoopableMusic {
		private Music sound;
		private float volume;
		private boolean played;
		public UnLoopableMusic(Music sound) {
			this(sound, 1f);
		}
		public UnLoopableMusic(Music sound, float volume) {
			this.sound = sound;
			this.volume = volume;
		}
		public void play() {
			if(!played)
				try {
					sound.setVolume(volume);
					sound.play();
					played = true;
				} catch(NullPointerException e) {
				}
		}
		public void stop() {
			sound.stop();
			played = false;
		}
	}
	protected class LoopableMusic {
		private Music sound;
		private float lastPlayTime;
		private float length;
		public LoopableMusic(Music sound, float length) {
			this(sound, length, 1f);
		}
		public LoopableMusic(Music sound, float length, float volume) {
			this.sound = sound;
			this.length = length;
			sound.setVolume(volume);
		}
		public void tick() {
			// A lastPlayTime of zero means the sound has not started yet; it starts on the first
			// tick, and timeElapsed is positive after the first render.
			if(lastPlayTime == 0) {
				lastPlayTime = timeElapsed;
				sound.play();
			} else if(lastPlayTime + length < timeElapsed) {
				lastPlayTime = timeElapsed;
				try {
					sound.stop();
					sound.play();
				} catch(NullPointerException e) {
				}
			}
		}
		public void stop() {
			sound.stop();
		}
	}
	protected class RandomBGMusic extends LoopableMusic {
		private float occPerSec;
		public RandomBGMusic(Music sound, float length, float occPerSec) {
			this(sound, length, 1f, occPerSec);
		}
		public RandomBGMusic(Music sound, float length, float volume, float occPerSec) {
			super(sound, length, volume);
			this.occPerSec = occPerSec;
		}
		@Override
		public void tick() {
			// Each tick goes through only with the poisson chance, so both the first start and
			// each restart are delayed at random.
			if(poisson(occPerSec))
				super.tick();
		}
	}
	protected class Ticker {
		private int t;
		private boolean ticked;
		private float timeElapsedFromLastTick;
		private final float tickTime;
		public Ticker(float tickTime) {
			this.tickTime = tickTime;
		}
		public void tick() {
			timeElapsedFromLastTick += delta;
			// Each call counts at most one tick even if several periods have elapsed.
			if(timeElapsedFromLastTick > tickTime) {
				// Keeps the remainder so the next tick stays on schedule: with tickTime 0.02 and
				// 0.035 accumulated, 0.015 carries over.
				timeElapsedFromLastTick %= tickTime;
				ticked = true;
				t++;
			} else
				ticked = false;
		}
		public int getTick() {
			return t;
		}
		public boolean getTicked() {
			return ticked;
		}
		public void reset() {
			t = 0;
			ticked = false;
			timeElapsedFromLastTick = 0f;
		}
		public float getTickTime() {
			return tickTime;
		}
	}
	protected interface Layer {
		public void draw();
		public void shake();
	}
	@Override
	public void show() {
		// Resets per-visit timing; preloadedNextAsset is not reset here, so preloading happens
		// once per screen instance.
		timeElapsed = delta = 0f;
		ended = false;
		ticker.reset();
	}
	@Override
	public void resize(int width, int height) {
	}
	@Override
	public void render(float delta) {
		this.delta = delta;
		timeElapsed += delta;
		ticker.tick();
		if(!preloadedNextAsset) {
			preloadedNextAsset = true;
			preloadNextAsset();
		}
		listener.camera.update();
		// The clear colour's alpha is always 0, whatever background.a holds.
		Gdx.gl.glClearColor(background.r, background.g, background.b, 0); // clear the color buffer to the background color
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
	@Override
	public void pause() {
	}
	@Override
	public void resume() {
	}
	@Override
	public void dispose() {
	}
	@Override
	public void hide() {
	}
	abstract protected void end();
	protected void executeEnd() {
		// The ended flag blocks repeated calls until show resets it.
		if(!ended) {
			ended = true;
			end();
		}
	}
	abstract protected void preloadNextAsset();
	protected float fade(float t, float t1, float t2, float a1, float a2) {// f(t1) = a1, f(t2) = a2
		// Linear interpolation, clamped to the range between a1 and a2. With t1 = 1, t2 = 3, a1 =
		// 0, a2 = 1: t = 2 gives 0.5 and t = 5 gives 1.
		float a = a1 + (a2 - a1) / (t2 - t1) * (t - t1);
		if(a > Math.max(a1, a2))
			a = Math.max(a1, a2);
		else if(a < Math.min(a1, a2))
			a = Math.min(a1, a2);
		return a;
	}
	protected boolean poisson(float occPerSec) {
		// The chance of at least one event in this frame at a Poisson rate of occPerSec. With 2
		// per second and a delta of 0.016, p is about 0.0315.
		float p = (float)(1 - Math.exp(-delta * occPerSec));
		return rand.nextFloat() <= p;
	}
	protected <T> T getByName(String name) {
		// Passes the concrete subclass so the asset manager can look the name up for that screen.
		return MyAssetManager.getByName(name, this.getClass());
	}
}
