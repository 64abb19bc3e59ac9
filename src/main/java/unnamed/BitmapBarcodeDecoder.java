/*
 * Decodes a barcode from an image file or bitmap with ZXing. decodeFile loads the file, shrinking
 * it when a full-size load throws, then hands it to decodeBitmap and recycles it. decodeBitmap
 * turns the pixels into a luminance source and tries four reads in a fixed order. It returns the
 * first result found, or null when all of them fail. The two hint maps are built once in the
 * static block and shared by all calls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.ralreno.core.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;

public class BitmapBarcodeDecoder {
    public static EnumMap hints;
    public static EnumMap pureHints;

    static {
        hints = new EnumMap(DecodeHintType.class);
        // Copied while still empty, so it only carries the PURE_BARCODE hint
        pureHints = new EnumMap(hints);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        pureHints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
    }

    // Tries several decoding strategies in turn and returns the first hit
    public static Result decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row, with a stride equal to the width; a 640x480 bitmap
        // gives 307200 entries.
        int[] pixels = new int[(width * height)];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource luminanceSource = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(luminanceSource));
        Reader multiFormatReader = new MultiFormatReader();
        Collection results = new ArrayList(1);
        try {
            // The first pass can find several codes in one image, but only the first is returned.
            // A ReaderException here, such as nothing being found, falls through to the next
            // attempt.
            Result[] multipleResults = new GenericMultipleBarcodeReader(multiFormatReader).decodeMultiple(binaryBitmap, hints);
            if (multipleResults != null) {
                return multipleResults[0];
            }
        } catch (ReaderException e) {
            Log.e(e);
        }
        if (results.isEmpty()) {
            try {
                // The second attempt reads the same globally binarized image as a pure code with
                // no surrounding content, using only the PURE_BARCODE hint.
                Result result = multiFormatReader.decode(binaryBitmap, pureHints);
                if (result != null) {
                    return result;
                }
            } catch (ReaderException e2) {
                Log.e(e2);
            }
        }
        if (results.isEmpty()) {
            try {
                Result result = multiFormatReader.decode(binaryBitmap, hints);
                if (result != null) {
                    return result;
                }
            } catch (ReaderException e3) {
                Log.e(e3);
            }
        }
        if (results.isEmpty()) {
            try {
                // The last attempt rebuilds the binary image with HybridBinarizer. It thresholds
                // locally, so it can succeed on uneven lighting where the global histogram failed.
                Result result = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(luminanceSource)), hints);
                if (result != null) {
                    return result;
                }
            } catch (ReaderException e4) {
                Log.e(e4);
            }
        }
        return null;
    }

    // Falls back to downsampled decoding when the full-size bitmap cannot be loaded
    public static Result decodeFile(String path) {
        Bitmap bitmap;
        try {
            // A Throwable such as OutOfMemoryError from the full-size load triggers the smaller
            // retries below.
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable unused) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 keeps every second pixel in each direction, so a 4000x3000
                // image loads as 2000x1500. The retry with 4 loads it as 1000x750.
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (Throwable unused2) {
                try {
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFile(path, options2);
                } catch (Throwable unused3) {
                    bitmap = null;
                }
            }
        }
        if (bitmap == null) {
            return null;
        }
        Result result = decodeBitmap(bitmap);
        // The bitmap is freed once decoded, so only the Result reaches the caller.
        bitmap.recycle();
        return result;
    }
}
