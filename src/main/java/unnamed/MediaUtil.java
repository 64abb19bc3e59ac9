package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Bitmap, drawable and media-file helpers shared by the picture and video screens.
 */
public class MediaUtil {

    /** Where files fetched for printing are kept (the public Downloads folder, so a print app can read them). */
    public static final String PRINT_DIR = PathUtils.getDownloadsDir() + "print" + File.separator;

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The power of two to decode with so that the picture keeps at least minSideLength on its short
     * side (-1: no limit) and no more than maxNumOfPixels pixels (-1: no limit). opts holds the
     * bounds from an inJustDecodeBounds pass.
     */
    public static int roundSampleSize(BitmapFactory.Options opts, int minSideLength, int maxNumOfPixels) {
        double w = opts.outWidth;
        double h = opts.outHeight;
        int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upper = minSideLength == -1 ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initial;
        if (upper < lower) {
            initial = lower;
        } else if (maxNumOfPixels == -1 && minSideLength == -1) {
            initial = 1;
        } else if (minSideLength == -1) {
            initial = lower;
        } else {
            initial = upper;
        }
        if (initial <= 8) {
            int size = 1;
            while (size < initial) {
                size <<= 1;
            }
            return size;
        }
        return (initial + 7) / 8 * 8;
    }

    /** Width and height of the image file; {0, 0} when it is no image. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return new int[]{Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0)};
    }

    public static boolean isValidImageFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        int[] size = getImageSize(path);
        return size[0] > 0 && size[1] > 0;
    }

    /**
     * Decodes the photo upright: it is turned by its EXIF orientation, and a picture from the front
     * camera (back false) is mirrored back.
     */
    public static Bitmap loadBitmapWithRotation(String path, boolean back) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            degrees = 0;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (!back) {
            matrix.postScale(-1, 1);
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }

    public static Bitmap resourceToBitmap(int resId) {
        return BitmapFactory.decodeResource(MyApplication.getApplicationInstance().getResources(), resId);
    }

    public static Drawable loadDrawableFromPath(String path) {
        return Drawable.createFromPath(path);
    }

    /** Reads the drawable at url (on the calling thread); null when it cannot be read. */
    public static Drawable loadDrawableFromUrl(String url, String name) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** The picture of the view as it is drawn now. */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The bitmap with its corners rounded by radius px. */
    public static Bitmap toRoundedCorners(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /** Writes the bitmap as JPEG (PNG for a ".png" path); false when it cannot be written. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean saveBitmapToFile(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap);
    }

    /** Saves the drawable's picture; drawables that are not bitmaps are drawn into one first. */
    public static boolean saveDrawableToFile(String path, Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                    Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return saveBitmap(path, bitmap);
    }

    /** Writes a frame near the start of the video at videoPath as JPEG to thumbPath. */
    public static boolean extractVideoFrame(String videoPath, String thumbPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            return frame != null && saveBitmap(thumbPath, frame);
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException | RuntimeException ignored) {
            }
        }
    }

    /** Copies the picture into the public Pictures folder, has it scanned and tells the user. */
    public static void saveImageFile(Context context, String path) {
        saveToPublicDir(context, path, Environment.DIRECTORY_PICTURES);
    }

    /** Copies the video into the public Movies folder, has it scanned and tells the user. */
    public static void saveVideoFile(Context context, String path) {
        saveToPublicDir(context, path, Environment.DIRECTORY_MOVIES);
    }

    static void saveToPublicDir(Context context, String path, String type) {
        File source = path == null ? null : new File(path);
        File dir = Environment.getExternalStoragePublicDirectory(type);
        File target = source == null ? null : new File(dir, source.getName());
        if (source != null && source.isFile() && (dir.exists() || dir.mkdirs()) && copy(source, target)) {
            scanMediaFile(target.getAbsolutePath(), context);
            Toast.makeText(context, context.getString(R.string.im_images_saveto) + dir.getAbsolutePath(),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.im_imageshow_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Tells the media scanner about the file (or folder) at path. */
    public static void scanMediaFile(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    static boolean copy(File source, File target) {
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
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
