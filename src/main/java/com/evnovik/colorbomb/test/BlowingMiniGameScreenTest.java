package com.evnovik.colorbomb.test;

import com.evnovik.colorbomb.MyApplication;

public class BlowingMiniGameScreenTest
{
    public static class AverageSpectrum
    {
        float sums[];
        int n;
        boolean saved;

        public AverageSpectrum(int size)
        {
            sums = new float[size];
        }

        /***
         * Update sums with the new readings of a spectrum.
         * The length the spectrum param should be equal to the number of elements in sums
         * @param spectrum
         */
        public void update(float[] spectrum)
        {
            // Readings whose first bin is not positive are skipped; this also catches NaN, since
            // comparisons with it are false.
            if (!(spectrum[0] > 0))
                return;

            for (int i = 0; i < spectrum.length; i++)
                sums[i] += spectrum[i];

            n++;
        }

        public void saveAverages()
        {
            if(saved)
                return;

            for(float sum : sums)
            {
                // With n at 0, float division does not throw and writes NaN or Infinity. Later
                // calls write nothing.
                float avg = sum/n;
                saved=true;
                MyApplication.writeToFile(avg+",");
            }
        }
    }

    public static void recordAllSpectrum(float[] spectrum)
    {
        if (!(spectrum[0] > 0))
            return;

        // Writes one comma-separated line per reading, with a trailing comma.
        for(float f : spectrum)
            MyApplication.writeToFile(f+",");

        MyApplication.writeToFile("\n");
    }
}
