/*
 * Plays a four-phase animation over a 9-by-5 grid of 45 bomb sprites, then hands control back
 * through the callback. show() picks a random starting colour and a random bomb, loads the sounds
 * and the bomb atlas, and builds the grid row by row, so a bomb's list index is row * 5 + column.
 * Each render() frame dispatches on state: 0 lights bombs along a spiral, 1 blanks them along the
 * same spiral, 2 reveals them ring by ring outward from the centre, and 3 shakes the one picked
 * bomb. Each phase resets the shared ticker when it advances state, and state 4 makes the next
 * frame call executeEnd().
 */
package com.evnovik.colorbomb.animation;

import android.util.SparseArray;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evnovik.colorbomb.helper.Callback;

import java.util.ArrayList;
import java.util.List;

public class ShuffleScreen extends BaseScreen {
	private static final int GRID_HEIGHT = 1934;
	private static final int GRID_WIDTH = 1070;
	private static final int BOMB_HEIGHT = 194;
	private static final int BOMB_WIDTH = 149;
	private static final int VERTICAL_SPACE = 8;
	private static final int VERTICAL_MARGIN = 58;
	private static final int HORIZONTAL_SPACE = 57;
	private static final int HORIZONTAL_MARGIN = 20;
	private static final int NUM_OF_COLOURS = 7;
	private static final int NUM_OF_ROW = 9;
	private static final int NUM_OF_COL = 5;
	private int startingColour;
	/**
	 * Current phase: 0 to 3 select the animation drawn in render(), and 4 makes the next frame
	 * call executeEnd().
	 */
	private int state;
	private UnLoopableMusic shuffleSound;
	private UnLoopableMusic bombShakingSound;

		/**
		 * Visits all 45 indices as an inward spiral: down the index values of column 0 from 40 to
		 * 0, across 1 to 4, through column 4 to 44, back along 43 to 41, and so on inward, ending
		 * at 12.
		 */
		private static final int[] BOMB_SEQUENCE_1 = new int[] { 40, 35, 30, 25, 20, 15, 10, 5, 0, 1, 2, 3, 4, 9,
				14, 19, 24, 29, 34, 39, 44, 43, 42, 41, 36, 31, 26, 21, 16, 11, 6, 7, 8, 13, 18, 23, 28, 33, 38, 37,
				32, 27, 22, 17, 12 };

	/**
	 * Rings of equal grid distance (rows plus columns) from index 22, the bomb at row 4, column 2:
	 * 27 is one row away, 32 is two rows away, and the corners 40, 44, 4 and 0 are at distance 6;
	 * the seven rings hold 1+4+8+10+10+8+4 = 45 indices.
	 */
	private static final int[][] BOMB_SEQUENCE_2 = new int[][] {
		new int[]{22},
		new int[]{27,23,17,21},
		new int[]{32,28,24,18,12,16,20,26},
		new int[]{37,33,29,19,13,7,11,15,25,31},
		new int[]{42,38,34,14,8,2,6,10,30,36},
		new int[]{43,39,9,3,1,5,35,41},
		new int[]{40,44,4,0}};

	/**
	 * Index 0 to 44 of the bomb that shakes and turns black in the last phase.
	 */
	private int randomPickedBomb;

	private SparseArray<Sprite> bombSprite = new SparseArray<Sprite>();
	/**
	 * Bombs in row-major order; both sequence tables index into this list.
	 */
	private List<BombSprite> bsList = new ArrayList<BombSprite>();

	
	/**
	 * When true, the last phase ends at tick 40 while still shaking; when false, the bomb first
	 * shrinks back and regains its colour, ending at tick 55.
	 */
	private boolean explode;
	
	
	private Class nextScreen;
	
	public ShuffleScreen(MyListener listener, Callback callback,boolean explode,Class nextScreen) {
		super(listener,callback);
		// Every phase below counts its timing in ticks of this ticker.
		this.ticker = new Ticker(0.03f);
		this.explode = explode;
		MyAssetManager.loadByCls(getClass());
		this.nextScreen = nextScreen;
		lastShuffleScreenTime = System.currentTimeMillis();
	}
	
