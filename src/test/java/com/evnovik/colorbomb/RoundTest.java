/*
 * Plays a round as Bob, on a phone that joins a room held by another phone. Phones.join puts Hal
 * in the room under "Hal-id", then this phone joins by code and waits for the waiting screen. Each
 * test then drives Bob's view by writing his User entry in the tree, as the host would, and checks
 * what the phone shows. The cases covered are the survive screen and its late message, the
 * mini-game summary, the end screen with its win and loss counts, quitting, and being removed or
 * terminated. Each test uses its own room code.
 */
package com.evnovik.colorbomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidView;
import com.evnovik.colorbomb.animation.ShuffleScreen;
import com.evnovik.colorbomb.model.User;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/** A round as one phone sees it; the host's side is driven through its User objects. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {
	private MainActivity activity;
	private String code;
	/**
	 * Bob's entry in the room, used to set his view and to kill him.
	 */
	private User me;

	/** Hal's phone holds the room; this phone joins it as Bob and waits. */
	private void joinHalsRoom(String room) {
		code = room;
		Phones.join(code, "Hal");
		// The activity is started only once. A second join therefore reuses the phone, which has
		// already gone back to the home screen.
		if (activity == null) {
			activity = AppHost.start();
		}
		((EditText) activity.findViewById(R.id.nameEditText)).setText("Bob");
		activity.findViewById(R.id.joinButton).performClick();
		((EditText) activity.findViewById(R.id.roomCodeEditText)).setText(code);
		activity.findViewById(R.id.button1).performClick();
		assertTrue(AppHost.runUntil(() -> activity.findViewById(R.id.imageView2) != null, 10000));
		// Created after the join, under this phone's user id.
		me = new User(MyApplication.user_id, MyApplication.rootRef.child("games/" + code), "Bob");
	}

	private boolean shows(int id) {
		return activity.findViewById(id) != null;
	}

	@Test
	public void aSurvivorSeesTheShuffleThenSurvivesThenTheSummaryAndTheEnd() {
		joinHalsRoom("5101");
		me.setView("survive");
		// Setting the survive view first brings up the libGDX view. The survive screen with
		// imageView3 follows within 15 seconds, and the late message in textView1 starts hidden.
		assertTrue(AppHost.runUntil(() -> Phones.content(activity) instanceof AndroidView, 2000));
		assertTrue(AppHost.runUntil(() -> shows(R.id.imageView3), 15000));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView1).getVisibility());

		HashMap<String, Object> summary = new HashMap<String, Object>();
		summary.put("surviveUsers", "Bob");
		summary.put("killedUsers", "Hal");
		summary.put("remainingBomb", 0);
		// Each summary entry lands in its own text view; a remainingBomb of 0 is shown as "0".
		me.setView("endMiniGame", summary);
		assertTrue(AppHost.runUntil(() -> shows(R.id.bombRemains), 2000));
		assertEquals("Bob", ((TextView) activity.findViewById(R.id.players_escaped)).getText().toString());
		assertEquals("Hal", ((TextView) activity.findViewById(R.id.players_exploded)).getText().toString());
		assertEquals("0", ((TextView) activity.findViewById(R.id.bombRemains)).getText().toString());

		// Hal is killed before the end view, so the end list names only Hal. Bob ends alive, which
		// adds one to winCount.
		new User("Hal-id", MyApplication.rootRef.child("games/" + code), "Hal").kill();
		int wins = MyApplication.settings.getInt("winCount", 0);
		me.setView("end");
		assertTrue(AppHost.runUntil(() -> shows(R.id.textViewUserList), 5000));
		assertEquals("Hal", ((TextView) activity.findViewById(R.id.textViewUserList)).getText().toString());
		// The restart button is hidden on a phone that joined rather than hosted.
		assertEquals(View.GONE, activity.findViewById(R.id.restartButton).getVisibility());
		assertEquals(wins + 1, MyApplication.settings.getInt("winCount", 0));
	}

	@Test
	public void theLateMessageShowsFortySecondsAfterTheShuffle() {
		joinHalsRoom("5102");
		// Backdating the shuffle by 34 seconds puts the forty-second mark 6 seconds away (40 −
		// 34), inside the 8-second wait. Backdating it by 45 seconds is already past the mark, so
		// the message shows at once.
		ShuffleScreen.lastShuffleScreenTime = System.currentTimeMillis() - 34000;
		activity.setSurviveView(true);
		AppHost.run(100);
		View late = activity.findViewById(R.id.textView1);
		assertEquals(View.INVISIBLE, late.getVisibility());
		assertTrue(AppHost.runUntil(() -> late.getVisibility() == View.VISIBLE, 8000));

		ShuffleScreen.lastShuffleScreenTime = System.currentTimeMillis() - 45000;
		activity.setSurviveView(true);
		AppHost.run(100);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView1).getVisibility());

		// Shown once: the time was reset, so the next survive screen keeps it hidden.
		activity.setSurviveView(true);
		AppHost.run(100);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView1).getVisibility());
	}

	@Test
	public void aKilledPlayerExplodesWithTheNewsHeldUntilTheStarsHaveFallen() {
		joinHalsRoom("5103");
		int losses = MyApplication.settings.getInt("lossCount", 0);
		// Killing Bob counts one loss; the counter is read first so the test does not depend on
		// its starting value.
		me.kill();
		assertTrue(AppHost.runUntil(() -> Phones.content(activity) instanceof AndroidView, 2000));
		AppHost.run(1000);
		me.setView("end");
		// The shuffle, the explosion and the falling stars play out before the end screen shows.
		AppHost.run(8000);
		// Eight seconds later the libGDX view is still on screen, so the end view has not cut the
		// animations short.
		assertTrue(Phones.content(activity) instanceof AndroidView);
		assertTrue(AppHost.runUntil(() -> shows(R.id.textViewUserList), 20000));
		assertEquals("Bob", ((TextView) activity.findViewById(R.id.textViewUserList)).getText().toString());
		assertEquals(losses + 1, MyApplication.settings.getInt("lossCount", 0));
	}

	@Test
	public void quitAsksFirstThenLeavesTheRoom() {
		joinHalsRoom("5104");
		activity.findViewById(R.id.quitButton).performClick();
		// The first click only asks for confirmation; the quit button stays on screen until the
		// positive button is pressed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shows(R.id.quitButton));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(300);
		assertTrue(shows(R.id.createButton));
		// Confirming the dialog returns the phone to the home screen and deletes Bob's entry from
		// the room.
		assertNull(Phones.value("games/" + code + "/users/" + MyApplication.user_id));
	}

	@Test
	public void aRemovedOrTerminatedPlayerGoesHome() {
		joinHalsRoom("5105");
		// Removing Bob's entry sends the phone home with the removed toast. The phone then joins a
		// new room and is sent home again by the terminate view, this time with its own toast.
		me.remove();
		assertTrue(AppHost.runUntil(() -> shows(R.id.createButton), 2000));
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_removed)));

		joinHalsRoom("5106");
		me.setView("terminate");
		assertTrue(AppHost.runUntil(() -> shows(R.id.createButton), 2000));
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_terminated)));
		assertNotNull(activity.findViewById(R.id.joinButton));
	}
}
