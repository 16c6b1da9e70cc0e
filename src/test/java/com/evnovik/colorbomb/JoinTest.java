/*
 * Drives the join screen as Bob. openJoin fills in a name and opens the join form, and join types
 * a room code and presses the join button. One test first puts Ann in room 4321 from another phone
 * through Phones.join, then checks that the waiting screen appears and that Bob's name is written
 * to the shared tree. The other checks that an unknown code and an empty code are each refused
 * with a toast, and that the button then returns to its normal label and is enabled again.
 */
package com.evnovik.colorbomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {

	private MainActivity openJoin() {
		// The name must be typed before the join button is pressed; the short run after the click
		// lets the join form appear before a code is entered.
		MainActivity activity = AppHost.start();
		((EditText) activity.findViewById(R.id.nameEditText)).setText("Bob");
		activity.findViewById(R.id.joinButton).performClick();
		AppHost.run(100);
		return activity;
	}

	private void join(MainActivity activity, String code) {
		((EditText) activity.findViewById(R.id.roomCodeEditText)).setText(code);
		activity.findViewById(R.id.button1).performClick();
	}

	@Test
	public void aGoodCodeLeadsToTheWaitingScreen() {
		Phones.join("4321", "Ann");
		MainActivity activity = openJoin();
		join(activity, "4321");
		// The waiting screen is recognised by imageView2 and quitButton, with up to ten seconds
		// allowed for the lookup.
		assertTrue(AppHost.runUntil(() -> activity.findViewById(R.id.imageView2) != null, 10000));
		assertNotNull(activity.findViewById(R.id.quitButton));
		// The name is read under this phone's own user id, not under the "Ann-id" that Phones.join
		// gives the other phone.
		assertEquals("Bob", Phones.value("games/4321/users/" + MyApplication.user_id + "/username"));
	}

	@Test
	public void unknownAndEmptyCodesAreRefusedAndTheButtonComesBack() {
		MainActivity activity = openJoin();
		Button button = (Button) activity.findViewById(R.id.button1);

		join(activity, "99999");
		// Right after the press, before any answer comes back, the button shows its loading label.
		assertEquals(activity.getString(R.string.button_loading), button.getText().toString());
		assertTrue(AppHost.runUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_game_room_not_exist)));
		assertTrue(button.isEnabled());
		assertEquals(activity.getString(R.string.join_game), button.getText().toString());

		// A second try is answered once.
		ShadowToast.reset();
		join(activity, "99999");
		assertTrue(AppHost.runUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		// The extra 300 ms gives a second toast time to appear, so a count of 1 shows that the
		// failed lookup is reported only once.
		AppHost.run(300);
		assertEquals(1, ShadowToast.shownToastCount());

		ShadowToast.reset();
		join(activity, "");
		// The toast is checked without running the loop, so an empty code is refused at once,
		// during the click itself.
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_enter_room_code)));
		assertTrue(button.isEnabled());
		assertEquals(activity.getString(R.string.join_game), button.getText().toString());
	}
}
