/*
 * Runs a whack-a-mole round on a 4 by 5 grid of buttons. Each tick lights one random button; a tap
 * on a lit button before its retain time runs out adds a point. The round is won when score
 * reaches a target that, like the tick and retain times, scales with the round number. ended()
 * gates lighting and scoring, so both stop at a win or a time-out. Each frame, render steps the
 * background sound, draws the score text, the progress bar and the lamp (whose glow follows the
 * score), then updates and draws the keyboard Stage.
 */
package com.evnovik.colorbomb.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.ListHelper;

import java.util.ArrayList;
import java.util.List;

public class WhacAMoleMiniGameScreen extends BaseMiniGameScreen
{
	private final float buttonRetainTime;
	private final float tickTime;
	private final int target;
	private Keyboard keyboard;
	private int score;
	private FormattableFont scoreText;
	private TextureAtlas atlas;
	private Layer background;
	private LoopableMusic circuitSound;
	private Lamp lamp;
	private AlignableSprite bomb;
	private Sound lightBulbSound;
	private Sound tap;

	private AlignableSprite second;

	public WhacAMoleMiniGameScreen(MyListener listener, Callback callback, int round)
	{
		super(listener, "Game05Instruction", callback);
		// Difficulty tightens by round and then flattens. Round 1 gives 0.7 s lit time, a 0.3 s
		// tick and a target of 50. By round 6 the times hit their floors of 0.5 s and 0.1 s, and
		// the target caps at 80 from round 7.
		this.buttonRetainTime = (float)Math.max(0.7 - (round - 1) * 0.04, 0.5);
		this.tickTime = Math.max(0.3f - (round - 1) * 0.04f, 0.1f);
		this.target = Math.min(50 + (round - 1) * 5, 80);
	}


	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);
		keyboard.setCamera(listener.camera);
	}

	@Override
	public void render(float delta)
	{
		super.render(delta);
		circuitSound.tick();
		bomb.shake(1f);
		// Both branches repeat every frame after the end; setEnd ignores repeat calls.
		if (winGame()){
			lamp.setEnd();
			executeEnd();
		}
		else if (timer.isEnded()){
			executeEnd();
			shake();
		}
		listener.batcher.begin();
		background.draw();

		// The fill is the score ratio, e.g. 25/50 fills half the bar.
		progressBar.update((float)score/target);

		progressBar.draw();
		timer.draw();
		scoreText.draw(score + "/" + target);
		lamp.draw();
		bomb.draw();
		second.draw();


		listener.batcher.end();
		keyboard.act(delta);
		keyboard.update();
		keyboard.draw();
	}

	@Override
	protected boolean ended()
	{
		return  timer.isEnded() || winGame();
	}

	@Override
	protected void shake()
	{
		background.shake();
		progressBar.shake();
		timer.shake();
		scoreText.shake();
		lamp.shake();
		bomb.shake();
		keyboard.shake();
		second.shake();
	}

	@Override
	protected boolean winGame()
	{
		return score >= target;
	}

	@Override
	protected void initAfterInstruction()
	{
		atlas = getByName("data/whacAMole/pack.atlas");
		tap = getByName("data/sound/Tap_2.mp3");
		keyboard = new Keyboard();
		progressBar = new VerticalProgressBar();
		timer = new TimerLayer(TIME_LIMIT, 948, 528, 0.5f, Color.WHITE);
		scoreText = new FormattableFont(MyAssetManager.font96, 420, 552, true, Color.WHITE, true, 0.65f);
		background = new Background();
		lamp = new Lamp();
		circuitSound = new RandomBGMusic(getByName("data/sound/circuit.mp3"), 1f, 0.3f);

		bomb = new AlignableSprite(atlas.createSprite("bomb"));
		bomb.setPositionTopLeft(85 , 48);

		lightBulbSound = getByName("data/sound/LightBulb.mp3");
		second = new AlignableSprite(atlas.createSprite("second"));
		second.setPositionTopLeft(977, 543);
		Gdx.input.setInputProcessor(keyboard);
	}


	private class Button extends MyButton{
		private boolean switchedOn;
		private float lastTimeSwitchedOn = -1000;
		private AlignableSprite blackSprite;
		private AlignableSprite yellowSprite;
		public Button(float x, float y){
			super(null, null, x, y);
			this.addListener(new InputListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					click();
					return true;
				}
			});
			blackSprite = new AlignableSprite(atlas.createSprite("greySQ"));
			blackSprite.setPositionTopLeft(x, y);

			yellowSprite = new AlignableSprite(atlas.createSprite("yellowSQ"));
			yellowSprite.setPositionTopLeft(x, y);

			// MyButton was given no sprite, so the inherited sprite field is set here and swapped
			// between grey and yellow to show the button's state.
			sprite = blackSprite;
		}
		public void switchOn(){
			lastTimeSwitchedOn = timeElapsed;
			switchedOn = true;
			sprite = yellowSprite;
		}
		private void click()
		{
			// Any tap before the end turns the button grey, but only a lit button scores; taps on
			// unlit buttons cost nothing.
			if (!ended()){
				sprite = blackSprite;
				if (switchedOn){
					switchedOn = false;
					tap.play();
					score++;
				}
			}
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha)
		{
			// Switch the button off again once its retain time has passed.
			if (timeElapsed - lastTimeSwitchedOn > buttonRetainTime && switchedOn){
				sprite = blackSprite;
				switchedOn = false;
			}
			super.draw(batch, parentAlpha);
		}
	}
	private class Keyboard extends Stage
	{
		private List<Button> buttons = new ArrayList<Button>();
		private Ticker ticker;
		public Keyboard(){
			this.setCamera(listener.camera);
			ticker = new Ticker(tickTime);
			for (int i = 0; i < 4; i++){
				for (int j = 0; j < 5; j++){
					// 4 columns 261 apart by 5 rows 258 apart, 20 buttons in all.
					buttons.add(new Button(48 + 261 * i, 648 + 258 * j));
				}
			}
			for (Button button: buttons){
				this.addActor(button);
			}

		}

		public void update()
		{
			// No lights are added once the round is won or timed out. Each tick picks one random
			// button, which may already be lit, in which case switchOn restarts its timer.
			if (!WhacAMoleMiniGameScreen.this.ended()){
				ticker.tick();
				if (ticker.getTicked()){
					for (Button button: ListHelper.randList(buttons, 1)){
						button.switchOn();
					}
				}
			}
		}

		public void shake()
		{
			for (Button button: buttons){
				button.shake();
			}
		}
	}
	protected class VerticalProgressBar implements ProgressBar
	{
		private static final int POS_X = 50;
		private static final int POS_Y = 180;
		private AlignableSprite base;
		private float percent;
		private AlignableSprite body;
		private AlignableSprite top;

		public VerticalProgressBar(){
			base = new AlignableSprite(atlas.createSprite("ProgressBarBase"));
			base.setPositionTopLeft(POS_X, POS_Y);
			body = new AlignableSprite(atlas.createSprite("ProgressBarMiddle"));
			body.setPositionTopLeft(POS_X, POS_Y);
			top = new AlignableSprite(atlas.createSprite("ProgressBarTop"));
			top.setPositionTopLeft(POS_X, POS_Y);
		}

		public void draw() {
			base.draw();
			// All three sprites share one position; the middle one is drawn only for the current
			// percent, between base and top.
			body.drawPortion(percent);
			top.draw();
		}

		public void shake() {
			base.shake();
			body.shake();
			top.shake();
		}

		public void update(float percent){
			this.percent = Math.min(percent, 1);
		}
	}
	private class Background implements Layer
	{
		private AlignableSprite bgColor;
		private AlignableSprite bgImage;

		public Background()
		{
			bgColor = new AlignableSprite(atlas.createSprite("BGBase"));
			bgColor.stretchToScreen();
			bgImage = new AlignableSprite(atlas.createSprite("BGTop"));
			bgImage.center();
		}
		public void draw(){
			bgColor.draw();
			bgImage.draw();
		}

		public void shake()
		{
			// Only the image shakes; the stretched base colour stays still.
			bgImage.shake();
		}
	}
	private class Lamp implements Layer{
		private AlignableSprite sprite1;
		private AlignableSprite sprite2;
		private AlignableSprite sprite3;
		private boolean ended;
		private float endTime;

		public Lamp(){
			sprite1 = new AlignableSprite(atlas.createSprite("Lamp01"));
			sprite1.setPositionTopLeft(276, 0);
			sprite2 = new AlignableSprite(atlas.createSprite("Lamp02"));
			sprite2.setPositionTopLeft(276, 0);
			sprite3 = new AlignableSprite(atlas.createSprite("Lamp03"));
			sprite3.setPositionTopLeft(276, 0);
		}

		public void draw() {
			sprite2.draw();
			sprite3.setColor(1,1,1, alpha());
			sprite3.draw();
			sprite1.draw();
		}
		// Glow follows the score; after the win it flickers for a second, then fades.
		private float alpha(){
			float value = 0;
			// While playing, the glow is score/target × 0.8, e.g. 25/50 gives 0.4. In the first
			// second after the win it is 0.8 in even 0.05 s slots and 0 in odd ones, a 10 Hz
			// flicker; after that, fade computes it from t with bounds 1 and 2.
			if (ended){
				float t = timeElapsed - endTime;
				if (t <= 1){
					if ((int)(t / 0.05) % 2 != 1){
						value = 0.8f;
					}
				} else {
					value = fade(t, 1, 2, 0, 1);
				}
			} else {
				value = (float)score / target * 0.8f;
			}
			return value;
		}
		public void shake() {
			sprite2.shake();
			sprite3.shake();
			sprite1.shake();
		}

		public void setEnd(){
			// render calls this every frame after the win; the guard keeps endTime and the bulb
			// sound to the first call.
			if (!ended){
				ended = true;
				endTime = timeElapsed;
				lightBulbSound.play(1);
			}
		}
	}

}
