package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a photo before upload: decoded at 1/sampleSize (and further until its longer side is at
 * most 1280 px) and written as JPEG at quality 80. With deleteSource the source is removed when it
 * is not the target.
 */
public class ImageCompressUtil {

    private static final int MAX_SIDE = 1280;

    public static boolean compress(String srcPath, String dstPath, int sampleSize, boolean deleteSource) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        int sample = Math.max(1, sampleSize);
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(dstPath)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                return false;
            }
        } catch (Exception e) {
            Log.e(e);
            return false;
        } finally {
            bitmap.recycle();
        }
        if (deleteSource && !srcPath.equals(dstPath)) {
            new File(srcPath).delete();
        }
        return true;
    }

    public static boolean compressImage(String srcPath, String dstPath, int sampleSize, boolean deleteSource) {
        return compress(srcPath, dstPath, sampleSize, deleteSource);
    }
}
