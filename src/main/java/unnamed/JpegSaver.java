/*
 * Saves an NV21 camera frame as a cropped, rotated JPEG in the PathUtils picture directory, and
 * provides a rectangle-fitting helper. saveRotatedJpeg crops while compressing to JPEG in memory,
 * decodes the bytes to a Bitmap, and rotates it 270 degrees for an odd type or 90 for an even one.
 * It then writes the image at quality 50 under a millisecond-timestamp name and returns the
 * absolute path, or null on bad input, a directory it cannot create or an IOException.
 * fitRectInside is static and does not take part in saving.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.ralreno.core.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JpegSaver {

    public static final String JPEG_EXTENSION = ".jpg";
    public static JpegSaver instance;

    /**
     * Returns one shared instance, creating it on the first call.
     */
    public static JpegSaver getInstance() {
        if (instance == null) {
            synchronized (JpegSaver.class) {
                if (instance == null) {
                    instance = new JpegSaver();
                }
            }
        }
        return instance;
    }

    /**
     * 将视频数据按某种角度旋转
     */
    public String saveRotatedJpeg(Context context, byte[] data, int type, int width, int height) {
        synchronized (this) {
            // A null context or data, or a width not divisible by 4, returns null before any file
            // work.
            if (context == null || data == null || (width % 4) != 0) {
                return null;
            }

            String fileName = String.valueOf(System.currentTimeMillis());
            String mDirectory = PathUtils.getOnconPicDir();
            File picPath = new File(mDirectory);
            if (!picPath.exists()) {
                boolean result = picPath.mkdirs();

                if (!result)
                    return null;
            }
            try {
                YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
                Log.e("宽高", "width" + width + "height" + height);
                Rect rec = new Rect();
                int cropMaxSize = 1080;
                // Height is capped at 1080 before the crop is sized. For a 1920 by 1080 frame,
                // left is (1920 - 1080) / 2 = 420, so an odd type crops x 420 to 1600 and y 100 to
                // 980, while an even type starts 100 further left, at 320.
                int heightTemp = height < cropMaxSize ? height : cropMaxSize;
                int cutEdgeWidth = 100;

                int left = (Math.max(width, heightTemp) - Math.min(width, heightTemp)) / 2;
                // A negative odd type gives type % 2 of -1, so neither branch runs: the crop
                // rectangle stays all zero and no rotation is added below.
                if (type % 2 == 1) {
                    rec.top = cutEdgeWidth;
                    rec.left = left;
                    rec.right = Math.min(width, left + Math.min(width, heightTemp) + cutEdgeWidth);
                    rec.bottom = (int) (rec.top + (Math.min(width, heightTemp) - 2 * cutEdgeWidth) * 1.0);
                } else if (type % 2 == 0) {
                    rec.top = cutEdgeWidth;
                    rec.left = Math.max(0, left - cutEdgeWidth);
                    rec.right = Math.min(width, left + Math.min(width, heightTemp) + cutEdgeWidth);
                    rec.bottom = (int) (rec.top + (Math.min(width, heightTemp) - 2 * cutEdgeWidth) * 1.0);
                }
                ByteArrayOutputStream fileOutputStream = new ByteArrayOutputStream();
                yuvImage.compressToJpeg(rec, 100, fileOutputStream);
                byte[] ret = fileOutputStream.toByteArray();

                Bitmap bbitmap = Bitmap.createBitmap(BitmapFactory.decodeByteArray(ret, 0, ret.length));
                Matrix matrix = new Matrix();
                if (type % 2 == 1) {
                    matrix.postRotate(270);

                } else if (type % 2 == 0) {
                    matrix.postRotate(90);

                }

                Bitmap rotateBitmap = Bitmap.createBitmap(bbitmap, 0, 0, bbitmap.getWidth(), bbitmap.getHeight(), matrix, false);

                File file = new File(mDirectory + File.separator + fileName + JPEG_EXTENSION);
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                // The file is written at JPEG quality 50, while the in-memory crop above used 100.
                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                bos.flush();
                bos.close();
                rotateBitmap.recycle();
                Log.e("bbitmapfile", file.getAbsolutePath());
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Returns null for null input. A rectangle that goes out of bounds is shrunk on every side by
     * its largest overflow: in a 100 by 100 area, (-10, 5, 50, 40) overflows the left edge by 10
     * and becomes (0, 15, 40, 30).
     */
    public static Rect fitRectInside(int width, int height, Rect input) {
        if (input == null) {
            return null;
        }

        Rect output = new Rect(input);
        int offset = 0;

        if (output.left < 0) {
            offset = -output.left;
        }
        if (output.top < 0 && (offset < -output.top)) {
            offset = -output.top;
        }
        if (width < output.right && (offset < (output.right - width))) {
            offset = output.right - width;
        }
        if (height < output.bottom && (offset < (output.bottom - height))) {
            offset = output.bottom - height;
        }

        if (offset != 0) {
            output.left += offset;
            output.top += offset;
            output.right -= offset;
            output.bottom -= offset;
            return output;
        }

        // Expand by half the height, limited by the distance to the nearest edge
        offset = output.height() / 2;
        // For example, (40, 40, 60, 60) in a 100 by 100 area becomes (30, 30, 70, 70). (5, 40, 25,
        // 60) would reach past 0, so the growth drops to min(5, 75, 40, 40) = 5, giving (0, 35,
        // 30, 65).
        if ((output.left - offset <= 0) ||
                (output.right + offset >= width) ||
                (output.top - offset <= 0) ||
                (output.bottom + offset >= height)) {
            offset = Math.min(Math.min(Math.min(output.left, width - output.right), height - output.bottom), output.top);
        }
        output.left -= offset;
        output.top -= offset;
        output.right += offset;
        output.bottom += offset;

        return output;
    }
}
