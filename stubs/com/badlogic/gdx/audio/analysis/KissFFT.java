// Stand-in for gdx-audio's KissFFT (libGDX 0.9.9; gdx-audio is not served): the magnitude spectrum of real samples,
// here by a plain discrete Fourier transform (any N, e.g. 2206 = 2 x 1103).
package com.badlogic.gdx.audio.analysis;

public class KissFFT {
	private final int n;
	private final float[] cos, sin;

	public KissFFT (int numSamples) {
		n = numSamples;
		cos = new float[n];
		sin = new float[n];
		for (int i = 0; i < n; i++) {
			cos[i] = (float)Math.cos(2 * Math.PI * i / n);
			sin[i] = (float)Math.sin(2 * Math.PI * i / n);
		}
	}

	/** Writes |X[k]| / N for k = 0..N/2 (N/2 + 1 bins, bin k at k * rate / N Hz) of the first N samples: a sine of
	 * amplitude A on a bin gives A/2 there. */
	public void spectrum (short[] samples, float[] spectrum) {
		for (int k = 0; k <= n / 2; k++) {
			double re = 0, im = 0;
			for (int t = 0, i = 0; t < n; t++) {
				re += samples[t] * cos[i];
				im -= samples[t] * sin[i];
				i += k;
				if (i >= n) i -= n;
			}
			spectrum[k] = (float)(Math.sqrt(re * re + im * im) / n);
		}
	}
}
