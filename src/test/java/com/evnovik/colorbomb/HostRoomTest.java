/*
 * Drives the host's room screen against Firebase through the Phones and AppHost helpers. It covers
 * creating a room and listing its players, removing a player through the dialog, and the winners
 * counter and golden mode. It also covers the checks Start makes before a game begins. Steps that
 * wait on Firebase or timers are followed by AppHost.run.
 */
package com.evnovik.colorbomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.firebase.client.Firebase;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.dina.ui.widget.UITableView;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class HostRoomTest {

	/**
	 * The player count is read from the end of this text, as in (2).
	 */
	private static String players(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.textView7)).getText().toString();
	}

	/**
	 * Sets the winners field and clears earlier toasts, so each check sees only this press's
	 * toasts. Then it presses Start.
	 */
	private static void start(MainActivity activity, String winners) {
		((EditText) activity.findViewById(R.id.BombNumeditText)).setText(winners);
		ShadowToast.reset();
		activity.findViewById(R.id.button1).performClick();
		AppHost.run(300);
	}

	@Test
	public void aRoomGetsACodeAndListsItsPlayersUntilOneIsRemoved() {
		MainActivity activity = AppHost.start();
		String code = Phones.host(activity, "Ann");
		assertEquals(code, ((TextView) activity.findViewById(R.id.gameCode)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
		Phones.join(code, "Bob");
		AppHost.run(300);
		// Ann and Bob make two players.
		assertTrue(players(activity).endsWith("(2)"));

		UITableView table = (UITableView) activity.findViewById(R.id.tableView);
		for (int i = 0; i < table.getChildCount(); i++) {
			if ("Bob".equals(((TextView) table.getChildAt(i)).getText().toString())) {
				// Tapping a player's row opens a confirmation, and its positive button removes the
				// player.
				table.getChildAt(i).performClick();
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(300);
		assertTrue(players(activity).endsWith("(1)"));
		assertEquals(1, table.getChildCount());
		// The removal reaches Firebase, so the player's entry under the room is gone.
		assertNull(Phones.value("games/" + code + "/users/Bob-id"));
	}

	@Test
	public void winnersGoFromOneToNinetyNineAndGoldenModeHidesThem() {
		MainActivity activity = AppHost.start();
		Phones.host(activity, "Ann");
		EditText winners = (EditText) activity.findViewById(R.id.BombNumeditText);
		// Minus yields 1 and plus then gives 2. 99 is the top, so plus leaves it there.
		activity.findViewById(R.id.minusTextView).performClick();
		assertEquals("1", winners.getText().toString());
		activity.findViewById(R.id.plusTextView).performClick();
		assertEquals("2", winners.getText().toString());
		winners.setText("99");
		activity.findViewById(R.id.plusTextView).performClick();
		assertEquals("99", winners.getText().toString());
		ShadowToast.reset();
		// An empty field makes both minus and plus show the invalid-number toast, two toasts in
		// all.
		winners.setText("");
		activity.findViewById(R.id.minusTextView).performClick();
		activity.findViewById(R.id.plusTextView).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_put_valid_numer)));

		((ToggleButton) activity.findViewById(R.id.toggleButtonGoldenMode)).setChecked(true);
		// Golden mode hides the winners row, and unchecking it shows the row again.
		assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutNumWinners).getVisibility());
		((ToggleButton) activity.findViewById(R.id.toggleButtonGoldenMode)).setChecked(false);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutNumWinners).getVisibility());
	}

	@Test
	public void startWaitsForTheCode() throws Exception {
		// The room lookup goes to a server that never answers, so no code comes.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			MainActivity activity = AppHost.start();
			// The root points at a local socket that never answers, so the room code never
			// arrives.
			MyApplication.rootRef = new Firebase("http://127.0.0.1:" + silent.getLocalPort() + "/");
			activity.findViewById(R.id.createButton).performClick();
			AppHost.run(300);
			start(activity, "1");
			// Start is refused with the wait-for-code toast, and the code stays hidden.
			assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_wait_code)));
			assertEquals(View.GONE, activity.findViewById(R.id.gameCode).getVisibility());
		}
	}

	@Test
	public void startIsRefusedUntilTheRulesHoldThenTheGameStarts() {
		MainActivity activity = AppHost.start();
		String code = Phones.host(activity, "Ann");
		Phones.join(code, "Bob");
		AppHost.run(300);
		Phones.onlyMiniGames(activity);

		// An empty count is refused. So are 2 winners with two players, as the count must be
		// smaller than the players.
		start(activity, "");
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_put_valid_numer)));
		start(activity, "2");
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_num_player_smaller)));

		// A phone with an older version of the game joins, then leaves.
		Phones.join(code, "Cid");
		// With Cid's version set to 1, Start fails on the version check.
		MyApplication.rootRef.child("games/" + code + "/users/Cid-id/version").setValue(1);
		AppHost.run(300);
		start(activity, "1");
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_wrong_version)));
		// Once Cid's entry is removed, the same Start goes through, and one player is written
		// under usersKilled.
		MyApplication.rootRef.child("games/" + code + "/users/Cid-id").removeValue();
		AppHost.run(300);

		start(activity, "1");
		assertFalse(ShadowToast.showedToast(activity.getString(R.string.toast_wrong_version)));
		assertEquals(1, ((HashMap) Phones.value("games/" + code + "/usersKilled")).size());
	}
}
