/*
 * Scales a bitmap to an exact width and height with filtering, ignoring aspect ratio.
 */
package com.base.util.ui;

import android.graphics.Bitmap;

public class DrawableUtil {

    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
