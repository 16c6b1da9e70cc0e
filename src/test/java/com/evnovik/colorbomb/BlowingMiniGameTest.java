package com.evnovik.colorbomb;

import static com.evnovik.colorbomb.MiniGames.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evnovik.colorbomb.animation.BlowingMiniGameScreen;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class BlowingMiniGameTest {
	private static final int N = 2206;

	@Test
	public void blowingWinsAndSavesThePlayersThresholds() {
		// Noise flat over the band the game reads: every bin from 100 to 899 of a 2206-sample read
		// has magnitude 20, so the mean and the 20th percentile are both 20.
		double[] phases = new Random(1).doubles(900, 0, 2 * Math.PI).toArray();
		short[] noise = new short[N];
		for (int t = 0; t < N; t++) {
			double sample = 0;
			for (int k = 100; k < 900; k++) {
				sample += 40 * Math.cos(2 * Math.PI * k * t / N + phases[k]);
			}
			noise[t] = (short) Math.round(sample);
		}
		int[] next = new int[1];
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					data[offset + i] = noise[next[0]++ % N];
				}
				return size;
			}
		});
		MainActivity activity = AppHost.start();
		// An earlier game saved a mean peak of 30: 20 still clears half of it.
		MyApplication.settings.edit().putFloat("maxMagitude", 30).apply();
		String code = play(activity, R.id.toggleButton2, BlowingMiniGameScreen.class);
		assertResult(activity, code, "win");
		// The new peak is averaged with the saved one; a first peak is saved as it is.
		assertEquals(25, MyApplication.settings.getFloat("maxMagitude", 0), 0.1);
		assertEquals(20, MyApplication.settings.getFloat("maxPercentile", 0), 0.1);
	}

	@Test
	public void silenceLoses() {
		// Robolectric's AudioRecord reads silence unless a source is set.
		MainActivity activity = AppHost.start();
		String code = play(activity, R.id.toggleButton2, BlowingMiniGameScreen.class);
		assertResult(activity, code, "lose");
		assertFalse(MyApplication.settings.contains("maxMagitude"));
	}
}
