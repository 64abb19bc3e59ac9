/*
 * Shows one chat picture fitted to the screen and can play an audio clip alongside it with a
 * countdown on a seek bar. onCreate reads the extras, measures the audio, starts playback, and
 * then either decodes the local image right away or downloads it by fileId and posts MSG_LOADED or
 * MSG_ERROR to ImageHandler, which decodes and lays it out through showImage. For audio,
 * startTimer posts PLAY and schedules a one-second TimerTask that posts TIMER to PlaybackHandler,
 * which moves the seek bar. pausePlayback and stopPlayback cancel that timer and post TIMERCANCEL
 * so the replay icon comes back. The buttons save a copy of the image to IMAGE_SAVE_DIR or share
 * it through a chooser.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.fenravia.IlbcPlayer;
import com.ringdroid.soundfile.CheapAMR;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.PathUtils;

public class TalkPicImageShowActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Filled from the display metrics in onCreate; showImage uses them as the box the picture must
     * fit into.
     */
    public int screenWidth, screenHeight;
    public PhotoView photoView;
    public SeekBar progressSeekBar;
    public Button backButton, saveButton, shareButton;
    /**
     * fileId names the remote file to download; filePath is the local image path, replaced in
     * onCreate by the image directory plus fileId when it is null or empty.
     */
    public String fileId, filePath;
    /**
     * Used as a file path: loadDuration reads the file at this path, and PLAY passes it to the
     * player.
     */
    public String audioId;
    public Bitmap bitmap = null;
    public static final int MSG_LOADED = 1;
    public static final int MSG_ERROR = 2;

    public ImageHandler imageHandler = new ImageHandler();

    /**
     * Counts down from duration by one on each TIMER tick and is reset to duration when it reaches
     * zero or when playback stops.
     */
    public int playedSeconds = 0;
    public int duration = 0;

    public TextView replayIcon;
    public ProgressBar progressBar;
    public Timer timer;
    public TimerTask timerTask;
    public boolean playing = false;
    public PlaybackHandler playbackHandler = new PlaybackHandler();
    private static final int PLAY = 0;
    private static final int TIMER = 1;
    private static final int TIMERCANCEL = 2;
    /**
     * Static, so every instance of this activity uses the same player object.
     */
    public static IlbcPlayer player = new IlbcPlayer();
    /**
     * Built once, when the class loads, from the external storage directory.
     */
    public static final String IMAGE_SAVE_DIR = Environment
            .getExternalStorageDirectory()
            + "/"
            + AppConfig.APP_DIR_NAME
            + "/oncon/images/";

    /**
     * Opened by the save branch of onClick and closed in its finally block.
     */
    public FileInputStream inputStream = null;
    public FileOutputStream outputStream = null;

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. A separator is added to
     * the base so that a sibling such as ".../images2/a.jpg" does not pass for base ".../images".
     * Returns false if either path cannot be resolved.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        replayIcon.setOnClickListener(this);
    }

    /**
     * Computes a view size that fits the screen while keeping the aspect ratio. Example: a
     * 2000x1000 image on a 1000x1600 screen gives ratios 2 and 0.625, s = 2, and a view of
     * 1000x500. A null bitmap, for example after a failed decode, posts MSG_ERROR so a toast is
     * shown instead.
     */
    private void showImage() {
        if (bitmap == null) {
            imageHandler.sendEmptyMessage(MSG_ERROR);
            return;
        }
        photoView.setVisibility(View.VISIBLE);
        // 设置图片在屏幕上初始的位置
        int x = 0, y = 0, sx = 0, sy = 0;

        int iw = bitmap.getWidth(), ih = bitmap.getHeight();

        if (iw > screenWidth || ih > screenHeight) {
            float ss = iw * 1.0f / screenWidth;
            float sss = ih * 1.0f / screenHeight;
            // Dividing by the larger ratio makes both sides fit at once.
            float s = ss < sss ? sss : ss;

            if (s <= 0)
                s = 1;

            sx = (int) (iw * 1.0f / s);
            sy = (int) (ih * 1.0f / s);

            x = (screenWidth - sx) / 2;// 横向偏移像素
            y = (screenHeight - sy) / 2;// 纵向偏移

        } else {
            x = (screenWidth - iw) / 2;
            y = (screenHeight - ih) / 2;
            sx = iw;
            sy = ih;
        }

        // The view goes between the top controller bar and the seek bar and is centred
        // horizontally.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sx, sy);
        params.addRule(RelativeLayout.BELOW, R.id.imageshow_controllerayout);
        params.addRule(RelativeLayout.ABOVE, R.id.talk_preview_seekbar);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        photoView.setLayoutParams(params);

        // Runs once an image is set: shows the audio controls and hides the loading spinner.
        progressSeekBar.setVisibility(View.VISIBLE);
        replayIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public static IlbcPlayer getPlayer(){
        return player;
    }

    /**
     * Created on the main thread, so timer ticks and player callbacks change views only through
     * this handler.
     */
    public class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Hides the replay icon and starts the player only when there is an audio path; on
                // completion the listener calls stopPlayback.
                case TalkPicImageShowActivity.PLAY:
                    if (audioId != null) {
                        replayIcon.setVisibility(View.GONE);
                        playing = true;
                        getPlayer().play(audioId,
                                new IlbcPlayer.OnPlayCompleteListener() {

                                    @Override
                                    public void onComplete() {
                                        stopPlayback();
                                    }
                                });
                    }
                    break;
                // With duration 5, successive ticks set progress to 0, 2, 3, 4 and 5. On the next
                // tick playedSeconds is 0, so the timer is cancelled, the bar is cleared, and the
                // counter goes back to 5.
                case TalkPicImageShowActivity.TIMER:
                    if (playedSeconds <= 0) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask = null;
                        }
                        progressSeekBar.setProgress(0);
                        playedSeconds = duration;
                    }

                    if (duration - playedSeconds == 0) {
                        progressSeekBar.setProgress(duration - playedSeconds);
                    } else {
                        progressSeekBar.setProgress(duration - playedSeconds + 1);
                    }
                    playedSeconds--;
                    break;
                case TalkPicImageShowActivity.TIMERCANCEL:
                    // The spinner is hidden only by showImage, so the replay icon is not shown
                    // while the image is still loading.
                    if(progressBar.getVisibility() == View.GONE)
                        replayIcon.setVisibility(View.VISIBLE);
                    break;
                default:
            }
        }
    }

    public boolean isPlaying(){
        return playing;
    }

    /**
     * Cancels the tick timer but keeps playedSeconds and does not call stop on the player.
     * TIMERCANCEL is posted even when nothing is playing.
     */
    public void pausePlayback(){
        playbackHandler.sendEmptyMessage(TIMERCANCEL);
        if (playing) {
            playing = false;

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timerTask != null) {
                timerTask = null;
            }

            progressSeekBar.setProgress(playedSeconds + 1);
        }
    }

    /**
     * Called from the player's completion listener and from onPause. It resets the counter to
     * duration, stops the player, cancels the timer and clears the bar, but only when playing is
     * set.
     */
    public void stopPlayback(){
        playbackHandler.sendEmptyMessage(TIMERCANCEL);
        if (playing) {
            playing = false;
            playedSeconds = duration;
            getPlayer().stop();

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timerTask != null) {
                timerTask = null;
            }
            progressSeekBar.setProgress(0);
        }
    }

    /**
     * The handler handles messages in order, so the icon check runs first, then exactly one
     * progress tick; no timer is scheduled here.
     */
    public void resumePlayback(){
        playbackHandler.sendEmptyMessage(TIMERCANCEL);
        playbackHandler.sendEmptyMessage(TIMER);
    }

    /**
     * PLAY is queued before the first tick, and the zero delay makes that tick follow almost at
     * once. The TimerTask runs on the Timer's own thread, which is why it only posts a message.
     */
    public void startTimer() {
        playbackHandler.sendEmptyMessage(PLAY);

        timerTask = new TimerTask() {

            @Override
            public void run() {

                Message message = new Message();
                message.what = TIMER;
                playbackHandler.sendMessage(message);

            }
        };

        timer = new Timer();
        timer.schedule(timerTask, 0L, 1000L);
    }

    /**
     * Returns 0 when the path is empty, the file is missing, the extension is neither .amr nor
     * .caf, or reading fails. For AMR, 1000 frames / 200 gives 5 with integer division. For CAF, a
     * 19068-byte file gives (19068 - 68) / 1900 = 10. The result is also written onto the replay
     * icon as, for example, "5s".
     */
    public int loadDuration() {
        int duration = 0;
        try {
            String filename = audioId;
            if (!TextUtils.isEmpty(filename)) {
                File file = new File(filename);
                if (file.exists()) {
                    if (filename.endsWith(".amr")) {
                        CheapAMR cheapAMR = new CheapAMR();
                        try {
                            cheapAMR.ReadFile(file);
                            duration = cheapAMR.getNumFrames() / 200;
                            duration = (int) Math.ceil(duration);
                        } catch (FileNotFoundException e) {
                            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                        } catch (IOException e) {
                            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                        }
                    } else if (filename.endsWith(".caf")) {
                        long count = (file.length() - 68) / 1900;
                        duration = (int) Math.ceil(count);
                    }
                }
            }
            if (replayIcon != null) {
                replayIcon.setText(duration + "s");
                replayIcon.invalidate();
            }
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }

        return duration;
    }

    /**
     * Stops the audio if it is playing; otherwise starts playback and the timer, but only when
     * there is an audio path.
     */
    public void toggleReplay() {
        if (isPlaying()) {
            stopPlayback();
        } else if (audioId != null) {
            startTimer();
        }
    }

    /**
     * MSG_LOADED follows a successful download. It recycles any earlier bitmap before decoding the
     * new file, and a failed decode leads to MSG_ERROR through showImage. MSG_ERROR only shows a
     * toast.
     */
    public class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADED: {
                    if (photoView != null) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            System.gc();
                        }
                        bitmap = BitmapFactory.decodeFile(filePath);
                        photoView.setImageBitmap(bitmap);
                        showImage();
                        photoView.invalidate(); // 刷新图片
                    }
                    break;
                }
                case MSG_ERROR: {
                    Toast.makeText(TalkPicImageShowActivity.this, R.string.im_imageshow_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                default: {
                    break;
                }
            }

            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is read first because showImage needs it for the layout; the Android window
        // feature request must come before setContentView.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle extras = this.getIntent().getExtras();
        fileId = extras.getString("fileid");
        filePath = extras.getString("filepath");
        audioId = extras.getString("audioid");

        // 获取布局的View
        setContentView(R.layout.talkpicimageshow);
        backButton = (Button) this.findViewById(R.id.imageshow_back);
        saveButton = (Button)this.findViewById(R.id.imageshow_save);
        shareButton = (Button) this.findViewById(R.id.imageshow_share);
        progressSeekBar = (SeekBar) this.findViewById(R.id.talk_preview_seekbar);
        photoView = (PhotoView) this.findViewById(R.id.talkimageshow_image);
        replayIcon = (TextView) this.findViewById(R.id.talk_replay_icon);
        progressBar = (ProgressBar) this.findViewById(R.id.talk_progressbar);

        bindClickListeners();

        // The duration is loaded before toggleReplay so the seek bar's maximum and the countdown
        // start are set when the first tick arrives.
        duration = loadDuration();
        playedSeconds = duration;
        progressSeekBar.setMax(duration);

        // 获取本地图片，如果本地文件读取错误，重新下载
        boolean pathFromFileId = false;
        if (filePath == null || filePath.equals("")) {
            filePath = PathUtils.getImageDir() + fileId;
            pathFromFileId = true;
        }
        // Playback starts before the image is read, so the audio can already run while a download
        // is still pending.
        toggleReplay();
        File f = new File(filePath);
        // An empty file counts as missing and falls through to the download path.
        if (f.exists() && f.length() > 0) {
            // 设置到imageView里面
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            bitmap = BitmapFactory.decodeFile(filePath);
            photoView.setImageBitmap(bitmap);
            showImage();
        } else {
            // When the path was built from fileId, a fileId with segments such as ".." could
            // resolve outside the image directory; such a path gets the error toast and is never
            // downloaded to.
            if (fileId != null && pathFromFileId
                    && !isInsideDir(new File(PathUtils.getImageDir()), f)) {
                imageHandler.sendEmptyMessage(MSG_ERROR);
            } else if (fileId != null) {
                // Creates the parent folders so the download has somewhere to write the file.
                File dirF = f.getParentFile();
                if (!dirF.exists()) {
                    dirF.mkdirs();
                }
                Fastdfs fastdfs = FastdfsFactory.create(this, FastdfsFactory.NetworkType.HTTP);
                // The callback only posts messages, so decoding and view changes happen on
                // ImageHandler's thread.
                fastdfs.download(fileId, filePath, new Fastdfs.OnDownloadFinishLisener(){
                    @Override
                    public void onDownloadFinish(boolean isSuccess) {
                        if(isSuccess){
                            imageHandler.sendEmptyMessage(MSG_LOADED);
                        } else
                            imageHandler.sendEmptyMessage(MSG_ERROR);
                    }
                });
            }
        }

    }

    @Override
    public void onDestroy() {
        // Frees the bitmap's pixel memory when the activity goes away.
        if (bitmap != null && !bitmap.isRecycled()) { // 回收图片占用的内存
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the audio and resets the progress.
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One listener handles every button and tells them apart by view id.
        if (id == R.id.talk_replay_icon) {
            toggleReplay();
        } else if (id == R.id.imageshow_back) {
            finish();
        } else if (id == R.id.imageshow_save) {
            // Copies the image in 1 KB chunks into IMAGE_SAVE_DIR under its own file name, so an
            // earlier copy with the same name is overwritten. The media scanner broadcast makes
            // the copy visible to gallery apps.
            if (filePath != null) {
                try {
                    File srcFile = new File(filePath);
                    inputStream = new FileInputStream(srcFile);
                    File file = new File(IMAGE_SAVE_DIR);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String fileName = srcFile.getName();
                    outputStream = new FileOutputStream(new File(IMAGE_SAVE_DIR + fileName));
                    byte[] buffer = new byte[1024];
                    int len;
                    while (-1 != (len = inputStream.read(buffer))) {
                        outputStream.write(buffer, 0, len);
                        outputStream.flush();
                    }
                    Toast.makeText(TalkPicImageShowActivity.this, getString(R.string.im_images_saveto) + IMAGE_SAVE_DIR,
                            Toast.LENGTH_LONG).show();
                    // 扫描SD卡，以便查看方便
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(IMAGE_SAVE_DIR + fileName))));
                } catch (FileNotFoundException e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    Toast.makeText(TalkPicImageShowActivity.this, R.string.im_imageshow_save_failed, Toast.LENGTH_SHORT)
                            .show();
                } catch (IOException e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                } finally {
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

        } else if (id == R.id.imageshow_share) {
            // Shares the local file as an image stream through the system chooser, titled with
            // this activity's title. If the file is missing, only a toast is shown.
            File src = new File(filePath);
            if (src.exists()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.im_imageshow_share_pic));
                    intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.im_imageshow_share));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(src));
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getTitle()));
                } catch (Exception e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    Toast.makeText(TalkPicImageShowActivity.this, R.string.im_imageshow_not_surpport, Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Toast.makeText(TalkPicImageShowActivity.this, R.string.im_imageshow_pic_not_exist, Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (id == R.id.talk_replay_pause) {
            // Picks pause or resume from the playing flag.
            if (playing) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }
}
