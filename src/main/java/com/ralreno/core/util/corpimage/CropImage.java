/*
 * Provides a crop screen that loads a bitmap from the "data" extra or the intent's URI and shows
 * it in a CropImageView. A worker thread, covered by a progress dialog, waits for the main-thread
 * handler to center the image and then runs CropRectInitializer, which posts back to the handler
 * to add a default highlight rectangle. Saving draws the highlighted region into the static
 * ImagePicker.croppedBitmap, sized to outputX × outputY when both are set, and returns RESULT_OK.
 * Discarding returns RESULT_CANCELED and sets the static discarded flag. ProgressTask ties the
 * dialog to the activity lifecycle through MonitoredActivity listeners.
 */
package com.ralreno.core.util.corpimage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ralreno.oncon.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import org.linphone.mediastream.Version;

import unnamed.CropHighlightView;
import unnamed.ImagePicker;

@SuppressLint("NewApi")
public class CropImage extends MonitoredActivity {
    
    public static final boolean enabled = true;
    /**
     * This flag is set by the discard button, and nothing in this class clears it.
     */
    public static boolean discarded=false;
    
    public CropImageView cropView;
    
    /**
     * When an output size is given, true makes the crop scale through cropAndScale, while false
     * cuts a centered block of exactly that size.
     */
    public boolean scale;
    public boolean scaleUpIfNeeded = true;
    /**
     * This guards saveCrop against a second press while a save is in progress.
     */
    public boolean cropping;
    
    public int outputX;
    public int outputY;
    public int aspectY;
    public int aspectX;
    public boolean fixedAspect = false;
    
    public Bitmap sourceBitmap;
    public CropHighlightView highlightView;
    
    public final Handler handler = new Handler();

    /**
     * These static accessors are how CropRectInitializer and CropRectPoster read this activity's
     * state.
     */
    public static Bitmap getSourceBitmap(CropImage image) {
        return image.sourceBitmap;
    }

    public static CropImageView getCropView(CropImage image) {
        return image.cropView;
    }

    public static Handler getHandler(CropImage image) {
        return image.handler;
    }

    public static int getAspectX(CropImage image) {
        return image.aspectX;
    }

    public static int getAspectY(CropImage image) {
        return image.aspectY;
    }

