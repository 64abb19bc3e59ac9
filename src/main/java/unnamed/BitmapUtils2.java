/*
 * Helpers for bitmaps on Android: sample-size math for decoding, JPEG compression to a byte
 * budget, saving to a file, launching crop screens and managing a temp image directory.
 * saveBitmapToFile compresses through compressToBytes and closes its stream with closeQuietly.
 * cropBitmap saves through saveBitmapToFile before starting CropImage. createTempImageFile clears
 * old .jpg files with deleteFilesWithSuffix before making a new one. Most failures are caught and
 * logged rather than thrown, so callers get a null or an unwritten file instead of an exception.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.corpimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils2 {

    /*
     * Compute the sample size as a function of minSideLength
     * and maxNumOfPixels.
     * minSideLength is used to specify that minimal width or height of a
     * bitmap.
     * maxNumOfPixels is used to specify the maximal size in pixels that is
     * tolerable in terms of memory usage.
     *
     * The function returns a sample size based on the constraints.
     * Both maxNumOfPixels and minSideLength can be passed in as -1
     * which indicates no care of the corresponding constraint.
     * The functions prefers returning a sample size that
     * generates a smaller bitmap, unless minSideLength = -1.
     *
     * Also, the function rounds up the sample size to a power of 2 or multiple
     * of 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int size = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Sizes up to 8 round up to the next power of two (3 → 4, 5 → 8); larger sizes round up to
        // a multiple of 8 (13 → 16, 17 → 24).
        if (size <= 8) {
            roundedSize = 1;
            while (roundedSize < size) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (size + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /* 在这里就不检测图片的大小了直接压缩到对应的比例 */
    public static byte[] compressToBytes(Bitmap bit, int shortLen, int maxSize) {
        // Starting JPEG quality; the loop below lowers it in steps of 10 while the output is
        // larger than maxSize.
        int quality = 70;

        int w = bit.getWidth();
        int h = bit.getHeight();
        float scale;
        // The scale maps the longer side to shortLen: a 1200x800 bitmap with shortLen 600 gives
        // scale 0.5 and a 600x400 result, and a bitmap smaller than shortLen is enlarged.
        if (w > h) {/* 横图 */
            scale = shortLen / (float) w;
        } else {
            scale = shortLen / (float) h;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); /* 长和宽放大缩小的比例 */
        Bitmap resizeBmp = Bitmap.createBitmap(bit, 0, 0, w, h, matrix, false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 设置位图的压缩格式，质量为70%，并放入字节数组输出流中
        resizeBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        int size = baos.size();
        // The loop recompresses at 70, 60 and so on down to 10; once quality reaches 0 it stops
        // and returns the last output, even if that output is still larger than maxSize.
        while (quality != 0 && size > maxSize) {
            // 每次都减少10
            if (quality < 0) quality = 0;
            baos.reset();
            resizeBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
            size = baos.size();
        }
        byte[] b = baos.toByteArray();
        return b;
    }

    public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor that brings the pixel count within maxNumOfPixels:
        // 4000x3000 with a 1,000,000 limit gives ceil(sqrt(12)) = 4, and 1000x750 then fits.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        // upperBound is the largest factor that keeps both sides at least minSideLength: 500 on
        // the same image gives min(8, 6) = 6, and 128 is used when minSideLength is -1.
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both limits are set and overlap, the side limit wins: the example returns 6, which
        // calculateInSampleSize rounds to 8. With only the pixel limit it returns 4.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Closes whichever streams are non-null and logs an IOException instead of throwing it.
     */
    public static void closeQuietly(InputStream in, OutputStream out) {
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            Log.log(AppConfig.EMPTY, e.getMessage(), e);
        }
    }

    public static File saveBitmapToFile(Bitmap bitmap, String path, String fileName) {
        // Fixed budget: the longer side is scaled to 600 pixels and the target is 200 KB (204,800
        // bytes), subject to the limits of compressToBytes' quality loop.
        byte[] imgBytes = compressToBytes(bitmap, 600, 1024 * 200);

        File image = new File(path, fileName);
        FileOutputStream outStream = null;
        try {
            // An existing file of that name is removed first; the File is returned even if writing
            // failed, because the exception is only logged.
            if (image.exists()) image.delete();
            outStream = new FileOutputStream(image);
            outStream.write(imgBytes);
            outStream.flush();
        } catch (Exception e) {
            Log.log(AppConfig.EMPTY, e.getMessage(), e);
        } finally {
            closeQuietly(null, outStream);
        }
        return image;
    }

    /**
     * 剪裁图片
     *
     * @param bitmap
     * @param outputX
     * @param outputY
     * @param context
     * @param requestCode
     */
    public static void cropBitmap(Bitmap bitmap, int outputX, int outputY, Context context, int requestCode) {
        // context must be an Activity for the final startActivityForResult cast. Any failure in
        // this try, including that cast, is logged, and the crop screen is then not shown.
        try {
            // The bitmap is written to the app's files directory under a fixed name, so each call
            // overwrites the previous temp image.
            File imageFile = saveBitmapToFile(bitmap, context.getFilesDir().getAbsolutePath() + File.separator, "TEMPIMG.png");
            // 启动图片裁剪程序，通过Intent来传递参数
            Intent intent = new Intent(context, CropImage.class);
            Bundle bundle = new Bundle();
            bundle.putString("circleCrop", "true");
            bundle.putInt("aspectX", 1); // 裁剪框宽高比，这里是1:1
            bundle.putInt("aspectY", 1);
            bundle.putInt("outputX", outputX); // 裁剪图片分辨率
            bundle.putInt("outputY", outputY);
            intent.setDataAndType(DeviceHelper.getFileUri(context, imageFile), "image/*"); //图片及类型
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.error(AppConfig.EMPTY, e.toString());
        }
    }

    /**
     * 剪切裁剪uri
     *
     * @param uri
     * @param outputX
     * @param outputY
     * @param context
     * @param requestCode
     */
    public static void cropUri(Uri uri, int outputX, int outputY, Context context, int requestCode) {
        // Asks the system crop action for a 1:1 crop of uri with return-data set to true. Unlike
        // cropBitmap there is no try here, so a non-Activity context throws ClassCastException to
        // the caller.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Log.log(AppConfig.EMPTY, "uri1=" + uri + " uri.getpath=" + uri.getPath());
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    public static File createTempImageFile(Context context) {
        File tempFile = null;
        String parent = null;
        // When external storage is mounted, temp images go under PathUtils.getTempDir; otherwise
        // they go to a temp folder named after the package under the app cache directory.
        if (DeviceHelper.isExternalStorageMounted()) {
            try {
                parent = PathUtils.getTempDir();
                tempFile = new File(parent);
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
                // Old .jpg files in this directory and its subdirectories are deleted before each
                // new temp file is made, so only the latest one from these calls survives.
                deleteFilesWithSuffix(tempFile, ".jpg");
                // createTempFile puts generated characters between "temp" and ".jpg", giving a
                // fresh name on each call.
                return File.createTempFile("temp", ".jpg", tempFile);
            } catch (Exception e) {
                Log.log(AppConfig.EMPTY, "SD卡临时文件读取错误" + e.toString());
            }
        } else {
            try {
                parent = context.getCacheDir().getAbsolutePath() + "/" + context.getPackageName() + "/temp/";
                tempFile = new File(parent);
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
                deleteFilesWithSuffix(tempFile, ".jpg");
                return File.createTempFile("temp", ".jpg", tempFile);
            } catch (Exception e) {
                Log.log(AppConfig.EMPTY, "缓存目录临时文件读取错误！");
            }
        }
        // Reached only when creating the directory or the file throws; the caller then gets null.
        return null;
    }

    public static void deleteFilesWithSuffix(File file, String suffix) {
        if (file == null || !file.exists()) {
            System.out.println("file not exists!\n");
            return;
        }
        // Recurses through directories and deletes only the files whose names end with suffix; the
        // directories themselves are kept.
        if (file.isFile()) {
            if (file.getName().endsWith(suffix)) {
                file.delete();
            }
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFilesWithSuffix(files[i], suffix);
            }
        }
    }
}