	@Override
	public void show() {
		super.show();
			
		state = 0;
		
		// Must be set before the grid is built below, because each BombSprite takes its first
		// colour from startingColour when it is created.
		startingColour = (int) (rand.nextFloat() * NUM_OF_COLOURS);
		shuffleSound = new UnLoopableMusic(getByName("data/sound/Slot_Machine.mp3"));
		bombShakingSound = new UnLoopableMusic(getByName("data/sound/BombShaking.mp3"));
				
		TextureAtlas atlas = getByName("data/bomb/pack.atlas");
		
		// sprites 1..7 are the bomb colours, 8 is black, 9 is blank
		for (int i = 1;i <= NUM_OF_COLOURS + 2;i++) {
			bombSprite.put(i, atlas.createSprite(Integer.toString(i)));
		}
		
		// Clearing first means a repeated show() rebuilds the 45 bombs instead of appending to
		// them, which would leave the sequence indices pointing at the old bombs.
		this.bsList.clear();
		for (int iRow = 0;iRow < NUM_OF_ROW;iRow++) {
			for (int iColumn = 0; iColumn < NUM_OF_COL;iColumn++) {
				// Integer halves are taken before the float conversion: GRID_WIDTH/2 = 535 and
				// HORIZONTAL_SPACE/2 = 28, so column 0 starts at x = -487 and column 4 at 337,
				// ending at 486; rows run from y = -905 up to 711, ending at 905, centring the
				// grid on the origin.
				float posX= HORIZONTAL_MARGIN + (BOMB_WIDTH + HORIZONTAL_SPACE) * iColumn - GRID_WIDTH/2 + HORIZONTAL_SPACE/2;
				float posY = VERTICAL_MARGIN + (BOMB_HEIGHT + VERTICAL_SPACE) * iRow - GRID_HEIGHT/2 + VERTICAL_SPACE/2; 
				bsList.add(new BombSprite(posX,posY));
			}
		}
		
		// nextFloat() stays below 1, so the index is always 0 to 44.
		randomPickedBomb = (int) (rand.nextFloat() * bsList.size());
		
		
	}
	

	@Override
	protected void end() {
		// The shaking sound is stopped and control handed over only when a callback exists.
		if (callback != null) {
			bombShakingSound.stop();
			callback.execute();
		}
	}
	@Override
	public void render(float delta) {
		
		// Checked before drawing, so the frame that sets state 4 still draws, and the end runs on
		// the following frame.
		if (state == 4)
			executeEnd();
			
		super.render(delta);

		listener.batcher.begin();
		
		if (state == 0) {
			firstAnimation();
		} else if (state == 1) {
			secondAnimation();
		} else if (state == 2) {
			thirdAnimation();
		} else if (state == 3) {
			fourthAnimation();
		}
		
		shuffleSound.play();
		
		listener.batcher.end();
		
		
	}
	
	@Override
	public void resume() {
		super.resume();
	}
	

	
	/**
	 * bombs light up one by one along the sequence
	 */
	private void firstAnimation() {
		
		
		// Waits 0.2 seconds' worth of ticks before the first bomb lights; the rest of the method
		// counts from the shifted tick.
		float ticksDelayed = 0.2f/ticker.getTickTime();
		if (ticker.getTick() < ticksDelayed)
			return;
		float shiftedTick = ticker.getTick() - ticksDelayed;
		
		// With shiftedTick at 2.5, indices 0 to 2 of the spiral tick, so each newly reached bomb
		// joins while the earlier ones keep cycling colours.
		for (int i = 0;i < Math.min(shiftedTick,BOMB_SEQUENCE_1.length);i++) {
			if (ticker.getTicked()) {
				bsList.get(BOMB_SEQUENCE_1[i]).tick();
			}
		}
		
		drawAllBombs();
		
		// Holds the fully lit grid for 6 more ticks after the 45th bomb before moving to the
		// blanking phase.
		if (shiftedTick > BOMB_SEQUENCE_1.length + 6) {
			state = 1;
			ticker.reset();
		}
	}

	private void drawAllBombs() {
		for (BombSprite bs: bsList) {
			bs.draw(listener.batcher);
		}
	}
	
	
	
	
	
	/**
	 * all the bombs are going blank
	 */
	private void secondAnimation() {
		
		// At tick t, the first t bombs of the spiral are blanked and the rest keep cycling, so the
		// blank area follows the same path the lighting took.
		for (int i = 0;i < BOMB_SEQUENCE_1.length;i++) {
			if (ticker.getTicked()) {
				BombSprite bs = bsList.get(BOMB_SEQUENCE_1[i]);
				if (i >= ticker.getTick())
					bs.tick();
				else
					bs.disable();
			}
		}		
	
		drawAllBombs();
		if (ticker.getTick() > BOMB_SEQUENCE_1.length + 6) {
			state = 2;
			ticker.reset();
		}
	}
	
