/*
 * Repeatedly taps every cell of a 4x5 grid until a result is recorded for this phone, expecting a
 * win.
 */
package com.evnovik.colorbomb;

import static com.evnovik.colorbomb.MiniGames.*;

import com.evnovik.colorbomb.animation.WhacAMoleMiniGameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WhacAMoleMiniGameTest {

	@Test
	public void hittingEveryLitButtonWins() {
		MainActivity activity = AppHost.start();
		String code = play(activity, R.id.toggleButton5, WhacAMoleMiniGameScreen.class);
		AppHost.runUntil(() -> {
			for (int i = 0; i < 20; i++) {
				// i/5 picks the column (0–3) and i%5 picks the row (0–4). For example, i = 7 taps
				// (168 + 261, 768 + 2·258) = (429, 1284).
				tap(activity, 168 + 261 * (i / 5), 768 + 258 * (i % 5));
			}
			return !"start".equals(record(code));
		}, 33000);
		assertResult(activity, code, "win");
	}
}
