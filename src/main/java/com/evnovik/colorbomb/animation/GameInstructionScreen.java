/*
 * Shows a given layer for five seconds of elapsed time and then ends through the callback, while
 * preloadNextAsset queues the next screen's asset group in MyAssetManager.
 */
package com.evnovik.colorbomb.animation;

import com.evnovik.colorbomb.helper.Callback;

public class GameInstructionScreen extends BaseScreen {
    private Layer layer;
    private Class nextScreen;

    public GameInstructionScreen(MyListener listener, Callback callback, Layer layer, Class nextScreen) {
        super(listener, callback);
        this.layer = layer;
        this.nextScreen = nextScreen;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if (timeElapsed > 5) {
            executeEnd();
        }

        listener.batcher.begin();
        layer.draw();
        listener.batcher.end();
    }

    @Override
    protected void end() {
        // callback is called without a null check, so it must be given.
        callback.execute();
    }

    @Override
    protected void preloadNextAsset() {
        MyAssetManager.loadByCls(nextScreen);
    }
}
