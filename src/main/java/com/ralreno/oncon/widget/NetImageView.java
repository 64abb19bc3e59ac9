/*
 * Shows a local image file in a zoomable SubsamplingScaleImageView, first downloading it from
 * imageUrl into imagePath when the file there is not a valid image. setImageSource must run before
 * loadImage, because loadImage reads imagePath and the click listeners are attached there. Loading
 * results, download failures and QR scan results all arrive as messages on messageHandler, which
 * updates the views on the thread that built the view. A long press opens a popup with a save item
 * and starts a background QR scan of the same file; a found code adds a decode item to the popup
 * if it is still open.
 */
package com.ralreno.oncon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.app.im.ui.ImageBatchShowActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppConfig;
import com.google.zxing.Result;
import unnamed.MediaUtil;
import unnamed.QrCodeEncoder;
import unnamed.ActionPopup;
import unnamed.ScanResultHandler;
import unnamed.BitmapBarcodeDecoder;

public class NetImageView extends RelativeLayout {
    private String imagePath;
    private String imageUrl;
    private SubsamplingScaleImageView imageView;
    private View progressView;
    private Result qrResult;
    private ActionPopup popupMenu;
    /**
     * Lets only one ScanThread run at a time; it is set by compareAndSet in showPopupMenu and
     * cleared in the thread's finally block.
     */
    private AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the view, and messages sent from the scan thread or the download callback are
     * handled there.
     */
    private MessageHandler messageHandler = new MessageHandler();
    /**
     * Message codes for messageHandler: the file is ready to show, the download failed, or a QR
     * scan finished.
     */
    private final static int MODE_LOADING = 1;
    private final static int MODE_ERROR = 2;
    private final static int MODE_DECODED = 3;
    private QrCodeEncoder loader;
    private View saveButton;
    private boolean decodeRequested;

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NetImageView(Context context) {
        super(context);
        initViews();
    }

    private Bitmap bitmap = null;

