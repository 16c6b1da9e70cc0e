/*
 * Drives MyService directly, calling onStartCommand with a "command" extra. One test checks that
 * client state updates are held back while broadcasting is paused, and how the pause runs out. The
 * other checks that terminating a created game deletes its room and clears the service's static
 * game and client. Broadcasts are counted from the intents the application has sent.
 */
package com.evnovik.colorbomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evnovik.colorbomb.model.MyGame;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
	/**
	 * Built and created once for each test instance, so each test gets its own service.
	 */
	private final MyService service = Robolectric.buildService(MyService.class).create().get();

	private void command(String command) {
		service.onStartCommand(new Intent().putExtra("command", command), 0, 1);
	}

	private int broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
	}

	@Test
	public void stateIsHeldWhilePausedForEightSecondsAtMost() throws InterruptedException {
		command("pauseBroadcast");
		service.updateClientState(new Intent("ClientStateUpdate").putExtra("viewName", "survive"));
		Intent latest = new Intent("ClientStateUpdate").putExtra("viewName", "end");
		service.updateClientState(latest);
		// While paused, neither update is broadcast. On resume only the latest one goes out, and
		// it is the same Intent object, so the earlier survive state is dropped.
		assertEquals(0, broadcasts());
		command("resumeBroadcast");
		assertEquals(1, broadcasts());
		assertEquals(latest, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0));

		// A state held when the pause runs out is older than the next one, which goes out directly.
		command("pauseBroadcast");
		service.updateClientState(new Intent("ClientStateUpdate").putExtra("viewName", "survive"));
		// The sleep uses real time, so this test takes at least eight seconds to run.
		Thread.sleep(8000);
		service.updateClientState(latest);
		// Once the pause has run out, the next update is broadcast directly, which makes two in
		// total; resuming afterwards sends nothing more.
		assertEquals(2, broadcasts());
		command("resumeBroadcast");
		assertEquals(2, broadcasts());
	}

	@Test
	public void terminatingEndsTheRoomAndForgetsTheGame() {
		// The static fields are cleared first, so the wait below sees only the client that this
		// createGame command sets.
		MyService.client = null;
		MyService.game = new MyGame("Ann");
		command("createGame");
		AppHost.runUntil(() -> MyService.client != null, 10000);
		String code = MyService.game.getCode();
		assertTrue(Phones.value("games/" + code + "/users/" + MyApplication.user_id) instanceof Map);

		command("terminateGame");
		AppHost.run(300);
		assertNull(MyService.game);
		assertNull(MyService.client);
		assertNull(Phones.value("games/" + code));
	}
}
