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

	@Test
	public void typingTheShownSentenceWins() {
		MainActivity activity = AppHost.start();
		String code = play(activity, R.id.toggleButton6, TypingMiniGameScreen.class);
		Object typing = screen(activity);
		Object question = field(typing, "question");
		String sentence = (String) field(question, "sentence");
		// The keys, A to Z, sit shuffled on the keyboard.
		List<?> keys = (List<?>) field(field(typing, "keyboard"), "buttons");
		// A wrong key does not move on.
		tap(activity, keys.get(sentence.charAt(0) == 'A' ? 1 : 0));
		assertEquals(0, field(question, "typePos"));
		for (char letter : sentence.toCharArray()) {
			tap(activity, keys.get(letter - 'A'));
		}
		assertResult(activity, code, "win");
	}

	@Test
	public void typingTheSentenceAfterTheTimeIsUpLoses() {
		MainActivity activity = AppHost.start();
		String code = play(activity, R.id.toggleButton6, TypingMiniGameScreen.class);
		Object typing = screen(activity);
		assertTrue(AppHost.runUntil(() -> (Boolean) field(typing, "ended"), 40000));
		List<?> keys = (List<?>) field(field(typing, "keyboard"), "buttons");
		for (char letter : ((String) field(field(typing, "question"), "sentence")).toCharArray()) {
			tap(activity, keys.get(letter - 'A'));
		}
		assertResult(activity, code, "lose");
	}
}
