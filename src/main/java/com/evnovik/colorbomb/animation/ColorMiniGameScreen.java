/*
 * A timed color-word mini-game: a color name is shown tinted either in its own color or in a
 * different one, and the player taps Yes or No to say whether they match. The score target is
 * (round - 1) * 4 + 15, which is 15 in round 1 and 19 in round 2. A correct tap adds 1, capped at
 * the target, and a wrong one takes away 2, never going below 0. Each answer picks a new word,
 * tint and pale background until the target is reached. initAfterInstruction must run before
 * render, since it creates the layers, the sounds and the Buttons stage that receives input.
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
import com.evnovik.colorbomb.MyApplication;
import com.evnovik.colorbomb.helper.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ColorMiniGameScreen extends BaseMiniGameScreen{
    private final int target;

    private Question question;
    private Buttons buttons;
    private AlignableSprite bomb;
    private TextureAtlas atlas;
    private AlignableSprite timeRemains;
    private TextureAtlas textAtlas;
    private int score;
    private Sound wrongSound;
    private Sound correctSound;
    private WinCircle winCircle;
    private Sound winSound;

    public ColorMiniGameScreen(final MyListener listener, Callback callback, int round) {
        super(listener, "Game04Instruction", callback);
        target = (round - 1) * 4 + 15;
    }

    @Override
    public void render(float delta) {
        // The screen is cleared to the pale background chosen by the most recent question.
        Gdx.gl.glClearColor(background.r, background.g, background.b, 0);
        super.render(delta);
        bomb.shake(1);
        if(winGame()) {
            winCircle.start();
            executeEnd();
        } else if(timer.isEnded()) {
            shake();
            executeEnd();
        }
        listener.batcher.begin();
        question.draw();
        progressBar.update((float) score / target);
        progressBar.draw();
        bomb.draw();
        timeRemains.draw();
        timer.draw();
        listener.batcher.end();
        // The button stage draws with its own batch, so the shared batcher is closed around it and
        // reopened for the win circle on top.
        buttons.act(delta);
        buttons.draw();
        listener.batcher.begin();
        winCircle.draw();
        listener.batcher.end();
    }

    @Override
    protected void end() {
        if(winGame()) {
            winSound.play(1);
        }
        super.end();
    }

    /**
     * Picks a random colorMap key and uses its pale counterpart. This is chosen on its own,
     * separately from the word and the tint.
     */
    private void shuffleBackgroundColor() {
        List<String> colors = new ArrayList<String>(MyAssetManager.colorMap.keySet());
        Collections.shuffle(colors);
        background = MyAssetManager.paleColorMap.get(colors.get(0));
    }

    @Override
    protected boolean ended() {
        return timer.isEnded() || winGame();
    }

    @Override
    protected void shake() {
        question.shake();
        progressBar.shake();
        bomb.shake();
        timeRemains.shake();
        timer.shake();
        buttons.shake();
    }

    protected boolean winGame() {
        return score >= target;
    }

    @Override
    protected void initAfterInstruction() {
        atlas = getByName("data/colorMiniGame/pack.atlas");
        // The locale-specific atlas supplies the Yes/No labels and the color-word images.
        textAtlas = getByName("data/" + MyApplication.locale + "/colorMiniGame/pack.atlas");
        buttons = new Buttons();
        question = new Question();
        bomb = new AlignableSprite(atlas.createSprite("LittleBomb"));
        bomb.setPositionTopLeft(50, 50);
        timeRemains = new AlignableSprite(atlas.createSprite("TimeRemains"));
        timeRemains.setPositionTopLeft(186, 50);
        winCircle = new WinCircle();
        timer = new TimerLayer(TIME_LIMIT, 985, 50, 0.3f, Color.BLACK);
        progressBar = new HorizontalProgressBar(atlas.createSprite("ProgressBarBase"),
                atlas.createSprite("ProgressBarBody"),
                atlas.createSprite("ProgressBarHead"),
                atlas.createSprite("ProgressBarTail"), 192, 123);
        wrongSound = getByName("data/sound/Wrong.mp3");
        correctSound = getByName("data/sound/Correct.mp3");
        winSound = getByName("data/sound/Win.mp3");

        Gdx.input.setInputProcessor(buttons);
    }

    class Buttons extends Stage {
        private List<MyButton> buttons = new ArrayList<>();

        public Buttons() {
            setCamera(listener.camera);
            buttons.add(new MyButton(textAtlas.createSprite("ButtonNo"),
                    new InputListener(){
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if(!ended()) {
                                question.answer(false);
                            }
                            return true;
                        }
                    }, 87, 1665));
            buttons.add(new MyButton(textAtlas.createSprite("ButtonYes"),
                    new InputListener(){
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if(!ended()) {
                                question.answer(true);
                            }
                            return true;
                        }
                    }, 576, 1665));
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

    private class Question extends AlignableSprite {
        /**
         * One word image per colorMap key, so every word shown has a matching tint color.
         */
        HashMap<String, Sprite> colorSprites = new HashMap<String, Sprite>();
        private boolean value;

        public Question() {
            for(String color: MyAssetManager.colorMap.keySet()) {
                colorSprites.put(color, textAtlas.createSprite(color));
            }
            next();
        }

        public void answer(boolean guess) {
            // value is true when the tint matches the word, so "Yes" is right exactly then.
            if(value == guess) {
                correctSound.play(1);
                score = Math.min(target, score + 1);
            } else {
                wrongSound.play(1);
                // Wrong taps cost more than right taps earn. For example, a score of 5 drops to 3,
                // and a score of 1 drops to 0.
                score = Math.max(0, score - 2);
            }
            // Once the target is reached no new question is drawn, which leaves the last word on
            // screen.
            if(winGame()) return;
            next();
        }

        private void next() {
            shuffleBackgroundColor();
            List<String> keys = new ArrayList<String>(colorSprites.keySet());
            Collections.shuffle(keys);
            String colorWord = keys.get(0);
            set(colorSprites.get(colorWord)); // the word
            // A coin flip decides whether the tint matches. When it doesn't, the word's own color
            // is removed from the candidates so the tint always differs, which requires at least
            // two colors.
            value = rand.nextBoolean();
            if(!value) {
                keys.remove(colorWord);
                Collections.shuffle(keys);
                colorWord = keys.get(0);
            }
            setColor(MyAssetManager.colorMap.get(colorWord)); // the color
            // The sprite is centered on screen and then raised by 60 units.
            center();
            translateY(60);
        }
    }
}