	/**
	 * block shuffle
	 */
	private void thirdAnimation() {
		// Ring i is drawn only once the tick exceeds i, and bombs outside the reached rings are
		// not drawn at all, so the grid grows outward from the centre one ring per tick.
		for (int i = 0; i < Math.min(BOMB_SEQUENCE_2.length,ticker.getTick()); i++) {
			for (int index: BOMB_SEQUENCE_2[i]) {
				BombSprite bs = bsList.get(index);
				// A blanked bomb holds colour 9, so its first tick gives 9 % 7 + 1 = 3; bombs in
				// one ring start together and stay in step.
				if (ticker.getTicked())
					if (ticker.getTick() <= 40)
						bs.tick();
				
				bs.draw(listener.batcher);
			}

		}
		
		if (ticker.getTick() > 40) {
			
			state = 3;
			ticker.reset();
		}

	}
	
	
	/**
	 * shaking and going black
	 */
	private void fourthAnimation() {
		
		bombShakingSound.play();
		for (int i = 0;i< bsList.size();i++) {
			BombSprite bs = bsList.get(i);
			// The picked bomb is skipped here and drawn last, so it stays on top of its neighbours
			// when it grows.
			if (i!= randomPickedBomb) {
				bs.draw(listener.batcher);
			}	
		}

		BombSprite pickedBomb = bsList.get(randomPickedBomb);
		if (ticker.getTicked()) {
			// Shake step is 10 pixels up to tick 10 and 20 afterwards, unless a branch below
			// overrides it.
			int translate = 20;
			if (ticker.getTick() <= 10){
				translate = 10;
			}
			if (ticker.getTick() == 10)
				pickedBomb.turnBlack();

			// Eleven ticks of +3 enlarge the bomb by 33 pixels each way, and transform() keeps it
			// centred.
			if (ticker.getTick() >= 15 && ticker.getTick() <= 25) {
				pickedBomb.transform(3,3);
			}

			
			// Without an explosion, the bomb is still from tick 30 to 39, then shrinks 6 pixels a
			// tick for six ticks (36 in all, ending 3 below its original size) while shaking at
			// 10. Ticks 46 to 50 fall back to the 20-pixel shake, and from tick 51 it regains its
			// pre-black colour and stops moving.
			if (!explode) {
				if (ticker.getTick() >= 30 && ticker.getTick() < 40) {
					translate = 0;
				} else if (ticker.getTick() >= 40 && ticker.getTick() <= 45){
					pickedBomb.transform(-6,-6);
					translate = 10;
				} else if (ticker.getTick() > 50) {
					pickedBomb.resetColour();
					translate = 0;
				}
			}
			if (explode) {
				if (ticker.getTick() >= 40) {
					state = 4;
				}					
			} else {
				if (ticker.getTick() >= 55) {
					state = 4;
				}
			}
			
			// Alternating the sign on consecutive ticks makes moves of equal size cancel, so the
			// bomb jitters in place instead of drifting.
			if (ticker.getTick() % 2 == 0) {
				translate = -translate;
			}
			
			pickedBomb.translate(0,translate);
			
			

		}
		pickedBomb.draw(listener.batcher);

		
		
		
	}
	
	
	
	@Override
	protected void preloadNextAsset() {
		// Loads the following screen's assets by its class.
		MyAssetManager.loadByCls(nextScreen);
	}

	
	/**
	 * Grid cell that keeps its own position, size and colour and copies the matching atlas sprite
	 * into itself on each draw; while it is not enabled, it draws the blank sprite.
	 */
	private class BombSprite extends AlignableSprite {
		private int colourBeforeBlack;
		private float posX,posY;
		private int height = BOMB_HEIGHT,width = BOMB_WIDTH;
		/**
		 * Read from the enclosing screen when the sprite is created.
		 */
		private int colour = startingColour;
		private boolean enabled;
		public BombSprite(float posX,float posY) {
			this.posX = posX;
			this.posY = posY;
			
			
		}
		
		public void tick() {
			enabled = true;
			// Cycles through 1 to 7: 7 % 7 + 1 = 1 and 3 becomes 4, while starting values 0 to 6
			// map to 1 to 7.
			colour = colour % NUM_OF_COLOURS + 1;
		}
		
		@Override
		public void draw(SpriteBatch batcher) {
			// set() replaces the sprite's state with the atlas sprite, so position and size are
			// reapplied after it on every draw.
			if (enabled) {
				this.set(bombSprite.get(colour));
				
			} else {
				this.set(bombSprite.get(NUM_OF_COLOURS + 2));
			}
			this.setPosition(posX, posY);
			this.setSize(width, height);
			
			super.draw(batcher);
			
			
		}
		
		public void translate(int x, int y) {
			posX += x;
			posY += y;
		}
		

		/**
		 * Grows height by diffX and width by diffY and moves the corner back by half of each, so a
		 * change of +3 shifts posX and posY by -1.5 and the centre stays put.
		 */
		public void transform(int diffX,int diffY) {
			height = height + diffX;
			width = width + diffY;
			posX = posX - (float)diffX/2;
			posY = posY - (float)diffY/2;
		}

		public void turnBlack() {
			// Saves the colour so that resetColour() can restore it after the black phase.
			colourBeforeBlack = colour;
			colour = NUM_OF_COLOURS + 1;
		}
		
		public void resetColour() {
			colour = colourBeforeBlack;
		}

		public void disable() {
			enabled = false;
			colour = NUM_OF_COLOURS + 2;
		}
		
		
	}
	
	public static long lastShuffleScreenTime;
	

	
}
