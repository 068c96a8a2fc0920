package com.elsalix.xenpaynew.util;

import android.graphics.Bitmap;

/**
 * Shrinks a picture before it is shown, saved and uploaded.
 */
public class ImageResizer {

    /**
     * Returns a copy scaled so that width * height is at most maxSize pixels, keeping the
     * width-to-height ratio. A bitmap already within maxSize is returned as it is.
     */
    public static Bitmap reduceBitmapSize(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((long) width * height <= maxSize) {
            return bitmap;
        }
        double ratio = (double) width / height;
        int newWidth = Math.max(1, (int) Math.sqrt(maxSize * ratio));
        int newHeight = Math.max(1, (int) (newWidth / ratio));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
