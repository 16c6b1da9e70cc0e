package com.evnovik.colorbomb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.vending.billing.StoreStandIn;
import com.evnovik.colorbomb.model.Client;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.ValueEventListener;

import host.AppHost;

/** Other phones in the room, and the steps that tests take on this one. */
class Phones {
	static final int[] MINI_GAME_TOGGLES = {R.id.toggleButton1, R.id.toggleButton2, R.id.toggleButton3,
			R.id.toggleButton4, R.id.toggleButton5, R.id.toggleButton6, R.id.toggleButton7};

	/** Another phone joining: its Client writes to the shared tree under its own id. */
	static Client join(String code, String name) {
		String mine = MyApplication.user_id;
		MyApplication.user_id = name + "-id";
		try {
			return new Client(code, name);
		} finally {
			MyApplication.user_id = mine;
		}
	}

	/** Creates a room on this phone and waits for its code to show. */
	static String host(MainActivity activity, String name) {
		((EditText) activity.findViewById(R.id.nameEditText)).setText(name);
		activity.findViewById(R.id.createButton).performClick();
		AppHost.runUntil(() -> activity.findViewById(R.id.gameCode) != null
				&& ((TextView) activity.findViewById(R.id.gameCode)).length() > 0, 10000);
		return MyService.game.getCode();
	}

	/** Leaves only the given mini-game toggles on (none for a game without mini-games). */
	static void onlyMiniGames(MainActivity activity, int... toggles) {
		for (int id : MINI_GAME_TOGGLES) {
			((ToggleButton) activity.findViewById(id)).setChecked(false);
		}
		for (int id : toggles) {
			((ToggleButton) activity.findViewById(id)).setChecked(true);
		}
	}

	/**
	 * Ann hosts, Bob joins from another phone, and a golden-mode game with the one mini-game
	 * starts, so both play it; returns once this phone shows the game view. The paid mini-games
	 * are unlocked by the test's own call to the store stand-in.
	 */
	static String startMiniGame(MainActivity activity, int toggle) {
		StoreStandIn.markOwned("chicken_butt");
		activity.mHelper.queryInventory();
		String code = host(activity, "Ann");
		join(code, "Bob");
		AppHost.run(300);
		onlyMiniGames(activity, toggle);
		((ToggleButton) activity.findViewById(R.id.toggleButtonGoldenMode)).setChecked(true);
		activity.findViewById(R.id.button1).performClick();
		AppHost.runUntil(() -> "start".equals(value("games/" + code + "/miniGame/" + MyApplication.user_id + "/state")), 10000);
		StoreStandIn.reset();
		return code;
	}

	/** What the screen shows: the content view. */
	static View content(MainActivity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The value stored at the path of the shared tree, read as a listener reads it. */
	static Object value(String path) {
		final Object[] box = new Object[1];
		Firebase ref = MyApplication.rootRef.child(path);
		ValueEventListener listener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				box[0] = snapshot.getValue();
			}

			@Override
			public void onCancelled() {
			}
		};
		ref.addValueEventListener(listener);
		shadowOf(Looper.getMainLooper()).idle();
		ref.removeEventListener(listener);
		return box[0];
	}
}
