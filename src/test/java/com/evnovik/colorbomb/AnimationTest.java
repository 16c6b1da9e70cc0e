/*
 * Checks how the libGDX camera is sized on resize, and how MyAssetManager queues asset groups for
 * each manager instance.
 */
package com.evnovik.colorbomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnovik.colorbomb.animation.ExplodeScreen;
import com.evnovik.colorbomb.animation.MyAssetManager;
import com.evnovik.colorbomb.animation.MyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** The rules the libGDX screens rest on: the camera's sizing and the asset groups. */
@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

	/**
	 * Resizes, then compares the camera's viewport to within half a pixel and the virtual-to-real
	 * scale to a thousandth.
	 */
	private static void assertView(MyListener listener, int width, int height, float viewWidth, float viewHeight, float virtualToReal) {
		listener.resize(width, height);
		assertEquals(viewWidth, listener.camera.viewportWidth, 0.5);
		assertEquals(viewHeight, listener.camera.viewportHeight, 0.5);
		assertEquals(virtualToReal, listener.virtualToReal, 0.001);
	}

	@Test
	public void theCameraKeepsTheWholeVirtualScreenInView() {
		AppHost.start();
		MyListener listener = new MyListener(null);
		// Screens of 1200x1920 and 1080x2340 keep their size at scale 1. A 1440x2560 screen
		// shrinks to 1080x1920, since 1080/1440 gives 0.75.
		assertView(listener, 1200, 1920, 1200, 1920, 1);
		assertView(listener, 1080, 2340, 1080, 2340, 1);
		assertView(listener, 1440, 2560, 1080, 1920, 0.75f);
	}

	@Test
	public void eachGroupIsQueuedOnceForEachManager() {
		AppHost.start();
		MyAssetManager.setAssetManager();
		MyAssetManager.loadByCls(ExplodeScreen.class);
		// update returns false while the group is still queued.
		assertFalse(MyAssetManager.assetManager.update());
		MyAssetManager.getByName("data/explode/pack.atlas", ExplodeScreen.class);
		while (!MyAssetManager.assetManager.update()) {
		}
		// Loading the same class again on this manager queues nothing, so update reports it has
		// finished at once.
		MyAssetManager.loadByCls(ExplodeScreen.class);
		assertTrue(MyAssetManager.assetManager.update());

		// An unknown class queues nothing; a new manager queues the group again.
		MyAssetManager.loadByCls(String.class);
		assertTrue(MyAssetManager.assetManager.update());
		// A fresh manager does not know what was loaded before, so the group is queued again.
		MyAssetManager.setAssetManager();
		MyAssetManager.loadByCls(ExplodeScreen.class);
		assertFalse(MyAssetManager.assetManager.update());
	}
}
