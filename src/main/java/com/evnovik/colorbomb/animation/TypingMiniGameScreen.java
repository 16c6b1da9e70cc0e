/*
 * Runs a typing round in which the player taps a shuffled on-screen A–Z keyboard to spell a
 * sentence picked at random for the round's difficulty. Question lays out the sentence's letter
 * sprites with word wrap, checks each tapped letter in order, and sets win when the last letter
 * matches. Each frame, render feeds question.progress() into the safe's screens and into the
 * progress bar. On a win it starts the safe's unlock animation; on a time-out it shakes every
 * layer. In both cases it then calls executeEnd, and end() later reports the result through the
 * callback.
 */
package com.evnovik.colorbomb.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.ListHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TypingMiniGameScreen extends BaseMiniGameScreen
{
	/**
	 * Sentence pools keyed by difficulty level 1 to 3; Question maps the round to a level and
	 * draws one sentence from that array, upper-cased and trimmed, so case and outer whitespace
	 * here do not matter.
	 */
	private static HashMap<Integer, String[]> QUESTIONS = new HashMap<Integer, String[]>()
	{{
		put(1, new String[]{
			"Nice day huh",
			"Love and care",
			"Rainbow colors",
			"Kids are happy",
			"Unlock me please",
			"Open the safe",
			"Bacon is tasty",
			"No worry be happy",
			"A long vacation",
			"Coming to town",
			"My favorite food",
			"Wonderful world"
		});
		put(2, new String[]{
			"Restart the computer",
			"I will pay for the bill",
			"Bomb is going mad",
			"The day after tomorrow",
			"Kids in the playground",
			"Most beautiful museum",
			"Brainstorming session",
			"Show me your hand",
			"Open a word document",
			"The happiest moment",
			"complete the mission",
			"Follow the white rabbit"
		});
		put(3, new String[]{
			"Practice makes perfect",
			"The best food in airport",
			"Someone is looking for you",
			"I love hamburger so much",
			"Superman is living in that city",
			"This summer is very hot",
			"Never make the same mistake twice",
			"Read newspaper in the morning",
			"Roses are red violets are blue",
			"London bridge is falling down",
			"Life is like a box of chocolate"
		});
	}};
	private Keyboard keyboard;
	private Sound beepSound;
	private Sound unlockSound;
	private Question question;
	/**
	 * Set only by Question.answer when the last letter matches; winGame, ended and the end delay
	 * all read it.
	 */
	private boolean win;
	private Background background;
	private Locker locker;
	private TextureAtlas atlas;
	/**
	 * Used only to pick the Question difficulty level.
	 */
	private final int round;
	private TextureAtlas buttonAtlas;


	public TypingMiniGameScreen(MyListener listener, Callback callback, int round){
		super(listener, "Game06Instruction", callback);
		this.round = round;
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// The win is checked first, and only the time-out branch shakes the layers. Both branches
		// run again on every later frame, so startAnimation must ignore repeated calls.
		if (winGame() && !timer.isEnded()){
			locker.startAnimation();
			executeEnd();
		} else if (timer.isEnded()){
			shake();
			executeEnd();
		}
		listener.batcher.begin();
		background.draw();
		// update runs before draw, so during the first second of the unlock animation the blink
		// colours in runAnimation overwrite these alphas; after that, progress is 1, leaving red
		// at alpha 0 and green at 1.
		locker.update(question.progress());
		locker.draw();
		question.draw();
		progressBar.update(question.progress());
		progressBar.draw();
		timer.draw();
		listener.batcher.end();
		keyboard.act(delta);
		keyboard.draw();
	}

	protected void end(){
		Timer endTimer = new Timer();
		// The task runs on a java.util.Timer thread, not the render thread. It fires 4.5 s after a
		// win, which outlasts the unlock animation's roughly 3.9 s (1 s of blinking plus 405° at
		// 140° per second), or 3 s after a loss. Cancelling inside the task lets the timer's
		// thread finish.
		endTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				callback.data.put("winGame", winGame());
				callback.execute();
				endTimer.cancel();
			}
		}, win ? 4500 : 3000);
	}

	@Override
	protected void shake()
	{
		background.shake();
		locker.shake();
		question.shake();
		progressBar.shake();
		timer.shake();
		keyboard.shake();
	}

	@Override
	protected boolean ended()
	{
		return timer.isEnded() || winGame();
	}

	@Override
	protected boolean winGame()
	{
		return win;
	}

	@Override
	protected void initAfterInstruction()
	{
		buttonAtlas = getByName("data/typingMiniGame/button/pack.atlas");
		beepSound = getByName("data/sound/Tap_Beep.mp3");
		unlockSound = getByName("data/sound/unlock.mp3");
		atlas = getByName("data/typingMiniGame/pack.atlas");
		background = new Background();
		keyboard = new Keyboard();
		locker = new Locker();
		question = new Question(round);
		progressBar = new HorizontalProgressBar(atlas.createSprite("ProgressBarBase"),
			atlas.createSprite("ProgressBarTop"), null, null, 178, 141);
		timer = new TimerLayer(TIME_LIMIT, 970, 60, 0.35f, Color.WHITE);
		// Taps go to the keyboard Stage, whose Button listeners forward each letter to
		// question.answer.
		Gdx.input.setInputProcessor(keyboard);
	}

	private class Button extends MyButton{
		public Button(final char letter, float x, float y){
			// The key's sprite is found in the button atlas under the letter itself, e.g. region
			// "A".
			super(buttonAtlas.createSprite("" + letter), new InputListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					question.answer(letter);
					return true;
				}
			}, x, y);
		}
	}
	private class Locker implements Layer{
		private AlignableSprite background = new AlignableSprite(atlas.createSprite("SafeBase"));
		private AlignableSprite screenRed;
		private AlignableSprite screenGreen;
		private AlignableSprite button;
		private float startTime;
		private boolean animationStarted;

		public Locker(){
			background.horizontalCenter();
			background.setYTopLeft(258);
			screenRed = new AlignableSprite(atlas.createSprite("screenRed"));
			screenRed.horizontalCenter();
			screenRed.setYTopLeft(318);
			screenGreen = new AlignableSprite(atlas.createSprite("screenGreen"));
			screenGreen.horizontalCenter();
			screenGreen.setYTopLeft(318);
			button = new AlignableSprite(atlas.createSprite("SafeButton"));
			button.horizontalCenter();
			button.setYTopLeft(814);
			button.translateX(-3);
		}
		public void draw() {
			if (animationStarted){
				runAnimation();
			}
			background.draw();
			screenRed.draw();
			screenGreen.draw();
			button.draw();
		}

		/**
		 * Cross-fades the screens by typing progress: at 0.25 the red screen has alpha 0.75 and
		 * the green one 0.25.
		 */
		public void update(float progress)
		{
			screenRed.setColor(1, 1, 1, 1 - progress);
			screenGreen.setColor(1, 1, 1, progress);
		}

		public void shake() {
			background.shake();
			screenRed.shake();
			screenGreen.shake();
			button.shake();
		}
		public void startAnimation(){
			// render calls this every frame after a win; the flag keeps startTime at the first
			// call so the animation clock is not reset.
			if (!animationStarted){
				animationStarted = true;
				startTime = timeElapsed;
			}
		}
		// Blink the screens for a second, then turn the safe button.
		private void runAnimation() {
			float t = timeElapsed - startTime;
			if (t < 1f){
				int sign = 1;
				// The positive alpha swaps every 0.2 s. For t in [0, 0.2) sign is -1, so green
				// gets 1; for [0.2, 0.4) red gets it, giving five phases in the first second.
				if ((int)(t/0.2) % 2 == 0){
					sign *= -1;
				}
				screenRed.setColor(1, 1, 1, sign);
				screenGreen.setColor(1, 1, 1, -sign);
			} else {
				if (button.getRotation() > -405){
					// Turns the button at 140 degrees per second and clamps the last step so it
					// stops exactly at -405: with rotation -400 and delta 0.05 the step is min(5,
					// 7) = 5.
					button.rotate(-Math.min(405 + button.getRotation(), delta * 140));
				}
			}
		}
	}

	private class Keyboard extends Stage {
		private List<Button> buttons = new ArrayList<Button>();
		final private String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// 7 x 3 grid plus a last row of 5 keys.
		final private ArrayList<int[]> positions = new ArrayList<int[]>(){{
			for (int i = 0; i < 7; i++){
				for (int j = 0; j < 3; j++){
					this.add(new int[]{30 + 148 * i, 366 + 738 + 202 * j});
				}
			}
			for (int i = 0; i < 5; i++){
				this.add(new int[]{178 + 148 * i, 366 + 738 + 540 + 68});
			}
	}};
		private AlignableSprite background;

		public Keyboard(){
			this.setCamera(listener.camera);

			background = new AlignableSprite(atlas.createSprite("KeyboardBG"));
			background.stretchToLowerHalf();
			background.setYTopLeft(366 + 708);

			// The cells are shuffled before A to Z are assigned, so every letter lands somewhere
			// new each game. The 26 cells match the 26 letters, so each cell is used once.
			Collections.shuffle(positions);
			for (int i = 0; i < letters.length(); i++){
				final char letter = letters.charAt(i);
				int[] position = positions.get(i);
				buttons.add(new Button(letter, position[0], position[1]));
			}
			for (Button button: buttons){
				this.addActor(button);
			}
		}

		public void draw()
		{
			// The background goes through the shared sprite batch first, then super.draw renders
			// the key actors on top of it.
			listener.batcher.begin();
			background.draw();
			listener.batcher.end();
			super.draw();
		}
		public void shake(){
			for (Button button: buttons){
				button.shake();
			}
			background.shake();
		}
	}
	private class Question implements Layer
	{
		private static final int SPACE_WIDTH = 30;
		private static final int DIS_Y = 93;
		private static final float WIDTH = 772;
		private static final int STARTING_X = 153;
		private int typePos;
		private int posX = STARTING_X;
		private int posY = 366;
		private List<AlignableSprite> sprites = new ArrayList<AlignableSprite>();
		private String sentence;
		private final TextureAtlas letterAtlas;
		public Question(int round){
			int level;
			// Rounds 1–2 give level 1, rounds 3–4 give level 2, and round 5 onward gives level 3;
			// any round of 0 or below also gives level 1.
			if (round <= 2){
				level = 1;
			} else if (round <= 4){
				level = 2;
			} else {
				level = 3;
			}
			sentence = ListHelper.randList(Arrays.asList(QUESTIONS.get(level)), 1).get(0);
			sentence = sentence.toUpperCase().trim();
			letterAtlas = getByName("data/typingMiniGame/letters/pack.atlas");
			int pos = 0;
			int end = 0;
			// A Word is built for each space-separated segment, with SPACE_WIDTH added after each,
			// and the loop stops once indexOf finds no further space; "OPEN THE SAFE" yields three
			// words.
			while (end != -1){
				end = sentence.indexOf(" ", pos);
				if (end == -1){
					new Word(sentence.substring(pos, sentence.length()));
				} else {
					new Word(sentence.substring(pos, end));
				}
				posX += SPACE_WIDTH;
				pos = end + 1;
			}
			// With the spaces removed, each index of sentence matches the index of its sprite in
			// sprites, which answer relies on; "OPEN THE SAFE" becomes 11 characters.
			sentence = sentence.replace(" ", "");
		}
		public float progress(){
			// Fraction typed so far: 4 correct letters of "OPENTHESAFE" give 4/11 ≈ 0.36, and it
			// reaches 1 exactly at the win.
			return (float)typePos/sentence.length();
		}
		public void answer(char letter)
		{
			// After a win or the time-out further taps are ignored, which also keeps typePos from
			// reading past the end. Wrong letters carry no penalty and do not advance.
			if (!ended()){
				if (letter == sentence.charAt(typePos)){
					beepSound.play(1);
					sprites.get(typePos).setColor(MyAssetManager.GREEN);
					typePos++;
					if (typePos >= sentence.length()){
						win = true;
						unlockSound.play(1);
					}
				}
			}
		}

		public void draw() {
			for (AlignableSprite sprite: sprites){
				sprite.draw();
			}
		}

		public void shake()
		{
			for (AlignableSprite sprite: sprites){
				sprite.shake();
			}
		}

		private float spaceLeft(){
			return 925 - posX;
		}
		// Lays out one word, wrapping to the next line when it does not fit.
		private class Word{
			public Word(String word){
				List<AlignableSprite> wordSprites = new ArrayList<AlignableSprite>();
				float width = 0;
				for (int i = 0; i < word.length(); i++){
					AlignableSprite sprite = new AlignableSprite(letterAtlas.createSprite("" + word.charAt(i)));
					sprite.setColor(Color.RED);
					width += sprite.getWidth();
					wordSprites.add(sprite);
					// Sprites join the shared list in sentence order before being positioned, and
					// they stay red until typed correctly.
					sprites.add(sprite);
				}
				// The whole word's width is compared with the room left before x 925. At posX 800
				// a word 150 wide has only 125, so it starts a new line at x 153, 93 lower.
				if (spaceLeft() < width){
					posX = STARTING_X;
					posY += DIS_Y;
				}
				for (AlignableSprite sprite : wordSprites)
				{
					sprite.setPositionTopLeft(posX, posY);
					posX += sprite.getWidth();
				}
			}

		}
	}
	private class Background implements Layer{
		private AlignableSprite background;
		private AlignableSprite bomb;
		private AlignableSprite text;
		public Background(){
			background = new AlignableSprite(atlas.createSprite("BG"));
			background.stretchToScreen();
			bomb = new AlignableSprite(atlas.createSprite("LittleBomb"));
			bomb.setPositionTopLeft(57, 57);
			text = new AlignableSprite(atlas.createSprite("TimeRemains"));
			text.setPositionTopLeft(178, 63);
		}

		public void draw(){
			background.draw();
			bomb.shake(1f);
			bomb.draw();
			text.draw();
		}

		public void shake(){
			background.shake();
			bomb.shake();
			text.shake();
		}
	}
}
