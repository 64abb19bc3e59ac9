package com.ralreno.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.cjt2325.cameralibrary.JCameraView4Scan;
import com.ralreno.core.util.js.GetVideo;
import com.ralreno.oncon.R;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.AlbumSelectionHolder;
import unnamed.CameraErrorListener;
import unnamed.CameraEventListener;
import unnamed.CameraResultHolder;
import unnamed.ImageSaver;
import unnamed.MediaItem;
import unnamed.PathUtils;

/**
 * Camera screen for a picture or a short video ("type" 257 picture, 258 video, 259 both). The file
 * taken is handed back in CameraResultHolder.resultPaths (and paths, where a video stands by its thumbnail) and as the "path" extra of the
 * RESULT_OK intent; a friend-circle caller ("isFC") gets it in its album selection, a web page
 * ("isJs"/"isJS") through GetVideo.
 */
public class CameraIMActivity extends Activity {

    public static final int TYPE_PICTURE = 257;
    public static final int TYPE_VIDEO = 258;
    public static final int TYPE_BOTH = 259;

    public JCameraView4Scan cameraView;
    public int type;
    public boolean isFC;
    public boolean isJs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_im_activity);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", TYPE_BOTH);
        isFC = intent.getBooleanExtra("isFC", false);
        isJs = intent.getBooleanExtra("isJs", false) || intent.getBooleanExtra("isJS", false);

        cameraView = (JCameraView4Scan) findViewById(R.id.jcameraview);
        cameraView.setSaveVideoPath(PathUtils.getVideoDir());
        cameraView.setMediaQuality(intent.getBooleanExtra("use720p", false) ? 2000000 : 1600000);
        cameraView.setErrorLisenter(new CameraErrorListener() {
            @Override
            public void onError() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onFailure() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        cameraView.setJCameraLisenter(new CameraEventListener() {
            @Override
            public void onPictureTaken(Bitmap bitmap) {
                if (type == TYPE_VIDEO) {
                    return;
                }
                deliver(ImageSaver.saveBitmap(bitmap), null);
            }

            @Override
            public void onVideoRecorded(String url, Bitmap firstFrame, long duration) {
                if (type == TYPE_PICTURE) {
                    return;
                }
                String thumb = firstFrame == null ? null : ImageSaver.saveVideoThumbnail(
                        url.substring(url.lastIndexOf('/') + 1), firstFrame);
                deliver(url, thumb);
            }

            @Override
            public void onFinish() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.d();
    }

    @Override
    protected void onPause() {
        cameraView.c();
        super.onPause();
    }

    /** Hands the taken file (and a video's first frame) to whoever asked, then closes. */
    public void deliver(String path, String videoThumb) {
        if (TextUtils.isEmpty(path)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        Set<String> paths = new LinkedHashSet<String>();
        paths.add(path);
        CameraResultHolder.resultPaths = paths;
        CameraResultHolder.paths = videoThumb == null ? paths // a video by its Thumbnail/x.jpg, as the chats read it
                : new LinkedHashSet<String>(java.util.Collections.singleton(videoThumb));
        if (isFC) {
            MediaItem item = new MediaItem();
            item.isTakePhoto = true;
            if (videoThumb != null) {
                item.videoPath = path;
                item.thumbPath = videoThumb;
            } else {
                item.path = path;
            }
            item.size = new java.io.File(path).length();
            AlbumSelectionHolder.selectFile(item);
        }
        if (isJs && GetVideo.instance != null && getIntent().getBooleanExtra("willUpload", true)) {
            GetVideo.instance.returnVideo(path);
        } else if (isJs && GetVideo.instance != null) { // a local file: the bare path, as the album gives it
            GetVideo.instance.returnVideoLocal(path);
        }
        Intent data = new Intent();
        data.putExtra("path", path);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
