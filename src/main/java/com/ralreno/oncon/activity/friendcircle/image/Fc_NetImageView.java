/*
 * Zoomable image page that shows a cached local file, downloading it from a remote URL when
 * missing. It offers a save button, closes the host activity on a tap and opens a menu on a long
 * press. load stores the paths and sets listeners; refresh then shows the cache, or a preview plus
 * a download whose outcome comes back as a message. A long press opens a popup with a save action
 * and starts a background QR scan of the cached file; when a code is found, a decode action is
 * added to the popup. MessageHandler applies download and scan results on its looper thread, and
 * the save button hides itself 5 s after each reload.
 */
package com.ralreno.oncon.activity.friendcircle.image;

import android.view.Gravity;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AdvertiseImage;
import unnamed.AppConstants;
import unnamed.BitmapBarcodeDecoder;
import unnamed.FileDownloader;
import unnamed.ImageUploader;
import unnamed.PathConfig;
import unnamed.QrCodeEncoder;
import com.google.zxing.Result;
import unnamed.ScanResultHandler;
import unnamed.ActionPopup;

public class Fc_NetImageView extends AbsoluteLayout {
    /**
     * Zoomable display; the progress view is hidden once an image or an error arrives.
     */
    public SubsamplingScaleImageView imageView;
    public View saveButton;
    public View progressView;
    public Runnable hideSaveTask;
    /**
     * Cache file path. refresh checks it, the download writes to it, and both saving and the QR
     * scan read from it.
     */
    public String localPath;
    public String remoteUrl;
    public Handler handler;
    public ActionPopup actionPopup;
    public QrCodeEncoder helper;
    /**
     * MessageHandler matches these as literal 1, 2 and 3, so a changed value here must be changed
     * there too.
     */
    public static final int MSG_RELOAD = 1;
    public static final int MSG_ERROR = 2;
    public static final int MSG_QR_FOUND = 3;

    public boolean scanned;
    /**
     * Written by ScanThread off the main thread and read by the decode action after MSG_QR_FOUND
     * arrives through messageHandler.
     */
    public Result decodedResult;
    public AdvertiseImage imageItem;
    /**
     * True while a ScanThread runs. showQrMenu starts one only when it can flip this from false to
     * true, and the thread resets it when done.
     */
    public AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Created with the view, so it is bound to the constructing thread's looper. Download
     * callbacks and scan results post here so view changes run on that thread.
     */
    public Fc_NetImageView.MessageHandler messageHandler = new Fc_NetImageView.MessageHandler();

    public Fc_NetImageView(Context context) {
        super(context);
        this.init();
    }

