package com.ralreno.oncon.api.core.im.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Scales picked or captured pictures down before they are sent or shown. The files written here are
 * what the chat and the friend circle upload and display.
 * <p>
 * kind 1 (mini) keeps the long side within 1280 px, kind 3 (micro) within 96 px; any larger value
 * is the long side in pixels itself.
 */
public class ThumbnailUtils {

    public static final int MINI_KIND = 1;
    public static final int MICRO_KIND = 3;
    public static final int TARGET_SIZE_MINI = 1280;
    public static final int TARGET_SIZE_MICRO = 96;
    public static final int JPEG_QUALITY = 80;

    /**
     * Decodes sourcePath, turns it upright from its EXIF orientation, scales it to the size of
     * kind and writes it as JPEG to targetPath (which may be sourcePath itself). With highQuality
     * the JPEG is written at quality 100. Returns false when the source cannot be decoded or the
     * target cannot be written; the target is then left as it was.
     */
    public static boolean createImageThumbnail(String targetPath, String sourcePath, int kind, boolean highQuality) {
        Bitmap bitmap = createImageThumbnail(sourcePath, kind, false);
        if (bitmap == null) {
            return false;
        }
        try {
            return writeJpeg(bitmap, new File(targetPath), highQuality ? 100 : JPEG_QUALITY);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The scaled, upright bitmap of the file at path, or null when it is no image. With square the
     * picture is centre-cropped to a square first.
     */
    public static Bitmap createImageThumbnail(String path, int kind, boolean square) {
        int target = targetSize(kind);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (longSide / (sample * 2) >= target) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = decode(path, opts);
        if (bitmap == null) {
            return null;
        }
        if (square) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            if (cropped != bitmap) {
                bitmap.recycle();
                bitmap = cropped;
            }
        }
        Matrix matrix = new Matrix();
        int degrees = readDegrees(path);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        float scale = Math.min(1f, (float) target / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Writes a copy of source to target that fits the screen of context (its long side no longer
     * than the long side of the screen, and never more than 1280 px).
     */
    public static boolean createCompress(Context context, File source, File target) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screen = Math.max(dm.widthPixels, dm.heightPixels);
        int size = screen > 0 ? Math.min(screen, TARGET_SIZE_MINI) : TARGET_SIZE_MINI;
        Bitmap bitmap = createImageThumbnail(source.getAbsolutePath(), size, false);
        if (bitmap == null) {
            return false;
        }
        try {
            return writeJpeg(bitmap, target, JPEG_QUALITY);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Puts the video to upload into dir under the name "compress_" + its own name and returns that
     * path. No video encoder runs on this build, so the copy holds the source's own stream. When the
     * copy fails the source path itself is returned.
     */
    public static String createCompressVideo(Context context, String sourcePath, String dir) {
        File source = new File(sourcePath);
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return sourcePath;
        }
        File target = new File(folder, "compress_" + source.getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            target.delete();
            return sourcePath;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Decodes through a stream of our own, which is closed here; null when it cannot be read. */
    static Bitmap decode(String path, BitmapFactory.Options opts) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    static int targetSize(int kind) {
        if (kind == MINI_KIND) {
            return TARGET_SIZE_MINI;
        }
        if (kind == MICRO_KIND) {
            return TARGET_SIZE_MICRO;
        }
        return kind > MICRO_KIND ? kind : TARGET_SIZE_MINI;
    }

    static int readDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    static boolean writeJpeg(Bitmap bitmap, File target, int quality) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(target.getAbsolutePath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return false;
            }
            out.close();
            out = null;
            return (!target.exists() || target.delete()) && temp.renameTo(target);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
            temp.delete();
        }
    }

    static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
