/*
 * Checks that two recorded spectra and two saves of averages over three updates leave exactly the
 * expected text in spectrum.txt. That is the file name MyApplication.writeToFile appends to.
 */
package com.evnovik.colorbomb;

import static org.junit.Assert.assertEquals;

import com.evnovik.colorbomb.test.BlowingMiniGameScreenTest;
import com.evnovik.colorbomb.test.BlowingMiniGameScreenTest.AverageSpectrum;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlowingCalibrationTest {

	@Test
	public void spectraAndTheirAveragesGoToTheFile() throws Exception {
		BlowingMiniGameScreenTest.recordAllSpectrum(new float[] {0, 5});
		BlowingMiniGameScreenTest.recordAllSpectrum(new float[] {1, 2});
		AverageSpectrum average = new AverageSpectrum(2);
		average.update(new float[] {-1, 9});
		average.update(new float[] {1, 2});
		average.update(new float[] {3, 6});
		average.saveAverages();
		average.saveAverages();
		// Read from the app's files directory, which is where openFileOutput writes.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "spectrum.txt");
		assertEquals("1.0,2.0,\n2.0,4.0,", new String(Files.readAllBytes(file.toPath())));
	}
}
