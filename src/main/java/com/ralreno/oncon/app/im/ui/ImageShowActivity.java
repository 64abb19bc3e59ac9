/*
 * Shows one chat image full-screen, either decoding it at once from a local file or first
 * downloading it by file id over HTTP and then decoding it. onCreate resolves the path, and if the
 * file is missing it starts the download. The download callback posts a message to
 * ImageShowHandler, which repeats the same sampled decode on the handler's thread. showImage then
 * fits the bitmap to the screen and hides the progress layout. The save and share buttons work on
 * the same filePath, and onDestroy recycles the single shared bitmap.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.MediaUtil;
import unnamed.PathUtils;

/**
 * The bitmap field is shared by onCreate, the handler and onDestroy, so each decode first recycles
 * the previous bitmap before replacing it.
 */
public class ImageShowActivity extends BaseActivity implements View.OnClickListener {
    public String fileId; // 文件ID
    public String filePath; // 文件路径
    public int displayWidth;
    public int displayHeight;
    public ViewGroup progressLayout;
    public PhotoView photoView;
    public Button backButton;
    public Button saveButton;
    public Button shareButton;
    public Bitmap bitmap = null;

    public static final int MSG_DOWNLOAD_OK = 1;
    public static final int MSG_DOWNLOAD_FAILED = 2;
    /**
     * The Handler is built during field initialisation on the thread that creates the activity, so
     * messages sent from the download callback are handled there and not on the download's thread.
     */
    public ImageShowHandler handler = new ImageShowHandler();

