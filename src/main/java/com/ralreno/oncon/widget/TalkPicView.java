/*
 * Shows a chat message's picture together with its audio duration inside an inflated layout.
 * setMessage picks a local file path and, when the thumbnail id is long enough, a download url,
 * then passes both to loadImage. loadImage either sizes the image view from the local file's pixel
 * bounds through setWH, or switches to wrap-content while the picture is fetched from the url. The
 * audio duration label is filled at once, and filled again on the UI thread after a missing audio
 * file has been downloaded. initViews runs in every constructor, because setMessage relies on the
 * view fields it assigns.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.FaceHelper;

import java.io.File;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ChatMessageUtils2;
import unnamed.FileUtils;
import unnamed.MessageView;
import unnamed.PathUtils;

public class TalkPicView extends FrameLayout implements MessageView {

    /**
     * setWH compares against this value with integer division, so one side must be at least four
     * times the other before a picture counts as tall or wide.
     */
    public static final int MAX_ASPECT_RATIO = 3; // 最大宽高比

    /**
     * Read from the application's resources when the class loads, so the application instance has
     * to exist before this view class is first used.
     */
    public static final int MIN_IMAGE_WIDTH = MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.image_min_w);
    public static final int MAX_IMAGE_WIDTH = MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.image_max_w);

    public static final FrameLayout.LayoutParams WRAP_CONTENT_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Fixed boxes for extreme pictures: a tall one gets minimum width and maximum height, and a
     * wide one the reverse. Every view that uses these instances shares them.
     */
    public static final FrameLayout.LayoutParams TALL_PARAMS = new FrameLayout.LayoutParams(MIN_IMAGE_WIDTH, MAX_IMAGE_WIDTH);
    public static final FrameLayout.LayoutParams WIDE_PARAMS = new FrameLayout.LayoutParams(MAX_IMAGE_WIDTH, MIN_IMAGE_WIDTH);

    public ImageView image;
    public TextView replayText;
    public Resources resources;
    public float density;

    public TalkPicView(Context context) {
        super(context);
        initViews();
    }

    public TalkPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TalkPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TalkPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    public void setMessage(final SIXmppMessage message) {
        // The default picture is set first, so it stays visible when no path or url leads to a
        // load, or when anything below throws.
        try {
            image.setImageResource(R.drawable.defaultpic);
            // 缩略图id字段长度大于11，才使用url下载
            String url = "";
            if (!TextUtils.isEmpty(message.thumbnailFileId) && message.thumbnailFileId.length() > 11) {
                url = ApiClient.buildDownloadUrl(message.thumbnailFileId);
            }

            // The thumbnail path is preferred, then the full image path.
            String path = "";
            if (!TextUtils.isEmpty(message.thumbnailPath)) {
                path = message.thumbnailPath;
            } else if (!TextUtils.isEmpty(message.imagePath)) {
                path = message.imagePath;
            }

            // When the chosen path is empty or not on disk, the temp-directory file named after
            // the thumbnail id is tried instead. loadImage loads that file if it exists, and
            // otherwise passes it along with the url.
            if ((TextUtils.isEmpty(path) || !new File(path).exists()) && !TextUtils.isEmpty(message.thumbnailFileId)) {
                path = PathUtils.getTempDir() + message.thumbnailFileId;
            }

            loadImage(path, url);
        } catch (Exception e) {
        }

        // 音频的操作
        if (FileUtils.fileExists(message.audioPath)) {
            replayText.setText(ChatMessageUtils2.getAudioDuration(message.audioPath) + "s");
        } else {
            replayText.setText(ChatMessageUtils2.getAudioDuration(message.audioPath) + "s");

            message.downloadFile(MyApplication.getApplicationInstance(), SIXmppMessage.DownloadType.TYPE_AUDIO, new SIXmppMessage.OnDownloadFileFinishListener() {
                @Override
                public void onDownloadFinish(final SIXmppMessage msg, boolean isOk) {
                    if (isOk && FileUtils.fileExists(msg.audioPath)) {
                        // The update goes through the view's context, which has to be an Activity.
                        // runOnUiThread keeps the TextView change on the UI thread whatever thread
                        // the listener runs on. A failed cast or call is logged rather than
                        // thrown.
                        try {
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    replayText.setText(ChatMessageUtils2.getAudioDuration(msg.audioPath) + "s");
                                }
                            });
                        } catch (Throwable e) {
                            Log.e(AppConfig.EMPTY, e.getMessage(), e);
                        }
                    }
                }
            });
        }
    }

    private void initViews() {
        // Inflating with this view as root adds the layout's children directly to this
        // FrameLayout, so the findViewById calls must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.message_talk_pic, this);

        image = (ImageView) findViewById(R.id.message_talkpic_image);
        replayText = (TextView) findViewById(R.id.talkpic_replay);
        resources = MyApplication.getApplicationInstance().getResources();
        // setWH multiplies decoded pixel sizes by this density.
        density = resources.getDisplayMetrics().density;
    }

    /**
     * 设置图片的显示大小
     *
     * @param path
     */
    private void setWH(String path) {
        // 获取到这个图片的原始大小，根据显示规则设置具体的大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, without allocating
        // a bitmap.
        options.inJustDecodeBounds = true;

        int oHeight = 0;
        int oWidth = 0;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);

        // Example: density 2 and a 300 by 100 file give oWidth 600 and oHeight 200. Then 200/600
        // is 0 and 600/200 is 3, which is not above 3, so the normal branch runs.
        oHeight = (int) (options.outHeight * density);
        oWidth = (int) (options.outWidth * density);

        if (oHeight / oWidth > MAX_ASPECT_RATIO) {
            // long pic
            image.setLayoutParams(TALL_PARAMS);
        } else if (oWidth / oHeight > MAX_ASPECT_RATIO) {
            // wide pic
            image.setLayoutParams(WIDE_PARAMS);
        } else {
            int imgWidth;
            int imgHeight;
            // normal pic
            if (oHeight > oWidth) {
                // The longer side is clamped into the range from MIN_IMAGE_WIDTH to
                // MAX_IMAGE_WIDTH, and the other side is scaled by the same factor, keeping the
                // aspect ratio.
                imgHeight = oHeight > MAX_IMAGE_WIDTH ? MAX_IMAGE_WIDTH : oHeight < MIN_IMAGE_WIDTH ? MIN_IMAGE_WIDTH : oHeight;
                imgWidth = (int) (imgHeight / (double) oHeight * oWidth);
            } else {
                // Continuing the example with a MAX_IMAGE_WIDTH of 400: the width becomes 400 and
                // the height 400/600*200, truncated to 133.
                imgWidth = oWidth > MAX_IMAGE_WIDTH ? MAX_IMAGE_WIDTH : oWidth < MIN_IMAGE_WIDTH ? MIN_IMAGE_WIDTH : oWidth;
                imgHeight = (int) (imgWidth / (double) oWidth * oHeight);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWidth, imgHeight);
            image.setLayoutParams(params);
        }
    }

    private void loadImage(String path, String url) {
        // 本地文件存在则加载本地图片，否则加载网络图片
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        }
        // A local file wins: its bounds fix the view size before Glide loads it, and an empty url
        // is passed.
        if (file != null && file.exists()) {
            // 读已经取缓存里的图片
            setWH(file.getPath());
            FaceHelper.loadPicByGlide(getContext(), "", path, R.drawable.default_image, image, R.drawable.default_image);
        } else if (!TextUtils.isEmpty(url)) {
            // Without a local file the real size is unknown, so the view wraps whatever arrives
            // from the url. With neither a file nor a url, nothing is loaded.
            image.setLayoutParams(WRAP_CONTENT_PARAMS);
            // 加载网页里的图片
            FaceHelper.loadPicByGlide(getContext(), url, path, R.drawable.default_image, image, R.drawable.default_image);
        }
    }

}
