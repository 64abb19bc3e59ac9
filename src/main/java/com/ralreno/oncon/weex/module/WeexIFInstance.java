package com.ralreno.oncon.weex.module;

import com.taobao.weex.bridge.JSCallback;

import java.util.List;

import unnamed.CallbackData;
import unnamed.JsonList;

/**
 * The weex page call waiting for WeexIFActivity (album, camera or file chooser): the activity hands
 * its result here and the page's callback gets it.
 */
public class WeexIFInstance {

    private static WeexIFInstance instance;

    private final JSCallback callback;

    private WeexIFInstance(JSCallback callback) {
        this.callback = callback;
    }

    /** Makes callback the one waiting for the next result. */
    public static synchronized void start(JSCallback callback) {
        instance = new WeexIFInstance(callback);
    }

    public static synchronized WeexIFInstance getInstance() {
        return instance;
    }

    private void answer(CallbackData data) {
        synchronized (WeexIFInstance.class) {
            if (instance == this) {
                instance = null;
            }
        }
        callback.invoke(data);
    }

    public void returnShowAlbumView(List<?> mediaItems) {
        CallbackData res = new CallbackData();
        JsonList list = new JsonList();
        if (mediaItems != null) {
            for (Object item : mediaItems) {
                list.add(String.valueOf(item));
            }
        }
        res.put("status", list.isEmpty() ? "0" : "1");
        res.put("list", list);
        answer(res);
    }

    public void returnShowCameraView(String path, String type) {
        CallbackData res = new CallbackData();
        res.put("status", path == null || path.length() == 0 ? "0" : "1");
        res.put("path", path);
        res.put("type", type);
        answer(res);
    }

    public void returnShowSelectFileView(String path) {
        CallbackData res = new CallbackData();
        res.put("status", path == null || path.length() == 0 ? "0" : "1");
        res.put("path", path);
        answer(res);
    }
}
