/*
 * Handles taps on a post's media grid. For a video post it plays the first video: a web URL is
 * opened by the system viewer, a local copy is played through BroadcastSender, and a missing file
 * is downloaded first. For an image post it opens a batch image viewer at the tapped position.
 * Downloads run asynchronously and report back through MessageHandler, which calls playMedia again
 * once the file is on disk and shows or hides the progress dialog. The context is cast to Activity
 * for image clicks and to BaseActivity on the download path, so it must be such an activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;

import java.io.File;

import org.json.JSONArray;

public class ImageItemClickListener implements AdapterView.OnItemClickListener {

    public static final int MSG_DOWNLOAD_FINISHED = 1;
    public static final int MSG_DOWNLOAD_FAILED = 2;
    public static final int MSG_HIDE_PROGRESS = 3;

    public Context context;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the listener. Construct the listener on a Looper thread, normally the UI
     * thread, so download results and dialog updates are handled there.
     */
    public MessageHandler handler = new MessageHandler();
    /**
     * May be null, in which case every click is ignored.
     */
    public BlogInfo media;

    public ImageItemClickListener(Context context, BlogInfo media) {
        this.context = context ;
        this.media = media;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (media == null) {
            return;
        }

        // For video posts the tapped position is ignored: media.videos is parsed as a JSON array
        // and only its first entry is played. Malformed JSON or an empty array throws, and the
        // error is only logged.
        if (media.isVideo()) {
            try {
                JSONArray videos = new JSONArray(media.videos);
                playMedia(videos.getString(0));
            } catch (Exception e) {
                Log.error(e);
            }

        } else {
            // An image post with a null or empty image list ignores the click.
            if (media.images != null && media.images.size() > 0) {
                Intent intent = new Intent(context, Fc_ImageBatchShowActivity.class);
                Bundle bundle = new Bundle();
                // The tapped position is passed together with the whole list, so the viewer opens
                // on the image that was clicked.
                bundle.putInt("position", position);
                bundle.putSerializable("photo_list", media.images);
                intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, 20);
            }
        }
    }

    /**
     * Downloads the server-relative path to ENV_VALUE_M + path, the same local location playMedia
     * checks. When playMedia runs again after the download, it finds the file and plays it instead
     * of downloading it again.
     */
    private void downloadMedia(String path) {
        ((BaseActivity) context).showProgressDialog(R.string.wait, false);

        FastdfsFactory.create(context, FastdfsFactory.NetworkType.HTTP);
        String url = AppConfig.fileServerUrl + path;
        String target = ApiVersions.ENV_VALUE_M + path;

        File targetFile = new File(target);
        // Parent directories are created before the transfer writes the target file.
        File fileParent = targetFile.getParentFile();
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        FileTransfer fileTransfer = new FileTransfer();
        fileTransfer.downloadFileAsync(url, target,
                new FileTransfer.DownloadFinishListener() {
                    @Override
                    public void onDownloadFinish(boolean result, String savedPath) {
                        // Posts the original relative path rather than savedPath, so playMedia
                        // works out the local target itself.
                        if (result) {
                            handler.obtainMessage(MSG_DOWNLOAD_FINISHED, path).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                        }
                        // Queued after the success or failure message, so on success playback is
                        // started before the dialog is hidden.
                        handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                    }
                });
    }

    /**
     * Picks the MIME subtype from the extension, ignoring case: "clips/A.MOV" gives "video/mov".
     * Any other extension leaves the subtype empty, which gives "video/".
     */
    private void playMedia(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "";
        if (path.toLowerCase().endsWith(".mp4")) {
            type = "mp4";
        } else if (path.toLowerCase().endsWith(".3gp")) {
            type = "3gp";
        } else if (path.toLowerCase().endsWith(".mov")) {
            type = "mov";
        } else if (path.toLowerCase().endsWith(".wmv")) {
            type = "wmv";
        }

        if (path.indexOf("http://") != -1 || path.indexOf("https://") != -1) {
            intent.setDataAndType(Uri.parse(path), "video/" + type);
            context.startActivity(intent);
        } else {
            // Relative paths map to a file under ENV_VALUE_M. If that file is missing, a download
            // starts, and its success handler calls back into this method.
            String target = ApiVersions.ENV_VALUE_M + path;
            File targetFile = new File(target);
            if (targetFile.exists()) {
                BroadcastSender.playVideo(context, target, resolveMediaPath());
            } else {
                downloadMedia(path);
            }
        }
    }

    /**
     * Builds the address handed to BroadcastSender. It uses secondaryVideos if set, otherwise
     * videos, skipping values that are empty or the literal "null" in any case. The first JSON
     * entry is returned as-is if it is a URL, otherwise the local copy if it exists, else the
     * server URL.
     */
    private String resolveMediaPath() {
        try {
            String videoString;
            if (!TextUtils.isEmpty(media.secondaryVideos)
                    && !media.secondaryVideos.toLowerCase().equals("null")) {
                videoString = media.secondaryVideos;
            } else if (!TextUtils.isEmpty(media.videos)
                    && !media.videos.toLowerCase().equals("null")) {
                videoString = media.videos;
            } else {
                videoString = "";
            }
            // An empty videoString makes the JSONArray constructor throw. The catch logs it and
            // the method returns "".
            JSONArray jVideos = new JSONArray(videoString);
            if (jVideos.length() > 0) {
                String video = jVideos.getString(0);
                if (video.indexOf("http://") != -1 || video.indexOf("https://") != -1) {
                    return video;
                } else {
                    // prefer the local copy, otherwise the server address
                    String path = ApiVersions.ENV_VALUE_M + video;
                    File targetFile = new File(path);
                    if (targetFile.exists()) {
                        return path;
                    } else {
                        return AppConfig.fileServerUrl + video;
                    }
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return "";
    }

    public class MessageHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_FINISHED:
                    String path = (String) msg.obj;
                    playMedia(path);
                    break;
                case MSG_DOWNLOAD_FAILED:
                    ((BaseActivity) context).toastToMessage(R.string.download_failed);
                    break;
                case MSG_HIDE_PROGRESS:
                    ((BaseActivity) context).hideProgressDialog();
                    break;
                default:
                    break;
            }
        }
    }
}
