/*
 * Plays a three-second explosion animation, then hands over to the falling-star screen. show loads
 * the sprites and builds eight timed bursts, each a set of Explosion copies that grow in scale
 * during a short window. render ticks and draws every explosion on each frame in list order and
 * calls executeEnd after 3 seconds. preloadNextAsset queues the assets of FallingStarScreen
 * through MyAssetManager.
 */
package com.evnovik.colorbomb.animation;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evnovik.colorbomb.helper.Callback;

import java.util.ArrayList;
import java.util.List;

public class ExplodeScreen extends BaseScreen {

    private Sprite fire, fire2, bam, boom, smoke1, smoke2, pang;
    /**
     * Filled in show and drawn in insertion order, so later entries are painted over earlier ones.
     */
    private List<Explosion> explosions = new ArrayList<Explosion>();
    private UnLoopableMusic explodeSound;

    public ExplodeScreen(MyListener listener, Callback callback) {
        super(listener, callback);
    }

    @Override
    public void show() {
        super.show();
        explodeSound = new UnLoopableMusic(getByName("data/sound/BombEffect_Boo.mp3"));
        TextureAtlas explodeAtlas = getByName("data/explode/pack.atlas");

        fire = explodeAtlas.createSprite("fire");
        fire2 = explodeAtlas.createSprite("fire2");
        bam = explodeAtlas.createSprite("BAM");
        boom = explodeAtlas.createSprite("BOOM");
        smoke1 = explodeAtlas.createSprite("smoke1");
        smoke2 = explodeAtlas.createSprite("smoke2");
        pang = explodeAtlas.createSprite("pang");

        // Cleared first so that showing the screen again does not stack a second set of bursts.
        explosions.clear();
        // The first seven bursts each last 0.28 s and start 0.3 s apart, from 0 up to 1.8; the
        // last runs from 2.1 to 2.8 and fades out.
        anim1();
        anim2();
        anim3();
        anim4();
        anim5();
        anim6();
        anim7();
        anim8();
    }

    private void anim1() {
        float t1 = 0f, t2 = 0.28f;
        explosions.add(new Explosion(fire, 0,0, t1, t2, 0.2f, 8));
    }

    private void anim2() {
        float t1 = 0.3f, t2 = 0.58f;
        explosions.add(new Explosion(fire, 0, 0, t1, t2, 2f, 8));
        explosions.add(new Explosion(fire2, 0, 0, t1, t2, 0.2f, 16));
        explosions.add(new Explosion(bam, 400, 400, t1, t2, 0.02f, 2));
    }

    private void anim3() {
        // Each Explosion copies the sprite's color when it is built, so this 0.7 alpha applies to
        // the fire bursts built from here on, while those built in anim1 and anim2 stay opaque.
        fire.setColor(1,1,1,0.7f);
        float t1 = 0.6f, t2 = 0.88f;
        explosions.add(new Explosion(bam, 400, 600, t1, t2, 0.01f, 4));
        explosions.add(new Explosion(fire, 0, 0, t1, t2, 5f, 8));
        explosions.add(new Explosion(fire2, 0, 0, t1, t2, 0.2f, 8));
        explosions.add(new Explosion(boom, -400, -400, t1, t2, 0.005f, 4));
        explosions.add(new Explosion(smoke1, -400, 600, t1, t2, 0.02f, 8));
        explosions.add(new Explosion(smoke2, 400, -800, t1, t2, 0.05f, 8));
    }

    private void anim4() {
        fire.setColor(1,1,1,0.7f);
        float t1 = 0.9f, t2 = 1.18f;
        explosions.add(new Explosion(smoke1, 400, 600, t1, t2, 0.01f, 16));
        explosions.add(new Explosion(fire, 0, 0, t1, t2, 5f, 8));
        explosions.add(new Explosion(fire2, -100, 0, t1, t2, 0.1f, 24));
        explosions.add(new Explosion(pang, 200, 0, t1, t2, 0.1f, 4));
    }

    private void anim5() {
        fire.setColor(1,1,1,0.7f);
        float t1 = 1.2f, t2 = 1.48f;
        explosions.add(new Explosion(smoke1, 400, 600, t1, t2, 1f, 8));
        explosions.add(new Explosion(fire, 0, 0, t1, t2, 2f, 8));
        explosions.add(new Explosion(boom, -400, 800, t1, t2, 0.1f, 2));
        explosions.add(new Explosion(smoke2, -400, -500, t1, t2, 0.2f, 8));
    }

