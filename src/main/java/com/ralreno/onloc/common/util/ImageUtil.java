package com.ralreno.onloc.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Pictures of task feedback and customer records: as bytes for storing, and scaled for showing.
 */
public class ImageUtil {

    /** JPEG bytes at quality 100. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Null for no bytes. */
    public static Bitmap bytesToBimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The picture at percent of its size (sampled by the nearest power of two), null if unreadable. */
    public static Bitmap loadFromPath(String path, int percent) {
        if (path == null) {
            return null;
        }
        int sample = 1;
        while (percent > 0 && sample * 2 * percent <= 100) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
