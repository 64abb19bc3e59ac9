/*
 * Keeps a cache of active group lives and routes live actions and live push messages through a
 * LiveController that is loaded by reflection. A per-account singleton owns a map of LiveInfo
 * objects keyed mostly by group id. That map is filled by reloadGroups, refreshGroup, addGroup and
 * the callbacks of onPushMessage, and read by the lookup helpers. Changes to the map are announced
 * to the static GroupListener list, while push messages are forwarded to the application's
 * "LISTENER_IM_LIVE_OP" listeners through dispatchEvent. Most other public methods pass their call
 * straight to the controller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LiveManager {

    /**
     * Created by the constructor and left null if the reflective load fails, so the delegating
     * methods depend on that load having worked.
     */
    public LiveController controller;
    /**
     * Cache of known lives. addGroup, reloadGroups and the push handlers key entries by groupId,
     * refreshGroup keys them by the liveId it was given, and lookups by liveId scan the values.
     */
    public ConcurrentHashMap<String, LiveInfo> groups = new ConcurrentHashMap<String, LiveInfo>();
    /**
     * Set lazily by getInstance and cleared by release, so a later getInstance builds a fresh
     * manager with an empty cache.
     */
    public static LiveManager instance;
    public static final Object lock = new Object();
    /**
     * Static and shared by every manager instance, so registrations outlive release().
     */
    public static ArrayList<GroupListener> listeners = new ArrayList<>();

    /**
     * Looks the controller class up by name and calls its Context constructor, made accessible,
     * with the application context. Any Throwable is only logged, which leaves controller null.
     */
    public LiveManager() {
        try {
            Class<?> clazz = Class.forName("com.ralreno.oncon.app.live.LiveController");
            Constructor<?> c = clazz.getDeclaredConstructor(Context.class);
            c.setAccessible(true);
            controller = (LiveController) c.newInstance(MyApplication.getApplicationInstance());
        } catch (Throwable e) {
            Log.exception(e);
        }
    }

    /**
     * Double-checked creation under lock. The result is null while the account has no bound phone
     * number, so callers must handle a null manager.
     */
    public static LiveManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null && !TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    instance = new LiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the cache before dropping the reference so that a holder of the old instance no
     * longer sees stale lives.
     */
    public static void release() {
        LiveManager i = instance;
        if (i != null) {
            i.groups.clear();
            instance = null;
        }
    }

    /**
     * Shows the live only when it is cached, the user is not already in it, and the activity is a
     * resumed BaseActivity. An uncached live or one already joined makes it call exitLive instead,
     * and a non-BaseActivity or paused activity gets no action at all.
     */
    public void tryEnterLive(Activity context, String liveId) {
        LiveInfo liveInfo = getGroup(liveId);
        if (liveInfo == null) {
            exitLive(context);
            return;
        }
        boolean inGroup = controller.isInLive(liveInfo);
        if (inGroup) {
            exitLive(context);
            return;
        }
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isResumed.get()) {
                controller.showLive(context, liveInfo);
            }
        }
    }

    public void startLive() {
        controller.startLive();
    }

    public void bindActivity(Activity activity) {
        controller.bindActivity(activity);
    }

    public void loadLiveList() {
        controller.loadLiveList("");
    }

    public void callBackBusy(String liveId) {
        controller.callBackBusy(liveId);
    }

    /**
     * Ignores null input and infos without a groupId. Otherwise it evicts the entry keyed by
     * groupId and tells listeners with both ids.
     */
    public void dropGroup(LiveInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(groupInfo.groupId)) {
            removeGroup(groupInfo.groupId);
            notifyLiveRemoved(groupInfo.liveId, groupInfo.groupId);
        }
    }

    /**
     * Mirror of dropGroup: a null info or one without a groupId is dropped silently, and a
     * repeated groupId replaces the earlier entry before listeners are told.
     */
    public void addGroup(LiveInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(groupInfo.groupId)) {
            groups.put(groupInfo.groupId, groupInfo);
            notifyLiveAdded(groupInfo.liveId, groupInfo.groupId);
        }
    }

    public void enterLive(Activity context) {
        controller.enterLive(context);
    }

    public void joinLive(String liveId) {
        controller.joinLive(liveId);
    }

    public void finishLive(String liveId) {
        controller.finishLive(liveId);
    }

    /** Ends the live liveId (its creator closes it). */
    public void closeLive(String liveId) {
        controller.finishLive(liveId);
    }

    /** Stops playing the live liveId for now. */
    public void pauseLive(String liveId) {
        // Calls the same controller method as stopLive.
        controller.stopLive(liveId);
    }

    public void stopLive(String liveId) {
        controller.stopLive(liveId);
    }

    public void exitLive(Activity context) {
        controller.exitLive(context);
    }

    public void resumeLive(Activity activity) {
        controller.resumeLive(activity);
    }

    public String getLiveInfo(String liveId) {
        return controller.getLiveInfo(liveId);
    }


    /**
     * Asks for camera and microphone permission and opens the live only once both are granted. A
     * non-Activity context does nothing, and a denial has no effect.
     */
    public void joinWithPermission(Context context, LiveInfo liveInfo) {
        if (context instanceof Activity) {
            DeviceHelper.requestPermissions(
                    new PermissionCallback() {
                        @Override
                        public void onPermissionGranted(String[] permissions) {
                            controller.openLive((Activity) context, liveInfo);
                        }

                        @Override
                        public void onDenied(String[] permissions) {

                        }
                    },
                    "android.permission.CAMERA",
                    "android.permission.RECORD_AUDIO"
            );
        }
    }

    /**
     * Static observers of cache changes, registered with addListener and called synchronously on
     * the thread that changes the cache.
     */
    public interface GroupListener {
        void onLiveAdded(String liveId, String groupId);

        void onLiveRemoved(String liveId, String groupId);

        /** The group lives changed (started or refreshed). */
        void onLiveStarted();
    }

    /**
     * Each listener is called inside its own try, so one failing listener does not stop the rest.
     * The outer catch logs a failure of the loop itself, for example if the list changes while it
     * is being walked.
     */
    public static void notifyLiveAdded(String liveId, String groupId) {
        try {
            for (GroupListener l : listeners) {
                try {
                    l.onLiveAdded(liveId, groupId);
                } catch (Throwable e) {
                    Log.exception(e);
                }
            }
        } catch (Throwable e) {
            Log.exception(e);
        }

    }

    /**
     * Same isolation as notifyLiveAdded, here for removals made by dropGroup.
     */
    public static void notifyLiveRemoved(String liveId, String groupId) {
        try {
            for (GroupListener l : listeners) {
                try {
                    l.onLiveRemoved(liveId, groupId);
                } catch (Throwable e) {
                    Log.exception(e);
                }
            }
        } catch (Throwable e) {
            Log.exception(e);
        }
    }


    /**
     * Called after reloadGroups or refreshGroup changes the cache. Listeners get no ids and are
     * expected to re-read the map.
     */
    public static void notifyRefresh() {
        try {
            for (GroupListener l : listeners) {
                try {
                    l.onLiveStarted();
                } catch (Throwable e) {
                    Log.exception(e);
                }
            }
        } catch (Throwable e) {
            Log.exception(e);
        }
    }

    /**
     * A listener added twice is stored twice and is then called twice per event.
     */
    public static void addListener(GroupListener groupListener) {
        try {
            listeners.add(groupListener);
        } catch (Throwable e) {
            Log.exception(e);
        }
    }

    /**
     * Removes only the first occurrence of a listener that was added more than once.
     */
    public static void removeListener(GroupListener groupListener) {
        try {
            listeners.remove(groupListener);
        } catch (Throwable e) {
            Log.exception(e);
        }
    }

    public static void refresh() {
        notifyRefresh();
    }

    /**
     * On a successful result it replaces the whole cache with the valid lives, and a failed result
     * leaves the cache as it was. A success whose list is null still clears the map and notifies.
     */
    public synchronized void reloadGroups() {
        controller.loadGroups("", new ListCallback() {
            @Override
            public void onResult(ListResult listResult) {
                if (listResult.success) {
                    groups.clear();
                    if (listResult.lives != null) {
                        for (LiveInfo g : listResult.lives) {
                            // Skips lives without a creator, groupId or liveId, and any live that
                            // already has an end time. For example, a live whose liveEndTime is
                            // set is left out even though all its ids are present.
                            if (TextUtils.isEmpty(g.liveCreator)
                                    || TextUtils.isEmpty(g.groupId)
                                    || TextUtils.isEmpty(g.liveId)
                                    || !TextUtils.isEmpty(g.liveEndTime)
                                    ) {
                                continue;
                            }
                            groups.put(g.groupId, g);
                        }
                    }
                    refresh();
                }
            }
        });
    }

    /**
     * Brings one cache entry in line with the server, and only the first returned live is
     * considered. The entry is stored or removed under the liveId key passed in.
     */
    public void refreshGroup(final String liveId) {
        controller.loadGroup(liveId, new ListCallback() {
            @Override
            public void onResult(ListResult listResult) {
                if (listResult.success) {
                    LiveInfo originInfo = groups.get(liveId);
                    boolean refresh = false;
                    boolean find = false;
                    if (listResult.lives != null && listResult.lives.size() > 0) {
                        LiveInfo liveInfo = listResult.lives.get(0);
                        if (TextUtils.isEmpty(liveInfo.liveCreator)
                                || TextUtils.isEmpty(liveInfo.groupId)
                                || TextUtils.isEmpty(liveInfo.liveId)
                                ) {
                            // An incomplete first result returns at once, so the old entry is
                            // neither replaced nor removed.
                            return;
                        }
                        if (originInfo != null
                                && originInfo.liveId.equals(liveInfo.liveId)
                                ) {
                            // The cached entry already has this liveId, so nothing changes and
                            // listeners are not notified.
                            return;
                        }
                        groups.put(liveId, liveInfo);
                        refresh = true;
                        find = true;
                    }
                    // An empty or null list means the live is gone, and the cached entry is
                    // dropped only if one exists.
                    if (!find) {
                        if (originInfo != null) {
                            groups.remove(liveId);
                            refresh = true;
                        }
                    }
                    if (refresh) {
                        refresh();
                    }
                }
            }
        });
    }

    /**
     * A null map gives false, and so does a map whose "subType" is missing or any value other than
     * "1".
     */
    public static boolean isSubTypeOne(HashMap<String, String> map) {
        return map != null && TextUtils.equals("1", map.get("subType"));
    }

    public static boolean isSubTypeTwo(HashMap<String, String> map) {
        return map != null && TextUtils.equals("2", map.get("subType"));
    }



    public LiveInfo getGroup(String liveId) {
        return groups.get(liveId);
    }

    public boolean isLiving(String liveId) {
        return controller.isLiving(liveId);
    }

    public boolean isLiveActive() {
        return controller.isPublishing() || controller.isPlaying();
    }

    public boolean isLiveConnected() {
        return controller.isLiveConnected();
    }

    public void fetchGroup(String liveId, BooleanCallback callback) {
        controller.fetchGroup(liveId, callback);
    }

    public void fetchLiveInfo(String liveId, String subLiveId, BooleanCallback callback) {
        controller.fetchLiveInfo(liveId, subLiveId, callback);
    }

    /** A live IM message (start / end / operation): see onPushMessage. */
    public void handleMessage(HashMap<String, String> map) {
        onPushMessage(map);
    }

    /**
     * Handles type "59" live state messages and type "60" live operation messages by updating the
     * cache, and forwards every other type unchanged to dispatchEvent. The map must not be null.
     * Some branches add a "groupId" entry to the map before dispatch so that listeners receive it.
     */
    public void onPushMessage(final HashMap<String, String> map) {
        String type = map.get("type");
        if ("59".equals(type)) {
            String liveId = map.get("liveId");
            String live_state = map.get("liveState");
            String subType = map.get("subType");
            // A live start is either an old-style message without subType and with liveState "1",
            // or a message with subType "1". For example, subType "" with liveState "1" starts a
            // live, and subType "" with liveState "0" falls to the end branch.
            if ((TextUtils.isEmpty(subType) && "1".equals(live_state))
                    || "1".equals(subType)
                    ) {
                final LiveInfo groupInfo = new LiveInfo();
                groupInfo.liveId = liveId;
                groupInfo.liveName = map.get("liveName");
                groupInfo.liveUrl = map.get("liveUrl");
                groupInfo.playUrl = map.get("playUrl");
                groupInfo.liveState = map.get("liveState");
                groupInfo.liveSaved = map.get("liveSaved");
                groupInfo.liveCreator = map.get("liveCreatorUsername");
                groupInfo.viewerNum = map.get("viewerNum");
                groupInfo.commendNum = map.get("commendNum");
                groupInfo.liveUrl3 = map.get("liveUrl3");
                // A message lacking liveCreatorUsername is not treated as self-created.
                if (TextUtils.equals(groupInfo.liveCreator, AccountData.getInstance().getBindphonenumber())) {
                    //本人创建的忽略
                    return;
                }
                // The message carries no groupId, so the live is cached and dispatched only if
                // queryLive fills in a groupId, and also a creator, a liveId and liveState "1". A
                // failed query drops the message.
                controller.queryLive(groupInfo, result -> {
                    if (result) {
                        if (!TextUtils.isEmpty(groupInfo.liveCreator)
                                && !TextUtils.isEmpty(groupInfo.groupId)
                                && !TextUtils.isEmpty(groupInfo.liveId)
                                && "1".equals(groupInfo.liveState)
                                ) {
                            groups.put(groupInfo.groupId, groupInfo);
                            map.put("groupId", groupInfo.groupId);
                            dispatchEvent(map);
                        }
                    }
                });
            } else if ((TextUtils.isEmpty(subType) && "0".equals(live_state)) || "2".equals(subType)) {
                // A live has ended. Its first cached entry is removed, and the event is dispatched
                // even when nothing was cached, just without a "groupId" entry.
                LiveInfo liveInfo = removeGroupByLiveId(liveId);
                if (liveInfo != null) {
                    map.put("groupId", liveInfo.groupId);
                }
                dispatchEvent(map);
            } else if ("3".equals(subType)) {
                //不处理
            } else if ("4".equals(subType)) {
                //（评论数目）
                final LiveInfo groupInfo = findGroupByLiveId(liveId);
                // For an unknown live, the counts are not taken from the message. The live is
                // queried and cached only if it has a groupId, no end time and liveState "1".
                if (groupInfo == null) {
                    final LiveInfo liveInfo = new LiveInfo();
                    liveInfo.liveId = liveId;
                    controller.queryLive(liveInfo, new BooleanCallback() {
                        @Override
                        public void onResult(boolean b) {
                            if (b) {
                                if (TextUtils.isEmpty(liveInfo.groupId)) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(liveInfo.liveEndTime)) {
                                    return;
                                }
                                if (!"1".equals(liveInfo.liveState)) {
                                    return;
                                }
                                groups.put(liveInfo.groupId, liveInfo);
                                dispatchEvent(map);
                            }
                        }
                    });
                } else {
                    // A known live gets its viewer and comment counts updated in place, so other
                    // holders of this object see the new values.
                    groupInfo.viewerNum = map.get("viewerNum");
                    groupInfo.commendNum = map.get("commendNum");
                    dispatchEvent(map);
                }
            } else if ("5".equals(subType)) {
                //直播状态
                final LiveInfo groupInfo = findGroupByLiveId(liveId);
                // Unlike the subType "4" lookup, this one does not require liveState "1", so a
                // live that is queried while paused is still cached.
                if (groupInfo == null) {
                    final LiveInfo liveInfo = new LiveInfo();
                    liveInfo.liveId = liveId;
                    controller.queryLive(liveInfo, new BooleanCallback() {
                        @Override
                        public void onResult(boolean b) {
                            if (b) {
                                if (TextUtils.isEmpty(liveInfo.groupId)) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(liveInfo.liveEndTime)) {
                                    return;
                                }
                                groups.put(liveInfo.groupId, liveInfo);
                                dispatchEvent(map);
                            }
                        }
                    });
                } else {
                    groupInfo.liveState = map.get("liveState");
                    dispatchEvent(map);
                }
            } else if ("6".equals(subType)) {
                // Handled the same way as subType "5": the state of a known live is overwritten
                // from the message, and an unknown live is queried and cached.
                final LiveInfo groupInfo = findGroupByLiveId(liveId);
                if (groupInfo == null) {
                    final LiveInfo liveInfo = new LiveInfo();
                    liveInfo.liveId = liveId;
                    controller.queryLive(liveInfo, new BooleanCallback() {
                        @Override
                        public void onResult(boolean b) {
                            if (b) {
                                if (TextUtils.isEmpty(liveInfo.groupId)) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(liveInfo.liveEndTime)) {
                                    return;
                                }
                                groups.put(liveInfo.groupId, liveInfo);
                                dispatchEvent(map);
                            }
                        }
                    });
                } else {
                    groupInfo.liveState = map.get("liveState");
                    dispatchEvent(map);
                }
            }
        } else if ("60".equals(type)) {
            // A message with an expireTime that parses to a moment before now is dropped. An empty
            // or unparsable expireTime lets the message through.
            String expireTime = map.get("expireTime");
            if (!TextUtils.isEmpty(expireTime)) {
                Date target = DateUtils2.parseDateTimeWithSeparators(expireTime, "-", ":");
                if (target != null) {
                    Date now = Calendar.getInstance().getTime();
                    if (target.before(now)) {
                        return;
                    }
                }
            }

            String opType = map.get("opType");
            String liveId = map.get("liveId");
            String operator = map.get("operator");
            // opType "5" and "6" remove the live from the cache and dispatch, attaching its
            // groupId when it was cached.
            if ("5".equals(opType)
                    || "6".equals(opType)
                    ) {
                LiveInfo liveInfo = removeGroupByLiveId(liveId);
                if (liveInfo != null) {
                    map.put("groupId", liveInfo.groupId);
                }
                dispatchEvent(map);
            } else if (("3".equals(opType) && AccountData.getInstance().getOnconUuid().equals(operator))
                    || "2".equals(opType)
                    || "4".equals(opType)
                    ) {
                //不处理
            } else if ("8".equals(opType)
                    || "9".equals(opType)
                    ) {
                //获得发言权限
                //失去发言权限
                final LiveInfo groupInfo = findGroupByLiveId(liveId);
                if (groupInfo == null) {
                    final LiveInfo liveInfo = new LiveInfo();
                    liveInfo.liveId = liveId;
                    controller.queryLive(liveInfo, new BooleanCallback() {
                        @Override
                        public void onResult(boolean b) {
                            if (b) {
                                if (TextUtils.isEmpty(liveInfo.groupId)) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(liveInfo.liveEndTime)) {
                                    return;
                                }
                                if (!"1".equals(liveInfo.liveState)) {
                                    return;
                                }
                                groups.put(liveInfo.groupId, liveInfo);
                                dispatchEvent(map);
                            }
                        }
                    });
                } else {
                    // opType "9" clears commentRight to "0" and opType "8" sets it to "1" on the
                    // cached entry.
                    groupInfo.commentRight = "9".equals(opType) ? "0" : "1";
                    dispatchEvent(map);
                }
            } else {
                // Reached by every other opType, including "3" sent by another user. An existing
                // entry is refreshed in place by queryLive, otherwise a new one is built.
                final LiveInfo groupInfo;
                LiveInfo _groupInfo = findGroupByLiveId(liveId);
                if (_groupInfo == null) {
                    groupInfo = new LiveInfo();
                    groupInfo.liveId = liveId;
                } else {
                    groupInfo = _groupInfo;
                }
                controller.queryLive(groupInfo, new BooleanCallback() {
                    @Override
                    public void onResult(boolean b) {
                        if (b) {
                            // The queried live is cached and dispatched only when it has a
                            // groupId, no end time and liveState "1". An existing entry that fails
                            // these checks stays cached but is not dispatched.
                            if (TextUtils.isEmpty(groupInfo.groupId)) {
                                return;
                            }
                            if (!TextUtils.isEmpty(groupInfo.liveEndTime)) {
                                return;
                            }
                            if (!"1".equals(groupInfo.liveState)) {
                                return;
                            }
                            groups.put(groupInfo.groupId, groupInfo);
                            dispatchEvent(map);
                        }
                    }
                });
            }
        } else {
            dispatchEvent(map);
        }
    }

    private void removeGroup(String liveId) {
        groups.remove(liveId);
    }

    /**
     * Linear scan returning the first value whose liveId matches. The argument must not be null
     * because equals is called on it.
     */
    public LiveInfo findGroupByLiveId(String liveId) {
        for (LiveInfo info : groups.values()) {
            if (liveId.equals(info.liveId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Walks the keys so that it can remove by key, and stops at the first match. Other entries
     * with the same liveId are left in place.
     */
    private LiveInfo removeGroupByLiveId(String liveId) {
        LiveInfo group = null;
        Enumeration<String> keys = groups.keys();
        while (keys.hasMoreElements()) {
            String k = keys.nextElement();
            // Re-reads the value because another thread may have removed the key after the
            // enumeration produced it.
            LiveInfo candidate = groups.get(k);
            if (candidate != null && liveId.equals(candidate.liveId)) {
                removeGroup(k);
                group = candidate;
                break;
            }
        }

        return group;
    }

    /**
     * Copies the application's listener list before the loop, so listeners that unregister while
     * being called do not disturb the walk. Null entries are skipped and each listener's exception
     * is logged without stopping the others.
     */
    private void dispatchEvent(HashMap<String, String> map) {
        try {
            List tmp = new ArrayList<>();
            tmp.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_LIVE_OP"));
            for (LiveEventListener l : (List<LiveEventListener>) tmp) {
                if (l != null) {
                    try {
                        l.onLiveEvent(map);
                    } catch (Exception e) {
                        Log.exception(e);
                    }
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * A cached live with the same liveId fills in this info's empty creator, name and start time
     * and then reports success at once without a server query. Otherwise the result comes from
     * queryLive. liveInfo.liveId must not be null.
     */
    public void createLive(final LiveInfo liveInfo, BooleanCallback callback) {
        for (LiveInfo info : groups.values()) {
            if (liveInfo.liveId.equals(info.liveId)) {
                if (TextUtils.isEmpty(liveInfo.liveCreator)) {
                    liveInfo.liveCreator = info.liveCreator;
                }
                if (TextUtils.isEmpty(liveInfo.liveName)) {
                    liveInfo.liveName = info.liveName;
                }
                if (TextUtils.isEmpty(liveInfo.liveStartTime)) {
                    liveInfo.liveStartTime = info.liveStartTime;
                }
                // The callback is optional on the cached path and, when given, runs synchronously
                // before createLive returns.
                if (callback != null) {
                    callback.onResult(true);
                }
                return;
            }
        }
        controller.queryLive(liveInfo, callback);
    }
}
