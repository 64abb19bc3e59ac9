/*
 * Shows a "snap" image for a countdown period and offers saving it to external storage or sharing
 * it. When the image is not cached locally, it is first downloaded through Fastdfs. onCreate reads
 * the file id, path, message type and list position from the extras, then starts a one-second
 * Timer whose task posts to mHandler. On the main thread, mHandler updates the mm:ss label and
 * decrements the static second counter. At zero it tells ImageHandler to delete the cached file of
 * a received message and finishes with "secondtime" 0. ImageHandler also decodes the image after a
 * download and has showImage centre it scaled to the screen. The static minutes and second survive
 * recreation, and onDestroy resets them to -1 so the next launch reads fresh times from the
 * Intent.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.FileUtils;
import unnamed.PathUtils;

public class SnapImageShowActivity extends BaseActivity implements View.OnClickListener {

    public int screenWidth;
    public int screenHeight;
    public PhotoView photoView;
    public String filePath;
    public Bitmap bitmap = null;
    public String fileId;

    public static final String TAG = "tag";

    // 保存到SD卡
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/" + AppConfig.APP_DIR_NAME + "/oncon/images/";
    public ViewGroup progressLayout;
    /**
     * The three MSG_ codes are the what values that ImageHandler switches on.
     */
    public static final int MSG_LOAD_IMAGE = 1;

    public int sendMessageType;
    public static final int MSG_DOWNLOAD_FAILED = 2;

    public static final int MSG_CLEAN_FILE = 3;

    public ImageHandler imageHandler = new ImageHandler();

    public TextView timeText;
    /**
     * -1 in both minutes and second is the "not yet initialised" sentinel tested in onCreate.
     */
    public static int minutes = -1;
    public static int second = -1;
    public Timer timer;
    public TimerTask task;
    /**
     * Created on the main thread during construction, so handleMessage runs where views may be
     * touched, even though the Timer fires on its own thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Minutes are forced to 0, so the countdown runs on seconds alone: second 12 shows
            // "00:12" and second 7 shows "00:07".
            minutes = 0;
            // Starting from second 3, the ticks show 00:03, 00:02 and 00:01, and the fourth tick
            // finds 0 and times out.
            if (second <= 0) {
                timeText.setText("Time out !");
                if (null != timer) {
                    timer.cancel();
                    timer = null;
                }
                if (null != task) {
                    task = null;
                }
                // For a received message, this has ImageHandler delete the cached image once the
                // time runs out.
                imageHandler.sendEmptyMessage(MSG_CLEAN_FILE);// 直接销毁图片
                Intent intent = new Intent();
                intent.putExtra("secondtime", 0);
                intent.putExtra("position", position);
                SnapImageShowActivity.this.setResult(RESULT_OK, intent);
                SnapImageShowActivity.this.finish();
            } else {
                if (second >= 10) {
                    timeText.setText("0" + minutes + ":" + second);
                } else {
                    timeText.setText("0" + minutes + ":" + "0" + second);
                }
                second--;
            }

        }

    };
    /**
     * The streams are fields so the finally block in onClick can close whichever of them was
     * opened.
     */
    public FileInputStream inputStream = null;
    public FileOutputStream outputStream = null;
    public int position;
    public int initSeconds = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageshow_back) {
            // 返回
            finish();

        } else if (id == R.id.imageshow_save) {
            // 保存
            if(filePath != null ){
                // 将图片复制到指定目录中
                try{
                    // 输入源
                    File source = new File(filePath);
                    // The copy keeps the source file's name. Since FileOutputStream truncates, an
                    // existing file of the same name in SAVE_DIR is overwritten.
                    inputStream = new FileInputStream(source);
                    // 输出目标
                    File saveDir = new File(SAVE_DIR);
                    if(!saveDir.exists()){
                        saveDir.mkdirs();
                    }
                    String filename = source.getName();// 保存是使用原文件名
                    File file = new File(SAVE_DIR + filename);
                    outputStream = new FileOutputStream(file);
                    // 执行复制操作
                    byte[] bytes = new byte[1024];
                    int len = -1;
                    // The file is copied in 1024-byte chunks until read returns -1 at end of file.
                    while((len = inputStream.read(bytes)) != -1){
                        outputStream.write(bytes, 0, len);
                        outputStream.flush();
                    }

                    Toast.makeText(SnapImageShowActivity.this,
                            getString(R.string.im_images_saveto) + SAVE_DIR,
                            Toast.LENGTH_LONG).show();

                    // 保存成功后，通知系统媒体库更新
                    Intent broadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file));
                    // The scanner broadcast lets the media library and gallery pick up the new
                    // copy.
                    this.sendBroadcast(broadcast);

                } catch(FileNotFoundException e){
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    Toast.makeText(SnapImageShowActivity.this, R.string.im_imageshow_save_failed, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                } finally{
                    // Both streams are closed whatever happened, and errors while closing are
                    // ignored.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        } else if (id == R.id.imageshow_share) {// 分享
            // 直接调用外部的分享图片功能,找到已存在的图片，分享出去
            File imgPath = new File(filePath);
            // Sharing needs the file on disk; if it is absent, only a toast is shown.
            if(imgPath.exists()){
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.im_imageshow_share_pic));
                    intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.im_imageshow_share));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgPath));
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getTitle()));
                } catch(Exception e){
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    Toast.makeText(SnapImageShowActivity.this, R.string.im_imageshow_not_surpport, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SnapImageShowActivity.this, R.string.im_imageshow_pic_not_exist, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取屏幕的宽和高
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size is captured here because showImage scales and centres against it.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // requestWindowFeature has to come before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 接收参数
        Bundle bundle = getIntent().getExtras();
        // Extras keys: "fileid" for the remote id, "filepath" for the local copy, "sendmessage"
        // for the SourceType ordinal and "position" for the list position.
        this.fileId = bundle.getString("fileid");
        this.filePath = bundle.getString("filepath");
        this.sendMessageType = bundle.getInt("sendmessage");
        this.position = bundle.getInt("position");
        // 布局
        this.setContentView(R.layout.snap_imageshow_view);
        progressLayout = (ViewGroup) findViewById(R.id.imageshow__progressbar_layout);
        photoView = (PhotoView) findViewById(R.id.imageshow_image);
        timeText = (TextView) findViewById(R.id.myTime);

        // The times are only read when the statics hold the sentinel. For example, times [0, 15]
        // gives minutes 0 and second 15.
        if (minutes == -1 && second == -1) {
            ArrayList<Integer> mMessagesTime = getIntent().getIntegerArrayListExtra("times");
            minutes = mMessagesTime.get(0);//获得分钟
            second = mMessagesTime.get(1);//获得秒
        }
        // A zero second count becomes 2, so the image is shown briefly instead of timing out on
        // the first tick.
        if (second == 0) {
            second = 2;
        }
        initSeconds = second;
        // This first label has no zero padding, for example "0:15"; the tick that fires at once
        // replaces it with "00:15".
        timeText.setText(minutes + ":" + second); // 显示的计时器
        // 初始化bitmap
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc(); // 提醒系统及时回收
        }

        MyTimeTask timeTask = new MyTimeTask(); //构造一个定时器
        task = timeTask;

        timer = new Timer();
        // With a delay of 0 and a period of 1000 ms, the first tick comes immediately and then one
        // follows each second.
        timer.schedule(task, 0, 1000);// 设置定时器

        // 2.加载图片
        if (null == filePath || filePath.equals("")) {
            // Without a local path, the expected cache location is built from the image directory
            // plus the file id.
            filePath = PathUtils.getImageDir() + fileId;
        }
        File imageFile = new File(filePath);
        // An existing non-empty file counts as cached; a zero-length file is fetched again.
        if (imageFile.exists() && imageFile.length() > 0) {

            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc(); // 提醒系统及时回收
            }
            bitmap = BitmapFactory.decodeFile(filePath);

            photoView.setImageBitmap(bitmap);
            this.showImage();
        } else {
            // With no file id there is nothing to download, so the progress layout stays visible.
            if (fileId != null) {
                // 不存在加载
                File file = new File(filePath);
                // The parent directory is created so the download can write to filePath.
                File tmpDir = file.getParentFile();
                if (!tmpDir.exists()) {
                    tmpDir.mkdirs();
                }

                // The callback only posts to imageHandler, so decoding and view work happen on the
                // thread that created the handler.
                FastdfsFactory.create(this, FastdfsFactory.NetworkType.HTTP).download(fileId,
                        filePath,
                        new Fastdfs.OnDownloadFinishLisener() {
                            @Override
                            public void onDownloadFinish(boolean isSuccess) {
                                if (isSuccess) {
                                    imageHandler.sendEmptyMessage(MSG_LOAD_IMAGE);
                                } else {
                                    imageHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Each run sends one message to mHandler, which ignores its what value and treats it as a
     * tick.
     */
    private class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
        }
    }


    /**
     * Fits the bitmap within the screen while keeping its aspect ratio, then centres it. On a
     * 1080x1920 screen, a 2160x1920 image gives ratios 2.0 and 1.0, so it is divided by 2 into
     * 1080x960 at left 0 and top 480. A 500x400 image is not scaled and sits at left 290 and top
     * 760.
     */
    private void showImage() {
        if (bitmap == null) {
            return;
        }
        photoView.setVisibility(View.VISIBLE);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left;
        int top;

        if (width <= screenWidth && height <= screenHeight) {
            left = (screenWidth - width) / 2;
            top = (screenHeight - height) / 2;
        } else if ((float) width / screenWidth >= (float) height / screenHeight) {
            float num = (float) width / screenWidth;
            if (num <= 0) {
                num = 1;
            }
            width = (int) (width / num);
            height = (int) (height / num);
            left = (screenWidth - width) / 2;
            top = (screenHeight - height) / 2;
        } else {
            float num = (float) height / screenHeight;
            if (num <= 0) {
                num = 1;
            }
            width = (int) (width / num);
            height = (int) (height / num);
            left = (screenWidth - width) / 2;
            top = (screenHeight - height) / 2;
        }

        // AbsoluteLayout params take effect only if photoView's parent is an AbsoluteLayout.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, left, top);
        photoView.setLayoutParams(params);


        // The progress layout is hidden only once a bitmap has been decoded and placed.
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (null != timer) {
            //cancel the timer
            timer.cancel();
            timer = null;
        }
        if (null != task) {
            task = null;
        }
        // Resetting the statics makes the next launch read its times from the Intent again.
        minutes = -1;
        second = -1;
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc(); // 提醒系统及时回收
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 监听退出键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                // The tick handler decrements second after showing it, so second + 1 is the value
                // last shown. A received message reports that value, and a sent message reports
                // second as it is.
                if (this.sendMessageType == SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal()) {
                    intent.putExtra("secondtime", second + 1);
                } else {
                    intent.putExtra("secondtime", second);
                }
                intent.putExtra("position", position);
                SnapImageShowActivity.this.setResult(RESULT_OK, intent);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_IMAGE:
                    if (photoView != null) {
                        // 初始化bitmap

                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            System.gc(); // 提醒系统及时回收
                        }
                        // The image is decoded again from filePath, now that the download has
                        // written it there.
                        bitmap = BitmapFactory.decodeFile(filePath);
                        photoView.setImageBitmap(bitmap);
                        showImage();
                        // 重新赋值，绘制bitmap
                        photoView.invalidate();
                    }
                    break;
                case MSG_DOWNLOAD_FAILED:
                    Toast.makeText(SnapImageShowActivity.this, R.string.im_imageshow_error, Toast.LENGTH_SHORT).show();
                    break;

                case MSG_CLEAN_FILE:// 闪照结束的操作
                    File cacheimage = new File(filePath);
                    // Only a non-empty cached image of a received message is deleted.
                    if (cacheimage.exists() && cacheimage.length() > 0 && sendMessageType == SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal()) {
                        FileUtils.deleteFile(filePath);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

}
