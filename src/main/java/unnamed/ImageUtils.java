/*
 * Static helpers that read image dimensions, decode downsampled and EXIF-rotated bitmaps from
 * files, URIs or byte arrays, and save bitmaps as JPEG files. The shape checks use
 * inJustDecodeBounds so only the header is parsed. decodeScaledBitmap reads the bounds, gets the
 * EXIF angle from readExifRotation, picks inSampleSize, decodes and then straightens the result
 * through rotateBitmap. ThumbnailTask and BitmapLoadTask decode on a background thread via
 * AsyncTask and hand the result, possibly null, to a BitmapCallback on the main thread. saveBitmap
 * creates folders through DirectoryHelper and asks MediaUtil to scan the folder after writing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * 检测是否是正方形
     *
     * @param context
     * @param uri
     * @return
     */
    public static boolean isSquareUri(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is parsed, filling outWidth and outHeight without allocating pixels; any
        // exception, such as an unopenable URI, makes the method return false.
        options.inJustDecodeBounds = true;
        try {
            InputStream is = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            if (options.outHeight != options.outWidth) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads only the header and returns the shorter side, e.g. 1920 by 1080 gives 1080.
     */
    public static int getMinSide(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return Math.min(options.outHeight, options.outWidth);
    }

    /**
     * @param path
     * @return
     */
    public static boolean isSquareFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outHeight != options.outWidth) {
            return false;
        }
        return true;
    }

    /**
     * 依照指定的范围大小，调整图片的大小（只收缩，不扩大）
     * 图片内容完全在指定的范围内(如果源图比目标尺寸小，则不处理)
     *
     * @param path
     * @param toWidth
     * @param toHeight
     * @return
     */
    public static Bitmap decodeFitBitmap(String path, int toWidth, int toHeight) {
        // Passes fit=true, so decodeScaledBitmap divides by the smaller of the two ratios and
        // downsamples less.
        return decodeScaledBitmap(path, toWidth, toHeight, true);
    }

    public static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        public final Uri uri;
        public final Context context;
        public BitmapCallback callback;

        public ThumbnailTask(Context context, Uri uri, BitmapCallback callback) {
            this.uri = uri;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // Asks for 300 by 300; decodeUriScaled subsamples the image down towards that size.
            return decodeUriScaled(context, uri, 300, 300);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread after doInBackground; the callback receives null when
            // decoding failed, so it must handle that and must itself be non-null.
            callback.onBitmapLoaded(bitmap);
        }
    }

    public static void loadThumbnail(Context context, Uri uri, BitmapCallback callback) {
        // AsyncTask.execute must be called from the main thread, and the result arrives there
        // through the callback.
        new ThumbnailTask(context, uri, callback).execute();
    }

    /**
     * @param path
     * @param isDir
     * @param bitmap
     * @return 返回保存图片的路径
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static String saveBitmap(Context context, String path, boolean isDir, Bitmap bitmap) throws FileNotFoundException, IOException {
        FileOutputStream fos;
        File file;
        // With isDir, path is a folder and the file is named from the current time as
        // yyyyMMddHHmmss.jpg, so names are unique only down to the second; otherwise path is the
        // full file path.
        if (isDir) {
            File dirDcim = new File(path);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date();
            String str = simpleDateFormat.format(date);
            String picname = str + ".jpg";
            // Missing folders are created first, because FileOutputStream throws
            // FileNotFoundException when the parent directory does not exist.
            if (!dirDcim.exists()) {
                DirectoryHelper.getInstance(context).createDirs(dirDcim);
            }
            file = new File(dirDcim, picname);
        } else {
            file = new File(path);
            if (!file.getParentFile().exists()) {
                DirectoryHelper.getInstance(context).createDirs(file.getParentFile());
            }
        }

        fos = new FileOutputStream(file);
        // Written as JPEG at quality 100 whatever extension the given path has; the stream is
        // closed right after.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        IoUtils.closeQuietly(fos);
        // The media scan gets a folder in both branches: path itself for a directory, or the
        // parent of the file otherwise.
        if (isDir) {
            MediaUtil.scanMediaFile(path, context);
        } else {
            MediaUtil.scanMediaFile(new File(path).getParentFile().getAbsolutePath(), context);
        }
        return file.getPath();
    }

    /**
     * 依照指定的范围大小，调整图片的大小（只收缩，不扩大）
     * 只要有一边的长度比当前长度大，则图片会在尺寸内缩小到指定的大小
     * 剪切出多余的部分
     *
     * @param path
     * @param toWidth
     * @param toHeight
     * @return
     */
    public static Bitmap decodeFillBitmap(String path, int toWidth, int toHeight) {
        return decodeScaledBitmap(path, toWidth, toHeight, false);
    }

    /**
     * 通过传入的尺寸与限制条件选择最合适的
     *
     * @param path
     * @param toWidth
     * @param toHeight
     * @param fit
     * @return
     */
    public static Bitmap decodeScaledBitmap(String path, int toWidth, int toHeight, boolean fit) {
        // Get bitmap info, but notice that bitmap is null now
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true; // 设置这个属性，可以让解码时返回的bitmap=null

        bitmapOptions.inInputShareable = true;
        bitmapOptions.inPurgeable = true;
        BitmapFactory.decodeFile(path, bitmapOptions);

        // The EXIF angle is read before the sample size is chosen, because a 90 or 270 degree
        // image is stored sideways and its target sides must be swapped to match the stored
        // pixels.
        int exifRotation = ImageUtils.readExifRotation(path);

        int tempWidth = toWidth;
        int tempHeight = toHeight;

        // 旋转90或270度时交换目标宽高
        if (exifRotation == 90 || exifRotation == 270) {
            tempWidth = toHeight;
            tempHeight = toWidth;
        }

        // Example: a 4000 by 3000 file with target 1000 by 1000 gives ratios 4.0 and 3.0; fit
        // truncates the minimum to 3 and fill the maximum to 4. BitmapFactory rounds a non power
        // of two down, so 3 acts as 2 (2000 by 1500) and 4 gives 1000 by 750. A source smaller
        // than the target yields 0, which decodes at full size, so images are never enlarged.
        if (fit) {
            bitmapOptions.inSampleSize = (int) Math.min((float) bitmapOptions.outWidth / (float) tempWidth, (float) bitmapOptions.outHeight
                    / (float) tempHeight);
        } else {
            bitmapOptions.inSampleSize = (int) Math.max((float) bitmapOptions.outWidth / (float) tempWidth, (float) bitmapOptions.outHeight
                    / (float) tempHeight);
        }

        // bounds calculated now we decode for real
        bitmapOptions.inJustDecodeBounds = false;
        // The full decode reuses the same options with the computed sample size; rotateBitmap then
        // turns the result upright and recycles the unrotated copy.
        Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapOptions);
        bitmap = ImageUtils.rotateBitmap(bitmap, exifRotation);
        return bitmap;
    }

    /**
     * 根据图片的路径读取exif中方向信息，只是简单的返回了角度。没有返回具体类型的变换矩阵
     *
     * @return
     * @see ExifInterface.ORIENTATION_NORMAL ...
     */
    public static int readExifRotation(String path) {

        // Stays 0 for normal orientation, for flipped or transposed values, and when the file
        // cannot be read, so callers then skip rotation.
        int mOrientation = 0;
        try {
            ExifInterface eInf = new ExifInterface(path);
            int orientation = eInf.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mOrientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mOrientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mOrientation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mOrientation;
    }

    /**
     * 根据旋转角度将原始的图片变换方向
     *
     * @param bitmap
     * @param mOrientation
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int mOrientation) {
        // A null or already recycled input gives null, which also covers a failed decode in
        // decodeScaledBitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        if (mOrientation != 0) {
            Matrix mat = new Matrix();
            mat.postRotate(mOrientation);
            Bitmap oldBitmap = bitmap;
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
            // createBitmap can hand back the same instance, so the source is recycled only when a
            // new bitmap was made; after a non-zero rotation the caller must use only the returned
            // bitmap.
            if (bitmap != oldBitmap) {
                oldBitmap.recycle();
            }
        }
        return bitmap;
    }

    /**
     * getAspectRatio:
     * <p/>
     * 长边与短边之比，如果有错误返回1
     */
    public static float getAspectRatio(ContentResolver resolver, Uri uri) {
        InputStream is = null;
        try {
            try {
                is = resolver.openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                int width = options.outWidth;
                int height = options.outHeight;
                // Divides the longer side by the shorter, e.g. 1080 by 1920 gives about 1.78; an
                // exception falls through to the final return of 1.
                if (height > width) {
                    return ((float) height) / width;
                } else {
                    return ((float) width) / height;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            IoUtils.closeQuietly(is);
        }
        return 1;
    }

    /**
     * 将数组解析为图片
     *
     * @param data
     * @return
     */
    public static Bitmap decodeBytes(byte[] data) {
        // Decodes the bytes at full resolution; the result is null when the bytes are not a
        // decodable image.
        Bitmap imageBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        InputStream ins = new ByteArrayInputStream(data);
        SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(ins, null, options));
        imageBitmap = softBitmap.get();
        try {
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageBitmap;
    }

    /**
     * Receives the loaded bitmap on the main thread, or null when loading failed.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        public final Uri uri;
        public final Context context;
        public BitmapCallback callback;

        public BitmapLoadTask(Context context, Uri uri, BitmapCallback callback) {
            this.uri = uri;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            try {
                InputStream inputStream;
                // Schemes beginning with http are read from the network with URL.openStream;
                // anything else goes through the ContentResolver. A URI without a scheme throws
                // inside the try and ends as null. The image is decoded at full size with no
                // sampling.
                if (uri.getScheme().startsWith("http") || uri.getScheme().startsWith("https")) {
                    URL url = new URL(uri.toString());
                    inputStream = url.openStream();
                } else {
                    inputStream = context.getContentResolver().openInputStream(uri);
                }

                return BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            callback.onBitmapLoaded(bitmap);
        }
    }

    public static void loadBitmapAsync(Context context, Uri uri, BitmapCallback callback) {
        new BitmapLoadTask(context, uri, callback).execute();
    }

    public static Bitmap decodeUriScaled(Context context, Uri uri, final int maxWidth, final int maxHeight) {
        InputStream is = null;
        Bitmap bitmap = null;

        try {// 先取得长宽
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            is = context.getContentResolver().openInputStream(uri);
            // First pass reads only the bounds, so outWidth and outHeight are known before any
            // pixels are allocated.
            BitmapFactory.decodeStream(is, null, options);

            // Example: a 4000 by 3000 image with the 300 by 300 thumbnail target gives ratios 13.3
            // and 10.0; the minimum truncates to 10, BitmapFactory rounds that down to 8, and the
            // result is 500 by 375.
            options.inSampleSize = (int) Math.min((float) options.outWidth / (float) maxWidth, (float) options.outHeight
                    / (float) maxHeight);
            options.outWidth = maxWidth;
            options.outHeight = maxHeight;
            //再次读取
            options.inJustDecodeBounds = false;
            // The bounds pass consumed the stream, so it is closed and the URI opened again before
            // decoding pixels.
            IoUtils.closeQuietly(is);
            is = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is, null, options);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }
        return null;
    }
}
