/*
 * Plays the colour mini-game and taps yes or no for each question. For each one it reads the
 * question sprite's tint and value, and the colour named by its word region.
 */
package com.evnovik.colorbomb;

import static com.evnovik.colorbomb.MiniGames.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.evnovik.colorbomb.animation.ColorMiniGameScreen;
import com.evnovik.colorbomb.animation.MyAssetManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ColorMiniGameTest {

	/** Each question's tint is its word's colour exactly when yes is right; right answers of both kinds win. */
	@Test
	public void yesWhenTheTintIsTheWordNoOtherwiseWins() {
		MainActivity activity = AppHost.start();
		String code = play(activity, R.id.toggleButton4, ColorMiniGameScreen.class);
		Object game = screen(activity);
		int yes = 0, target = (Integer) field(game, "target");
		for (int n = 0; n < target; n++) {
			Sprite question = (Sprite) field(game, "question");
			Color tint = (Color) field(question, "color"), word = null;
			// The word is found by matching the question's texture region to one of colorSprites,
			// and its colour is then looked up in colorMap.
			for (Map.Entry<String, Sprite> e : ((Map<String, Sprite>) field(question, "colorSprites")).entrySet()) {
				if (e.getValue().getRegionX() == question.getRegionX() && e.getValue().getRegionY() == question.getRegionY()) {
					word = MyAssetManager.colorMap.get(e.getKey());
				}
			}
			boolean right = (Boolean) field(question, "value");
			// Only red, green and blue are compared, so alpha does not decide the answer.
			assertEquals(right, tint.r == word.r && tint.g == word.g && tint.b == word.b);
			yes += right ? 1 : 0;
			// x 784 taps yes and x 295 taps no, following the right answer.
			tap(activity, right ? 784 : 295, 1765);
		}
		// Requires both kinds of right answer to come up within one game.
		assertTrue(yes > 0 && yes < target);
		assertResult(activity, code, "win");
	}
}
