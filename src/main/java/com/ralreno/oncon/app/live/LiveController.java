package com.ralreno.oncon.app.live;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ApiResult;
import unnamed.ApiUrls;
import unnamed.BooleanCallback;
import unnamed.ListCallback;
import unnamed.ListResult;
import unnamed.LiveInfo;
import unnamed.LiveManager;
import unnamed.VideoConfApi;

/**
 * The live module that LiveManager loads by this name. The group lives and their states come from
 * the conference gateway (live_group_query by group, live_query by live); results come back on the
 * main thread. Playing and publishing need the live video engine, which is not in this build: this
 * module only keeps which live the user has joined, and counts that live as the one playing.
 */
public class LiveController implements unnamed.LiveController {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, LiveInfo> lives = new ConcurrentHashMap<String, LiveInfo>();
    private volatile String joinedLiveId;

    LiveController(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInLive(LiveInfo liveInfo) {
        return liveInfo != null && liveInfo.liveId != null && liveInfo.liveId.equals(joinedLiveId);
    }

    @Override
    public void showLive(Context context, LiveInfo liveInfo) {
        openLive(null, liveInfo);
    }

    /**
     * Joins the live. The chat's live entry names only its group: the group's running live is then
     * loaded and handed to LiveManager, whose group screens enter it.
     */
    @Override
    public void openLive(Activity activity, LiveInfo liveInfo) {
        if (liveInfo != null && liveInfo.liveId == null) {
            loadGroup(liveInfo.groupId, result -> {
                if (!result.lives.isEmpty()) {
                    LiveManager.getInstance().addGroup(result.lives.get(0));
                }
            });
        } else if (liveInfo != null) {
            lives.put(liveInfo.liveId, liveInfo);
            joinedLiveId = liveInfo.liveId;
        }
    }

    @Override
    public void startLive() {
    }

    @Override
    public void bindActivity(Activity activity) {
    }

    @Override
    public void loadLiveList(String groupId) {
        loadGroups(groupId, null);
    }

    @Override
    public void callBackBusy(String liveId) {
    }

    @Override
    public void enterLive(Activity context) {
    }

    @Override
    public void joinLive(String liveId) {
        joinedLiveId = liveId;
    }

    @Override
    public void finishLive(String liveId) {
        stopLive(liveId);
    }

    @Override
    public void stopLive(String liveId) {
        if (liveId != null && liveId.equals(joinedLiveId)) {
            joinedLiveId = null;
        }
    }

    @Override
    public void exitLive(Activity context) {
        joinedLiveId = null;
    }

    @Override
    public void resumeLive(Activity activity) {
    }

    /** Whether the live allows comments ("1") or not ("0"), as loaded; "" when not loaded. */
    @Override
    public String getLiveInfo(String liveId) {
        LiveInfo info = lives.get(liveId);
        return info == null ? "" : info.commentRight;
    }

    @Override
    public void loadGroups(final String groupId, final ListCallback callback) {
        load("live_group_query", "groupId", groupId, callback);
    }

    /** The running live of a group: LiveManager hands the group id here (refreshGroup, fetchGroup). */
    @Override
    public void loadGroup(String groupId, final ListCallback callback) {
        loadGroups(groupId, result -> {
            for (java.util.Iterator<LiveInfo> i = result.lives.iterator(); i.hasNext(); ) {
                LiveInfo live = i.next();
                if (live.liveEndTime != null && !live.liveEndTime.isEmpty()) {
                    i.remove();
                }
            }
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public boolean isLiving(String liveId) {
        LiveInfo info = lives.get(liveId);
        return info != null && (info.liveEndTime == null || info.liveEndTime.isEmpty());
    }

    @Override
    public boolean isPublishing() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return joinedLiveId != null;
    }

    @Override
    public boolean isLiveConnected() {
        return false;
    }

    @Override
    public void fetchGroup(final String liveId, final BooleanCallback callback) {
        loadGroup(liveId, result -> {
            if (callback != null) {
                callback.onResult(result.success && result.lives != null && !result.lives.isEmpty());
            }
        });
    }

    @Override
    public void fetchLiveInfo(String liveId, String subLiveId, BooleanCallback callback) {
        fetchGroup(liveId, callback);
    }

    /** Fills liveInfo's group and state from the server (LiveManager caches it by group next); true while it is live. */
    @Override
    public void queryLive(final LiveInfo liveInfo, final BooleanCallback callback) {
        load("live_query", "liveId", liveInfo.liveId, result -> {
            boolean living = false;
            if (result.success && result.lives != null && !result.lives.isEmpty()) {
                LiveInfo loaded = result.lives.get(0);
                liveInfo.groupId = loaded.groupId;
                liveInfo.liveCreator = loaded.liveCreator;
                liveInfo.liveState = loaded.liveState;
                liveInfo.liveEndTime = loaded.liveEndTime;
                living = loaded.liveEndTime == null || loaded.liveEndTime.isEmpty();
            }
            if (callback != null) {
                callback.onResult(living);
            }
        });
    }

    /** Posts the query on a worker thread; the lives it lists are kept and handed to callback. */
    private void load(final String type, final String key, final String value, final ListCallback callback) {
        new Thread(() -> {
            ListResult list = new ListResult();
            list.lives = new ArrayList<LiveInfo>();
            try {
                VideoConfApi api = new VideoConfApi(context);
                JSONObject request = api.buildRequestWithSessionAndMobile("1.0", type);
                request.put(key, value == null ? "" : value);
                ApiResult result = api.postOnRequestObjResult(ApiUrls.CONF_API_URL, type, "1.0", request);
                list.success = result.isSuccess();
                JSONObject data = result.getObjects() != null && result.getObjects().length > 0
                        && result.getObjects()[0] instanceof JSONObject ? (JSONObject) result.getObjects()[0] : null;
                JSONArray array = data == null ? null : data.optJSONArray("lives");
                for (int i = 0; array != null && i < array.length(); i++) {
                    LiveInfo info = new LiveInfo();
                    info.fromJson(array.getJSONObject(i));
                    lives.put(info.liveId, info);
                    list.lives.add(info);
                }
            } catch (Exception e) {
                list.success = false;
            }
            if (callback != null) {
                main.post(() -> callback.onResult(list));
            }
        }).start();
    }
}
