package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralreno.oncon.R;
import com.ralreno.oncon.barcode.core.CaptureActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Runs the scan loop of the capture screen: preview frames go to a background decode thread,
 * which reads them with the app's barcode readers; a hit comes back here on the UI thread and is
 * handed to the activity, a miss asks the camera for the next frame.
 */
public final class CaptureHandler extends Handler {

    /** Decode thread: a preview frame to read (arg1 width, arg2 height, obj NV21 bytes). */
    public static final int MSG_DECODE = 1;
    /** UI thread: the frame held no readable code. */
    public static final int MSG_DECODE_FAILED = 2;
    /** Decode thread: stop. */
    public static final int MSG_QUIT = 3;

    public static final String BARCODE_BITMAP = "barcode_bitmap";
    public static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    public enum State {
        PREVIEW, SUCCESS, DONE
    }

    public final CaptureActivity activity;
    public final CameraManager cameraManager;
    public final HandlerThread decodeThread;
    public final Handler decodeHandler;
    public final List<BarcodeReader> readers = new ArrayList<>();
    public final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    public State state;

    public CaptureHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                          Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = EnumSet.allOf(BarcodeFormat.class);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultCallback(activity.getViewfinderView()));
        if (decodeFormats.contains(BarcodeFormat.QR_CODE)) {
            readers.add(new QRCodeReader());
        }
        if (decodeFormats.contains(BarcodeFormat.DATA_MATRIX)) {
            readers.add(new DataMatrixReader());
        }
        if (decodeFormats.contains(BarcodeFormat.PDF_417)) {
            readers.add(new Pdf417Reader());
        }
        for (BarcodeFormat format : decodeFormats) {
            if (format != BarcodeFormat.QR_CODE && format != BarcodeFormat.DATA_MATRIX
                    && format != BarcodeFormat.PDF_417 && format != BarcodeFormat.AZTEC
                    && format != BarcodeFormat.MAXICODE) {
                readers.add(new CompositeBarcodeReader(hints));
                break;
            }
        }

        decodeThread = new HandlerThread("barcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == MSG_QUIT) {
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            }
        };
        state = State.SUCCESS;
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = null;
            float scaleFactor = 1.0f;
            if (bundle != null && bundle.containsKey(BARCODE_BITMAP)) {
                barcode = bundle.getParcelable(BARCODE_BITMAP);
                scaleFactor = bundle.getFloat(BARCODE_SCALED_FACTOR, 1.0f);
                if (activity.beepManager != null) {
                    activity.beepManager.playBeepSoundAndVibrate();
                }
            }
            activity.handleDecodeResult((Result) message.obj, barcode, scaleFactor);
        } else if (message.what == MSG_DECODE_FAILED) {
            // Keep scanning with the next frame
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /**
     * Stops the decode thread and waits for it, dropping any queued results.
     */
    public void quitSynchronously() {
        state = State.DONE;
        decodeHandler.obtainMessage(MSG_QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(MSG_DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
            activity.clearViewfinder();
        }
    }

    /**
     * Runs on the decode thread: tries each reader on the framed part of the picture.
     */
    private void decode(byte[] data, int width, int height) {
        if (state == State.DONE) {
            return;
        }
        Result rawResult = null;
        PlanarYUVLuminanceSource source = data == null ? null : cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            ProcessStage image = new ProcessStage(new BinaryBitmap(new HybridBinarizer(source)));
            for (BarcodeReader reader : readers) {
                try {
                    Result result = reader.decode(image, hints);
                    if (result != null && result.getText() != null) {
                        rawResult = result;
                        break;
                    }
                } catch (ReaderException re) {
                    // try the next reader
                } finally {
                    reader.reset();
                }
            }
        }
        if (rawResult != null) {
            Message message = Message.obtain(this, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            int[] pixels = source.renderThumbnail();
            int thumbnailWidth = source.getThumbnailWidth();
            int thumbnailHeight = source.getThumbnailHeight();
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth, thumbnailHeight,
                    Bitmap.Config.ARGB_8888);
            bundle.putParcelable(BARCODE_BITMAP, bitmap);
            bundle.putFloat(BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }
}