    public static boolean isFixedAspect(CropImage image) {
        return image.fixedAspect;
    }
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cropimage);
        
        cropView = (CropImageView) findViewById(R.id.image);
        // Software layering is used on API 11 and above.
        if (Version.sdkAboveOrEqual(11)) {
        	cropView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        cropView.cropImage = this;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        
        if (extras != null) {
            // A bitmap passed in the "data" extra takes precedence, and the URI in the intent data
            // is decoded only when that bitmap is absent.
            sourceBitmap = extras.getParcelable("data");
            aspectX = extras.getInt("aspectX");
            aspectY = extras.getInt("aspectY");
            outputX = extras.getInt("outputX");
            outputY = extras.getInt("outputY");
            scale = extras.getBoolean("scale", true);
            scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded", true);
        }
        
        if (sourceBitmap == null) {
            InputStream is = null;
            try {
                Uri imageUri = intent.getData();
                is = getContentResolver().openInputStream(imageUri);
                sourceBitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                // An I/O failure while opening the stream is rethrown unchecked, which ends the
                // activity with an exception.
                throw new RuntimeException(e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        
        // If decoding yields nothing, the activity finishes without setting a result.
        if (sourceBitmap == null) {
            finish();
            return;
        }
        
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                discarded=true;
                finish();
            }
        });
        
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveCrop();
            }
        });
        
        startFaceDetection();
    }
    

	/**
	 * Sets the bitmap, then runs the setup off the UI thread behind a progress dialog. It does
	 * nothing if the activity is already finishing.
	 */
	private void startFaceDetection() {
        if (isFinishing()) {
            return;
        }
        
        cropView.setImageBitmapResetBase(sourceBitmap, true);
        runWithProgress(this, null, "xixi", new Runnable() {
            public void run() {
                final CountDownLatch latch = new CountDownLatch(1);
                final Bitmap b = sourceBitmap;
                handler.post(new Runnable() {
                    public void run() {
                        if (b != sourceBitmap && b != null) {
                            cropView.setImageBitmapResetBase(b, true);
                            sourceBitmap.recycle();
                            sourceBitmap = b;
                        }
                        // The image is centered only while it is unzoomed, at a scale of exactly
                        // 1.
                        if (cropView.getScale() == 1F) {
                            cropView.center(true, true);
                        }
                        latch.countDown();
                    }
                });
                try {
                    // The latch makes the worker wait until the main thread has finished
                    // centering, so cropRunnable reads the image matrix only after that change.
                    latch.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // This runs on the worker thread, and CropRectInitializer posts the highlight
                // creation back to the handler.
                cropRunnable.run();
            }
        }, handler);
    }
    
    /**
     * Shows an indeterminate, non-cancelable dialog and runs the job on a new thread.
     */
    public static void runWithProgress(final MonitoredActivity activity, String title, String message,  final Runnable job, final Handler handler) {
        final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new ProgressTask(activity, job, dialog, handler)).start();
    }
    
    /**
     * Keeps the dialog in step with the activity: it is shown on start, hidden on stop, and
     * dismissed when the job ends or the activity is destroyed.
     */
    public static class ProgressTask extends MonitoredActivity.LifeCycleAdapter implements Runnable {
        public final MonitoredActivity activity;
        public final ProgressDialog dialog;
        public final Runnable task;
        public final Handler handler;
        public ProgressTask(
                MonitoredActivity activity, Runnable task, ProgressDialog dialog, Handler handler) {
            this.activity = activity;
            this.dialog = dialog;
            this.task = task;
            this.activity.addLifeCycleListener(this);
            this.handler = handler;
        }
        
        public void run() {
            try {
                task.run();
            } finally {
                // Dismissal is posted to the handler so the dialog is touched on its thread. The
                // finally block ensures the dialog is dismissed even if the job throws.
                handler.post(dismissRunnable);
            }
        }
        
        @Override
        public void onActivityDestroyed(MonitoredActivity a0) {
            // On destroy, the dialog is dismissed at once and any pending post of the same
            // runnable is removed.
            dismissRunnable.run();
            handler.removeCallbacks(dismissRunnable);
        }
        
        public final Runnable dismissRunnable = new Runnable() {
            public void run() {
                activity.removeLifeCycleListener(ProgressTask.this);
                // The dialog is dismissed only while it still has a window.
                if (dialog.getWindow() != null) dialog.dismiss();
            }
        };
        
        @Override
        public void onActivityStarted(MonitoredActivity a) {
            dialog.show();
        }
        
        @Override
        public void onActivityStopped(MonitoredActivity a) {
            dialog.hide();
        }
    }
    
    public Runnable cropRunnable = new CropRectInitializer(this);
    
    private void saveCrop() {
        // Nothing is saved until CropRectPoster has set the highlight.
        if (highlightView == null) return;
        if (cropping) return;
        cropping = true;
        
        // A fixed output size without scaling takes a centered cut. For example, a 400×300 crop
        // into 200×200 gives dx = 100 and dy = 50, so the source shrinks to 200×200. A 100×100
        // crop gives dx = -50, so the destination is inset instead and the crop lands centered.
        if (outputX != 0 && outputY != 0 && !scale) {
            ImagePicker.croppedBitmap = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(ImagePicker.croppedBitmap);
            Rect srcRect = highlightView.getCropRect();
            Rect dstRect = new Rect(0, 0, outputX, outputY);
            
            int dx = (srcRect.width() - dstRect.width()) / 2;
            int dy = (srcRect.height() - dstRect.height()) / 2;
            
            srcRect.inset(Math.max(0, dx), Math.max(0, dy));
            dstRect.inset(Math.max(0, -dx), Math.max(0, -dy));
            
            canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);
            // The view is cleared before the source is recycled, after its pixels have been
            // copied.
            cropView.clear();
            sourceBitmap.recycle();
        } else {
            Rect r = highlightView.getCropRect();
            int width = r.width();
            int height = r.height();
            
            ImagePicker.croppedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(ImagePicker.croppedBitmap);
            Rect dstRect = new Rect(0, 0, width, height);
            canvas.drawBitmap(sourceBitmap, r, dstRect, null);
            cropView.clear();
            sourceBitmap.recycle();
            
            // Here the full crop is drawn first and then scaled and center-cropped to the output
            // size.
            if (outputX != 0 && outputY != 0 && scale) {
                ImagePicker.croppedBitmap = cropAndScale(new Matrix(),ImagePicker.croppedBitmap, outputX, outputY, scaleUpIfNeeded, true);
            }
        }


        cropView.setImageBitmapResetBase(ImagePicker.croppedBitmap, true);
        cropView.center(true, true);
        cropView.highlightViews.clear();


        Bundle myExtras = new Bundle();
        // The result intent carries an empty bundle, and the image itself is passed only through
        // ImagePicker.croppedBitmap.
        setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(myExtras));
        finish();
    }

    // Scales and center-crops the source bitmap to the target size
    public static Bitmap cropAndScale(Matrix scaler, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp, boolean recycle) {
        Matrix matrix = scaler;
        Bitmap scaled = source;
        int deltaX = source.getWidth() - targetWidth;
        int deltaY = source.getHeight() - targetHeight;
        // When upscaling is off and the source is smaller in a dimension, it is centered without
        // scaling. For example, a 100×300 source into 200×200 gives deltaX = -100 and deltaY =
        // 100, so the source rect is (0,50,100,250) and the destination rect is (50,0,150,200).
        if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
            Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            int left = Math.max(0, deltaX / 2);
            int top = Math.max(0, deltaY / 2);
            Rect srcRect = new Rect(left, top, Math.min(targetWidth, source.getWidth()) + left,
                    Math.min(targetHeight, source.getHeight()) + top);
            int dstX = (targetWidth - srcRect.width()) / 2;
            int dstY = (targetHeight - srcRect.height()) / 2;
            canvas.drawBitmap(source, srcRect, new Rect(dstX, dstY, targetWidth - dstX, targetHeight - dstY), null);
            if (recycle) {
                source.recycle();
            }
            return target;
        }
        float sourceWidth = source.getWidth();
        float sourceHeight = source.getHeight();
        float width = targetWidth;
        float height = targetHeight;
        // A source relatively wider than the target is fitted by height, otherwise by width. For
        // example, 400×200 into 100×100 gives a ratio of 0.5, scales to 200×100, and then cuts
        // from x = 50. A ratio from 0.9 to 1.0 skips scaling, and only the centered cut applies.
        if (sourceWidth / sourceHeight > width / height) {
            float ratio = height / sourceHeight;
            if (ratio < 0.9F || ratio > 1.0F) {
                scaler.setScale(ratio, ratio);
            } else {
                matrix = null;
            }
        } else {
            float ratio = width / sourceWidth;
            if (ratio < 0.9F || ratio > 1.0F) {
                scaler.setScale(ratio, ratio);
            } else {
                matrix = null;
            }
        }
        if (matrix != null) {
            scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        if (recycle && scaled != source) {
            source.recycle();
        }
        int offsetX = Math.max(0, scaled.getWidth() - targetWidth);
        int offsetY = Math.max(0, scaled.getHeight() - targetHeight);
        Bitmap result = Bitmap.createBitmap(scaled, offsetX / 2, offsetY / 2, targetWidth, targetHeight);
        // The intermediate bitmap is recycled unless it is the result. When recycle is false it is
        // kept only if it is the caller's source.
        if (result != scaled && (recycle || scaled != source)) {
            scaled.recycle();
        }
        return result;
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
}
