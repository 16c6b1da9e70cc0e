package com.evnovik.colorbomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Sprite;

import java.lang.reflect.Field;

import host.AppHost;

/** Playing a mini-game on this phone. The screens draw nothing and keep their state private, so it is read by reflection. */
class MiniGames {

	/** A private field of the object or its superclasses. */
	static Object field(Object object, String name) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (ReflectiveOperationException e) {
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** The libGDX screen shown. */
	static Object screen(MainActivity activity) {
		return field(field(activity, "myListener"), "screen");
	}

	/** Starts the mini-game, Bob reports a loss, and waits until the game itself is shown and drawn once. */
	static String play(MainActivity activity, int toggle, Class<?> game) {
		String code = Phones.startMiniGame(activity, toggle);
		MyApplication.rootRef.child("games/" + code + "/miniGame/Bob-id/state").setValue("lose");
		assertTrue(AppHost.runUntil(() -> game.isInstance(screen(activity)), 40000));
		AppHost.run(100);
		return code;
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Touches the game view at x, y of the virtual 1080x1920 screen (origin top-left). */
	static void tap(MainActivity activity, float x, float y) {
		View view = Phones.content(activity);
		float s = Math.min(view.getWidth() / 1080f, view.getHeight() / 1920f);
		touch(view, view.getWidth() / 2f + (x - 540) * s, view.getHeight() / 2f + (y - 960) * s);
	}

	/** Touches the middle of a screen's button (its sprite, in the camera's coordinates). */
	static void tap(MainActivity activity, Object button) {
		Sprite sprite = (Sprite) field(button, "sprite");
		Camera camera = (Camera) field(field(activity, "myListener"), "camera");
		View view = Phones.content(activity);
		touch(view, ((sprite.getX() + sprite.getWidth() / 2) * 2 / camera.viewportWidth + 1) * view.getWidth() / 2,
				(1 - (sprite.getY() + sprite.getHeight() / 2) * 2 / camera.viewportHeight) * view.getHeight() / 2);
	}

	static Object record(String code) {
		return Phones.value("games/" + code + "/miniGame/" + MyApplication.user_id + "/state");
	}

	/** The host records this phone's result, ends the game and this phone shows the end screen. */
	static void assertResult(MainActivity activity, String code, String result) {
		assertTrue(AppHost.runUntil(() -> !"start".equals(record(code)), 40000));
		assertEquals(result, record(code));
		assertTrue(AppHost.runUntil(() -> activity.findViewById(R.id.restartButton) != null, 20000));
	}
}
