package de.daldazo.servicenative.utils;

import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Height-only form of ImageResponseHandler.calculateInSampleSize: the rounded ratio of the
     * decoded height to the requested one, e.g. 3000 px for 700 px gives 4. A height not above
     * the request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight) {
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        }
        return inSampleSize;
    }
}
