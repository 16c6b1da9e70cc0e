/*
 * Base for timed mini-game screens, with drawable layers for a progress bar, a pulsing win
 * overlay, a countdown and an instruction image. The constructor that takes an instruction
 * resource shows an instruction screen first. When that screen finishes, it calls
 * initAfterInstruction and switches to the mini-game. end waits 3 s, stores winGame() under
 * "winGame" in the callback's data and executes the callback.
 */
package com.evnovik.colorbomb.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evnovik.colorbomb.MyApplication;
import com.evnovik.colorbomb.helper.Callback;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseMiniGameScreen extends BaseScreen {
	protected static final float TIME_LIMIT = 30;
	protected interface ProgressBar extends Layer {
		public void update(float progress);
	}
	
	protected class HorizontalProgressBar implements ProgressBar {
		private float width;
		protected AlignableSprite base, head, body, tail;
		protected float posX, posY;
		
		public HorizontalProgressBar(Sprite base, Sprite body, Sprite head, Sprite tail, float x, float y){
			if (base != null){
				this.base = new AlignableSprite(base);
			}
			if (body != null){
				this.body = new AlignableSprite(body);
			}
			if (head != null){
				this.head = new AlignableSprite(head);
			}
			if (tail != null){
				this.tail = new AlignableSprite(tail);
			}
			posX = x;
			posY = y;
			// The base sprite is required because its width is read without a null check; the
			// fillable width is the base width minus the tail width.
			width = base.getWidth();
			
			if (tail != null){
				width -= tail.getWidth();
			}
			
			if (base != null){
				this.base.setPositionTopLeft(x, y);
			}
			if (body != null){
				this.body.setPositionTopLeft(x, y);
			}
			if (head != null){
				this.head.setPositionTopLeft(x, y);
			}
			if (tail != null){
				this.tail.setPositionTopLeft(x, y);
			}
		}
		
		@Override
		public void draw() {
			if (base != null){
				base.draw();
			}
			if (body != null){
				body.draw();
			}
			if (tail != null){
				// Tail and head are drawn last, so they sit on top of the body.
				tail.draw();
			}
			if (head != null){
				head.draw();
			}
		}
		
		public void update(float progress){
			// Example: base 200, tail 20, so width is 180; progress 0.5 gives a body 90 wide and
			// puts the tail at posX+90. Values above 1 are capped at full width.
			progress = Math.min(progress, 1);
			if (body != null){
				body.setSize(width*progress, body.getHeight());
			}
			if (tail != null){
				tail.setXTopLeft(posX + width*progress);
			}
		}

		@Override
		public void shake() {
			if (base != null){
				base.shake();
			}
			if (body != null){
				body.shake();
			}
			if (head != null){
				head.shake();
			}
			if (tail != null){
				tail.shake();
			}
		}
	}
	
	
	protected class WinCircle implements Layer {
		private static final float PERIOD = 1f;
		private AlignableSprite sprite;
		private AlignableSprite background;
		private boolean started;
		private float startTime;
		
		public WinCircle(){
			TextureAtlas atlas = getByName("data/circle/pack.atlas");
			sprite = new AlignableSprite(atlas.createSprite("circle"));
			sprite.center();
			background = new AlignableSprite(atlas.createSprite("white"));
			background.setColor(1, 1, 1, 0.7f);
			background.stretchToScreen();
		}
		
		@Override
		public void draw() {
			if (started){
				float t = timeElapsed-startTime;
				background.draw();
				// Alpha follows (sin+1)/2 over a 1 s period: 0.5 at t=0, 1 at 0.25 s and 0 at 0.75
				// s.
				sprite.setColor(1, 1, 1, ((float)Math.sin(t*2*Math.PI/PERIOD)+1)/2);
				sprite.draw();
			}
		}

		@Override
		public void shake() {
			
		}
		
		public void start(){
			// Repeated calls keep the first start time, so the pulse does not restart.
			if (!started){
				started = true;
				startTime = timeElapsed;
			}
		}
	}
	
	protected class TimerLayer implements Layer {
		protected FormattableFont font;
		private float time;
		
		public TimerLayer(float time, float x, float y, float size, Color color){
			this.time = time;
			font = new FormattableFont(MyAssetManager.font192, x, y, true, color, true, size);
		}
		
		private void tick(){
			// Time runs down once per drawn frame by that frame's delta, and stops while winGame()
			// is true.
			if (!winGame()){
				time -= delta;
			}
		}
		
		@Override
		public void draw() {
			tick();
			// Negative times show as 0, and rounded values below 10 get two leading spaces, so 9.4
			// shows "  9" and 9.6 shows "10".
			String timerStr = Integer.toString(Math.max(0, Math.round(time)));
			if (Math.round(time) < 10){
				timerStr = "  " + timerStr;
			}
			font.draw(timerStr);
		}

		public float getTime(){
			return time;
		}
		
		@Override
		public void shake() {
			font.shake();
		}
		
		public boolean isEnded(){
			return getTime() <= 0;
		}
	}
	protected class GameInstructionLayer implements Layer {
		AlignableSprite sprite;
		
		public GameInstructionLayer(String infoTitle){
			// The instruction atlas is chosen by the app's locale.
			TextureAtlas atlas = getByName("data/"+MyApplication.locale+"/instruction/pack.atlas");
			sprite = new AlignableSprite(atlas.createSprite(infoTitle));
			sprite.center();
		}
		
		@Override
		public void draw() {
			sprite.draw();
		}

		@Override
		public void shake() {
			
		}
	}
	
	protected ProgressBar progressBar;
	protected TimerLayer timer;
	
	public BaseMiniGameScreen(MyListener listener, Callback callback){
		super(listener, callback);
	}
	
	public BaseMiniGameScreen(MyListener listener, String instructionResource, Callback callback){
		this(listener, callback);
		listener.setScreen(new GameInstructionScreen(listener, 
				new Callback() {
					@Override
					protected void run() {
						// initAfterInstruction runs before this screen becomes current again.
						initAfterInstruction();
						listener.setScreen(BaseMiniGameScreen.this);
					}
				}
				, new GameInstructionLayer(instructionResource), getClass()));
	}
	
	protected abstract void shake();
	
	protected abstract void initAfterInstruction();
	
	protected abstract boolean winGame();
	
	protected void preloadNextAsset(){
		// Queues the assets of ExplodeScreen.
		MyAssetManager.loadByCls(ExplodeScreen.class);
	}
		
	protected abstract boolean ended();
	
	protected void end(){
		Timer endTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (callback != null){
					// winGame() is read when the task fires 3 s later, on the timer's thread.
					callback.data.put("winGame", winGame());
					callback.execute();
				}
				// Cancelling ends this one-shot timer's thread.
				endTimer.cancel();
			}
		};
		endTimer.schedule(task, 3000);
	}
}
