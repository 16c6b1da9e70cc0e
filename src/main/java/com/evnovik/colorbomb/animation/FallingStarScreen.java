/*
 * Plays a short losing animation: on show it loads the star atlas and the localized text atlas and
 * builds a hundred randomized stars. Each rendered frame then advances and draws the stars in the
 * shared batcher and fades in two text sprites. After three seconds of elapsed time it asks the
 * base class to end the screen. The stars read the outer screen's elapsed time and frame delta, so
 * they only move while render runs, and end() passes control on through the callback when one was
 * given.
 */
package com.evnovik.colorbomb.animation;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evnovik.colorbomb.MyApplication;
import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.Randomize;

import java.util.ArrayList;
import java.util.List;

public class FallingStarScreen extends BaseScreen{
    private static final float TEXT_START_TIME = 1f;
    private TextureAtlas atlas;
    private AlignableSprite waitText;
    private AlignableSprite oopsText;
    private List<StarSprite> stars = new ArrayList<StarSprite>();
    private UnLoopableMusic starFallingSound;

    public FallingStarScreen(MyListener listener, Callback callback) {
        super(listener, callback);
    }

    @Override
    public void show() {
        super.show();
        atlas = getByName("data/star/pack.atlas");

        // Emptied first so that a repeated show() rebuilds the hundred stars instead of adding to
        // them.
        stars.clear();
        starFallingSound = new UnLoopableMusic(getByName("data/sound/Lose.mp3"));
        // The field must already hold the star atlas, because StarSprite reads it when it is built
        // in the loop below.
        TextureAtlas textAtlas = getByName("data/"+MyApplication.locale+"/falling_star/pack.atlas");
        waitText = new AlignableSprite(textAtlas.createSprite("PlzWait"));
        waitText.horizontalCenter();
        waitText.setY(-200);
        oopsText = new AlignableSprite(textAtlas.createSprite("Oops"));
        oopsText.horizontalCenter();
        oopsText.setY(200);
        for (int i = 0; i < 100; ++i) {
            // Integer division groups the stars in fives: i = 7 gives 7/5 = 1, so it starts at 0.2
            // s and ends at 3.2 s, while the last five (i = 95..99) start at 3.8 s.
            float startTime = i/5 *0.2f;
            float endTime = startTime + 3f;
            stars.add(new StarSprite(startTime, endTime));
        }
    }

    @Override
    protected void end() {
        // The null check lets the screen be built without a callback; then ending runs nothing
        // here.
        if (callback != null) {
            callback.execute();
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        starFallingSound.play();
        // The rest of this frame still draws after the end request.
        if (timeElapsed > 3f) {
            executeEnd();
        }
        listener.batcher.begin();
        for (StarSprite star : stars) {
            // tick() comes before draw() so each star is drawn at this frame's position.
            star.tick();
            star.draw(listener.batcher);
        }
        // fade gets the same 0 and 0.6 limits for both texts, over 1 to 2 s for Oops and 2 to 3 s
        // for the wait text.
        if (timeElapsed > TEXT_START_TIME) {
            oopsText.draw(listener.batcher, fade(timeElapsed, TEXT_START_TIME, 2f, 0, 0.6f));
            waitText.draw(listener.batcher, fade(timeElapsed, 2f, 3f, 0, 0.6f));
        }
        listener.batcher.end();
    }
    @Override
    protected void preloadNextAsset() {

    }

    /**
     * One falling star whose motion is driven by the outer screen's timeElapsed and delta; it is
     * active only while timeElapsed lies strictly between startTime and endTime.
     */
    class StarSprite extends Sprite {
        private float sizeScale = 0.3f;
        private float sizechangeRate = 1.3f;
        private float speedX = 1400;
        private float accX = -30f;
        /**
         * Lower bound for the horizontal step before direction is applied, so late in the fall the
         * drift reverses at up to 10 units per frame.
         */
        private float minSpeedX = -10f;
        private float speedY = -2400f;
        private float accY = 20f;
        /**
         * Caps the per-frame vertical step at -15 units or lower, so a star keeps falling even
         * after acceleration cancels its speed.
         */
        private float minSpeedY = -15f;
        private float rotateSpeed = 100;
        private float expandStartTime = 0.3f;
        private float expandTime = 0.2f;
        private float contractTime = 0.2f;
        private final float startTime;
        private final float endTime;
        private float t;
        private int directionX;
        public StarSprite(float startTime, float endTime) {
            set(atlas.createSprite("firestar"));
            this.startTime = startTime;
            this.endTime = endTime;
            // Starts horizontally centred on x = 0 at the top edge of the view, with the camera left
            // at the origin.
            setPosition(-getWidth() / 2, VIRTUAL_HEIGHT / 2);
            speedY = Randomize.randomize(speedY, 1f);
            accY = Randomize.randomize(accY, 1f);
            speedX = Randomize.randomize(speedX, 1f);
            accX = Randomize.randomize(accX, 1f);
            sizeScale = Randomize.randomize(sizeScale, 1f);
            expandStartTime = Randomize.randomize(expandStartTime, 0.2f);
            expandTime  = Randomize.randomize(expandTime, 0.2f);
            contractTime  = Randomize.randomize(contractTime, 0.2f);
            // Picks which way the horizontal drift goes, mirroring the whole sideways path.
            if (rand.nextBoolean()) {
                directionX = -1;
            } else {
                directionX = 1;
            }
            setScale(sizeScale);
        }

        public void tick() {
            if (timeElapsed > startTime && timeElapsed < endTime) {
                t = timeElapsed - startTime;
                // This is a per-frame step in units, not a speed: with the base values at 60 fps,
                // t = 0.5 gives -2400/60 + 20*0.5 = -30, and t = 1.5 gives -10, which the min
                // turns into -15.
                float verticalMovement = Math.min(minSpeedY, speedY*delta + (accY*t));
                translateY(verticalMovement);
                // At 60 fps with the base values, t = 0.5 gives 23.3 - 15 = 8.3 units toward
                // directionX, and t = 1.5 gives 23.3 - 45 = -21.7, held at -10, so the star drifts
                // back.
                float horizontalMovement = directionX * Math.max(minSpeedX, speedX*delta + (accX*t));
                translateX(horizontalMovement);
                // Scale grows by 1.3 per second during the expand window and shrinks at the same
                // rate during the contract window that follows, then stays as it is; both steps
                // are taken per frame, so the final scale depends on frame timing.
                if (t > expandStartTime) {
                    if (t < expandStartTime + expandTime) {
                        sizeScale += sizechangeRate * delta;
                        setScale(sizeScale);
                    } else if (t < expandStartTime + expandTime + contractTime) {
                        sizeScale -= sizechangeRate * delta;
                        setScale(sizeScale);
                    }
                }
                // Rotates 100 degrees per second in every phase.
                rotate(rotateSpeed * delta);
            }
        }
        @Override
        public void draw(SpriteBatch batch) {
            // Uses the same window as tick(), so a star is invisible before it starts moving and
            // after it stops.
            if (timeElapsed > startTime && timeElapsed < endTime) {
                super.draw(batch);
            }
        }
    }
}
