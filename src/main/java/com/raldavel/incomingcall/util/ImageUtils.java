/*
 * A stateless singleton that turns a cached file path into a Bitmap at reduced size.
 */
package com.raldavel.incomingcall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the cached wallpaper files for the incoming-call window.
 */
public class ImageUtils {
    private static ImageUtils instance = new ImageUtils();

    public static ImageUtils get(Context context) {
        return instance;
    }

    /**
     * Decodes the file at path, scaled down by inSampleSize. Null where there is no such file or it
     * is not a picture (BitmapFactory also gives null for a null path).
     */
    public Bitmap getBimap(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 2 keeps every second pixel in each direction, so a 1080x1920 file
        // comes out 540x960; values below 1 act as 1.
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
