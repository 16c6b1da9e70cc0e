/*
 * Runs a mini-game in which the player blows into the microphone until a progress bar fills, and
 * loses if the timer runs out first. Every frame, render calls readSound, which adds frame time to
 * blowingTime while the blowing flag is set. Every 0.2 s it reads PCM samples, takes their
 * spectrum with KissFFT, and updates two MovingMax trackers with the mean and the 20th percentile
 * of a band of bins. updateProgress turns blowingTime/requiredBlowingTime into gameState 0 to 5,
 * which picks the chicken sprites and frames and decides the win. initAfterInstruction builds the
 * recorder, trackers, layers and music that render and end then use, and end stores the session
 * maxima in settings.
 */
package com.evnovik.colorbomb.animation;

import android.content.SharedPreferences;
import android.util.SparseArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.analysis.KissFFT;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evnovik.colorbomb.MyApplication;
import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.ListHelper;
import com.evnovik.colorbomb.helper.MyLogger;
import com.evnovik.colorbomb.helper.Randomize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class BlowingMiniGameScreen extends BaseMiniGameScreen {

	private static final float SCORE_MIN = 9;
	private static final float SCORE_MAX = 45;
	private static final float PERCENTILE_MIN = 4;
	private static final float PERCENTILE_MAX = 27;
	private static final float READ_SOUND_INTERVAL = 0.2f;
	/**
	 * At the 11025 Hz rate used in initAfterInstruction, 2206 samples cover about 0.2 s of audio,
	 * matching READ_SOUND_INTERVAL.
	 */
	private static int numSamples = 2206;

	private DescriptiveStatistics stats = new DescriptiveStatistics();
	private KissFFT kfft;

	private boolean blowing;
	private float blowingTime;

	private AudioRecorder recorder;
	private short[] shortPCM = new short[numSamples];
	/**
	 * A real FFT of 2206 samples yields 1104 bins of about 5 Hz each (11025/2206), so bins 100 to
	 * 899 used in readSound span roughly 500 Hz to 4.5 kHz.
	 */
	private float[] spectrum = new float[numSamples/2 + 1];
	private float lastSoundRead;

	private MovingMax score;
	private MovingMax percentile;

	private BaseScreen.Layer chicken;
	private int gameState;
	private BaseScreen.Layer background;
	private BaseScreen.Layer initChicken;
	private final float requiredBlowingTime;
	private float progress;

	private BaseScreen.LoopableMusic bgm;

	private BaseScreen.LoopableMusic shout;
	private Layer feather;
	private Layer topBar;


	public BlowingMiniGameScreen(MyListener listener,
			Callback callback, int round) {
		super(listener, "Game02Instruction", callback);
		// Required blowing seconds grow by two per round: round 1 needs 7, round 2 needs 9, and
		// from round 12 on it stays capped at 29.
		requiredBlowingTime = Math.min((round - 1) * 2 + 7, 29);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		// Checked every frame; once the timer ends or the game is won, executeEnd is called on
		// each later frame too, while drawing goes on below.
		if(ended()) {
			executeEnd();
		}

		// Music only advances while the timer runs, switching between the shout track while
		// blowing and the background track otherwise.
		if(!timer.isEnded()) {
			if(blowing) {
				shout.tick();
			} else {
				bgm.tick();
			}
		}

		listener.batcher.begin();

		readSound(delta);
		updateProgress();
		// A lost game keeps shaking every layer on each frame after the timer ends.
		if(!winGame() && timer.isEnded()) {
			shake();
		}

		background.draw();
		// Stage 0 means almost no blowing yet, so the idle head-turning chicken is shown; any
		// later stage shows the blowing chicken.
		if (gameState == 0) {
			initChicken.draw();
		} else {
			chicken.draw();
		}
		feather.draw();
		progressBar.update(progress);
		progressBar.draw();
		topBar.draw();
		timer.draw();

		listener.batcher.end();
	}

	private void updateProgress() {
		// For example, with 7 s required and 3.5 s blown, progress is 0.5, which falls in the 0.4
		// to 0.7 band and gives stage 3.
		progress = blowingTime/ requiredBlowingTime;
		if(progress >= 1) {
			gameState = 5;
		} else if(progress > 0.7f) {
			gameState = 4;
		} else if(progress > 0.4f){
			gameState = 3;
		} else if(progress > 0.1f) {
			gameState = 2;
		} else if(progress > 0.05f) {
			gameState = 1;
		} else {
			gameState = 0;
		}
	}

	@Override
	protected boolean winGame() {
		return gameState >= 5;
	}

	@Override
	protected void shake() {
		background.shake();
		initChicken.shake();
		chicken.shake();
		progressBar.shake();
		timer.shake();
		topBar.shake();
	};

	@Override
	protected void end() {
		// A failing dispose is only logged, so the maxima are still saved and super.end still
		// runs.
		try {
			recorder.dispose();
		} catch (Exception e) {
			MyLogger.log("recorder", "dispose failed");
		}
		score.saveMax();
		percentile.saveMax();
		super.end();
	}

	private void readSound(float delta) {
		if(blowing) {
			// The blowing flag comes from the previous read, so each stretch of credited time lags
			// the sound by up to one read interval.
			blowingTime += delta;
		}
		lastSoundRead += delta;
		boolean read = false;
		if(lastSoundRead > READ_SOUND_INTERVAL) {
			// The remainder is kept rather than reset: 0.23 s leaves 0.03 s, so the next read
			// comes 0.17 s later and reads stay on a 0.2 s grid.
			lastSoundRead %= READ_SOUND_INTERVAL; // make sure no accumulated error occur
			read = true;
		}
		// After the end, no more audio is read and blowing is cleared, so blowingTime stops
		// growing and the feathers and legs stop moving.
		if(ended) {
			read = false;
			blowing = false;
		}
		if(read) { // read every READ_SOUND_INTERVAL seconds
			recorder.read(shortPCM, 0, shortPCM.length);
			kfft.spectrum(shortPCM, spectrum);

			stats.clear();
			// Only bins 100 to 899 feed the statistics, leaving out the lowest and highest parts
			// of the spectrum.
			for(int i=100; i<900; i++) stats.addValue(spectrum[i]);
			percentile.update((float) stats.getPercentile(20));
			score.update((float) (stats.getMean()));
			// Both trackers must pass their cutoff. Requiring the 20th percentile as well as the
			// mean means most of the band must be loud, not just a few strong bins.
			blowing = (score.state() && percentile.state());
		}
	}

	@Override
	protected boolean ended() {
		return timer.isEnded() || winGame();
	}

	@Override
	protected void initAfterInstruction() {
		// 11025 samples per second, mono.
		recorder = Gdx.audio.newAudioRecorder(11025, true);
		kfft = new KissFFT(numSamples);

		// Mean magnitude counts as blowing above half its running maximum. The stored maximum is
		// only updated when the session peak falls strictly between 9 and 45.
		score = new MovingMax("maxMagitude", SCORE_MAX, SCORE_MIN, 0.5f);
		percentile = new MovingMax("maxPercentile", PERCENTILE_MAX, PERCENTILE_MIN, 0.6f);

		initChicken = new InitChicken();
		chicken = new Chicken();
		background = new Background();
		feather = new FeatherLayer();
		topBar = new TopBar();

		TextureAtlas blowMiniGameProgressBarAtlas = getByName("data/blowMiniGame/progressbar/pack.atlas");
		progressBar = new HorizontalProgressBar(
				blowMiniGameProgressBarAtlas.createSprite("ProcessBar_base"),
				blowMiniGameProgressBarAtlas.createSprite("ProcessBar_body"),
				blowMiniGameProgressBarAtlas.createSprite("ProcessBar_head"),
				blowMiniGameProgressBarAtlas.createSprite("ProcessBar_tail"),
				245, 113);

		timer = new TimerLayer(TIME_LIMIT, 810, 51, 0.3f, Color.BLACK);

		bgm = new RandomBGMusic(getByName("data/sound/blow_bgm.mp3"), 2, 0.5f);

		shout = new LoopableMusic(getByName("data/sound/shout.mp3"), 2);
	}

	/**
	 * Compares the latest reading with the highest seen so far. max starts from the value saved in
	 * settings and only grows. currentMax covers this session alone and is what saveMax stores.
	 */
	private static class MovingMax {
		private float value;
		/**
		 * Float.MIN_VALUE is the smallest positive float, so the first positive reading replaces
		 * it.
		 */
		private float currentMax = Float.MIN_VALUE;
		private String name;
		private float cutoff;
		private final float lowerBound;
		private final float upperBound;
		private float lastMax;
		private float max;

		public MovingMax(String name, float upperBound, float lowerBound, float cutoff) {
			this.name = name;
			this.cutoff = cutoff;
			this.lowerBound = lowerBound;
			this.upperBound = upperBound;
			// When nothing is saved under this name yet, the lower bound is used as the starting
			// maximum.
			lastMax = MyApplication.settings.getFloat(name, lowerBound);
			max = lastMax;
		}

		public void update(float value) {
			this.value = value;
			max = Math.max(value, max);
			currentMax = Math.max(value, currentMax);
		}

		public void saveMax() {
			// A session peak at or outside the bounds is discarded, e.g. a score peak of 50 (above
			// 45) leaves the saved value unchanged.
			if (currentMax < upperBound && currentMax > lowerBound) {
				SharedPreferences.Editor editor = MyApplication.settings.edit();
				float newMax;
				// A saved value equal to the lower bound is treated as having no history and is
				// replaced outright. Otherwise old and new are averaged, e.g. saved 20 and session
				// 30 give 25.
				if (lastMax == lowerBound) {
					newMax = currentMax;
				} else {
					newMax = (currentMax + lastMax) / 2;
				}
				editor.putFloat(name, newMax);
				editor.apply();
			}
		}

		public boolean state() {
			// For example, with max 40 and a reading of 22, the ratio is 0.55, which passes a 0.5
			// cutoff but not a 0.6 one.
			return getPcnt() > cutoff;
		}

		private float getPcnt() {
			return value/max;
		}
	}

	/**
	 * Idle chicken shown at stage 0. States 1, 2 and 3 are left, front and right head poses, and 0
	 * and 4 are the eyes-closed frames for left and right.
	 */
	private class InitChicken implements Layer {
		private static final float POS_X = 68;
		private static final float POS_Y = 262;
		private SparseArray<AlignableSprite> chickens = new SparseArray<AlignableSprite>();
		private int state = 3;
		private List<Integer> nextStates = new ArrayList<Integer>();

		{
			TextureAtlas blowMiniGameChickenNotStartAtlas = getByName("data/blowMiniGame/ChickenNotStart/pack.atlas");
			chickens.put(0, new AlignableSprite(blowMiniGameChickenNotStartAtlas.createSprite("Left-EyesClose")));
			chickens.put(1, new AlignableSprite(blowMiniGameChickenNotStartAtlas.createSprite("Left-EyesOpen")));
			chickens.put(2, new AlignableSprite(blowMiniGameChickenNotStartAtlas.createSprite("front")));
			chickens.put(3, new AlignableSprite(blowMiniGameChickenNotStartAtlas.createSprite("Right-EyesOpen")));
			chickens.put(4, new AlignableSprite(blowMiniGameChickenNotStartAtlas.createSprite("Right-EyesClose")));

			for(int i=0; i<chickens.size(); i++) {
				chickens.get(i).setPositionTopLeft(POS_X, POS_Y);
			}
		}

		@Override
		public void draw() {
			// turnHead only queues poses, and readNext applies one per frame, so a turn from left
			// to right passes through the front pose for a frame.
			turnHead();
			readNext();
			chickens.get(blink()).draw();
		}

		public void readNext() {
			if(nextStates.size() > 0) {
				state = nextStates.get(0);
				nextStates.remove(0);
			}
		}

		private void turnHead() {
			// New turns are queued only once the previous queue has drained. From a side pose the
			// head goes to the front and may continue to the other side; from the front it picks a
			// side.
			if(nextStates.size() == 0 && poisson(1)) {
				if(state == 1) {
					nextStates.add(2);
					if(rand.nextBoolean()) {nextStates.add(3);}
				} else if(state == 3) {
					nextStates.add(2);
					if(rand.nextBoolean()) {nextStates.add(1);}
				} else if(state == 2) {
					nextStates.add(rand.nextBoolean()? 1 : 3);
				}
			}
		}

		/**
		 * A blink swaps the left pose for frame 0 and the right pose for frame 4. The front pose
		 * has no closed-eye frame, so it stays unchanged.
		 */
		private int blink() { return poisson(1)? (state == 1? 0 : (state == 3)? 4 : state) : state; }

		@Override
		public void shake() {
			for(int i=0; i<chickens.size(); i++) {
				chickens.get(i).shake();
			}
		}
	}

	private class PendulumSprite extends AlignableSprite {

		private final Pendulum pendulum;

		public PendulumSprite(Sprite sprite, float frequency, float dampingFactor) {
			super(sprite);
			pendulum = new Pendulum(frequency, dampingFactor);
		}

		@Override
		public void draw() {
			// The pendulum's rotation is applied before every draw, so the sprite swings around
			// the origin set on it.
			rotate(pendulum.getRotation());
			super.draw();
		}
	}

	/**
	 * Sprays feathers while blowing: each frame, every factory may spawn one at its spot. Feathers
	 * fly off and are removed once off screen.
	 */
	private class FeatherLayer implements Layer {
		private static final float CENTER_X = 567;
		private static final float CENTER_Y = 1233;
		private static final float SPEED = 1800;
		private SparseArray<FeatherFactory> featherFactories = new SparseArray<FeatherFactory>();
		private ArrayList<Feather> feathers = new ArrayList<Feather>();

		{
			TextureAtlas blowMiniGameFeatherAtlas = getByName("data/blowMiniGame/Feather/pack.atlas");
			featherFactories.put(0, new FeatherFactory(blowMiniGameFeatherAtlas.createSprite("1"), 629, 1059));
			featherFactories.put(1, new FeatherFactory(blowMiniGameFeatherAtlas.createSprite("2"), 296, 1092));
			featherFactories.put(2, new FeatherFactory(blowMiniGameFeatherAtlas.createSprite("3"), 284, 1218));
			featherFactories.put(3, new FeatherFactory(blowMiniGameFeatherAtlas.createSprite("4"), 476, 1404));
			featherFactories.put(4, new FeatherFactory(blowMiniGameFeatherAtlas.createSprite("5"), 641, 1356));
			featherFactories.put(5, new FeatherFactory(blowMiniGameFeatherAtlas.createSprite("6"), 491, 1098));
			featherFactories.put(6, new FeatherFactory(blowMiniGameFeatherAtlas.createSprite("7"), 641, 1239));
			featherFactories.put(7, new FeatherFactory(blowMiniGameFeatherAtlas.createSprite("8"), 257, 1344));
		}

		@Override
		public void draw() {
			for(int i=0; i<featherFactories.size(); i++) {
				if(poisson(8) && blowing) { featherFactories.get(i).create(); }
			}
			Iterator<Feather> iter = feathers.iterator();
			while(iter.hasNext()) {
				Feather feather = iter.next();
				// Removing off-screen feathers keeps the list from growing while the player keeps
				// blowing.
				if(feather.outOfScreen()) {
					iter.remove();
				} else {
					feather.draw();
				}
			}
		}

		@Override
		public void shake() {
		}

		private class Feather extends AlignableSprite {

			private final float speed;
			private final float dirX;
			private final float dirY;

			public Feather(Sprite sprite, float initX, float initY, float speed) {
				super(sprite);
				final float startX = Randomize.randomize(100, 1) + initX - 100;
				final float startY = Randomize.randomize(100, 1) + initY - 100;
				this.speed = Randomize.randomize(speed, 0.5f);
				setPositionTopLeft(startX, startY);
				// The direction is the unit vector from (CENTER_X, CENTER_Y) to the start point,
				// with the y part negated, before it is randomised.
				double magnitude = Math.pow(Math.pow(startX - CENTER_X, 2) + Math.pow(startY - CENTER_Y, 2) , 0.5);
				float dirX = (float) ((startX - CENTER_X) / magnitude);
				float dirY = (float) -((startY - CENTER_Y) / magnitude);
				this.dirX = Randomize.randomize(dirX, 0.5f);
				this.dirY = Randomize.randomize(dirY, 0.5f);
			}

			@Override
			public void draw() {
				// speed is in units per second, so scaling by the frame delta keeps flight speed
				// independent of frame rate.
				translate(dirX * speed * delta, dirY * speed * delta);
				super.draw();
			}
		}

		private class FeatherFactory {
			private final float initX;
			private final float initY;
			Sprite sprite;
			public FeatherFactory(Sprite sprite, float initX, float initY) {
				this.initX = initX;
				this.initY = initY;
				this.sprite = sprite;
			}

			public void create() {
				feathers.add(new Feather(sprite, initX, initY, SPEED));
			}
		}
	}

	/**
	 * Fixed top-bar icons that are drawn and shaken together.
	 */
	class TopBar implements Layer {
		AlignableSprite timeRemain;
		AlignableSprite blowingIcon;
		AlignableSprite bomb;

		{
			TextureAtlas blowMiniGameTopBarAtlas = getByName("data/blowMiniGame/TopBar/pack.atlas");
			timeRemain = new AlignableSprite(blowMiniGameTopBarAtlas.createSprite("TimeRemains"));
			timeRemain.setPositionTopLeft(241, 56);

			blowingIcon = new AlignableSprite(blowMiniGameTopBarAtlas.createSprite("BlowingIcon"));
			blowingIcon.setPositionTopLeft(41, 44);

			bomb = new AlignableSprite(blowMiniGameTopBarAtlas.createSprite("Bomb"));
			bomb.setPositionTopLeft(924, 34);
		}


		@Override
		public void draw() {
			timeRemain.draw();
			blowingIcon.draw();
			bomb.draw();
		}

		@Override
		public void shake() {
			timeRemain.shake();
			blowingIcon.shake();
			bomb.shake();
		}
	}

	/**
	 * Layers are drawn from back (layer5) to front (layer1), with the three swinging meat sprites
	 * between layer4 and layer2.
	 */
	private class Background implements Layer {
		private AlignableSprite layer5;
		private AlignableSprite layer4;
		private AlignableSprite meat1;
		private AlignableSprite meat2;
		private AlignableSprite meatsausage;
		private AlignableSprite layer2;
		private AlignableSprite layer1;

		{
			TextureAtlas blowMiniGameBackgroundAtlas = getByName("data/blowMiniGame/background/pack.atlas");

			layer5 = new AlignableSprite(blowMiniGameBackgroundAtlas.createSprite("Layer5"));
			layer5.stretchToScreen();

			layer4 = new AlignableSprite(blowMiniGameBackgroundAtlas.createSprite("Layer4"));
			layer4.alignTop();
			layer4.center();

			meat1 = new PendulumSprite(blowMiniGameBackgroundAtlas.createSprite("Meat1"), 3, 2.5f);
			meat1.alignTop();
			meat1.setPositionTopLeft(444, 56);
			meat1.setOriginTopLeft(99, 26);

			meat2 = new PendulumSprite(blowMiniGameBackgroundAtlas.createSprite("Meat2"), -4, 2);
			meat2.alignTop();
			meat2.setPositionTopLeft(898, 53);
			meat2.setOriginTopLeft(66,27);

			meatsausage = new PendulumSprite(blowMiniGameBackgroundAtlas.createSprite("Meatsausage"), 3.5f, 3);
			meatsausage.alignTop();
			meatsausage.setPositionTopLeft(702, 79);
			meatsausage.setOriginTopLeft(72, 30);

			layer2 = new AlignableSprite(blowMiniGameBackgroundAtlas.createSprite("Layer2"));
			layer2.alignTop();
			layer2.center();

			layer1 = new AlignableSprite(blowMiniGameBackgroundAtlas.createSprite("Layer1"));
			layer1.stretchToScreen();
			layer1.alignBottom();
			layer1.center();
		}

		@Override
		public void draw() {
			layer5.draw();
			layer4.draw();
			meat1.draw();
			meat2.draw();
			meatsausage.draw();
			layer2.draw();
			layer1.draw();
		}

		@Override
		public void shake() {
			// Every background sprite shakes with the same argument, so the whole scene moves as
			// one.
			meat1.shake(-4);
			meat2.shake(-4);
			meatsausage.shake(-4);
			layer1.shake(-4);
			layer2.shake(-4);
			layer4.shake(-4);
			layer5.shake(-4);
		}

	}

	/**
	 * Blowing chicken, built from parts drawn in this order: body, butt, eyes, legs. It is only
	 * drawn when gameState is at least 1.
	 */
	private class Chicken implements Layer {

		Body body;
		Eye eye;
		Leg leg;
		Butt butt;

		public Chicken() {
			this.butt = new Butt();
			this.body = new Body();
			this.eye = new Eye();
			this.leg = new Leg();
		}

		@Override
		public void draw() {
			body.draw();
			butt.draw();
			eye.draw();
			leg.draw();
		}

		@Override
		public void shake() {
			body.shake();
			butt.shake();
			eye.shake();
			leg.shake();
		}

		class Body implements Layer {

			private static final float POS_X = 83;
			private static final float POS_Y = 348;
			private SparseArray<AlignableSprite> bodies = new SparseArray<AlignableSprite>();
			private int state = 0;
			/**
			 * Rows are indexed by gameState - 1, with the last row reused: stage 1 uses {0}, stage
			 * 2 {1,2}, stage 3 {1,2,3}, and stages 4 and 5 {2,3}.
			 */
			private Integer[][] states = {{0}, {1, 2}, {1, 2, 3}, {2, 3}};

			{
				TextureAtlas blowMiniGameBodyAtlas = getByName("data/blowMiniGame/MouthBody/pack.atlas");
				bodies.put(0, new AlignableSprite(blowMiniGameBodyAtlas.createSprite("mouthBody1")));
				bodies.put(1, new AlignableSprite(blowMiniGameBodyAtlas.createSprite("mouthBody2")));
				bodies.put(2, new AlignableSprite(blowMiniGameBodyAtlas.createSprite("mouthBody3")));
				bodies.put(3, new AlignableSprite(blowMiniGameBodyAtlas.createSprite("mouthBody4")));
				for(int i=0; i<bodies.size(); i++) {
					bodies.get(i).setPositionTopLeft(POS_X, POS_Y);
				}
			}

			@Override
			public void draw() {
				changeState();
				bodies.get(state).draw();
			}

			public void changeState() {
				if(poisson(1)) {
					// Since this layer is only drawn from stage 1 on, the index is never negative.
					Integer[] array = states[Math.min(gameState - 1, states.length-1)];
					// The first element returned by ListHelper.randList from a copy of the row
					// becomes the new frame.
					state = ListHelper.randList(new ArrayList<Integer>(Arrays.asList(array)), 1).get(0);
				}
			}

			@Override
			public void shake() {
				for(int i=0; i<bodies.size(); i++) {
					bodies.get(i).shake();
				}
			}
		}

		class Eye implements Layer {

			private static final float POS_X = 266;
			private static final float POS_Y = 481;
			private SparseArray<AlignableSprite> eyes = new SparseArray<AlignableSprite>();
			private int state = 0;
			/**
			 * Eye rows follow the same stage indexing as the body rows. Frame 3 appears in no row
			 * and is shown only by blink.
			 */
			private Integer[][] states = {{0}, {0,1}, {0,1,2}, {0,2}};

			{
				TextureAtlas blowMiniGameEyeAtlas = getByName("data/blowMiniGame/Eye/pack.atlas");
				eyes.put(0, new AlignableSprite(blowMiniGameEyeAtlas.createSprite("eye1")));
				eyes.put(1, new AlignableSprite(blowMiniGameEyeAtlas.createSprite("eye2")));
				eyes.put(2, new AlignableSprite(blowMiniGameEyeAtlas.createSprite("eye3")));
				eyes.put(3, new AlignableSprite(blowMiniGameEyeAtlas.createSprite("eye4")));
				for(int i=0; i<eyes.size(); i++) {
					eyes.get(i).setPositionTopLeft(POS_X, POS_Y);
				}
			}

			@Override
			public void draw() {
				changeState();
				eyes.get(blink()).draw();
			}

			/**
			 * A blink shows frame 3 for that frame only and leaves state untouched.
			 */
			private int blink() { return poisson(1) ? 3 : state; }

			public void changeState() {
				if(poisson(1)) {
					Integer[] array = states[Math.min(gameState - 1, states.length-1)];
					state = ListHelper.randList(new ArrayList<Integer>(Arrays.asList(array)), 1).get(0);
				}
			}

			@Override
			public void shake() {
				for(int i=0; i<eyes.size(); i++) {
					eyes.get(i).shake();
				}
			}
		}

		class Leg implements Layer {
			private AlignableSprite leftLeg;
			private AlignableSprite rightLeg;
			private boolean rotateClockwise;

			{
				TextureAtlas blowMiniGameLegAtlas = getByName("data/blowMiniGame/Legs/pack.atlas");
				leftLeg = new AlignableSprite(blowMiniGameLegAtlas.createSprite("LeftLeg"));
				leftLeg.setPositionTopLeft(197, 1487);
				leftLeg.setOriginTopLeft(69, 25);
				rightLeg = new AlignableSprite(blowMiniGameLegAtlas.createSprite("RightLeg"));
				rightLeg.setPositionTopLeft(763, 1432);
				rightLeg.setOriginTopLeft(122, 32);
			}

			@Override
			public void draw() {
				if(blowing) {
					// When the left leg's rotation passes 2 in either direction, the swing
					// reverses. The two legs always turn opposite ways, and they stay still when
					// not blowing.
					if(Math.abs(leftLeg.getRotation()) > 2) { rotateClockwise = !rotateClockwise; }
					if(rotateClockwise) {
						leftLeg.rotate(8);
						rightLeg.rotate(-8);
					} else {
						leftLeg.rotate(-8);
						rightLeg.rotate(8);
					}
				}
				leftLeg.draw();
				rightLeg.draw();
			}

			@Override
			public void shake() {
				leftLeg.shake();
				rightLeg.shake();
			}
		}

		class Butt implements Layer {

			private static final float POS_X = 280;
			private static final float POS_Y = 833;
			private SparseArray<AlignableSprite> butts = new SparseArray<AlignableSprite>();

			{
				TextureAtlas blowMiniGameButtAtlas = getByName("data/blowMiniGame/Butt/pack.atlas");
				butts.put(0, new AlignableSprite(blowMiniGameButtAtlas.createSprite("Butt1")));
				butts.put(1, new AlignableSprite(blowMiniGameButtAtlas.createSprite("Butt2")));
				butts.put(2, new AlignableSprite(blowMiniGameButtAtlas.createSprite("Butt3")));
				butts.put(3, new AlignableSprite(blowMiniGameButtAtlas.createSprite("Butt4")));
				for(int i=0; i<butts.size(); i++) {
					butts.get(i).setPositionTopLeft(POS_X, POS_Y);
				}
			}

			@Override
			public void draw() {
				// Stages 0 to 2 show frame 0, then stages 3, 4 and 5 show frames 1, 2 and 3.
				butts.get(Math.max(0, gameState - 2)).draw();
			}

			@Override
			public void shake() {
				for(int i=0; i<butts.size(); i++) {
					butts.get(i).shake();
				}
			}
		}

	}

}
