// Stand-in for libGDX 0.9.9's Audio: makes recorders, sounds and music.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public interface Audio {
	public AudioRecorder newAudioRecorder (int samplingRate, boolean isMono);

	public Sound newSound (FileHandle fileHandle);

	public Music newMusic (FileHandle file);
}
