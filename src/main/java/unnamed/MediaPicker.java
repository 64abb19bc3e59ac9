package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralreno.core.network.upfile.WeexIFActivity;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one pick (a place, pictures or a file) for a web page through WeexIFActivity and hands the
 * result to the page's callback. There is one pick at a time: obtain starts it, clear ends it.
 */
public class MediaPicker {

    public interface ResultCallback {
        void deal(CallbackData res) throws JSONException;
    }

    private static MediaPicker instance;

    public final Context context;
    public final ResultCallback callback;

    public MediaPicker(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static synchronized MediaPicker obtain(Context context, ResultCallback callback) {
        instance = new MediaPicker(context, callback);
        return instance;
    }

    public static synchronized MediaPicker getInstance() {
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
    }

    /** Opens the place picker at the given place (any of them may be empty). */
    public void openLocationPicker(String latitude, String longitude, String locationStr) {
        Intent intent = new Intent(context, WeexIFActivity.class);
        intent.putExtra("method", "SelsctPosition");
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("locationStr", locationStr);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void reportLocation(String latitude, String longitude, String locationStr) {
        CallbackData res = success();
        res.put("latitude", latitude);
        res.put("longitude", longitude);
        res.put("locationStr", locationStr);
        deliver(res);
    }

    /** The picked pictures and videos as the list "files" of their paths. */
    public void buildMediaList(List<MediaItem> files) {
        List<String> paths = new ArrayList<String>();
        if (files != null) {
            for (MediaItem item : files) {
                paths.add(item.isVideo() ? item.videoPath : item.path);
            }
        }
        CallbackData res = success();
        res.put("files", paths);
        deliver(res);
    }

    public void reportFileThumbnail(String path, String mediaType) {
        CallbackData res = success();
        res.put("path", path);
        res.put("mediaType", mediaType);
        deliver(res);
    }

    public void reportFile(String filePath) {
        CallbackData res = success();
        res.put("filePath", filePath);
        deliver(res);
    }

    private static CallbackData success() {
        CallbackData res = new CallbackData();
        res.put("status", "1");
        return res;
    }

    private void deliver(CallbackData res) {
        try {
            callback.deal(res);
        } catch (JSONException e) {
            com.ralreno.core.util.Log.e(e);
        }
    }
}
