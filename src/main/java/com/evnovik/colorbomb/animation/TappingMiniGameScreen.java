/*
 * Runs a tapping race: each first-finger touch raises a counter toward a target that grows with
 * the round, and the game ends when the target is reached or the timer runs out.
 * initAfterInstruction() loads the atlases and sounds, builds the sprites, timer and progress bar,
 * and installs the input processor. render() then maps the counter onto the water level and
 * progress bar, draws the layers back to front, and ends the game, shaking everything first on a
 * timeout. winGame() and ended() are read by rendering, by input and by the sparkling bomb.
 */
package com.evnovik.colorbomb.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evnovik.colorbomb.helper.Callback;

public class TappingMiniGameScreen extends BaseMiniGameScreen {
	

	private AlignableSprite hand;
	private int touchCounter;
	private AlignableSprite smallHand;
	private AlignableSprite water;
	private AlignableSprite background;
	private SparklingBomb sparklingBomb;
	private UnLoopableMusic bombShakingSound;
	private LoopableMusic waterBGSound;
	private TextureAtlas atlas;
	private final int targetTouchCounter;
	private AlignableSprite timeRemainText;
	private FormattableFont counterFont;

	
	public TappingMiniGameScreen(MyListener listener,Callback callback,int currentRound) {
		super(listener,"Game01Instruction",callback);
		// Round 1 needs 200 touches and each later round 20 more, so round 3 needs 240.
		targetTouchCounter = (currentRound - 1) * 20 + 200;
	}

	@Override
	protected void end() {
		waterBGSound.stop();
		super.end();
	}
	@Override
	public void render(float delta) {
		super.render(delta);

		
		// The win is checked first, so reaching the target on the timer's last frame counts as a
		// win, without the shake.
		if (winGame()) {
			executeEnd();
		}
		
		else if (timer.isEnded()) {
			shake();
			executeEnd();
		}
		
		waterBGSound.tick();
		
		// The float cast avoids integer division; at 0 touches the water sits at y = -2496, and at
		// the target it has risen by 65% of VIRTUAL_HEIGHT.
		float y = (float)touchCounter / targetTouchCounter * VIRTUAL_HEIGHT*0.65f - 2496f;
		// Resetting x to -840 every frame keeps the sine sway of up to 60 pixels from
		// accumulating.
		water.setPosition(-840f,y);
		water.translateX((float)Math.sin(timeElapsed) * 60f);
		super.progressBar.update((float)touchCounter / targetTouchCounter);
		
		listener.batcher.begin();
		
		// Layers are drawn back to front, so the water covers the bomb and the counter and HUD sit
		// on top.
		background.draw();
		sparklingBomb.draw();
		water.draw();
	
		
		counterFont.draw(Integer.toString(touchCounter) + "/" + Integer.toString(targetTouchCounter));
		timeRemainText.draw();
		progressBar.draw();
		smallHand.draw();
		
		super.timer.draw();

		listener.batcher.end();
		
	}

	
	

	
	
	@Override
	protected void shake() {
		bombShakingSound.play();
		background.shake(-4f);
		sparklingBomb.shake();
		
		progressBar.shake();
		this.water.shake();
		this.smallHand.shake();
		this.timer.shake();
		this.timeRemainText.shake();
		this.counterFont.shake();
	}

	class MyInputProcessor implements InputProcessor {
		@Override
		public boolean keyDown(int keycode) {
			return false;
		}

		@Override
		public boolean keyUp(int keycode) {
			return false;
		}

		@Override
		public boolean keyTyped(char character) {
			return false;
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			// Only the first pointer counts, so extra fingers add no taps, and ended() stops
			// counting after a win or a timeout.
			if (pointer == 0 && !ended()) {
				touchCounter += 1;
				Sound sound = getByName("data/sound/water_Tap.mp3");
				sound.play(1f);
			}
				
			return false;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			return false;
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			return false;

		}

		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			return false;

		}

