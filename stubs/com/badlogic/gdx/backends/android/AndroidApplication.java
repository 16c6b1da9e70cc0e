// Stand-in for libGDX 0.9.9's AndroidApplication: an Activity that runs an ApplicationListener in a View.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

public class AndroidApplication extends Activity {
	/** Sets up the Gdx modules (files from this activity's assets, audio, a no-op GL, graphics and input from the returned
	 * view) and returns the view that runs the listener: see AndroidView. */
	public View initializeForView (ApplicationListener listener, AndroidApplicationConfiguration config) {
		AndroidView view = new AndroidView(this, listener);
		Gdx.graphics = view;
		Gdx.input = view;
		Gdx.audio = new AndroidAudio();
		Gdx.files = new Files() {
			@Override
			public FileHandle internal (String path) {
				return new FileHandle(path, getAssets());
			}
		};
		Gdx.gl = new GL20() {
			@Override
			public void glClear (int mask) {
			}

			@Override
			public void glClearColor (float red, float green, float blue, float alpha) {
			}
		};
		return view;
	}
}
