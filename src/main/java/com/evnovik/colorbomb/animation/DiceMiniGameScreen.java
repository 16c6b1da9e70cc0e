/*
 * Runs a timed even-or-odd dice mini-game: a cup animation rerolls a set of dice, and the player
 * taps Even or Odd to guess whether their sum is even. initAfterInstruction builds the layers and
 * routes input to the button stage. render draws the layers on each frame and shows the buttons
 * only while the cup is idle. A tap scores the guess through DiceGroup.answer and, unless the game
 * is over, restarts the cup, whose draw rerolls the dice partway through its animation. The score
 * is shared by all inner classes, gains one per right guess and loses two per wrong one; the game
 * is won at TARGET and lost when the timer ends first.
 */
package com.evnovik.colorbomb.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.evnovik.colorbomb.MyApplication;
import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.ListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiceMiniGameScreen extends BaseMiniGameScreen {
    /**
     * Points needed to win; it also caps the score and scales the progress bar.
     */
    private static final int TARGET = 5;
    private Background background;
    private DiceGroup diceGroup;
    private Buttons buttons;
    private Cup cup;
    /**
     * Kept within 0..TARGET by DiceGroup.answer.
     */
    private int score;
    private TextureAtlas atlas;
    private TextureAtlas textAtlas;
    /**
     * Difficulty level; the number of dice shown is round + 3.
     */
    private final int round;
    private Sound correctSound, wrongSound, rollSound, shakeSound, winSound;
    private WinCircle winCircle;

    public DiceMiniGameScreen
            (MyListener listener, Callback callback, int round) {
        super(listener, "Game07Instruction", callback);
        this.round = round;
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        listener.batcher.begin();
        background.draw();
        diceGroup.draw();
        cup.draw();
        timer.draw();
        // The fill fraction is score over TARGET, so 3 points give 0.6.
        progressBar.update(score/(float)TARGET);
        progressBar.draw();
        // The batch is closed before the button stage draws, so the buttons are painted over the
        // game layers and under the win circle drawn after them.
        listener.batcher.end();

        // running() is true during the first slide-in as well as during each roll, so no answer
        // can be given before dice have been rolled or while they change.
        if(!cup.running()) {
            buttons.act(delta);
            buttons.draw();
        }

        listener.batcher.begin();
        winCircle.draw();
        listener.batcher.end();

        // A win is checked before the timeout, so reaching TARGET on the frame the timer ends
        // still counts as a win; only a loss shakes the layers.
        if(winGame()) {
            winCircle.start();
            executeEnd();
        }
        else if(timer.isEnded()) {
            shake();
            executeEnd();
        }
    }

    @Override
    protected void end() {
        // The win sound plays only when the target was reached, not when time ran out.
        if(winGame())
            winSound.play(1f);
        super.end();
    }

    @Override
    protected void shake() {
        background.shake();
        diceGroup.shake();
        cup.shake();
        timer.shake();
        progressBar.shake();
        buttons.shake();
    }

    @Override
    protected boolean ended() {
        // The game is over on either a timeout or a win; the button handlers check this so no
        // answer counts after the end.
        return timer.isEnded() || winGame();
    }

    @Override
    protected boolean winGame() {
        return score >= TARGET;
    }

    @Override
    protected void initAfterInstruction() {
        atlas = getByName(
                "data/diceMiniGame/pack.atlas");
        // Button labels come from a per-locale atlas chosen by MyApplication.locale, while the
        // other art comes from the shared atlas.
        textAtlas = getByName("data/" + MyApplication.locale + "/diceMiniGame/pack.atlas");
        // textAtlas must be loaded before Buttons is built, because its constructor creates the
        // label sprites; Cup.draw later calls into diceGroup.
        diceGroup = new DiceGroup(round + 3);
        buttons = new Buttons();
        cup = new Cup();
        progressBar = new HorizontalProgressBar(
                atlas.createSprite("PbarBase"),
                atlas.createSprite("PbarTop"),
                null, null, 183,138);
        background = new Background();
        winCircle = new WinCircle();
        timer = new TimerLayer(TIME_LIMIT, 975f, 63f,
                0.3f, Color.WHITE);
        correctSound = getByName("data/sound/Correct.mp3");
        wrongSound = getByName("data/sound/Wrong.mp3");
        rollSound = getByName("data/sound/DiceRoll.mp3");
        shakeSound = getByName("data/sound/DiceShake.mp3");
        winSound = getByName("data/sound/Win.mp3");
        // Touches go to the button stage, the only input handler this screen installs.
        Gdx.input.setInputProcessor(buttons);
    }

    private class Buttons extends Stage {
        private List<MyButton> buttons = new ArrayList<MyButton>();

        public Buttons() {
            // Using the screen's camera keeps touch coordinates in the same space as the drawn
            // button positions.
            setCamera(listener.camera);
            buttons.add(new MyButton(textAtlas.createSprite("EvenBtn"), new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The buttons are hidden while the cup runs, and take no answer then.
                    if(cup.running()) return false;
                    // Answers after a timeout or a win are ignored.
                    if(!ended()) {
                        diceGroup.answer(true);
                    }
                    // ended() is checked again after answering, because a right answer can reach
                    // TARGET, and then no new roll must start.
                    if(!ended()) {
                        cup.start();
                    }
                    // Returning true claims the touch for this button.
                    return true;
                }
            }, 87,1665));
            buttons.add(new MyButton(textAtlas.createSprite("OddBtn"), new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Same flow as the Even button, with the guess reversed.
                    if(cup.running()) return false;
                    if(!ended()) {
                        diceGroup.answer(false);
                    }
                    if(!ended())
                        cup.start();
                    return true;
                }
            }, 576,1665));
            for(MyButton button : buttons)
                addActor(button);
        }

        public void shake() {
            for(MyButton button : buttons) {
                button.shake();
            }
        }
    }

    private class DiceGroup implements Layer {
        /**
         * Sum of the faces of the dice picked in the last roll.
         */
        private int result;
        private List<Dice> dices = new ArrayList<Dice>();
        /**
         * Only these dice are drawn or shaken; the list stays empty until the first roll, so no
         * dice show before then.
         */
        private List<Dice> pickedDices = new ArrayList<Dice>();
        /**
         * Set to round + 3 by the screen; the layout below has twelve positions.
         */
        private final int numDice;

        public DiceGroup(int numDice) {
            this.numDice = numDice;
            dices.add(new Dice(372,546));
            dices.add(new Dice(582,600));
            dices.add(new Dice(771,687));
            dices.add(new Dice(222,741));
            dices.add(new Dice(543,801));
            dices.add(new Dice(789,906));
            dices.add(new Dice(195,966));
            dices.add(new Dice(396,888));
            dices.add(new Dice(576, 975));
            dices.add(new Dice(732,1080));
            dices.add(new Dice(333,1104));
            dices.add(new Dice(495,1179));
        }

        /**
         * Cup.draw calls this on every frame while t is between 0.5 and 0.6, so the faces left are
         * those of the last such frame.
         */
        private void next() {
            result = 0;
            // The shown dice are replaced by the list that ListHelper.randList returns for the
            // twelve positions and numDice; each is then rolled and its face added to the sum.
            pickedDices = ListHelper.randList(dices, numDice);
            for(Dice dice : pickedDices) {
                result += dice.next();
            }
        }

        @Override
        public void draw() {
            for(Dice dice : pickedDices)
                dice.draw();
        }

        @Override
        public void shake() {
            for(Dice dice : pickedDices)
                dice.shake();
        }

        public void answer(boolean even) {
            // The guess is right when the sum's parity matches it: a sum of 7 with even = true is
            // wrong, and it takes a score of 3 down to 1.
            if((result%2 == 0) == even) {
                score++;
                // Capped at TARGET so extra right answers cannot push the bar past full.
                score = Math.min(score, TARGET);
                correctSound.play(1f);
            }
            else {
                score -= 2;
                // Never below zero, so a wrong answer at 1 point gives 0.
                score = Math.max(0, score);
                wrongSound.play(1f);
            }
        }

        private class Dice {
            /**
             * Face value from 1 to 6 after next(); it is 0 before the first roll, but a die is
             * only drawn or shaken after next() has set it.
             */
            private int currentDice;
            /**
             * One prebuilt sprite per face, keyed 1 to 6, all placed at the same spot.
             */
            private HashMap<Integer, AlignableSprite> spriteMap
                    = new HashMap<Integer, AlignableSprite>();
            public Dice(int x, int y) {
                for(int i=1; i<=6; i++) {
                    AlignableSprite sprite = new AlignableSprite(
                            atlas.createSprite("Dice" + i));
                    sprite.setPositionTopLeft(x,y);
                    spriteMap.put(i, sprite);
                }
            }

            public void shake() {
                spriteMap.get(currentDice).shake();
            }

            public int next() {
                // nextInt(6) + 1 gives a face from 1 to 6, and the face's sprite is tilted by a
                // random rotation between -6 and 6.
                currentDice = rand.nextInt(6) + 1;
                spriteMap.get(currentDice).setRotation(rand.nextFloat() * 12 - 6);
                return currentDice;
            }

            public void draw() {
                spriteMap.get(currentDice).draw();
            }
        }
    }

    private class Cup implements Layer {
        /**
         * Start of the current cup sequence on the timeElapsed clock; start() resets it.
         */
        private float startTime = -1000f;
        /**
         * Time since startTime; draw refreshes it and slideIn reads it.
         */
        private float t;
        private AlignableSprite diceCup1;
        private AlignableSprite diceCup2;
        private AnimationSprite diceCup3;
        /**
         * slided keeps the slide-in from restarting, started turns true once the slide-in ends,
         * and shakePlayed and rollPlayed make each sound play once per sequence.
         */
        private boolean slided, started,
                shakePlayed, rollPlayed;

        public Cup() {
            diceCup1 = new AlignableSprite(atlas.createSprite("DiceCup1"));
            diceCup1.center();
            diceCup2 = new AlignableSprite(atlas.createSprite("DiceCup2"));
            diceCup2.center();
            diceCup3 = new AnimationSprite(atlas.createSprite("DiceCup3"));
            diceCup3.center();
            // Starts the clock that slideIn uses to time the first entry.
            start();
        }

        public boolean running() {
            // True until the first slide-in ends, and then for 1.3 seconds after each start, the
            // length of the timeline drawn below.
            return !started || (timeElapsed - startTime < 1.3);
        }

        @Override
        public void draw() {
            // Timeline after start: nothing is drawn before 0.4; from 0.4 to 0.5 the first cup
            // frame fades in; from 0.5 to 0.6 the second frame shows and the dice are rerolled;
            // the third frame shows from 0.6 to 1.1 and shakes from 0.7 with the shake sound; the
            // second frame shows again from 1.1 to 1.2; the first fades out from 1.2 to 1.3 with
            // the roll sound.
            t = timeElapsed - startTime;
            if(started) {
                if(t > 0.4) {
                    if(t < 0.5) {
                        diceCup1.setColor(1, 1, 1, fade(t, 0.4f, 0.5f, 0f, 1f));
                        diceCup1.draw();
                    }
                    else if(t < 0.6) {
                        diceCup2.draw();
                        diceGroup.next();
                    }
                    else if(t < 0.7) {
                        diceCup3.draw();
                    }
                    else if(t < 1.1) {
                        if(!shakePlayed)
                            shakeSound.play(1);
                        shakePlayed = true;
                        diceCup3.shake(20);
                        diceCup3.draw();
                    }
                    else if(t < 1.2) {
                        diceCup2.draw();
                    }
                    else if(t < 1.3) {
                        diceCup1.setColor(1, 1, 1, fade(t, 1.2f, 1.3f, 1f, 0f));
                        diceCup1.draw();
                        if(!rollPlayed) {
                            rollSound.play(1);
                        }
                        rollPlayed = true;
                    }
                }
            }
            else {
                slideIn();
            }
        }

        @Override
        public void shake() {
            diceCup1.shake();
            diceCup2.shake();
            diceCup3.shake();
        }

        public void start() {
            // Only the sound flags are reset; started and slided stay set, so the slide-in runs
            // once per screen.
            rollPlayed = false;
            shakePlayed = false;
            startTime = timeElapsed;
        }

        /**
         * First entry: the third frame slides in over half a second, then the second and first
         * frames each show for a tenth of a second.
         */
        private void slideIn() {
            if(t < 0.5) {
                if(!slided)
                    diceCup3.slideInX(6000);
                slided = true;
                diceCup3.draw();
            }
            else if(t < 0.6) {
                diceCup2.draw();
            }
            else if(t < 0.7) {
                diceCup1.draw();
                started = true;
                // startTime is moved back 0.4 s so that draw continues straight at the fade-in
                // step of the normal timeline.
                startTime = timeElapsed - 0.4f;
            }
        }
    }

    private class Background implements Layer {
        private AlignableSprite bomb;
        private AlignableSprite background;
        private AlignableSprite text;

        public Background() {
            bomb = new AlignableSprite(atlas.createSprite("LittleBomb"));
            bomb.setPositionTopLeft(54,54);

            background = new AlignableSprite(atlas.createSprite("Background"));
            background.stretchToScreen();

            text = new AlignableSprite(atlas.createSprite("TimeRemains"));
            text.setPositionTopLeft(180,63);
        }

        public void draw() {
            bomb.shake(1f);
            background.draw();
            bomb.draw();
            text.draw();
        }

        /**
         * The stretched background stays still when the layers shake.
         */
        public void shake() {
            bomb.shake();
            text.shake();
        }
    }
}
