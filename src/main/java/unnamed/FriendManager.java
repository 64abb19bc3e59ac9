/*
 * Keeps a signed-in account's friend list in step with the server and tells registered listeners
 * about every change. Local reads and writes go through a LinkManHelper that is built in
 * initHelper, so methods that use helper need initHelper to have run first. Add, remark and delete
 * requests each run as an AsyncTask. The task shows a progress dialog, calls FriendApi in the
 * background and dismisses the dialog in onPostExecute. On success it writes the local store, then
 * dispatches the event, and it shows a toast on failure before running the caller's callback.
 * refreshFriends either serves the stored list or starts a FriendSyncThread, depending on how old
 * the last sync time is.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.db.LinkManHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 好友管理
 */
public class FriendManager extends BaseDataManager implements OnNotiReceiver.NotiListener {

    /**
     * Freshness window in milliseconds: 86400000 is 24 hours. A sync 23 hours ago is 82,800,000 ms
     * old, which is not above this value, so refreshFriends serves the stored list.
     */
    public static long cacheExpireMillis = 86400000L;

    /**
     * Duplicates are not checked, so a listener added twice receives each event twice.
     */
    public static void addListener(FriendListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public static void removeListener(FriendListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public void onCleared() {

    }

    @Override
    public void finishNoti(String key) {

    }

    /**
     * Events fire only after the local store has been changed. onFriendsLoaded gets null when a
     * sync fails.
     */
    public interface FriendListener {

        void onFriendAdded(LinkManFriend friend);

        void onFriendUpdated(LinkManFriend friend);

        void onFriendDeleted(LinkManFriend friend);

        void onFriendsLoaded(List<LinkManFriend> friendList);

    }

    /**
     * The callback receives result.isSuccess(). It runs in onPostExecute, after the success
     * dispatch or the failure toast.
     */
    public interface AddCallback {

        void onResult(boolean result);

    }

    public interface DeleteCallback {

        void onResult(boolean result);

    }

    public interface RemarkCallback {

        void onResult(boolean result);

    }

    /**
     * Receives null when the request failed or its data is not a List.
     */
    public interface FriendListCallback {

        void onResult(List<LinkManFriend> friendList);

    }

    /**
     * Static, so one list is shared by every FriendManager instance. Each dispatch iterates over a
     * copy of it.
     */
    public static List<FriendListener> listeners = new ArrayList<>();

    /**
     * Stays null until initHelper runs.
     */
    public LinkManHelper helper;

    public FriendManager(Context context) {
        super(context);
    }

    @Override
    public void initHelper() {
        // The store is scoped to the current account's username, so switching accounts needs a new
        // helper.
        helper = new LinkManHelper(AccountData.getInstance().getUsername());
    }

    public List<LinkManFriend> searchFriends(String keywords) {
        return helper.findAll(keywords);
    }

    /**
     * Each call starts a new thread, and nothing stops two syncs from running at once.
     */
    private void startSync() {
        new FriendSyncThread().start();
    }

    public class FriendSyncThread extends Thread {

        @Override
        public void run() {
            try {
                // The request blocks, which is why it runs on this worker thread.
                ApiResult result = new FriendApi(context).listFriends();
                if (result.isSuccess() && result.getData() instanceof List) {
                    // The sync time is recorded only after helper.init has accepted the server
                    // list, so a failed load leaves the previous time in place.
                    helper.init((List<LinkManFriend>) result.getData());
                    MyApplication.getApplicationInstance().settingsStore.setFriendSyncTime(new Date());
                    // Dispatches from this worker thread, so notifyFriendsLoaded reaches listeners
                    // only when context is an Activity.
                    dispatchFriendsLoaded(FriendManager.this, (List<LinkManFriend>) result.getData());
                } else {
                    dispatchFriendsLoaded(FriendManager.this, null);
                    showError(TextUtils.isEmpty(result.getMessage()) ? context.getString(R.string.fail) : result.getMessage());
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }

    }

    /**
     * The arguments reach doInBackground in order: params[0] is the mobile number and params[1] is
     * the remark.
     */
    public void addFriend(String curmobile, String remark, AddCallback callback) {
        showProgress(R.string.wait, true);
        AddFriendTask addFriendTask = new AddFriendTask();
        addFriendTask.setCallback(callback);
        addFriendTask.execute(curmobile, remark);
    }

    public class AddFriendTask extends AsyncTask<String, Integer, ApiResult> {

        /**
         * Filled with mobile and remark before the request. Its id is set from the response only
         * on success.
         */
        public LinkManFriend friend;

        public AddCallback callback;

        public AddFriendTask() {
            friend = new LinkManFriend();
        }

        public void setCallback(AddCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            try {
                friend.mobile = params[0];
                friend.remark = params[1];
                result = new FriendApi(context).addFriend(params[0], params[1]);
            } catch (Exception e) {
                String tag = AppConfig.LOG_TAG;
                e.getMessage();
                result = new ApiResult();
                result.setStatus("1");
            }
            // A failed result with status "1" if the request threw, so onPostExecute never gets
            // null.
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            dismissProgress();
            if (result.isSuccess()) {
                try {
                    // Expects a JSONObject carrying "primarykey". If the cast or the lookup
                    // throws, the error is logged and the friend is still stored and dispatched
                    // without an id.
                    JSONObject object = (JSONObject) result.getData();
                    friend.id = object.getString("primarykey");
                } catch (Throwable throwable) {
                    Log.e(throwable);
                }
                // Pinyin is generated before the local add so the stored record can be sectioned
                // and sorted.
                friend.genPinyin();
                FriendManager.getHelper(FriendManager.this).add(friend);
                dispatchFriendAdded(FriendManager.this, friend);
            } else {
                showToast(TextUtils.isEmpty(result.getMessage()) ? context.getString(R.string.fail) : result.getMessage());
            }
            if (callback != null) {
                callback.onResult(result.isSuccess());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

    }

    public void updateRemark(String uid, String remark, RemarkCallback callback) {
        showProgress(R.string.wait, true);
        RemarkTask task = new RemarkTask();
        task.setCallback(callback);
        task.execute(uid, remark);
    }

    public class RemarkTask extends AsyncTask<String, Integer, ApiResult> {

        /**
         * Found in doInBackground and read in onPostExecute. The success branch runs only when the
         * lookup found a record, because a missing record returns status "1".
         */
        public LinkManFriend friend = null;
        public String remark;

        public RemarkCallback callback;

        public void setCallback(RemarkCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            try {
                // The local record is looked up by the given uid, and the server is then sent that
                // record's id.
                friend = getHelper(FriendManager.this).findById(params[0]);
                if (friend == null) {
                    result = new ApiResult();
                    result.setStatus("1");
                    return result;
                }
                remark = params[1];
                result = new FriendApi(context).modifyFriend(friend.id, remark);
            } catch (Exception e) {
                String tag = AppConfig.LOG_TAG;
                e.getMessage();
                result = new ApiResult();
                result.setStatus("1");
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            dismissProgress();
            if (result.isSuccess()) {
                // The local record changes only after the server has accepted the new remark.
                friend.remark = remark;
                // The remark changed, so pinyin is regenerated, which may move the friend to
                // another section.
                friend.genPinyin();
                getHelper(FriendManager.this).upd(friend);
                dispatchFriendUpdated(FriendManager.this, friend);
            } else {
                showToast(TextUtils.isEmpty(result.getMessage()) ? context.getString(R.string.fail) : result.getMessage());
            }
            if (callback != null) {
                callback.onResult(result.isSuccess());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }

    public void deleteFriend(String linkid, DeleteCallback callback) {
        showProgress(R.string.wait, true);
        DeleteFriendTask deleteFriendTask = new DeleteFriendTask();
        deleteFriendTask.setCallback(callback);
        deleteFriendTask.execute(linkid);
    }

    public class DeleteFriendTask extends AsyncTask<String, Integer, ApiResult> {

        public LinkManFriend friend = null;

        public DeleteCallback callback;

        public void setCallback(DeleteCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            try {
                // A missing local record becomes a failed result without any server call.
                friend = getHelper(FriendManager.this).findById(params[0]);
                if (friend == null) {
                    result = new ApiResult();
                    result.setStatus("1");
                    return result;
                }
                result = new FriendApi(context).deleteFriend(friend.id);
            } catch (Exception e) {
                String tag = AppConfig.LOG_TAG;
                e.getMessage();
                result = new ApiResult();
                result.setStatus("1");
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            dismissProgress();
            if (result.isSuccess()) {
                // Deletes by the id of the record found in doInBackground.
                getHelper(FriendManager.this).delById(friend.id);
                dispatchFriendDeleted(FriendManager.this, friend);
            } else {
                showToast(TextUtils.isEmpty(result.getMessage()) ? context.getString(R.string.fail) : result.getMessage());
            }
            if (callback != null) {
                callback.onResult(result.isSuccess());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

    }

    public void loadFriends(String mobile, FriendListCallback callback) {
        showProgress(R.string.wait, true);
        FriendListTask task = new FriendListTask();
        task.setCallback(callback);
        task.execute(mobile);
    }

    public class FriendListTask extends AsyncTask<String, Integer, ApiResult> {

        public FriendListCallback callback;

        public void setCallback(FriendListCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            try {
                // The search result is not stored locally. It is only handed to the callback.
                result = new FriendApi(context).searchUserByMobile(params[0]);
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                result = new ApiResult();
                result.setStatus("1");
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            dismissProgress();
            // Data that is not a List counts as failure: the callback gets null and a toast is
            // shown.
            if (result.isSuccess() && result.getData() instanceof List) {
                if (callback != null) {
                    callback.onResult((List<LinkManFriend>) result.getData());
                }
            } else {
                if (callback != null) {
                    callback.onResult(null);
                }
                showToast(TextUtils.isEmpty(result.getMessage()) ? context.getString(R.string.fail) : result.getMessage());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

    }

    /**
     * Builds the distinct section keys of the given friends, ordered by length first and then by
     * String order. For example {"B","A","#"} all have length 1, and '#' (35) sorts before 'A'
     * (65), giving ["#","A","B"]. A two-character key would come after "Z". A null list yields an
     * empty list.
     */
    public List<String> onFriendsLoaded(List<LinkManFriend> friendList) {
        List<String> sortList = new ArrayList<>();
        if (friendList != null) {
            Set<String> keySet = new HashSet<>();
            for (LinkManFriend friend : friendList) {
                if (TextUtils.isEmpty(friend.pinyin)) {
                    keySet.add(friend.getSection());
                } else {
                    keySet.add(friend.getSection());
                }
            }
            sortList.addAll(keySet);
            Collections.sort(sortList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    if (null == lhs || null == rhs) {
                        return -1;
                    } else if (lhs.length() > rhs.length()) {
                        return 1;
                    } else if (lhs.length() < rhs.length()) {
                        return -1;
                    } else if (lhs.compareTo(rhs) > 0) {
                        return 1;
                    } else if (lhs.compareTo(rhs) < 0) {
                        return -1;
                    } else if (lhs.compareTo(rhs) == 0) {
                        return 0;
                    }

                    return 0;
                }
            });
        }
        return sortList;
    }

    /**
     * Sorts in place, with section "#" first and the rest in String order. For example sections B,
     * #, A become #, A, B. A null or empty list is left untouched.
     */
    public void sortFriends(List<LinkManFriend> friendList) {
        if (friendList == null || friendList.size() == 0) {
            return;
        }
        Collections.sort(friendList, new Comparator<LinkManFriend>() {
            public int compare(LinkManFriend lhs, LinkManFriend rhs) {
                // Friends in the same section compare as equal, and Collections.sort is stable, so
                // they keep their input order.
                if (lhs.getSection().compareTo(rhs.getSection()) == 0) {
                    return 0;
                } else if (lhs.getSection().equalsIgnoreCase("#")) {
                    return -1;
                } else if (rhs.getSection().equalsIgnoreCase("#")) {
                    return 1;
                }
                return lhs.getSection().compareTo(rhs.getSection());
            }
        });
    }

    public List<LinkManFriend> getAllFriends() {
        return helper.findAll();
    }

    public LinkManFriend findByMobile(String mobile) {
        return helper.findByMobile(mobile);
    }

    /**
     * Passing true always syncs. Passing false serves the stored list unless no sync time was
     * recorded (0) or it is older than cacheExpireMillis.
     */
    public void refreshFriends(boolean refresh) {
        if (refresh) {
            startSync();
        } else {
            long synctime = MyApplication.getApplicationInstance().settingsStore.getFriendSyncTime();
            if (synctime != 0 && System.currentTimeMillis() - synctime <= cacheExpireMillis) {
                // Runs on the caller's thread. From the main thread, listeners are called
                // synchronously before this method returns.
                notifyFriendsLoaded(getAllFriends());
            } else {
                startSync();
            }
        }
    }

    private void notifyFriendsLoaded(List<LinkManFriend> friendList) {
        try {
            // Checked once for the whole loop.
            boolean mainThread = AppLifecycleManager.isMainThread();
            // Iterating over a copy lets listeners add or remove themselves during a callback
            // without a ConcurrentModificationException.
            List<FriendListener> clone = new ArrayList<>();
            clone.addAll(listeners);
            for (FriendListener listener : clone) {
                if (listener == null) {
                    continue;
                }
                try {
                    // Off the main thread, delivery is posted through the Activity. If context is
                    // not an Activity, the listener is skipped.
                    if (mainThread) {
                        listener.onFriendsLoaded(friendList);
                    } else if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Needs its own try because the runnable runs later, outside
                                    // the enclosing catch blocks.
                                    listener.onFriendsLoaded(friendList);
                                } catch (Throwable throwable) {
                                    Log.e(throwable);
                                }
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    Log.e(throwable);
                }
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    /**
     * Same copy-and-guard loop as notifyFriendsLoaded, but called on the current thread. Callers
     * here are onPostExecute, so that is the main thread.
     */
    private void onFriendAdded(LinkManFriend friend) {
        try {
            List<FriendListener> clone = new ArrayList<>();
            clone.addAll(listeners);
            for (FriendListener listener : clone) {
                if (listener == null) {
                    continue;
                }
                try {
                    listener.onFriendAdded(friend);
                } catch (Throwable throwable) {
                    Log.e(throwable);
                }
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    private void onFriendUpdated(LinkManFriend friend) {
        try {
            List<FriendListener> clone = new ArrayList<>();
            clone.addAll(listeners);
            for (FriendListener listener : clone) {
                if (listener == null) {
                    continue;
                }
                try {
                    listener.onFriendUpdated(friend);
                } catch (Throwable throwable) {
                    Log.e(throwable);
                }
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    private void onFriendDeleted(LinkManFriend friend) {
        try {
            List<FriendListener> clone = new ArrayList<>();
            clone.addAll(listeners);
            for (FriendListener listener : clone) {
                if (listener == null) {
                    continue;
                }
                try {
                    listener.onFriendDeleted(friend);
                } catch (Throwable throwable) {
                    Log.e(throwable);
                }
            }
        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }

    /**
     * Static entry points used by the inner task and thread classes. Each one forwards to the
     * manager's private per-instance dispatch.
     */
    public static void dispatchFriendAdded(FriendManager manager, LinkManFriend friend) {
        manager.onFriendAdded(friend);
    }

    public static void dispatchFriendUpdated(FriendManager manager, LinkManFriend friend) {
        manager.onFriendUpdated(friend);
    }

    public static void dispatchFriendDeleted(FriendManager manager, LinkManFriend friend) {
        manager.onFriendDeleted(friend);
    }

    public static void dispatchFriendsLoaded(FriendManager manager, List<LinkManFriend> friendList) {
        manager.notifyFriendsLoaded(friendList);
    }

    /**
     * Returns the manager's helper field, which is null before initHelper.
     */
    public static LinkManHelper getHelper(FriendManager manager) {
        return manager.helper;
    }

}
