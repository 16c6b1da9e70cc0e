/*
 * Tests the host's game logic with three players. Ann's game runs on this phone, and Bob and Cid
 * are clients from other phones; all three are kept in clients, keyed by user id. Each player's
 * screen is read back from games/<code>/users/<id>/state/view, and showing lists every player on a
 * given view. Rounds are started either with the host's start button or directly with startGame.
 * Clients then win, lose, give no answer or leave, and the tests check who is killed, who plays
 * on, and when the game ends or the room is deleted.
 */
package com.evnovik.colorbomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.model.Client;
import com.evnovik.colorbomb.model.MyGame;
import com.evnovik.colorbomb.model.TappingMiniGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** The host's game: Ann holds it, Bob and Cid play from other phones. */
@RunWith(RobolectricTestRunner.class)
public class MyGameTest {
	private MyGame game;
	private String code;
	/**
	 * The host's own client is stored under this phone's user id, and the other two under "Bob-id"
	 * and "Cid-id", which Phones.join assigns.
	 */
	private final Map<String, Client> clients = new HashMap<String, Client>();

	private void openRoom() {
		game = new MyGame("Ann");
		game.setNotifyCreateGameView(new Callback() {
			@Override
			protected void run() {
			}
		});
		// The client is polled until it is non-null, and only then is the room code read and the
		// other phones joined.
		AppHost.runUntil(() -> game.getClient() != null, 10000);
		code = game.getCode();
		clients.put(MyApplication.user_id, game.getClient());
		clients.put("Bob-id", Phones.join(code, "Bob"));
		clients.put("Cid-id", Phones.join(code, "Cid"));
		AppHost.run(300);
	}

	private String view(String userID) {
		Object state = Phones.value("games/" + code + "/users/" + userID + "/state");
		// A state that is missing or is not a map gives null, so that player is on no view.
		return state instanceof Map ? (String) ((Map) state).get("view") : null;
	}

	private List<String> showing(String view) {
		List<String> ids = new ArrayList<String>();
		for (String id : clients.keySet()) {
			if (view.equals(view(id))) {
				ids.add(id);
			}
		}
		return ids;
	}

	private static List<Class> tapping() {
		// A new list that holds only the tapping mini-game, passed as startGame's list of
		// mini-games.
		return new ArrayList<Class>(Arrays.<Class>asList(TappingMiniGame.class));
	}

	@Test
	public void aDrawKillsAllButTheWinnersThenTheEndComesAndTheHostRestarts() {
		MainActivity activity = AppHost.start();
		code = Phones.host(activity, "Ann");
		game = MyService.game;
		clients.put(MyApplication.user_id, game.getClient());
		clients.put("Bob-id", Phones.join(code, "Bob"));
		clients.put("Cid-id", Phones.join(code, "Cid"));
		AppHost.run(300);
		// With every mini-game toggle off, pressing start draws at once. Of the three players, two
		// show killed and one shows survive, and both kills are listed in usersKilled.
		Phones.onlyMiniGames(activity);
		activity.findViewById(R.id.button1).performClick();
		AppHost.run(300);
		assertEquals(2, showing("killed").size());
		assertEquals(1, showing("survive").size());
		assertEquals(2, ((Map) Phones.value("games/" + code + "/usersKilled")).size());

		// The end view must reach all three players, and the host's restart button must appear,
		// within 25 seconds.
		assertTrue(AppHost.runUntil(() -> showing("end").size() == 3
				&& activity.findViewById(R.id.restartButton) != null, 25000));
		AppHost.run(1000);
		String killed = ((TextView) activity.findViewById(R.id.textViewUserList)).getText().toString();
		// The killed names are joined with ", ", so two kills split into two parts.
		assertEquals(2, killed.split(", ").length);
		View restart = activity.findViewById(R.id.restartButton);
		assertEquals(View.VISIBLE, restart.getVisibility());

		// Restarting draws again with the same three players, which again gives two killed and one
		// survivor.
		restart.performClick();
		AppHost.run(1000);
		assertEquals(2, showing("killed").size());
		assertEquals(1, showing("survive").size());
	}

	@Test
	public void miniGameWinnersPlayOnAndTheLosersAreOut() {
		AppHost.start();
		openRoom();
		// With a first argument of 1, two of the three players are drawn to play the tapping game.
		game.startGame(1, tapping(), 0, false);
		AppHost.run(300);
		List<String> players = showing("play");
		assertEquals(2, players.size());
		clients.get(players.get(0)).winMiniGame();
		clients.get(players.get(1)).loseMiniGame();
		AppHost.run(300);

		List<String> summary = showing("endMiniGame");
		assertEquals(2, summary.size());
		Map state = (Map) Phones.value("games/" + code + "/users/" + summary.get(0) + "/state");
		// The summary on each player's state counts one bomb left and one player killed, namely
		// the loser.
		assertEquals(1L, state.get("remainingBomb"));
		assertEquals(1L, state.get("NumKilledUsers"));
		assertTrue(((Map) Phones.value("games/" + code + "/usersKilled")).containsKey(players.get(1)));

		// The next draw picks one of the two left to play; the loser is left out.
		assertTrue(AppHost.runUntil(() -> showing("play").size() == 2, 10000));
		assertTrue(showing("play").contains(players.get(1)));
	}

	@Test
	public void goldenModeEndsAtTheFirstKill() {
		AppHost.start();
		openRoom();
		// In golden mode (last argument true) all three players play. A single loss ends the game
		// for everyone.
		game.startGame(3, tapping(), 0, true);
		AppHost.run(300);
		assertEquals(3, showing("play").size());
		clients.get("Bob-id").loseMiniGame();
		clients.get("Cid-id").winMiniGame();
		game.getClient().winMiniGame();
		AppHost.run(300);
		assertEquals(3, showing("end").size());
	}

	@Test
	public void playersWhoDoNotAnswerInTimeAreKilled() {
		AppHost.start();
		openRoom();
		game.startGame(2, tapping(), 0, false);
		AppHost.run(300);
		String player = showing("play").get(0);
		// Nobody answers, so the game is ended by the timeout; 50 seconds are allowed for this.
		// The only player killed is the first one drawn to play.
		assertTrue(AppHost.runUntil(() -> showing("end").size() == 3, 50000));
		assertEquals(Arrays.asList(player),
				new ArrayList<Object>(((Map) Phones.value("games/" + code + "/usersKilled")).keySet()));
	}

	@Test
	public void aRoomLeftWithOnePlayerIsDestroyed() {
		AppHost.start();
		openRoom();
		// A round with no mini-games at all.
		game.startGame(1, new ArrayList<Class>(), 0, false);
		AppHost.run(300);
		clients.get("Bob-id").remove();
		AppHost.run(300);
		// After Bob leaves, two players remain and the room is kept. After Cid leaves as well, the
		// whole room is deleted.
		assertTrue(Phones.value("games/" + code) != null);
		clients.get("Cid-id").remove();
		AppHost.run(300);
		assertNull(Phones.value("games/" + code));
	}
}
