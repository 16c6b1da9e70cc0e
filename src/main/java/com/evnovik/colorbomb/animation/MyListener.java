/*
 * Runs the game as a libGDX Game that owns the camera and the SpriteBatch every screen draws with,
 * sized so a 1080 by 1920 virtual area always fits the window. create() sets up the shared asset
 * manager, camera and batch before re-applying the last screen and running the start callback.
 * render() pumps asset loading each frame before the active screen draws. The set…Screen methods
 * build screens and switch to them, and setScreen records the active one so setCurrentScreen can
 * show it again.
 */
package com.evnovik.colorbomb.animation;

import android.content.Intent;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.MyLogger;

public class MyListener extends Game {
    public static final int VIRTUAL_WIDTH = 1080;
    public static final int VIRTUAL_HEIGHT = 1920;
    public static final float ASPECT_RATIO = 9f/16;
    public float width;
    public float height;
    public SpriteBatch batcher;
    private Screen currentScreen;
    public Camera camera;
    public float virtualToReal;
    private Callback callbackAfterInit;
    /**
     * True once the manager has finished every queued file, as of this frame's update.
     */
    public boolean assetLoaded;

    public MyListener(Callback callback) {
        callbackAfterInit = callback;
    }

    @Override
    public void create() {
        MyAssetManager.setAssetManager();
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();
        setCameraAndBatcher();
        // currentScreen is null unless a screen was set earlier, and libGDX's Game accepts null
        // here.
        setScreen(currentScreen);
        callbackAfterInit.execute();
    }

    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        setCameraAndBatcher();
    }

    @Override
    public void render() {
        assetLoaded = MyAssetManager.assetManager.update();
        super.render();
    }

    private void setCameraAndBatcher() {
        // A 1200 by 1600 window (0.75, wider than 0.5625) keeps height 1920 and widens the view to
        // 1440, with virtualToReal 1.2; a narrower window keeps width 1080 and extends height
        // instead, so the virtual area is never cropped.
        float aspectRatio = width / height;
        if (camera == null) {
            camera = new OrthographicCamera();
        }
        if (aspectRatio > ASPECT_RATIO) {
            camera.viewportWidth = VIRTUAL_HEIGHT * aspectRatio;
            camera.viewportHeight = VIRTUAL_HEIGHT;
            virtualToReal = VIRTUAL_HEIGHT/height;
        } else if (aspectRatio < ASPECT_RATIO) {
            camera.viewportWidth = VIRTUAL_WIDTH;
            camera.viewportHeight = VIRTUAL_WIDTH/aspectRatio;
            virtualToReal = VIRTUAL_WIDTH/width;
        } else {
            camera.viewportWidth = VIRTUAL_WIDTH;
            camera.viewportHeight = VIRTUAL_HEIGHT;
            virtualToReal = VIRTUAL_WIDTH/width;
        }

        // The camera stays at its default position, so world (0, 0) is the centre of the window.
        camera.update();

        if (batcher == null) {
            batcher = new SpriteBatch();
        }
        batcher.setProjectionMatrix(camera.combined);
    }

    public void setMiniGameScreen(Intent data, Callback callback) {
        String type = data.getStringExtra("type");
        // round defaults to 1 when absent, and an unknown or missing type creates no screen.
        int round = data.getIntExtra("round", 1);
        if ("TappingMiniGame".equals(type)) {
            new TappingMiniGameScreen(this, callback, round);
        } else if ("BlowingMiniGame".equals(type)) {
            new BlowingMiniGameScreen(this, callback, round);
        } else if ("CalculationMiniGame".equals(type)) {
            new CalculationMiniGameScreen(this, callback, round);
        } else if ("ColorMiniGame".equals(type)) {
            new ColorMiniGameScreen(this, callback, round);
        } else if ("WhacAMoleMiniGame".equals(type)) {
            new WhacAMoleMiniGameScreen(this, callback, round);
        } else if ("DiceMiniGame".equals(type)) {
            new DiceMiniGameScreen(this, callback, round);
        } else if ("TypingMiniGame".equals(type)) {
            new TypingMiniGameScreen(this, callback, round);
        }
    }

    public void setShuffleScreen(boolean showBomb, Callback callback, Class nextScreen) {
        setScreen(new ShuffleScreen(this, callback, showBomb, nextScreen));
    }

    public void setExplodeScreen(Callback callback) {
        setScreen(new ExplodeScreen(this, callback));
    }

    public void setFallingStarScreen(Callback callback) {
        setScreen(new FallingStarScreen(this, callback));
    }

    public void setCurrentScreen() {
        // Game.setScreen hides and then re-shows the same screen, so its show() runs again.
        setScreen(currentScreen);
    }

    @Override
    public void setScreen(Screen screen) {
        // currentScreen changes only if the switch succeeds; any exception is logged and
        // swallowed, leaving the old reference.
        try {
            super.setScreen(screen);
            currentScreen = screen;
        } catch (Exception e) {
            MyLogger.log("setScreen", "Exception:" + e.getMessage());
        }
    }
}