    public Fc_NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public Fc_NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
        // Inflating into this view requires widget_net_image to hold the image, progress and save
        // ids looked up next.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_net_image, this);
        this.imageView = (SubsamplingScaleImageView) this.findViewById(R.id.image);
        this.progressView = this.findViewById(R.id.progress);
        this.helper = new QrCodeEncoder();
        this.saveButton = this.findViewById(R.id.save);
        this.saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                saveImage();
            }
        });

        this.handler = new Handler();
    }

    public void load(String localPath, String remoteUrl) {
        this.load(localPath, remoteUrl, (AdvertiseImage)null);
    }

    /**
     * Stores the paths and wires listeners without fetching anything; refresh does the loading. A
     * null image keeps any previously set imageItem.
     */
    public void load(String localPath, final String remoteUrl, AdvertiseImage image) {
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
        if (image != null) {
            this.imageItem = image;
        }

        // Zoom is limited to between 1x and 10x.
        this.imageView.setMinimumScaleType(1);
        this.imageView.setMinScale(1.0F);
        this.imageView.setMaxScale(10.0F);
        this.imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            public void onReady() {
            }

            public void onImageLoaded() {
            }

            public void onPreviewReleased() {
            }

            // All three load errors behave alike: log, hide the progress view and toast through
            // the hosting BaseActivity, so the view must be hosted in a BaseActivity.
            public void onImageLoadError(Exception e) {
                if (e != null) {
                    Log.logException(e);
                }

                hideProgress();
                ((BaseActivity) getContext()).toastToMessage(R.string.im_imageshow_error);
            }

            public void onPreviewLoadError(Exception e) {
                if (e != null) {
                    Log.logException(e);
                }

                hideProgress();
                ((BaseActivity)getContext()).toastToMessage(R.string.im_imageshow_error);
            }

            public void onTileLoadError(Exception e) {
                if (e != null) {
                    Log.logException(e);
                }

                hideProgress();
                ((BaseActivity)getContext()).toastToMessage(R.string.im_imageshow_error);
            }
        });
        this.imageView.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                showQrMenu();
                return true;
            }
        });
        // A single tap closes the whole hosting activity, not just this page.
        this.imageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Log.d("finish click on touch");
                ((Activity)getContext()).finish();
            }
        });

    }

    public void refresh() {
        // A valid cached file is shown at once. Otherwise a preview from imageItem is shown, then
        // a download starts unless one looks active. An empty localPath does nothing.
        if (!TextUtils.isEmpty(this.localPath)) {
            if (FileDownloader.isValidImageFile(this.localPath)) {
                this.reloadImage();
                return;
            }

            this.showImage();
            // a recent temp file means a download is still in progress
            File e = new File(this.localPath + ".tmp");
            // 60000 ms is 60 s: a .tmp modified 30 s ago returns early, while one modified 90 s
            // ago lets a new download start. A lastModified of 0 never counts as recent.
            if (e.exists() && e.lastModified() > 0L && System.currentTimeMillis() - e.lastModified() < 60000L) {
                return;
            }

            // With no remote URL only the preview from showImage remains.
            if (this.remoteUrl != null) {
                ImageUploader manager = new ImageUploader();
                // The outcome is only posted as MSG_RELOAD or MSG_ERROR, so the reload or error
                // toast runs on messageHandler's thread.
                manager.downloadFileAsync(this.remoteUrl, this.localPath, new ImageUploader.DownloadFinishListener() {
                    public void onDownloadFinish(boolean success, String path) {
                        if (success) {
                            messageHandler.sendEmptyMessage(MSG_RELOAD);
                        } else {
                            messageHandler.sendEmptyMessage(MSG_ERROR);
                        }

                    }
                });
            }
        }
    }

    public void release() {
    }

    private void reloadImage() {
        if (this.imageView != null) {
            this.hideProgress();
            this.showSaveButtonTemporarily();
            // The save button appears only once the full image from localPath is being shown.
            this.imageView.setImage(ImageSource.uri(this.localPath));
        }

    }

    private void saveImage() {
        FileDownloader.saveImageFile((BaseActivity)this.getContext(), this.localPath);
    }

    private void hideProgress() {
        try {
            this.progressView.setVisibility(GONE);
        } catch (Exception e) {
            Log.logException(e);
        }

    }

    private void showImage() {
        // Prefers the item's local copy under ROOT_DIR when it is a valid image, else its path
        // under IMAGE_DIR, so something appears while the full file downloads. No imageItem means
        // no preview.
        if (this.imageItem != null) {
            String url = "";
            if (!TextUtils.isEmpty(this.imageItem.path)) {
                url = AppConstants.IMAGE_DIR + this.imageItem.path;
            }

            String local = "";
            if (!TextUtils.isEmpty(this.imageItem.path)) {
                local = PathConfig.ROOT_DIR + this.imageItem.path;
            }

            if (!TextUtils.isEmpty(local) && FileDownloader.isValidImageFile(local)) {
                this.hideProgress();
                this.imageView.setImage(ImageSource.uri(local));
            } else {
                this.hideProgress();
                this.imageView.setImage(ImageSource.uri(url));
            }
        }

    }

    private boolean isSaveButtonVisible() {
        return this.saveButton.getVisibility() == VISIBLE;
    }

    public class MessageHandler extends Handler {

        public MessageHandler() {
        }

        public void handleMessage(Message msg) {
            try {
                switch(msg.what) {
                    case 1:
                        Fc_NetImageView.this.reloadImage();
                        break;
                    case 2:
                        Fc_NetImageView.this.hideProgress();
                        ((BaseActivity) Fc_NetImageView.this.getContext()).toastToMessage(R.string.im_imageshow_error);
                        break;
                    case 3:
                        // The decode action is added only if a code was found and the popup is
                        // still open. The save and decode actions both null actionPopup, so a late
                        // result after either is dropped.
                        if (((Boolean)msg.obj).booleanValue()) {
                            if (Fc_NetImageView.this.actionPopup != null) {
                                Fc_NetImageView.this.actionPopup.addAction(R.string.decode_pic_qrcode, new OnClickListener() {
                                    public void onClick(View v) {
                                        Fc_NetImageView.this.scanned = true;
                                        ScanResultHandler mHandler = new ScanResultHandler((Activity)Fc_NetImageView.this.getContext());
                                        // Passes the decoded result to the scan handler with the
                                        // fixed scan app id; scanned records that decoding was
                                        // chosen.
                                        mHandler.handleResultWithAppId(Fc_NetImageView.this.decodedResult, true, AppConstants.SCAN_APP_ID);
                                        Fc_NetImageView.this.actionPopup = null;
                                    }
                                }, false);
                            }
                        }
                }

                // Any Throwable from the cases, including a non-Boolean obj, is printed and
                // discarded so the handler keeps running.
                super.handleMessage(msg);
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    private void showQrMenu() {
        // Each long press builds a fresh popup. A scan still running from an earlier press will
        // add its decode action to this newest popup.
        this.actionPopup = new ActionPopup((Activity)this.getContext());
        this.actionPopup.addAction(R.string.save_qrcode, new OnClickListener() {
            public void onClick(View v) {
                Fc_NetImageView.this.saveImage();
                Fc_NetImageView.this.actionPopup.dismiss();
                Fc_NetImageView.this.actionPopup = null;
            }
        }, false);
        if(scanning.compareAndSet(false, true)) {
            new ScanThread()
                    .start();
        }

        // Skipped when the activity is already destroyed. The popup is anchored at the bottom
        // centre of R.id.topLayout.
        if(!((Activity)this.getContext()).isDestroyed()) {
            // The layout must contain R.id.topLayout.
            this.actionPopup.showAtLocation((View) ((Activity)this.getContext()).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    public class ScanThread extends Thread {

        @Override
        public void run() {
            try {
                Log.d("scan2");
                // Scans the cached file at localPath. If decoding throws, no message is sent and
                // the popup keeps only the save action.
                decodedResult = BitmapBarcodeDecoder.decodeFile(localPath);
                messageHandler.obtainMessage(MSG_QR_FOUND, Boolean.valueOf(decodedResult != null)).sendToTarget();
                Log.d("scan3");
            } catch (Exception e) {
                Log.logException(e);
            } finally {
                // Cleared in finally so a later long press can scan again even after a failure.
                scanning.set(false);
            }

        }
    }

    private void showSaveButtonTemporarily() {
        this.saveButton.setVisibility(VISIBLE);
        // Cancelling the pending hide restarts the 5 s timer: reloads at 0 s and 3 s hide the
        // button at 8 s.
        if (this.handler != null && this.hideSaveTask != null) {
            this.handler.removeCallbacks(this.hideSaveTask);
        }

        this.handler.postDelayed(this.hideSaveTask = new Runnable() {
            public void run() {
                Fc_NetImageView.this.saveButton.setVisibility(GONE);
            }
        }, 5000L);
    }
}
