/*
 * Routes a click on a chat message row to the screen that shows that message, picked by the
 * message's content type. The view's position tag indexes the shared message list. Images, files,
 * message records and HTML cards each start an activity with extras taken from the message; an
 * HTML card can open a Weex page instead. Videos play from a local file or an http URL, or are
 * first downloaded into the video directory. During a download, ProgressHandler messages drive the
 * row's loading animation, and the message's stored path is updated once the download succeeds.
 * The context must be a BaseActivity, because the toast and progress-dialog paths cast it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.VideoViewActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.app.im.ui.FileShowActivity;
import com.ralreno.oncon.app.im.ui.IMMessageRecordActivity;
import com.ralreno.oncon.app.im.ui.ImageBatchShowActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.MsgVideoView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessageClickListener implements View.OnClickListener {

    /**
     * These are Handler message codes, not player states: IDLE starts the row's loading animation,
     * PLAYING stops it, and FAILED shows the no-resource toast.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_FAILED = 2;
    public Context context;
    public String onconId;
    public String nickName;
    public List<SIXmppMessage> messages;
    /**
     * Handler() binds to the looper of the thread that builds this listener, so it must be built
     * on the UI thread for the download callback's view updates to land there.
     */
    public ProgressHandler handler = new ProgressHandler();

    public MessageClickListener(List<SIXmppMessage> messages, Context context, String nickName, String onconId) {
        this.messages = messages;
        this.context = context;
        this.nickName = nickName;
        this.onconId = onconId;
    }

    @Override
    public void onClick(View v) {

        // The adapter must set an Integer under tag_position. A missing tag fails on unboxing, and
        // a stale position throws from get.
        int position = (int) v.getTag(R.id.tag_position);
        SIXmppMessage message = messages.get(position);
        switch (message.contentType) {
            case TYPE_IMAGE:
                Intent intent_image = new Intent(context, ImageBatchShowActivity.class);
                intent_image.putExtra("onconId", onconId);
                intent_image.putExtra("msgId", message.id);
                intent_image.putExtra("showOne", true);
                intent_image.putExtra("Msg", message);
                context.startActivity(intent_image);
                break;
            case TYPE_VIDEO:
                // A stored local path wins over the remote file id; with neither, only a toast is
                // shown.
                if (!StringUtils.isEmpty(message.videoPath)) {
                    //本地地址不为空
                    openVideo(message.videoPath, v, message);
                } else if (!StringUtils.isEmpty(message.videoFileId)) {
                    downloadAndShowVideo(v, message);
                } else {
                    ((BaseActivity) context).toastToMessage(R.string.no_camera_resource);
                }
                break;
            case TYPE_FILE:
            case TYPE_108:
                // Any failure to start the file screen is printed and swallowed, so the click does
                // nothing instead of crashing.
                try {
                    Intent intent = new Intent(context, FileShowActivity.class);
                    intent.putExtra("path", message.imagePath);
                    intent.putExtra("url", message.imageFileId);
                    intent.putExtra("name", message.imageName);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case TYPE_HTML_TEXT_2:
                // html文本
                HashMap<String, String> htmlExt = OnconIMMessage.parseExtMsg(message.textContent);

                // When weexurl2 is present and non-empty, it holds Base64-encoded JSON. Its
                // openUrl is HTML whose first link becomes the page URL, and andAppId selects the
                // app-specific open call. Any decode or JSON error shows the parameter-error
                // toast, and the break skips the older format below.
                if (htmlExt.containsKey("weexurl2") && !TextUtils.isEmpty(htmlExt.get("weexurl2"))){

                    try {
                        String weexurl = new String(Base64.decode(htmlExt.get("weexurl2").getBytes(), 0));

                        JSONObject jo = new JSONObject(weexurl);
                        String url = null;

                        if (jo.has("openUrl") && !TextUtils.isEmpty(jo.getString("openUrl"))){
                            int len2 = jo.getString("openUrl").length();

                            android.text.Spanned span2 = HtmlUtils.fromHtml(jo.getString("openUrl"));
                            URLSpan[] links2 = span2.getSpans(0, len2, URLSpan.class);

                            if (links2 != null && links2.length > 0) {
                                url = links2[0].getURL();
                            }
                        }
                    // With an app id, a missing link is passed as an empty string; without one,
                    // url may still be null.
                    if (jo.has("andAppId") && !TextUtils.isEmpty(jo.getString("andAppId"))){
                        WeexSDK.getInstance().openWeexActivity(TextUtils.isEmpty(url)?"":url,jo.getString("andAppId"));
                    }else {
                        WeexSDK.getInstance().openWeexActivity(url);
                    }

                    }catch (Exception e){
                        ((BaseActivity) context).toastToMessage(R.string.parameter_error);
                    }

                    break;
                }

                // Older format: the fixed type=16 header is stripped and the rest split on "|||".
                // tplid is the text after the first '=' in chunk 0, so "tplid=7" gives "7" and
                // "tplid=" gives "". A chunk 0 with no '=' throws here.
                String textJunk = message.textContent.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|",
                        "");
                String[] chunk = textJunk.split("\\|\\|\\|");

                String tplid = chunk[0].split("=", -1)[1];
                String urlCoded = "";

                // The chunk count picks the encoded link. Five or more chunks use chunk 4
                // (weexurl), four use chunk 3 (eipurl), and three use chunk 1 (mobilehtml). For
                // example, "tplid=7|||mobilehtml=QUJD|||x" has three chunks and yields "QUJD".
                // Fewer than three leaves it empty.
                if (chunk.length > 4) {
                    if (chunk.length > 4) {
                        urlCoded = chunk[4].replaceAll("weexurl=", "");
                        String[] url2s = urlCoded.split("\\|\\|\\|");
                        urlCoded = url2s[0];
                    } else {
                        urlCoded = "";
                    }
                } else if (chunk.length > 3) {
                    if (chunk.length > 3) {
                        urlCoded = chunk[3].replaceAll("eipurl=", "");
                        String[] url2s = urlCoded.split("\\|\\|\\|");
                        urlCoded = url2s[0];
                    } else {
                        urlCoded = "";
                    }
                } else if (chunk.length > 2) {
                    urlCoded = chunk[1].replaceAll("mobilehtml=", "");

                    String[] url2s = urlCoded.split("\\|\\|\\|");
                    urlCoded = url2s[0];
                }
                byte[] url_utf;
                // A bad Base64 value resets the HTML to empty, which yields no link and ends in
                // the parameter-error toast below.
                try {
                    url_utf = Base64.decode(urlCoded.getBytes(), 0);
                    urlCoded = new String(url_utf);
                } catch (Exception e) {
                    urlCoded = "";
                }

                int len = urlCoded.length();
                android.text.Spanned span = HtmlUtils.fromHtml(urlCoded);
                URLSpan[] links = span.getSpans(0, len, URLSpan.class);
                String url = null;

                if (links != null && links.length > 0) {
                    url = links[0].getURL();
                }


                String account = AccountData.getInstance().getBindphonenumber();
                String passwordEncoded = AccountData
                        .getInstance().getPassword();
                String chatId = "";

                // The prefix check ignores case. A stored password without the {MD5} prefix is
                // hashed and given the prefix first, so the signature is always built from the
                // prefixed form.
                if (passwordEncoded.toLowerCase().startsWith("{md5}")) {
                    chatId = HashUtils.encode(CryptoUtils.buildSignature(tplid, account, passwordEncoded, AppConfig.signKey));
                } else {
                    passwordEncoded = CryptoUtils.md5(passwordEncoded);
                    passwordEncoded = "{MD5}" + passwordEncoded;
                    chatId = HashUtils.encode(CryptoUtils.buildSignature(tplid, account, passwordEncoded, AppConfig.signKey));
                }
                // The signature is already computed at this point, but it is only used once a link
                // exists.
                if (url == null) {
                    ((BaseActivity) context).toastToMessage(R.string.parameter_error);
                    break;
                }
                Intent intent2 = new Intent(context, WebViewActivity.class);
                // The signature is appended only to URLs that the config recognises as its
                // server's and that lack the fixed marker substring; all other URLs open
                // unchanged.
                if (url.indexOf("abcaf40ec8441ce3") >= 0 || !AppConfig.isServerUrl(url)) {
                    intent2.putExtra("url", url);
                } else {
                    intent2.putExtra("url", url + chatId);
                }
                // Share text is derived from the decoded HTML, not from the extracted link.
                intent2.putExtra("share_content", HtmlUtils.getShareContent(urlCoded));
                context.startActivity(intent2);
                break;
            case TYPE_MESSAGE_RECORD:
                // The record screen needs bizId and a Base64 title. An IOException from decoding
                // is printed and no screen opens.
                HashMap<String, String> recordExt = OnconIMMessage.parseExtMsg(message.textContent);
                try {
                    String id = recordExt.get("bizId");
                    String title = new String(com.ralreno.onloc.common.util.Base64.decode(recordExt.get("title")));

                    Intent intent3 = new Intent(context, IMMessageRecordActivity.class);
                    intent3.putExtra("bizid", id);
                    intent3.putExtra("title", title);
                    intent3.putExtra("mNickName", nickName);
                    intent3.putExtra("mOnconId", onconId);
                    context.startActivity(intent3);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    private void openVideo(String videoPath, View v, SIXmppMessage message) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "";
        if (videoPath.toLowerCase().endsWith(".mp4")) {
            type = "mp4";
        } else if (videoPath.toLowerCase().endsWith(".3gp")) {
            type = "3gp";
        } else if (videoPath.toLowerCase().endsWith(".mov")) {
            type = "mov";
        } else if (videoPath.toLowerCase().endsWith(".wmv")) {
            type = "wmv";
        }
        if (videoPath.indexOf("http://") != -1) {
            intent.setDataAndType(Uri.parse(videoPath), "video/" + type);
            context.startActivity(intent);
        } else {
            if (new File(videoPath).exists()) {
                Intent intent2 = new Intent(context, VideoViewActivity.class);
                intent2.putExtra("local_path", videoPath);
                context.startActivity(intent2);
            } else {
                downloadAndShowVideo(v, message);
            }
        }
    }

    /**
     * Shows progress on the row when it holds a MsgVideoView with both image views, and otherwise
     * shows a modal dialog. stopLoading applies the same test, so whichever was shown is the one
     * removed.
     */
    private void downloadAndShowVideo(final View v, final SIXmppMessage message) {
        final MsgVideoView videoView = (MsgVideoView) v.findViewById(R.id.videomsg);

        if (videoView != null && videoView.loadingView != null && videoView.thumbView != null) {
            //发消息开始动画
            Message message_start = Message.obtain();
            message_start.obj = videoView;
            message_start.what = STATE_IDLE;
            handler.sendMessage(message_start);
        } else {
            ((BaseActivity) context).showProgressDialog(R.string.wait, false);
        }

        String url = message.videoFileId;
        if (!StringUtils.isEmpty(url)) {
            Fastdfs fast = FastdfsFactory.create(context, FastdfsFactory.NetworkType.HTTP);
            //需要重新下载
            final String videoDir = PathUtils.getVideoDir();
            // The file id is appended to the directory as a relative path. The check rejects ids
            // such as "../x" that resolve outside the video directory, toasting and clearing the
            // progress instead.
            final String localPath = videoDir + url;

            if (!isWithinDir(videoDir, localPath)) {
                handler.sendEmptyMessage(STATE_FAILED);
                stopLoading(videoView);
                return;
            }

            File localFile = new File(localPath);
            File paths = localFile.getParentFile();
            // Nested ids like "g1/m0/a.mp4" need their subfolders created before the download
            // writes the file.
            if (!paths.exists()) {
                paths.mkdirs();
            }

            fast.download(url, localPath, new Fastdfs.OnDownloadFinishLisener() {

                @Override
                public void onDownloadFinish(boolean isSuccess) {
                    // The local path is saved and persisted, so a later click plays the file
                    // directly. openVideo then finds the file and opens VideoViewActivity instead
                    // of downloading again.
                    if (isSuccess) {
                        message.videoPath = localPath;
                        IMDataDB.getInstance().updateMessage(onconId, message);
                        openVideo(localPath, v, message);
                    } else {
                        handler.sendEmptyMessage(STATE_FAILED);
                    }
                    // Runs on success and failure alike, so the indicator never stays up after the
                    // callback.
                    stopLoading(videoView);
                }
            });
        } else {
            handler.sendEmptyMessage(STATE_FAILED);
            stopLoading(videoView);
        }

    }

    /** Stops the row's loading animation, or hides the progress dialog shown in its place. */
    private void stopLoading(MsgVideoView videoView) {
        if (videoView != null && videoView.loadingView != null && videoView.thumbView != null) {
            Message message_stop = Message.obtain();
            message_stop.obj = videoView;
            message_stop.what = STATE_PLAYING;
            handler.sendMessage(message_stop);
        } else {
            ((BaseActivity) context).hideProgressDialog();
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments before the prefix test. With dir "/sd/video/"
     * and path "/sd/video/../a", the target becomes "/sd/a", which lacks the prefix "/sd/video/",
     * so the result is false. A trailing separator is added only when dir is null, empty or
     * already ends with one. Any IOException from resolving the paths counts as outside.
     */
    private static boolean isWithinDir(String dir, String path) {
        try {
            String base = new File(dir == null ? "" : dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            boolean dirPrefix = dir == null || dir.isEmpty() || dir.endsWith("/") || dir.endsWith(File.separator);
            if (dirPrefix && !base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * IDLE and PLAYING cast obj to MsgVideoView, so senders of those codes must attach the view;
     * FAILED ignores obj.
     */
    public class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_IDLE:
                    MsgVideoView videoView = (MsgVideoView) msg.obj;
                    showLoading(context, videoView.loadingView, videoView.thumbView);
                    break;
                case STATE_PLAYING:
                    MsgVideoView videoView2 = (MsgVideoView) msg.obj;
                    hideLoading(context, videoView2.loadingView, videoView2.thumbView);

                    break;
                case STATE_FAILED:
                    ((BaseActivity) context).toastToMessage(R.string.no_camera_resource);
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Swaps the thumbnail for the loading image and starts the loading animation; the linear
     * interpolator keeps its speed constant.
     */
    public void showLoading(Context context, ImageView mVideoViewLoading, ImageView mIvVideoView) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_sync_msg);
        anim.setInterpolator(new LinearInterpolator());
        mVideoViewLoading.setVisibility(View.VISIBLE);
        mIvVideoView.setVisibility(View.GONE);
        mVideoViewLoading.startAnimation(anim);
    }

    /**
     * Reverses showLoading; clearAnimation stops the loading image's animation so it does not keep
     * running while hidden.
     */
    public void hideLoading(Context context, ImageView mVideoViewLoading, ImageView mIvVideoView) {
        mVideoViewLoading.setVisibility(View.GONE);
        mIvVideoView.setVisibility(View.VISIBLE);
        mVideoViewLoading.clearAnimation();
    }
}