    public void recycleBitmap() {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception ex) {
        }
    }

    // Decodes a QR code from the image file in the background
    private class ScanThread extends Thread {
        @Override
        public void run() {
            try {
                Log.d("scan2");
                // The decoded result is kept in qrResult so the decode item's click handler can
                // pass it on later.
                qrResult = BitmapBarcodeDecoder.decodeFile(imagePath);
                // The message carries a Boolean, true only when a code was found, which the
                // MODE_DECODED case unboxes.
                messageHandler.obtainMessage(MODE_DECODED,
                        qrResult != null).sendToTarget();
                Log.d("scan3");
            } catch (Exception ex) {
                Log.exception(ex);
            } finally {
                // Cleared even when decoding throws, so a later long press can start a new scan.
                scanning.set(false);
            }
        }

    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODE_LOADING:
                    // Reveals the save button for 5 seconds, hides the spinner and hands the file
                    // URI to the image view, which decodes the image itself.
                    if (imageView != null) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            System.gc();
                        }
                        showSaveButton();
                        hideProgress();
                        imageView.setImage(ImageSource.uri(imagePath));
                    }
                    break;
                case MODE_ERROR:
                    ((BaseActivity) getContext()).toastToMessage(R.string.im_imageshow_error);
                    break;
                case MODE_DECODED:
                    boolean success = (Boolean) msg.obj;
                    // A failed scan adds nothing; a found code is appended to the popup only if it
                    // has not already been dismissed through the save item, which nulls popupMenu.
                    if (success) {
                        if (NetImageView.this.popupMenu != null) {
                            NetImageView.this.popupMenu.addItem(R.string.decode_pic_qrcode,
                                    new OnClickListener() {
                                        public void onClick(View v) {
                                            decodeRequested = true;
                                            new ScanResultHandler((Activity) getContext()).handleResultWithAppId(qrResult,
                                                    true, AppConfig.APP_ID);
                                            // Dropping the reference stops a later scan result
                                            // from adding a second decode item to this popup.
                                            NetImageView.this.popupMenu = null;
                                        }
                                    }, false);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void showPopupMenu() {
        // Each long press builds a new popup; the context must be an ImageBatchShowActivity, both
        // here and for the anchor lookup below.
        this.popupMenu = new ActionPopup((ImageBatchShowActivity) this.getContext());
        this.popupMenu.addItem(R.string.save_qrcode,
                new OnClickListener() {
                    public void onClick(View v) {
                        saveImage();
                        NetImageView.this.popupMenu.dismiss();
                        NetImageView.this.popupMenu = null;
                    }
                }, false);
        // If a scan is already running, none is started; the running scan's result goes to
        // whatever popup is current when it finishes.
        if (this.scanning.compareAndSet(false, true)) {
            ScanThread scanThread = new ScanThread();
            scanThread.start();
        }
        // The popup is anchored to a view in this activity, so it is not shown once the activity
        // has been destroyed.
        if (!((Activity) this.getContext()).isDestroyed()) {
            this.popupMenu.showAtLocation(
                    (View) ((ImageBatchShowActivity) this.getContext()).findViewById(R.id.topLayout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private boolean isSaveButtonVisible() {
        return this.saveButton.getVisibility() == View.VISIBLE;
    }

    private void saveImage() {
        MediaUtil.saveImageFile(
                (ImageBatchShowActivity) NetImageView.this.getContext(),
                NetImageView.this.imagePath);
    }

    private Handler handler;
    private Runnable hideRunnable;

    /**
     * Each call cancels the pending hide and schedules a new one, so the 5000 ms timer restarts:
     * calls at 0 s and 3 s leave the button visible until 8 s.
     */
    private void showSaveButton() {
        this.saveButton.setVisibility(View.VISIBLE);
        if (this.handler != null) {
            if (this.hideRunnable != null) {
                this.handler.removeCallbacks(this.hideRunnable);
            }
        }
        this.handler.postDelayed(this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                saveButton.setVisibility(View.GONE);
            }
        }, 5000);
    }

    private void hideProgress() {
        try {
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Called from every constructor, so the child views and the delay handler exist before any
     * other method runs.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_net_image, this);
        this.imageView = (SubsamplingScaleImageView) findViewById(R.id.image);
        this.progressView = findViewById(R.id.progress);
        this.loader = new QrCodeEncoder();
        this.saveButton = findViewById(R.id.save);
        this.saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        this.handler = new Handler();
    }

    /**
     * Stores the paths used by loadImage, the save action and the QR scan, and wires the gestures:
     * a long press returns true so it consumes the gesture and opens the popup, and a tap finishes
     * the hosting activity.
     */
    public void setImageSource(String imagePath, String imageUrl) {
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu();
                return true;
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        // Allows zooming from 1x to 10x, with the image fitted inside the view at the minimum.
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        imageView.setMinScale(1f);
        imageView.setMaxScale(10f);
        imageView.animate().setDuration(500L);
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

            @Override
            public void onImageLoaded() {
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onPreviewReleased() {
            }

            // Failures while loading the image, preview or tiles all end in the same error toast.
            @Override
            public void onImageLoadError(Exception e) {
                ((BaseActivity) getContext()).toastToMessage(R.string.im_imageshow_error);
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                ((BaseActivity) getContext()).toastToMessage(R.string.im_imageshow_error);
            }

            @Override
            public void onTileLoadError(Exception e) {
                ((BaseActivity) getContext()).toastToMessage(R.string.im_imageshow_error);
            }
        });
    }

    /**
     * Chooses among three paths: an existing bitmap only shows the save button, a valid local file
     * is displayed, and otherwise the file is downloaded from imageUrl to imagePath.
     */
    public void loadImage() {
        if (bitmap != null && !bitmap.isRecycled()) {
            showSaveButton();
            return;
        }
        File imageFile = new File(this.imagePath);
        if (MediaUtil.isValidImageFile(imagePath)) {
            // Even the local case goes through messageHandler, so displaying the image always runs
            // in handleMessage.
            messageHandler.sendEmptyMessage(MODE_LOADING);
            return;
        } else {
            // With no URL and no valid file nothing is requested, so the spinner stays visible.
            if (imageUrl != null) {
                FastdfsFactory.create(
                        getContext(), FastdfsFactory.NetworkType.HTTP)
                        .download(imageUrl, imagePath,
                                new Fastdfs.OnDownloadFinishLisener() {
                                    @Override
                                    public void onDownloadFinish(boolean result) {
                                        // The download result is turned into a message, so
                                        // whichever thread calls back, the view updates happen on
                                        // messageHandler's thread.
                                        if (result) {
                                            messageHandler.sendEmptyMessage(MODE_LOADING);
                                        } else {
                                            messageHandler.sendEmptyMessage(MODE_ERROR);
                                        }
                                    }
                                });
            }

        }
    }
}
