package com.evnovik.colorbomb.helper;

import java.util.Random;

public class Randomize {
	private static final Random rand = new Random();

	/**
	 * Scales value by a random factor in [1 - coeff/2, 1 + coeff/2). For example, coeff 0.2 gives
	 * a factor from 0.9 up to 1.1.
	 */
	public static float randomize(float value, float coeff) {
		float mult = 1 + (rand.nextFloat() - 0.5f) * coeff;
		return value * mult;
	}
}
