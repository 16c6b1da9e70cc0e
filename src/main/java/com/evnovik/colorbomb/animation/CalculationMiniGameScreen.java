/*
 * A timed arithmetic mini-game in which the player adds two random two-digit numbers by tapping an
 * on-screen keypad, and each correct sum moves the score toward a target of round + 3.
 * initAfterInstruction creates every layer and sound and routes input to the Keyboard stage, so
 * render and the touch listeners depend on it having run first. Keypad taps build up a number in
 * Answer. The confirm button passes that number to Question.validate, which shows a tick or cross
 * through Symbol, plays a sound and, on success, slides in the next question. On each frame render
 * checks for a win or a timeout, then draws the sprite layers in one batch, the keyboard stage on
 * its own, and the win circle last, on top.
 */
package com.evnovik.colorbomb.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.evnovik.colorbomb.helper.Callback;

import java.util.ArrayList;
import java.util.List;

public class CalculationMiniGameScreen extends BaseMiniGameScreen{
    /**
     * Number of correct answers needed to win: round 1 needs 4 and round 2 needs 5.
     */
    private final int target;

    private Text textLayer;
    private TextureAtlas atlas;
    private AlignableSprite topBG;
    private AlignableSprite bottomBG;
    private Question question;
    private BaseScreen.FormattableFont scoreText;
    /**
     * Count of correct answers. It is shown multiplied by 10, so two correct answers in round 1
     * read "20 / 40".
     */
    private int score;
    private Answer answer;
    private Keyboard keyboard;
    private AlignableSprite bomb;
    private AnswerLine answerLine;
    private Symbol symbol;
    private Sound wrongSound;
    private Sound correctSound;
    private Sound tapSound;
    private Sound winSound;
    private WinCircle winCircle;

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The keyboard is its own Stage, so its camera is reset to the listener's camera after
        // each resize to keep touch coordinates in line with the drawn sprites.
        keyboard.setCamera(listener.camera);
    }

    public CalculationMiniGameScreen(final MyListener listener, Callback callback, int round) {
        super(listener, "Game03Instruction", callback);
        target = round + 3;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        bomb.shake(1);
        // The win check comes first, so reaching the target on the same frame the timer runs out
        // still counts as a win. Only a timeout shakes every layer.
        if(winGame()) {
            winCircle.start();
            executeEnd();
        } else if(timer.isEnded()) {
            shake();
            executeEnd();
        }
        // The progress fraction is score over target, for example 2 / 4 = 0.5. It reaches 1 when
        // the target is met.
        progressBar.update((float)score / target);
        listener.batcher.begin();
        topBG.draw();
        bottomBG.draw();
        question.draw();
        answer.draw();
        progressBar.draw();
        timer.draw();
        scoreText.draw(score * 10 + " / " + target*10);
        answerLine.draw();
        symbol.draw();
        bomb.draw();
        textLayer.draw();
        // The batcher is closed before the keyboard draws because a Stage begins and ends its own
        // batch. Reopening it afterwards draws the win circle over the keypad.
        listener.batcher.end();
        keyboard.act(delta);
        keyboard.draw();
        listener.batcher.begin();
        winCircle.draw();
        listener.batcher.end();
    }

    @Override
    protected void end() {
        // The win sound plays only when the target was reached, not when the game ends by timeout.
        if(winGame()) {
            winSound.play(1);
        }
        super.end();
    }

    @Override
    protected void shake() {
        topBG .shake(-7);
        bottomBG.shake(-7);
        question.shake();
        answer.shake();
        progressBar.shake();
        timer.shake();
        keyboard.shake();
        scoreText.shake();
        answerLine.shake();
        symbol.shake();
        bomb.shake();
        textLayer.shake();
    }

    @Override
    protected boolean ended() {
        // The input listeners and the clear methods of Answer and Symbol consult this to freeze
        // the game state once the game is over.
        return winGame() || timer.isEnded();
    }

    protected boolean winGame() {
        return score >= target;
    }

    @Override
    protected void initAfterInstruction() {
        // The atlas must be assigned before any inner layer is built, because their constructors
        // and field initializers create sprites from it.
        atlas = getByName("data/calculation/pack.atlas");
        topBG  = new AlignableSprite(atlas.createSprite("BGtop"));
        topBG.stretchToUpperHalf();
        bottomBG = new AlignableSprite(atlas.createSprite("BGbottom"));
        bottomBG.stretchToLowerHalf();
        keyboard = new Keyboard();
        answer = new Answer();
        question = new Question();
        progressBar = new HorizontalProgressBar(atlas.createSprite("ProgressBarBase"),
                atlas.createSprite("ProgressBarTop"), null, null, 219, 72);
        scoreText = new BaseScreen.FormattableFont(MyAssetManager.font96, 1010, 180, true, Color.WHITE, true, 0.5f);
        answerLine = new AnswerLine(atlas.createSprite("AnswerLine"));
        symbol = new Symbol();
        bomb = new AlignableSprite(atlas.createSprite("LittleBomb"));
        bomb.setPositionTopLeft(30, 27);
        textLayer = new Text();
        timer = new TimerLayer(TIME_LIMIT, 197, 172, 0.3f, Color.WHITE);
        winCircle = new WinCircle();
        wrongSound = getByName("data/sound/Wrong.mp3");
        correctSound = getByName("data/sound/Correct.mp3");
        tapSound = getByName("data/sound/Tap.mp3");
        winSound = getByName("data/sound/Win.mp3");
        // From here on, touches go only to the keypad stage.
        Gdx.input.setInputProcessor(keyboard);
    }

    /**
     * Shows a tick or a cross at a fixed spot for one second after each confirmed answer.
     */
    class Symbol implements Layer {
        private boolean enabled;
        private boolean correct;
        private float startTime;
        private AlignableSprite tick = new AlignableSprite(atlas.createSprite("Correct"));
        private AlignableSprite cross;

        public Symbol() {
            tick.setPositionTopLeft(810, 700);
            cross = new AlignableSprite(atlas.createSprite("Wrong"));
            cross.setPositionTopLeft(810, 700);
        }

        @Override
        public void draw() {
            // Nothing is drawn before the first update, or once more than one second of
            // timeElapsed has passed since the last update.
            if(!enabled || timeElapsed - startTime > 1) return;
            if(correct) {
                tick.draw();
            } else {
                cross.draw();
            }
        }

        @Override
        public void shake() {
            tick.shake();
            cross.shake();
        }

        /**
         * Each confirmation restarts the one-second display window with the new verdict.
         */
        public void update(boolean correct) {
            this.correct = correct;
            enabled = true;
            startTime = timeElapsed;
        }

        public void clear() {
            if(ended()) return;
            enabled = false;
        }
    }

    class AnswerLine extends AlignableSprite {
        public AnswerLine(Sprite sprite) {
            super(sprite);
            setPositionTopLeft(500, 870);
        }

        @Override
        public void draw() {
            // While nothing is typed, the line's alpha pulses as |sin(timeElapsed)|: it is fully
            // opaque at about 1.57 s and invisible at about 3.14 s. Once a digit is typed it stays
            // solid.
            if(answer.empty) {
                setColor(1, 1, 1, (float)Math.abs(Math.sin(timeElapsed)));
            } else {
                setColor(1, 1, 1, 1);
            }
            super.draw();
        }
    }

    /**
     * Static labels for the answer field and the score, drawn without change apart from shaking.
     */
    class Text implements Layer {
        private AlignableSprite answerSprite;
        private AlignableSprite scoreSprite;

        public Text() {
            answerSprite = new AlignableSprite(atlas.createSprite("Answer"));
            answerSprite.setPositionTopLeft(255, 826);
            scoreSprite = new AlignableSprite(atlas.createSprite("SecondScore"));
            scoreSprite.setPositionTopLeft(204, 177);
        }

        public void draw() {
            answerSprite.draw();
            scoreSprite.draw();
        }

        @Override
        public void shake() {
            answerSprite.shake();
            scoreSprite.shake();
        }
    }

    /**
     * Holds the question on screen, the previous question while it slides away, and the correct
     * sum for the current question.
     */
    class Question implements Layer {
        private QuestionLayer currentLayer;
        private QuestionLayer oldLayer;
        private int result;

        public Question() {
            next();
        }

        @Override
        public void draw() {
            // Both layers are drawn so the outgoing question can slide out while the new one
            // slides in.
            if(currentLayer != null) currentLayer.draw();
            if(oldLayer != null) oldLayer.draw();
        }

        @Override
        public void shake() {
            currentLayer.shake();
            if (oldLayer!=null) {
                oldLayer.shake();
            }
        }

        private void next() {
            // Tens digits run from 1 to 9, so each operand is 10–99 and the sum is 20–198. For
            // example, 4,7 and 3,5 give 47 + 35 = 82.
            int firstTens = rand.nextInt(9) + 1; // require non-zero
            int firstUnits = rand.nextInt(10);
            int secondTens = rand.nextInt(9) + 1;  // require non-zero
            int secondUnits = rand.nextInt(10);
            // The first question, built from the constructor, has nothing to replace, so it
            // appears without sliding and oldLayer stays null.
            if (currentLayer==null) {
                oldLayer = currentLayer;
                currentLayer = new QuestionLayer(firstTens, firstUnits, secondTens, secondUnits);
            } else {
                oldLayer = currentLayer;
                oldLayer.slideOut();
                currentLayer = new QuestionLayer(firstTens, firstUnits, secondTens, secondUnits);
                currentLayer.slideIn();
            }
            result = firstTens * 10+ firstUnits + secondTens * 10+ secondUnits;
        }

        public void validate(int answer) {
            symbol.update(answer == result);
            if(answer == result) {
                correctSound.play();
                score++;
                // The score rises before the check, so the answer that wins leaves the solved
                // question on screen instead of generating a new one.
                if(ended()) return; // avoid generating new question when game ended
                next();
            } else {
                wrongSound.play(1);
            }
        }

        private class QuestionLayer  implements Layer{
            private AnimationSprite firstSprite;
            private AnimationSprite secondSprite;
            private AnimationSprite thirdSprite;
            private AnimationSprite fourthSprite;
            private AnimationSprite plusSprite;
            private AnimationSprite equalSprite;
            private AnimationSprite questionSprite;

            public QuestionLayer(int firstTens, int firstUnits, int secondTens, int secondUnits) {
                // Sprites are looked up as "number" plus the digit, so the atlas must contain
                // number0 to number9.
                firstSprite = new AnimationSprite(atlas.createSprite("number" + firstTens));
                firstSprite.setPositionTopLeft(60, 400);
                secondSprite = new AnimationSprite(atlas.createSprite("number" + firstUnits));
                secondSprite.setPositionTopLeft(190, 400);
                thirdSprite = new AnimationSprite(atlas.createSprite("number" + secondTens));
                thirdSprite.setPositionTopLeft(500, 400);
                fourthSprite = new AnimationSprite(atlas.createSprite("number" + secondUnits));
                fourthSprite.setPositionTopLeft(630, 400);
                plusSprite = new AnimationSprite(atlas.createSprite("plus"));
                plusSprite.setPositionTopLeft(350, 400);
                equalSprite  = new AnimationSprite(atlas.createSprite("equal"));
                equalSprite .setPositionTopLeft(770, 400);
                questionSprite = new AnimationSprite(atlas.createSprite("questionmark"));
                questionSprite.setPositionTopLeft(900, 400);
            }

            public void draw() {
                firstSprite.draw();
                secondSprite.draw();
                thirdSprite.draw();
                fourthSprite.draw();
                plusSprite.draw();
                equalSprite.draw();
                questionSprite.draw();
            }

            @Override
            public void shake() {
                firstSprite.shake();
                secondSprite.shake();
                thirdSprite.shake();
                fourthSprite.shake();
                plusSprite.shake();
                equalSprite.shake();
                questionSprite.shake();
            }

            public void slideIn() {
                float speed = 6000;
                firstSprite.slideInX(speed);
                secondSprite.slideInX(speed);
                thirdSprite.slideInX(speed);
                fourthSprite.slideInX(speed);
                plusSprite.slideInX(speed);
                equalSprite.slideInX(speed);
                questionSprite.slideInX(speed);
            }

            public void slideOut() {
                float speed = 6000;
                firstSprite.slideOutX(speed);
                secondSprite.slideOutX(speed);
                thirdSprite.slideOutX(speed);
                fourthSprite.slideOutX(speed);
                plusSprite.slideOutX(speed);
                equalSprite.slideOutX(speed);
                questionSprite.slideOutX(speed);
            }
        }
    }

    /**
     * Holds the number being typed. empty tells "nothing typed" apart from a typed 0, and the
     * retain fields keep the last confirmed value on screen briefly.
     */
    class Answer implements BaseScreen.Layer {
        private boolean empty = true;
        private int value;
        /**
         * Starting far in the past means no retained value is shown when the game opens.
         */
        private float retainTime = -10000;
        private int retainValue;

        @Override
        public void shake() {
            font.shake();
        }

        private FormattableFont font = new FormattableFont(MyAssetManager.font96,
                571, 771, true, Color.WHITE, false, 1);
        public void draw() {
            if(!empty) {
                font.draw("" + value);
            } else if(timeElapsed - retainTime <= 1) {
                font.draw("" + retainValue);
            }
        }

        public void insert(int newValue) {
            // Digits stop being accepted once the value is 100 or more. Typing 1, 9, 8, 5 gives 1,
            // 19, 198, and the 5 is ignored. A value of 99 can still take a third digit, up to
            // 999.
            if(value >= 100) return;
            empty = false;
            value = value * 10 + newValue;
        }

        public void clear() {
            // After the game ends the field keeps its contents, so the final answer stays visible.
            if(ended()) {
                return;
            }
            empty = true;
            value = 0;
        }

        public void clearAndRetain() {
            // An empty field has nothing worth retaining. After the game ends, nothing is cleared
            // at all.
            if(ended() || empty) return;
            retainTime = timeElapsed;
            retainValue = value;
            clear();
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * A digit key. Tapping it plays a tap sound, appends the digit to the answer and hides the
     * previous tick or cross. The listener returns true to claim the touch.
     */
    class CalcButton extends MyButton {
        public CalcButton(final int number, float x,   float y) {
            super(atlas.createSprite("button" + number),
                    new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x2, float y2, int pointer, int button) {
                            if(!ended()) {
                                tapSound.play();
                                answer.insert(number);
                                symbol.clear();
                            }
                            return true;
                        }
                    }, x, y);
        }
    }

    /**
     * A keypad with digits 1–9 in a 3×3 grid (columns at x 50, 303, 556; rows at y 979, 1215,
     * 1450), 0 below 2, and cancel and confirm in a fourth column.
     */
    class Keyboard extends Stage {
        private List<MyButton> buttons = new ArrayList<>();

        public Keyboard() {
            setCamera(listener.camera);
            buttons.add(new CalcButton(0, 303, 1685));
            buttons.add(new CalcButton(1, 50, 1450));
            buttons.add(new CalcButton(2, 303, 1450));
            buttons.add(new CalcButton(3, 556, 1450));
            buttons.add(new CalcButton(4, 50, 1215));
            buttons.add(new CalcButton(5, 303, 1215));
            buttons.add(new CalcButton(6, 556, 1215));
            buttons.add(new CalcButton(7, 50, 979));
            buttons.add(new CalcButton(8, 303, 979));
            buttons.add(new CalcButton(9, 556, 979));
            buttons.add(new MyButton(atlas.createSprite("buttoncancel"),
                    new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if(!ended()) {
                                tapSound.play(1);
                                answer.clear();
                            }
                            return true;
                        }
                    }, 808, 979));
            buttons.add(new MyButton(atlas.createSprite("buttonconfirm"),
                    new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Confirm does nothing while nothing has been typed, so an empty field
                            // is never checked as 0.
                            if(!ended() && !answer.empty) {
                                question.validate(answer.getValue());
                                // clearAndRetain resets value to 0, so calling it before validate
                                // would check 0 instead of the typed number. If validate ends the
                                // game, clearAndRetain returns early and the winning number stays
                                // shown.
                                answer.clearAndRetain(); // This statement must be after validate
                            }
                            return true;
                        }
                    }, 808, 1450));
            for(MyButton button: buttons) {
                addActor(button);
            }
        }

        public void shake() {
            for(MyButton button: buttons) {
                button.shake();
            }
        }
    }
}
