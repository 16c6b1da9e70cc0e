// Stand-in for libGDX 0.9.9's AudioRecorder: reads 16-bit PCM samples from the microphone.
package com.badlogic.gdx.audio;

public interface AudioRecorder {
	/** Blocks until numSamples samples are read into samples from offset. */
	public void read (short[] samples, int offset, int numSamples);

	public void dispose ();
}
