/*
 * Plays the typing mini-game by tapping keyboard keys at their sprite positions, reading the
 * sentence and the keyboard by reflection. A wrong key first leaves the typing position at zero,
 * and the whole sentence then wins. After the screen's ended flag is set, the same typing loses.
 */
package com.evnovik.colorbomb;

import static com.evnovik.colorbomb.MiniGames.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnovik.colorbomb.animation.TypingMiniGameScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class TypingMiniGameTest {

	/** The keys, A to Z, sit shuffled on the keyboard. */
	private static Object key(Object typing, char letter) {
		// Buttons are indexed by letter minus 'A', so 'C' picks index 2. The sentence must
		// therefore hold only capitals A to Z.
		return ((List<?>) field(field(typing, "keyboard"), "buttons")).get(letter - 'A');
	}

	private static void typeTheSentence(MainActivity activity, Object typing) {
		for (char letter : ((String) field(field(typing, "question"), "sentence")).toCharArray()) {
			tap(activity, key(typing, letter));
		}
	}

	@Test
	public void typingTheShownSentenceWins() {
		MainActivity activity = AppHost.start();
		String code = play(activity, R.id.toggleButton6, TypingMiniGameScreen.class);
		Object typing = screen(activity);
		Object question = field(typing, "question");
		String sentence = (String) field(question, "sentence");
		// A wrong key does not move on.
		tap(activity, key(typing, sentence.charAt(0) == 'A' ? 'B' : 'A'));
		assertEquals(0, field(question, "typePos"));
		typeTheSentence(activity, typing);
		assertResult(activity, code, "win");
	}

	@Test
	public void typingTheSentenceAfterTheTimeIsUpLoses() {
		MainActivity activity = AppHost.start();
		String code = play(activity, R.id.toggleButton6, TypingMiniGameScreen.class);
		Object typing = screen(activity);
		// Waits for the screen's own time limit; keys typed after that no longer count.
		assertTrue(AppHost.runUntil(() -> (Boolean) field(typing, "ended"), 40000));
		typeTheSentence(activity, typing);
		assertResult(activity, code, "lose");
	}
}
