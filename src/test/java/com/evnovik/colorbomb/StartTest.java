/*
 * Starts the app and checks that it opens on the home screen: the name field exists and the create
 * and join buttons are visible.
 */
package com.evnovik.colorbomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void opensOnTheHomeScreen() {
		MainActivity activity = AppHost.start();
		assertNotNull(activity.findViewById(R.id.nameEditText));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.createButton).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.joinButton).getVisibility());
	}
}
