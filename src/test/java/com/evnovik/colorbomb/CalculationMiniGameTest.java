/*
 * Plays the calculation mini-game by tapping its keypad at screen coordinates. It checks that a
 * wrong answer leaves the question and score unchanged, while target right answers win.
 */
package com.evnovik.colorbomb;

import static com.evnovik.colorbomb.MiniGames.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evnovik.colorbomb.animation.CalculationMiniGameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CalculationMiniGameTest {

	/** Types the number on the keypad (0 below 2; 1-3, 4-6, 7-9 in rows upwards) and confirms. */
	private static void enter(MainActivity activity, int number) {
		for (char c : Integer.toString(number).toCharArray()) {
			// d is the digit minus one. For 5, d is 4, so the tap lands at x 165+253=418 and y
			// 1560-235=1325. For 0, d is -1, which picks its own key.
			int d = c - '1';
			tap(activity, d < 0 ? 418 : 165 + 253 * (d % 3), d < 0 ? 1795 : 1560 - 235 * (d / 3));
		}
		// The confirm key, tapped after every number.
		tap(activity, 923, 1677);
	}

	@Test
	public void rightSumsWinAndAWrongAnswerKeepsTheQuestion() {
		MainActivity activity = AppHost.start();
		String code = play(activity, R.id.toggleButton3, CalculationMiniGameScreen.class);
		Object game = screen(activity), question = field(game, "question"), shown = field(question, "currentLayer");
		int result = (Integer) field(question, "result");
		// result+1 is always wrong, so the same layer stays shown and the score stays at 0.
		enter(activity, result + 1);
		assertSame(shown, field(question, "currentLayer"));
		assertEquals(result, field(question, "result"));
		assertEquals(0, field(game, "score"));
		for (int n = (Integer) field(game, "target"); n > 0; n--) {
			enter(activity, (Integer) field(question, "result"));
		}
		assertResult(activity, code, "win");
	}
}
