// Stand-in for the view of libGDX 0.9.9's Android backend (with its AndroidGraphics and AndroidInput): creates and
// sizes the listener once laid out, renders it every 16 ms of the main looper while attached, and hands touches to the
// input processor.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

public class AndroidView extends View implements Graphics, Input {
	private final ApplicationListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InputProcessor processor;
	private boolean created;
	private long lastFrame;
	private float delta;
	/** Renders one frame, then schedules the next; an exception from render stops the loop and propagates. */
	private final Runnable frame = new Runnable() {
		@Override
		public void run () {
			if (created) {
				long now = SystemClock.uptimeMillis();
				delta = (now - lastFrame) / 1000f;
				lastFrame = now;
				listener.render();
			}
			handler.postDelayed(this, 16);
		}
	};

	public AndroidView (Context context, ApplicationListener listener) {
		super(context);
		this.listener = listener;
	}

	/** The first nonzero size creates the listener; every nonzero size then resizes it. */
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w == 0 || h == 0) return;
		if (!created) {
			created = true;
			lastFrame = SystemClock.uptimeMillis();
			listener.create();
		}
		listener.resize(w, h);
	}

	@Override
	protected void onAttachedToWindow () {
		super.onAttachedToWindow();
		handler.postDelayed(frame, 16);
	}

	@Override
	protected void onDetachedFromWindow () {
		handler.removeCallbacks(frame);
		super.onDetachedFromWindow();
	}

	/** Down, up and move go to the processor as touchDown, touchUp and touchDragged (pointer 0, button 0). */
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		int x = (int)event.getX(), y = (int)event.getY();
		if (processor != null) switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			processor.touchDown(x, y, 0, 0);
			break;
		case MotionEvent.ACTION_UP:
			processor.touchUp(x, y, 0, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			processor.touchDragged(x, y, 0);
			break;
		}
		return true;
	}

	/** Seconds between the last two frames, by the main looper's clock. */
	@Override
	public float getDeltaTime () {
		return delta;
	}

	@Override
	public void setInputProcessor (InputProcessor processor) {
		this.processor = processor;
	}
}