		@Override
		public boolean scrolled(int amount) {
			return false;
		}
	}

	@Override
	protected boolean ended() {
		return (winGame() || timer.isEnded());
	}
	
	@Override
	protected boolean winGame() {
		return touchCounter >= targetTouchCounter; 
	}

	
	@Override
	protected void initAfterInstruction() {
		ticker = new Ticker(1);
		timer =  new TimerLayer(TIME_LIMIT,560,266,1,MyAssetManager.RED);
		// Replaces the current input processor, so taps are counted from this point on.
		Gdx.input.setInputProcessor(new MyInputProcessor());

		// Must be assigned before SparklingBomb is built, because that class's field initialisers
		// take sprites from this atlas.
		atlas = getByName("data/minigame/pack.atlas");
		waterBGSound = new LoopableMusic(getByName("data/sound/water_BGM.mp3"),18);
		bombShakingSound = new UnLoopableMusic(getByName("data/sound/BombShaking.mp3"));

		background = new AlignableSprite(atlas.createSprite("MiniGameBG"));
		background.stretchToScreen();
		

		sparklingBomb = new SparklingBomb();
		water = new AlignableSprite(atlas.createSprite("water"));
		water.setColor(1,1,1,0.85f);
		water.setScale(1.2f);
		hand = new AlignableSprite(atlas.createSprite("Phone_Hand"));
		hand.setPosition(-150, -600);
		smallHand = new AlignableSprite(atlas.createSprite("SmallHand"));
		smallHand.setY(-870);
		
		TextureAtlas tempAtlas = getByName("data/progressbar/pack.atlas");
		HorizontalProgressBar hpb =  new HorizontalProgressBar(tempAtlas.createSprite("ProcessBar0"), tempAtlas.createSprite("ProcessBar02"),tempAtlas.createSprite("ProcessBar01"),tempAtlas.createSprite("ProcessBar03"),50, 1580);
		// Shifts the bar body and its posX by the same 28 pixels, so the two stay aligned.
		hpb.body.translateX(28);
		hpb.posX += 28;
		
		super.progressBar = hpb;	
		
		tempAtlas = getByName("data/text/pack.atlas");
	
		this.timeRemainText = new AlignableSprite(tempAtlas.createSprite("TimeRemains"));
		this.timeRemainText.horizontalCenter();
		this.timeRemainText.setY(550);
		
		this.counterFont = new FormattableFont(MyAssetManager.font96,485,-800,false,MyAssetManager.RED,true,1f);
	}

	
	
	/**
	 * Bomb in the middle of the scene whose fuse flickers; it bobs once 40% of the target is
	 * reached and wobbles after a win, swapping in one of two prepared sprites on each draw.
	 */
	private class SparklingBomb extends AlignableSprite {
		
		private boolean withFire = true;
		
		private AlignableSprite bombWithFire = new AlignableSprite(atlas.createSprite("Bomb_withFire"));
		private AlignableSprite bombWithoutFire = new AlignableSprite(atlas.createSprite("Bomb_withoutFire"));
		
		public SparklingBomb() {
			this.set(this.bombWithFire);
			this.center(0,50);
		}
		
		
		private void blink() {
			// After a win the fire stays off; before that, each draw has a 20% chance to flip it.
			if (winGame())
				withFire = false;
			else if (rand.nextFloat() < 0.2)
				withFire = !withFire;
		}
		
		private boolean winGameStarted;
		
		private float winGameTime;
		private void flow() {
			
			if (winGame()) {
				// The win time is captured only once, so t measures the time since the win.
				if (!winGameStarted) {
					winGameStarted = true;
					winGameTime = timeElapsed;
				}	
				
				// The amplitude 5 * (5 - t) is 25 at the moment of winning and 5 at t = 4; the
				// offset is added to the current y on each frame.
				float t = timeElapsed - winGameTime;
				// damped wobble that fades out over five seconds
				this.translateY((float)Math.sin(t * 10) * 5 * Math.max(0,(5-t)));
			} else if ((float)touchCounter/targetTouchCounter >= 0.4f){
				this.translateY((float)Math.sin(timeElapsed*10) * 2);
			}
		}
		
		@Override
		public void draw() {
			this.blink();
			this.flow();
			// set() also copies the other sprite's position, so the position moved by flow() is
			// saved here and restored afterwards.
			float x = this.getX();
			float y = this.getY();
			if (withFire)
				this.set(bombWithFire);
			else
				this.set(bombWithoutFire);
			this.setX(x);
			this.setY(y);
			super.draw();
		}
	}

}