    public class ImageShowHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // MSG_DOWNLOAD_OK means filePath now holds the downloaded file, so it can be decoded
            // exactly as in the local-file branch of onCreate.
            switch (msg.what) {
                case MSG_DOWNLOAD_OK:
                    // The view may already be gone by the time the download finishes, and in that
                    // case nothing is decoded.
                    if (photoView != null) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            System.gc();
                        }
                        // Like onCreate, this path samples down to about 1280 * 1536 pixels.
                        Options op = new Options();
                        op.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, op);
                        op.inSampleSize = MediaUtil.roundSampleSize(op, -1, 1280 * 1536);
                        // The flag must be cleared before the second decode, or it would again
                        // return only the bounds and no pixels.
                        op.inJustDecodeBounds = false;
                        bitmap = BitmapFactory
                                .decodeFile(filePath, op);
                        photoView.setImageBitmap(bitmap);
                        showImage();
                        // Forces a redraw, because this runs after layout, unlike the same steps
                        // in onCreate.
                        photoView.invalidate();
                    }
                    break;
                case MSG_DOWNLOAD_FAILED:
                    toastToMessage(R.string.im_imageshow_error);
                    break;
            }

            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获得屏幕的宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;

        // The title-bar feature must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Extras are read without a null check, so the starting intent must carry at least one of
        // fileid or filepath.
        Bundle bundle = this.getIntent().getExtras();
        fileId = bundle.getString("fileid");
        filePath = bundle.getString("filepath");

        setContentView(R.layout.imageshow);
        progressLayout = (ViewGroup) findViewById(R.id.imageshow__progressbar_layout);
        photoView = (PhotoView) findViewById(R.id.imageshow_image);

        backButton = (Button) findViewById(R.id.imageshow_back);
        saveButton = (Button) findViewById(R.id.imageshow_save);
        shareButton = (Button) findViewById(R.id.imageshow_share);

        bindClickListeners();

        // When no path is passed in, the image's cache location is built from the cache directory
        // plus the file id, and the download writes to that same location.
        if (filePath == null || filePath.equals("")) {
            filePath = PathUtils.getImageCacheDir()
                    + fileId;
        }

        File myfile = new File(filePath);
        // An empty file counts as absent, so a zero-length leftover from an earlier attempt is
        // fetched again.
        if (myfile.exists() && myfile.length() > 0) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            Options op = new Options();
            op.inJustDecodeBounds = true;// 只解码图片边界，不把图片加入内存
            BitmapFactory.decodeFile(filePath, op);
            op.inSampleSize = MediaUtil.roundSampleSize(op, -1, 1280 * 1536);
            op.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath,
                    op);
            photoView.setImageBitmap(bitmap);
            showImage();
        } else {
            if (fileId != null) {
                // The parent directory is created first so that the download has somewhere to
                // write filePath.
                File tempOutputFile = myfile.getParentFile();
                if (!tempOutputFile.exists()) {
                    tempOutputFile.mkdirs();
                }
                FastdfsFactory
                        .create(this, FastdfsFactory.NetworkType.HTTP)
                        .download(
                                fileId,
                                filePath,
                                new Fastdfs.OnDownloadFinishLisener() {
                                    @Override
                                    public void onDownloadFinish(
                                            boolean isSucceed) {
                                        if (isSucceed) {
                                            handler.sendEmptyMessage(MSG_DOWNLOAD_OK);
                                        } else {
                                            handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                                        }
                                    }
                                });
            }
        }
    }

    /**
     * Fits the bitmap to the screen using one scale factor, the larger of the two size ratios, so
     * that the aspect ratio is kept. It then centres the result with AbsoluteLayout coordinates.
     * Example: a 2160x1440 bitmap on a 1080x1920 screen gives difW 2 and difH 0.75, so dif is 2,
     * the size becomes 1080x720, corX is 0 and corY is 600.
     */
    private void showImage() {
        try {
            photoView.setVisibility(PhotoView.VISIBLE);
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();

            int afterWidth = 0;
            int afterHeight = 0;
            int corX = 0;
            int corY = 0;

            // An image that already fits is shown at its own size and only centred; it is never
            // scaled up.
            if (bmpWidth <= displayWidth && bmpHeight <= displayHeight) {
                // 图片不需缩放
                afterWidth = bmpWidth;
                afterHeight = bmpHeight;
                corX = (displayWidth - afterWidth) / 2;
                corY = (displayHeight - afterHeight) / 2;
            } else {
                float difW = (float) bmpWidth / (float) displayWidth;
                float difH = (float) bmpHeight / (float) displayHeight;
                float dif = difW >= difH ? difW : difH;
                // This guard keeps a zero factor from being used as the divisor below.
                if (dif <= 0) {
                    dif = 1;
                }
                afterWidth = (int) (bmpWidth / dif);
                afterHeight = (int) (bmpHeight / dif);
                corX = (displayWidth - afterWidth) / 2;
                corY = (displayHeight - afterHeight) / 2;
            }

            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                    afterWidth, afterHeight, corX, corY);
            photoView.setLayoutParams(layoutParams);
            progressLayout.setVisibility(ViewGroup.GONE);
        } catch (Exception e) {
            Log.e(AppConfig.TAG, e.getMessage(), e);
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageshow_back) {
            finish();
        } else if (id == R.id.imageshow_save) {
            if (filePath != null) {
                MediaUtil.saveImageFile(this, filePath);
            }
        } else if (id == R.id.imageshow_share) {
            // Sharing sends the file as EXTRA_STREAM inside a chooser. If no app can handle it, or
            // building the URI throws, the user sees the not-supported toast.
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    Intent openIntent = new Intent(Intent.ACTION_SEND);
                    // 1:set mime
                    openIntent.setType("image/*");
                    // 2:attach text
                    openIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.im_imageshow_share_pic));
                    openIntent.putExtra(Intent.EXTRA_TITLE,
                            getString(R.string.im_imageshow_share));
                    // 3:attach image
                    openIntent.putExtra(Intent.EXTRA_STREAM,
                            DeviceHelper.getFileUri(this, file));
                    openIntent.setType("image/*");
                    // NEW_TASK starts the chosen share target in its own task.
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(openIntent, getTitle()));

                } catch (Exception e) {
                    Log.e(AppConfig.TAG, e.getMessage(), e);
                    toastToMessage(R.string.im_imageshow_not_surpport);
                }
            } else {
                toastToMessage(R.string.im_imageshow_pic_not_exist);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Frees the pixel memory right away and clears the field, so that no later code can reuse
        // a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here (true is returned) after finishing, so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
