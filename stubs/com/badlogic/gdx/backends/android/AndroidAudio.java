// Stand-in for libGDX 0.9.9's AndroidAudio (with its AndroidMusic, AndroidSound and AndroidAudioRecorder): music and
// sounds play nothing (their files must be readable), the recorder reads android.media.AudioRecord.
package com.badlogic.gdx.backends.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class AndroidAudio implements Audio {
	/** 16-bit PCM; started at once, stopped and released by dispose(). */
	@Override
	public AudioRecorder newAudioRecorder (int samplingRate, boolean isMono) {
		int channel = isMono ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
		int size = AudioRecord.getMinBufferSize(samplingRate, channel, AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate, channel, AudioFormat.ENCODING_PCM_16BIT, size);
		if (record.getState() != AudioRecord.STATE_INITIALIZED) throw new GdxRuntimeException("Unable to initialize AudioRecorder.");
		record.startRecording();
		return new AudioRecorder() {
			@Override
			public void read (short[] samples, int offset, int numSamples) {
				// Zero or an error code from AudioRecord.read throws in this stub, whereas
				// libGDX's recorder just adds the count and keeps looping.
				for (int read = 0; read < numSamples;) {
					int n = record.read(samples, offset + read, numSamples - read);
					if (n <= 0) throw new GdxRuntimeException("AudioRecord.read failed: " + n);
					read += n;
				}
			}

			@Override
			public void dispose () {
				record.stop();
				record.release();
			}
		};
	}

	@Override
	public Sound newSound (FileHandle file) {
		check(file);
		return new Sound() {
			private long id;

			@Override
			public long play () {
				return play(1);
			}

			@Override
			public long play (float volume) {
				return ++id;
			}
		};
	}

	@Override
	public Music newMusic (FileHandle file) {
		check(file);
		return new Music() {
			private boolean playing;

			@Override
			public void play () {
				playing = true;
			}

			@Override
			public void stop () {
				playing = false;
			}

			@Override
			public boolean isPlaying () {
				return playing;
			}

			// The volume is ignored in this stub, while libGDX's Android music passes it to its
			// media player.
			@Override
			public void setVolume (float volume) {
			}
		};
	}

	private static void check (FileHandle file) {
		try {
			file.readBytes();
		} catch (GdxRuntimeException e) {
			throw new GdxRuntimeException("Error loading audio file: " + file, e);
		}
	}
}
