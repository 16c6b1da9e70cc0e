/*
 * Checks the three paid mini-game toggles in PAID on the host's setup screen. Without a purchase
 * they stay off. A click on one opens a purchase dialog showing a price and a description. Buying
 * through the dialog closes it without turning the toggles on, and the cross closes a second
 * dialog. When the product is marked owned in StoreStandIn before the app starts, all three
 * toggles are on and a click opens no dialog.
 */
package com.evnovik.colorbomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.vending.billing.StoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static final int[] PAID = {R.id.toggleButton2, R.id.toggleButton6, R.id.toggleButton7};

	private static void assertPaid(MainActivity activity, boolean on) {
		for (int id : PAID) {
			assertEquals(on, ((ToggleButton) activity.findViewById(id)).isChecked());
		}
	}

	@Test
	public void theDialogShowsTheOfferAndABuyEndsUnpaid() {
		MainActivity activity = AppHost.start();
		Phones.host(activity, "Ann");
		assertPaid(activity, false);

		activity.findViewById(R.id.toggleButton2).performClick();
		// The click leaves the toggle off and shows a dialog instead.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("$0.99", ((TextView) dialog.findViewById(R.id.priceTextView)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.descTextView)).length() > 0);
		assertPaid(activity, false);

		dialog.findViewById(R.id.dialog_button_buy).performClick();
		AppHost.run(100);
		assertFalse(dialog.isShowing());
		assertPaid(activity, false);

		activity.findViewById(R.id.toggleButton7).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// Each click builds a new dialog rather than showing the earlier one again.
		assertNotSame(dialog, again);
		again.findViewById(R.id.imageViewCross).performClick();
		assertFalse(again.isShowing());
	}

	@Test
	public void anOwnedPackUnlocksTheThreeGames() {
		StoreStandIn.markOwned("chicken_butt");
		try {
			MainActivity activity = AppHost.start();
			Phones.host(activity, "Ann");
			assertPaid(activity, true);
			Dialog before = ShadowDialog.getLatestDialog();
			activity.findViewById(R.id.toggleButton6).performClick();
			// The latest dialog is unchanged, so this click opened none; the toggle simply
			// switched from on to off.
			assertSame(before, ShadowDialog.getLatestDialog());
			assertFalse(((ToggleButton) activity.findViewById(R.id.toggleButton6)).isChecked());
		} finally {
			// Reset in finally, so the owned mark stays set only for this test, even when an
			// assertion fails.
			StoreStandIn.reset();
		}
	}
}
