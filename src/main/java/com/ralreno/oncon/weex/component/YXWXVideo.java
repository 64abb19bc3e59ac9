/*
 * A Weex component that plays a stream in a PLVideoView and reports playback as Weex events. The
 * rtmpUrl attribute only stores the source. A later playStatus of "play" loads that source, and
 * the prepared listener then starts playback and fires "play". "pause" and "finish" statuses,
 * player errors and activity pause or destroy stop or pause the view and fire the matching event.
 * initComponentHostView must run before any playStatus arrives, since those branches use videoview
 * without a null check.
 */
package com.ralreno.oncon.weex.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.ralreno.core.util.Log;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import unnamed.WeexInstance;

public class YXWXVideo extends WXComponent<PLVideoView> {

    /**
     * These strings serve both as the switch labels in setProperty and as the event names passed
     * to fireEvent, so changing one changes the other.
     */
    public final String Tag = "YXWXVideoComponent";
    public final String RtmpUrl = "rtmpUrl";
    public final String PlayStatus = "playStatus";
    public final String Play = "play";
    public final String Pause = "pause";
    public final String Finish = "finish";
    public final String Fail = "fail";

    /**
     * Null until initComponentHostView assigns it, which is why the lifecycle callbacks check it.
     */
    public PLVideoView videoview;

    /**
     * Set from rtmpUrl, and null when the value can't be read as a string; it is read only when
     * playStatus becomes "play".
     */
    public String src;
    public ProgressBar mProgressBar;
    public WeexInstance minstance;
    public YXWXVideo(WeexInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        this.minstance = instance;
    }
    public YXWXVideo(WeexInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        this.minstance = instance;
    }

    /**
     * 当前页面drop时，通知视频停止播放，并销毁资源
     */
    @Override
    public void onActivityDestroy() {
        if (null != videoview) {
            videoview.stopPlayback();//Activity destroy的时候记得要停播放，暂停，释放资源
        }
        // Fired whether or not a view existed, so listeners always get "finish" on destroy.
        fireEvent(Finish);
        super.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        if (null != videoview) {
            videoview.pause();
        }
        // As with destroy, "pause" is fired even when nothing was playing.
        fireEvent(Pause);
        Log.e(Tag, "videoview暂停");
        super.onActivityPause();
    }

    @Override
    public boolean setProperty(String key, Object param) {
        Log.e(Tag,key+"-----"+param);
        switch (key) {
            // Storing the URL does not start anything; setting rtmpUrl after "play" has no effect
            // until "play" is sent again.
            case RtmpUrl:
                src = WXUtils.getString(param, null);
                Log.e(Tag,src);

                return true;
            case PlayStatus:
                String result = WXUtils.getString(param, "");

                switch (result) {
                    // Setting the path only begins buffering; start() and the "play" event come
                    // later from the prepared listener. With src null nothing is loaded, but the
                    // log line still runs.
                    case Play:
                        if (src != null) {
                            videoview.setVideoPath(src);
                        }
                        Log.e(Tag, "载入地址" + src + " 开始缓冲");
                        break;
                    case Pause:
                        // The pause event fires only when the view was actually playing, so a
                        // repeated "pause" stays silent.
                        if (videoview.isPlaying()) {
                            videoview.pause();
                            fireEvent(Pause);
                            Log.e(Tag, "载入地址" + src + " 暂停播放");
                        }
                        break;
                    // Accepted and ignored; "fail" is raised only by the error listener.
                    case Fail:
                        break;
                    case Finish:
                        videoview.stopPlayback();
                        fireEvent(Finish);
                        break;
                    default:
                        break;
                }
                // Every playStatus value, known or not, is consumed here and never reaches
                // super.setProperty.
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    @Override
    public PLVideoView initComponentHostView(@NonNull Context context) {
        videoview = new PLVideoView(context);

        AVOptions options = new AVOptions();

        options.setString("dns-server", "127.0.0.1");

        // The spinner becomes the view's buffering indicator. The gravity is set after
        // setLayoutParams, but on the same params object.
        mProgressBar = new ProgressBar(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mProgressBar.setLayoutParams(params);
        params.gravity = Gravity.CENTER;
        videoview.setBufferingIndicator(mProgressBar);
        videoview.setAVOptions(options);
        // A controller whose methods all do nothing and whose isShowing is always false, so no
        // on-screen playback controls are drawn.
        videoview.setMediaController(new IMediaController() {
            @Override
            public void setEnabled(boolean enabled) {

            }

            @Override
            public void show() {

            }

            @Override
            public void show(int i) {

            }

            @Override
            public boolean isShowing() {
                return false;
            }

            @Override
            public void hide() {

            }

            @Override
            public void setAnchorView(View view) {

            }

            @Override
            public void setMediaPlayer(MediaPlayerControl mediaPlayerControl) {

            }
        });
        videoview.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int width) {
                // Playback starts as soon as preparation ends, so the "play" event means frames
                // are actually playing, not just that a URL was set.
                videoview.start();
                fireEvent(Play);
                Log.e(Tag, "准备函数--准备了" + width + "ms，播放状态" + videoview.getPlayerState());
            }
        });
        videoview.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int i) {
                // On any player error the stream is stopped and "fail" is fired; the error code is
                // not passed to the event.
                if (null != videoview) {
                    videoview.stopPlayback();
                }
                fireEvent(Fail);

                return false;
            }
        });
        return videoview;
    }
}