    private void anim6() {
        fire.setColor(1,1,1,0.7f);
        float t1 = 1.5f, t2 = 1.78f;
        explosions.add(new Explosion(fire, 0, 0, t1, t2, 2f, 8));
        explosions.add(new Explosion(fire2, 400, 600, t1, t2, 1f, 8));
        explosions.add(new Explosion(smoke2, -400, 500, t1, t2, 0.5f, 8));
        explosions.add(new Explosion(bam, 0, -500, t1, t2, 0.1f, 2));
    }

    private void anim7() {
        float t1 = 1.8f, t2 = 2.08f;
        explosions.add(new Explosion(fire, 0, 0, t1, t2, 2f, 8));
        explosions.add(new Explosion(fire2, 0, 0, t1, t2, 0.2f, 16));
        explosions.add(new Explosion(bam, 400, 400, t1, t2, 0.02f, 2));
    }

    private void anim8() {
        fire.setColor(1,1,1,0.7f);
        // t3 equals t1, so the fade spans the whole window from 2.1 to 2.8.
        float t1 = 2.1f, t2 = 2.8f, t3 = 2.1f;
        explosions.add(new Explosion(bam, 400, 600, t1, t2, 0.04f, 2, t3, t2));
        explosions.add(new Explosion(fire, 0, 0, t1, t2, 20f, 4, t3, t2));
        explosions.add(new Explosion(fire2, 0, 0, t1, t2, 0.8f, 4, t3, t2));
        explosions.add(new Explosion(boom, -400, -400, t1, t2, 0.02f, 2, t3, t2));
        explosions.add(new Explosion(smoke1, -400, 600, t1, t2, 0.08f, 4, t3, t2));
        explosions.add(new Explosion(smoke2, 400, -800, t1, t2, 0.2f, 4, t3, t2));
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if(timeElapsed > 0)
            explodeSound.play();

        listener.batcher.begin();

        // tick runs before draw, so each sprite is drawn at the scale for the current time.
        for(Explosion explosion : explosions) {
            explosion.tick();
            explosion.draw(listener.batcher);
        }

        // The end comes 0.2 s after the last burst stops at 2.8.
        if(timeElapsed > 3) {
            executeEnd();
        }

        listener.batcher.end();
    }

    @Override
    protected void end() {
        // Moves to the falling-star screen and passes the same callback on to it.
        listener.setFallingStarScreen(callback);
    }

    @Override
    protected void preloadNextAsset() {
        MyAssetManager.loadByCls(FallingStarScreen.class);
    }

    private class Explosion extends Sprite {
        /**
         * scalePerSecond is stored at 1.5 times its argument and initScale at a quarter of it.
         */
        private float scalePerSecond, endTime, startTime, initScale;
        private boolean enableFadeOut;
        private float fadeOutStart, fadeOutEnd;

        public Explosion(Sprite sprite, float posX, float posY, float startTime, float endTime, float initScale,
                         float scalePerSecond, float fadeOutStart, float fadeOutEnd) {
            this(sprite, posX, posY, startTime, endTime, initScale, scalePerSecond);
            enableFadeOut = true;
            this.fadeOutStart = fadeOutStart;
            this.fadeOutEnd = fadeOutEnd;
        }

        public Explosion(Sprite sprite, float posX, float posY, float startTime, float endTime, float initScale,
                         float scalePerSecond) {
            set(sprite);
            this.scalePerSecond = scalePerSecond * 1.5f;
            this.endTime = endTime;
            this.startTime = startTime;
            this.initScale = initScale/4f;
            // Offsetting by half the size places the sprite's centre at (posX, posY).
            setPosition(posX - getWidth()/2,
                    posY - getHeight()/2);
            // The raw initScale argument is applied here, but tick sets the scale before any draw
            // inside the window, so the drawn size starts from the quartered value.
            setScale(initScale);
        }

        public void tick() {
            if(timeElapsed > startTime
                    && timeElapsed < endTime) {
                // The scale grows linearly: anim1's fire has initScale 0.05 and rate 12, so at 0.1
                // s its scale is 0.05 + 12 × 0.1 = 1.25.
                setScale(initScale + scalePerSecond * (timeElapsed - startTime));
            }
            if(enableFadeOut) {
                fadeOut();
            }
        }

        @Override
        public void draw(SpriteBatch batcher) {
            // Outside its window the explosion is not drawn at all.
            if(timeElapsed > startTime
                    && timeElapsed < endTime) {
                super.draw(batcher);
            }
        }

        public void fadeOut() {
            // The start is compared with ticker.getTick(), while the alpha uses timeElapsed and
            // falls linearly to 0 at fadeOutEnd; in anim8, at 2.45 s it is (2.8 − 2.45) / 0.7 =
            // 0.5.
            if(ticker.getTick() > fadeOutStart) {
                setColor(1,1,1,
                        Math.max(0, (fadeOutEnd - timeElapsed)/(fadeOutEnd - fadeOutStart)));
            }
        }
    }
}
