/*
 * Keeps the app's video conference state: a list of conferences keyed by number, the conference
 * the account is in with its start time, and an enabled flag kept in the settings store. Incoming
 * server messages arrive as string maps and pass through the onXxx handlers. These drop expired
 * messages, find or create the ConfData by number, update it, then send events to each
 * ConfListener registered under LISTENER_IM_CONF_LIVE. startConfService and stopConf set and clear
 * the current conference and start or stop VideoConfFGService, while startPolling runs a
 * background thread that refreshes the list from VideoConfApi. Static helpers open conference
 * screens, match linphone calls to a conference number and send share or text messages to chats.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.conf.VideoConfFGService;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.linphone.core.Call;

/**
 * Mixes a lazily created instance, which holds the conference list, poll thread and API store,
 * with static fields for the current conference that all callers share whichever instance they
 * use.
 */
public class ConfManager {

    // region -------------------------------Constants-------------------------------
    public static final int MAX_RETRY = 3;
    // endregion

    // region -------------------------------Singleton-------------------------------
    public static final Object lock = new Object();

    /**
     * Null until the first getInstance call creates it; after that the same object is returned.
     */
    public static ConfManager instance;

    /**
     * Double-checked creation guarded by lock. The same lock also guards the talking lock-up
     * window in onTalkingMem, so holding it across long work stalls both.
     */
    public static ConfManager getInstance() {
        // Once the manager exists this check skips the lock; the repeat check inside the lock
        // stops two first callers from each building one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) instance = new ConfManager();
            }
        }
        return instance;
    }

    // endregion

    // region -------------------------------Field-------------------------------

    public boolean enabled;
    /**
     * Counts consecutive empty answers while pollConfList runs as an incremental update; it goes
     * back to 0 on any non-empty answer or after MAX_RETRY retries.
     */
    public int retryCount;
    /**
     * getOrCreateConf and getOrCreateConfByStatus add an entry only when none has that number;
     * findConf, removeConf, the create paths and pollConfList all read or change the list under
     * this manager's monitor.
     */
    public ArrayList<ConfData> confList;
    /**
     * The last thread built by startPolling; it is reused while it has not finished and replaced
     * once it has terminated.
     */
    public Thread pollThread;
    /**
     * Source of the server's conference list for pollConfList.
     */
    public VideoConfApi confStore;
    /**
     * Set by startConfService and cleared by stopConf; it is volatile so UI and message threads
     * see the change without taking a lock.
     */
    public volatile static ConfData currentConf;
    /**
     * Wall-clock millis taken when startConfService ran, and 0 after stopConf; getElapsedTime
     * treats 0 or less as no conference.
     */
    public volatile static long startTime;

    // endregion

    // region -------------------------------Constructor-------------------------------
    public ConfManager() {
        // Reads the saved enabled flag so the choice survives a restart; setEnabled writes it
        // back.
        enabled = MyApplication.getApplicationInstance().settingsStore.isConfEnabled();
        retryCount = 0;
        confList = new ArrayList<>();
        pollThread = null;
        confStore = new VideoConfApi(MyApplication.getApplicationInstance());
    }
    // endregion

    // region -------------------------------Action-------------------------------

    public boolean isFreeToJoin() {
        // True when conferences are switched off or none is current, so a disabled feature never
        // blocks joining, even while currentConf is still set.
        return !enabled || !isInConf();
    }

    public static boolean isInConf() {
        // Being in a conference means only that currentConf is set; no call state is checked.
        return currentConf != null;
    }

    public static ConfData getCurrentConf() {
        return currentConf;
    }

    public static long getStartTime() {
        return startTime;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Saves the flag so the next manager that is built starts with it.
        MyApplication.getApplicationInstance().settingsStore.setConfEnabled(enabled);
    }

    public static String getElapsedTime() {
        try {
            long value = getStartTime();
            // Zero means stopConf ran or no conference was started, so no time is shown.
            if (value <= 0) {
                return "";
            }

            // The elapsed millis are formatted as a time of day in GMT so the device's zone offset
            // does not shift the hours; each call builds its own formatter, so no formatter is
            // shared between threads.
            SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));

            // Example: 75 seconds elapsed formats as 00:01:15 and is trimmed below to 01:15, while
            // 3725 seconds gives 01:02:05 and stays as it is. Durations of 24 hours or more wrap,
            // because HH shows only the hour of the day.
            String r = f.format(System.currentTimeMillis() - value);
            if (r.startsWith("00:")) {
                // start with 00:xx:xx
                r = r.substring(3);
            }
            return r;
        } catch (Throwable e) {
            Log.printError(e);
            return "";
        }
    }

    public static boolean isConfNumber(String number) {

        // After nullToEmpty and trim, only the prefixes 2* and 3* mark a conference number: ' 3*88
        // ' passes, while '23*88' and '' do not.
        String s = StringUtils2.nullToEmpty(number).trim();

        if (s.startsWith("2*")) {
            return true;

        } else if (s.startsWith("3*")) {
            return true;
        }

        return false;
    }

    // endregion

    // region -------------------------------CallManager-------------------------------
    public static Call findCall(String confNo) {
        try {
            // The core and its call list are both checked before use. The first call whose remote
            // user name contains confNo is returned; with no match, or on any exception, the
            // result is null.
            if (CallManager.getCore() != null && CallManager.getCore().getCalls() != null) {
                for (Call el : CallManager.getCore().getCalls()) {
                    if (callMatches(el, confNo)) {
                        return el;
                    }
                }
            }
        } catch (Throwable throwable) {
            Log.printError(throwable);
        }
        return null;
    }

    public static boolean callMatches(Call call, String confNo) {
        int i = -1;
        try {
            // This is a substring test, so confNo 12 also matches a user name such as 2*123, and
            // an empty confNo matches any call, since indexOf of an empty string is 0.
            String userName = call != null ? call.getRemoteAddress().getUsername() : "";
            i = userName.indexOf(confNo);
        } catch (Throwable throwable) {
            return false;
        }
        return i >= 0;
    }

    // endregion

    // region -------------------------------Listener-------------------------------
    public static void notifyConfClosed(String confNo) {
        try {
            // The listeners are copied into a new list first, so the loop works on the set taken
            // at the start; null entries are skipped, and any exception ends the loop without
            // logging.
            ArrayList lis = new ArrayList<>();
            lis.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));
            for (ConfListener l : (ArrayList<ConfListener>) lis) {
                if (l != null) l.onConfClosed(confNo);
            }
        } catch (Exception e) {
        }
    }

    public static void notifyConfOpened(String confNo) {
        try {
            ArrayList lis = new ArrayList<>();
            lis.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));
            for (ConfListener l : (ArrayList<ConfListener>) lis) {
                if (l != null) l.onConfOpened(confNo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each listener receives the same list object the caller passed; pollConfList passes the
     * server's answer.
     */
    public static void notifyConfList(ArrayList<ConfData> list) {
        try {
            ArrayList lis = new ArrayList<>();
            lis.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));
            for (ConfListener l : (ArrayList<ConfListener>) lis) {
                if (l != null) l.onConfListChanged(list);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null listeners are ignored. Registration uses the application's listener table under the
     * LISTENER_IM_CONF_LIVE key that every notify method in this class reads.
     */
    public static void addListener(ConfListener l) {
        if (null == l) {
            return;
        }
        try {
            MyApplication.getApplicationInstance().addListener("LISTENER_IM_CONF_LIVE", l);
        } catch (Exception e) {
        }
    }

    /** The conference confId when it is the one the account is in, else null. */
    public ConfData getConference(String confId) {
        ConfData conf = getCurrentConf();
        // Only currentConf is compared, by confNo; confId must not be null while a conference is
        // current, because equals is called on it.
        return conf != null && confId.equals(conf.confNo) ? conf : null;
    }

    /** A status bar stops following the conferences (its screen closes). */
    public static void removeStatusBar(ConfListener bar) {
        if (bar != null) {
            removeListener(bar);
        }
    }

    public static void removeListener(ConfListener l) {
        if (null == l) {
            return;
        }
        try {
            MyApplication.getApplicationInstance().removeListener("LISTENER_IM_CONF_LIVE", l);
        } catch (Exception e) {
        }
    }

    /**
     * The event is a plain name such as talking, changeMem or addMem, and members may be null.
     * Unlike most notifiers here, a failure is logged, including the one raised when confData is
     * null.
     */
    public static void notifyMemberEvent(ConfData confData, String event, List<ConfMember> members) {
        try {
            ArrayList lis = new ArrayList<>();
            lis.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));
            for (ConfListener l : (ArrayList<ConfListener>) lis) {
                if (l != null) {
                    l.onMemberEvent(confData.confNo, event, members);
                }
            }
        } catch (Exception e) {
            Log.printError(e);
        }
    }

    /**
     * onType175 passes an empty number when no conference is current, and the opt 0 branch of
     * onConfOperation passes the first member's mobile as the result.
     */
    public static void notifyConfStatus(String result, String confNo) {
        try {
            ArrayList lis = new ArrayList<>();
            lis.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));
            for (ConfListener l : (ArrayList<ConfListener>) lis) {
                if (l != null) {
                    l.onConfStatus(result, confNo);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Throwable is caught and logged, so an Error thrown inside a listener does not reach the
     * message handler that called this.
     */
    public static void notifyConfChanged(ConfData confData) {
        try {
            ArrayList lis = new ArrayList<>();
            lis.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));
            for (ConfListener l : (ArrayList<ConfListener>) lis) {
                if (l != null) {
                    l.onConfChanged(confData);
                }
            }
        } catch (Throwable e) {
            Log.printError(e);
        }
    }

    // endregion

    // region -------------------------------ConfData-------------------------------
    public void onEmpty(String confNo) {
    }

    /**
     * Check, lock, then check again, so two threads asking for the same new number add only one
     * entry. Lookups, creation and pollConfList share this manager's monitor, so none of them sees
     * the list while another changes it.
     */
    public ConfData getOrCreateConf(String confNo) {
        // The first lookup already takes the monitor through findConf; only a miss takes it again,
        // re-entrantly, to create the entry.
        ConfData conf = findConf(confNo);
        if (conf == null) {
            synchronized (this) {
                conf = findConf(confNo);
                if (conf == null) {
                    // A new entry carries only its number; callers fill in the rest, for example
                    // joinConfRoom resets it and sets the remote number.
                    conf = new ConfData();
                    conf.confNo = confNo;
                    confList.add(conf);
                }
            }
        }
        return conf;
    }

    /**
     * Uses the same check, lock, check creation as getOrCreateConf and also sets recordState from
     * status: startedRecording gives 1, stopedRecording gives 0, and any other value leaves it
     * unchanged. status must not be null.
     */
    public ConfData getOrCreateConfByStatus(String roomId, String status) {
        ConfData conf = this.findConf(roomId);
        if (conf == null) {
            synchronized (this) {
                conf = this.findConf(roomId);
                if (conf == null) {
                    conf = new ConfData();
                    conf.confNo = roomId;
                    if (status.equals("startedRecording")) {
                        conf.recordState = "1";
                    } else if (status.equals("stopedRecording")) {
                        conf.recordState = "0";
                    }
                    confList.add(conf);
                }
            }
        } else {
            // For an entry that already exists, recordState is set outside the monitor.
            if (status.equals("startedRecording")) {
                conf.recordState = "1";
            } else if (status.equals("stopedRecording")) {
                conf.recordState = "0";
            }
        }
        return conf;
    }

    public synchronized ConfData findConf(String confNo) {
        // Null or empty numbers return null without a scan, so a message that lacks its number
        // finds nothing.
        if (TextUtils.isEmpty(confNo)) {
            return null;
        }

        // Linear scan with exact string equality; the first entry with the number is returned.
        for (ConfData cd : confList) {
            if (confNo.equals(cd.confNo)) {
                return cd;
            }
        }
        return null;
    }

    public synchronized void removeConf(String confNo) {
        // Runs under the same monitor as findConf, so lookup and removal happen as one step; an
        // unknown number changes nothing.
        ConfData conf = findConf(confNo);
        if (conf != null) {
            confList.remove(conf);
        }
    }

    // removes the bound account from the conference and drops the conference once no member is left
    public static void leaveConf(String confNo) {
        // getOrCreateConf adds an entry when none exists, so leaving an unknown number creates
        // one, which is removed again straight away if it has no members after the removal.
        ConfData conf = getInstance().getOrCreateConf(confNo);
        conf.removeMember(AccountData.getInstance().getBindphonenumber());
        // An empty conference is dropped and listeners get onConfOpened for its number; otherwise
        // they get onConfChanged with the updated conference.
        if (conf.getMemberCount() == 0) {
            getInstance().removeConf(confNo);
            notifyConfOpened(confNo);
        } else {
            notifyConfChanged(conf);
        }
    }
    // endregion

    // region -------------------------------Method-------------------------------
    public static void startConfService(Context context, ConfData confData) {
        // The current conference and the start time are set before the service is started; the
        // service is started through the application context.
        currentConf = confData;
        startTime = System.currentTimeMillis();
        MyApplication.getApplicationInstance().startService(new Intent(MyApplication.getApplicationInstance(), VideoConfFGService.class));
    }

    public static void stopConf() {
        // Clearing currentConf makes isInConf false and getElapsedTime empty at once, before the
        // service stops.
        currentConf = null;
        startTime = 0;
        MyApplication.getApplicationInstance().stopService(new Intent(MyApplication.getApplicationInstance(), VideoConfFGService.class));
    }

    /**
     * Synchronized, so it shares the monitor with pollConfList; a start request made while a poll
     * holds the monitor waits until that poll ends.
     */
    public synchronized void startPolling() {
        try {
            // A terminated thread cannot be restarted, so a new one is built. A thread that exists
            // but is not alive and not terminated has not started yet and is started here; a
            // running thread is left alone.
            if (pollThread != null) {
                if (pollThread.getState() == Thread.State.TERMINATED) {
                    pollThread = null;
                    pollThread = new Thread() {
                        public void run() {
                            pollConfList(false);
                        }
                    };
                }
                if (false == pollThread.isAlive()) {
                    pollThread.start();
                }
            } else {
                // Polls started here pass isIncUpdate false, so an empty answer is not retried.
                pollThread = new Thread() {
                    public void run() {
                        pollConfList(false);
                    }
                };
                pollThread.start();
            }
        } catch (Exception e) {
            Log.printError(e);
        }
    }

    /**
     * The monitor is held for the query, the comparison and any retry sleeps, so findConf,
     * removeConf and the create paths wait while a slow query runs.
     */
    public synchronized void pollConfList(boolean isIncUpdate) {
        try {
            // The query runs on the calling thread; only startPolling moves it to a background
            // thread.
            ArrayList<ConfData> list = confStore.queryConfList();
            int count = list.size();
            boolean hasChanged = false;
            // An empty answer never clears confList; the old list stays until a non-empty answer
            // arrives.
            if (count > 0) {
                retryCount = 0;
                // A size difference alone counts as a change and replaces the whole list. Example:
                // 2 known and 3 returned gives hasChanged true, and confList becomes the 3
                // returned entries.
                if (confList.size() != list.size()) {
                    hasChanged = true;
                    confList.clear();
                    confList.addAll(list);
                } else {
                    // With equal sizes, numbers are compared in both directions. The first number
                    // missing from the other side replaces the list and stops the scan. Example:
                    // known {A,B} and returned {A,C}: B is missing, so changed1 is true and the
                    // list becomes {A,C}.
                    if (confList.size() > 0) {

                        // check exists for current list items
                        boolean changed1 = false;
                        for (ConfData cd : confList) {
                            boolean exists = false;
                            for (ConfData cd2 : list) {
                                if (cd.confNo.equals(cd2.confNo)) {
                                    exists = true;
                                    break;
                                }
                            }

                            if (false == exists) {
                                // item is not exists, confList changed
                                changed1 = true;
                                confList.clear();
                                confList.addAll(list);
                                break;
                            }
                        }

                        // The second direction runs only when every known number was found. With
                        // equal sizes it can still find a new number when the known list has
                        // duplicates: known {A,A} and returned {A,B} sets changed2 because B is
                        // new.
                        if (false == changed1) {
                            // check exists for new list items
                            boolean changed2 = false;
                            for (ConfData cd2 : list) {
                                boolean exists2 = false;
                                for (ConfData cd : confList) {
                                    if (cd.confNo.equals(cd2.confNo)) {
                                        exists2 = true;
                                        break;
                                    }
                                }

                                if (false == exists2) {
                                    // item is not exists, confList changed
                                    changed2 = true;
                                    confList.clear();
                                    confList.addAll(list);
                                    break;
                                }
                            }

                            // When all numbers match, the old ConfData objects stay, so field
                            // values in the server answer are not copied in and listeners are not
                            // told.
                            hasChanged = changed2;
                        } else {
                            hasChanged = changed1;
                        }
                    }
                }

                if (hasChanged) {
                    // Listeners receive the server's list, whose entries confList now also holds.
                    notifyConfList(list);
                }

            } else {
                // Only incremental updates retry an empty answer: each retry waits 5 seconds and
                // recurses until retryCount reaches MAX_RETRY, then resets it. With MAX_RETRY 3
                // that is at most 4 queries and 20 seconds of sleep, all while holding the
                // monitor.
                if (isIncUpdate) {
                    Thread.sleep(5000);
                    if (retryCount < MAX_RETRY) {
                        retryCount++;
                        pollConfList(isIncUpdate);
                    } else {
                        retryCount = 0;
                    }
                }
            }
        } catch (Exception e) {
            // An InterruptedException from the sleep also lands here; it is logged and ends the
            // retries.
            Log.printError(e);
        }
    }

    /** Picking members to invite was cancelled: back to the conference the account is in. */
    public static void notifyCancel(Context context) {
        if (isInConf()) {
            openConf(context);
        }
    }

    public static void openConf(Context context) {
        try {
            // The screen is found by an action string from resources and limited to this app's
            // package; FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
            Intent intent = new Intent(context.getString(R.string.action_conf));
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Log.printError(e);
        }
    }

    public static void openConfSettings(Context context) {
        // Same as startConfSettings with fromConf false.
        startConfSettings(context, false);
    }

    public static void startConfSettings(Context context, boolean fromConf) {
        try {
            Intent intent = new Intent(context.getString(R.string.action_conf_setting));
            intent.setPackage(context.getPackageName());
            // The flag travels to the settings screen as the fromConf extra.
            intent.putExtra("fromConf", fromConf);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Log.printError(e);
        }
    }

    public static void joinConfRoom(Context context, String roomKey, ConfData confInfo, boolean topLive) {
        try {
            // roomKey is split on '*', so '2*8001' gives prefix 2 and room 8001. A key without '*'
            // throws at array[1]; the error is only logged and no screen opens.
            String[] array = roomKey.split("\\*");
            ConfData confData = ConfManager.getInstance().getOrCreateConf(array[1]);
            // The reset comes first so that the values set next are not cleared by it.
            confData.resetConfData();
            // Only the first two parts are joined again, so '2*8001*x' gives remote number 2*8001.
            confData.setRemoteNum(array[0] + "*" + array[1]);
            // Copies the invite's voice URLs, speaking, free mode, size and audio settings when
            // the caller has them; otherwise the entry keeps what resetConfData left.
            if (confInfo != null) {
                confData.voiceUrl = confInfo.voiceUrl;
                confData.voiceUrl2 = confInfo.voiceUrl2;
                confData.speaking = confInfo.speaking;
                confData.freeMode = confInfo.freeMode;
                confData.maxMembers = confInfo.maxMembers;
                confData.memberLimit = confInfo.memberLimit;
                confData.audioEnabled = confInfo.audioEnabled;
            }

            confData.setLive(topLive);
            // The conference becomes current and the service starts before the screen opens;
            // ROOMID carries the room part of the key.
            startConfService(context, confData);
            Intent intent = new Intent(context.getString(R.string.action_conf));
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ROOMID", array[1]);
            context.startActivity(intent);
        } catch (Throwable e) {
            Log.printError(e);
        }
    }

    public static void shareConfToMembers(BaseActivity activity, ConfData confData, List users) {
        // Returns without sending or showing a toast when there are no users or no conference;
        // every item in users must be a CurrentData.
        if (users == null || users.size() == 0) {
            return;
        }
        if (confData == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            CurrentData user = (CurrentData) users.get(i);
            SIXmppMessage sixinmsg = null;
            String mobile = user.mobile;
            // The conference name and creator name are Base64-encoded from their bytes in the
            // default charset.
            String compressConfName = Base64Codec.encode(StringUtils2.nullToEmpty(confData.confName).getBytes());
            String compressMobile = Base64Codec.encode(StringUtils2.nullToEmpty(confData.creatorName).getBytes());
            // Group entries go through the group chat manager and the rest through the one-to-one
            // manager; both send the password, encoded name, number, start time and encoded
            // creator name.
            if (ChatSession.ChatType.GROUP == user.mType) {
                sixinmsg = ImManager.getInstance().getGroupChatManager().createChat(mobile).sendConfShare65Msg(confData.confPass, compressConfName, confData.confNo, confData.startTime, compressMobile);
            } else {
                sixinmsg = ImManager.getInstance().getChatManager().createChat(mobile).sendConfShare65Msg(confData.confPass, compressConfName, confData.confNo, confData.startTime, compressMobile);
            }

            ImDataManager.getInstance().addMessage(mobile, sixinmsg);
        }
        // A single toast follows the loop, however many users the message went to.
        activity.toastToMessage(activity.getString(R.string.send) + activity.getString(R.string.success));
    }

    public static void sendTextToMembers(BaseActivity activity, String text, List users) {
        if (users == null || users.size() == 0) {
            return;
        }
        // A null text sends nothing, but an empty text is still sent to each user.
        if (text == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            CurrentData user = (CurrentData) users.get(i);
            SIXmppMessage sixinmsg = null;
            String mobile = user.mobile;
            // Group chats and one-to-one chats each get the text through their own manager.
            if (ChatSession.ChatType.GROUP == user.mType) {
                // The group send takes a second argument, passed here as null.
                sixinmsg = ImManager.getInstance().getGroupChatManager().createChat(mobile).sendTextMessage(text, null);
            } else {
                sixinmsg = ImManager.getInstance().getChatManager().createChat(mobile).sendTextMessage(text);
            }
            ImDataManager.getInstance().addMessage(mobile, sixinmsg);
        }
        activity.toastToMessage(activity.getString(R.string.send) + activity.getString(R.string.success));
    }
    // endregion

    // region -------------------------------Process Data-------------------------------

    /**
     * Handles an ExtMsg66 addressed to this client: notifies listeners of the conference named in "target".
     */
    public void onExtMsg66(HashMap<String, String> infos) {
        String expireTime = infos.get("expireTime");
        // Expired notes are dropped before any other check.
        if (DateUtils2.isExpired(expireTime)) {
            return;
        }
        String cId = infos.get("acceptRes");
        // Notes for another client tag are ignored; because equals is called on the client tag, a
        // missing acceptRes simply does not match.
        if (!ChatMessageUtils2.getClientTag().equals(cId)) {
            return;
        }

        // 根据事件获取confData，
        String confNo = infos.get("target");
        // Only a conference already in the list is notified; this path never creates an entry for
        // an unknown number.
        ConfData confData = ConfManager.getInstance().findConf(confNo);
        if (confData != null) {
            notifyMemberEvent(confData, "ExtMsg66", null);
        }
    }


    /** A video conference message (type 22): members joined, left, or the conference ended. */
    public void onVideoConf(HashMap<String, String> infos) {
        onConfOperation(infos);
    }

    /** Type 66: a note for this client about one conference. */
    public void onConf66(HashMap<String, String> infos) {
        onExtMsg66(infos);
    }

    /** Type 64: a command of the conference server (e.g. register SIP again). */
    public void onConf64(HashMap<String, String> infos) {
        onServerCommand(infos);
    }

    /** Type 71: who is talking in a conference. */
    public void onType71(HashMap<String, String> infos) {
        onTalkingMem(infos);
    }

    /** Type 55: the conference's live (mode and live name) changed. */
    public void onConfLive(String msgId, HashMap<String, String> infos) {
        onConfUpdated(infos.get("liveName"), infos);
    }

    /** Type 175: a status text for the conference the account is in, handed to the listeners. */
    public void onType175(String content) {
        ConfData conf = getCurrentConf();
        // With no current conference, the status goes out with an empty number.
        notifyConfStatus(content, conf == null ? "" : conf.confNo);
    }

    public void onServerCommand(HashMap<String, String> infos) {
        // region -------------------------------expireTime-------------------------------
        // 超时的消息不作处理
        String expireTime = infos.get("expireTime");
        // Besides the expiry check, commands need a current conference, because the events are
        // raised on currentConf.
        if (DateUtils2.isExpired(expireTime)) {
            return;
        }
        // endregion

        if (currentConf == null) {
            return;
        }
        // region -------------------------------serverType-------------------------------
        // serverType:1=重新登录SIP, 2=重新邀请SIP
        String serverType = infos.get("serverType");
        // Any other serverType, including a missing one, does nothing.
        if ("1".equals(serverType)) {
            notifyMemberEvent(currentConf, "reRegisterSip", null);
        } else if ("2".equals(serverType)) {
            notifyMemberEvent(currentConf, "reInviteSip", null);
        }
        // endregion

    }

    /**
     * Handles a "talking" notification: updates the talking member and the main screen of the conference.
     */
    public void onTalkingMem(HashMap<String, String> infos) {
        // region -------------------------------expireTime-------------------------------
        // 超时的消息不作处理
        String expireTime = infos.get("exprieTime");
        // Like onConfUpdated and onConfOperation, this reads the expiry from the exprieTime key,
        // while onExtMsg66 and onServerCommand read expireTime.
        if (DateUtils2.isExpired(expireTime)) {
            return;
        }
        // endregion

        // region -------------------------------param conf-------------------------------
        String confNo = infos.get("confId");
        // Talking notes for conferences not in the list are ignored.
        ConfData conf = ConfManager.getInstance().findConf(confNo);
        if (conf == null) {
            return;
        }
        // endregion

        // region -------------------------------param talkingMem-------------------------------
        ConfMember talkingMem = null;
        try {
            // talkingMem holds Base64-encoded JSON for the member. A missing value, an empty
            // decoded string or bad JSON ends the handling; only the last case is logged.
            String talkingMemBase64 = infos.get("talkingMem");
            if (TextUtils.isEmpty(talkingMemBase64)) {
                return;
            }

            String talkingMemJsonString = new String(Base64Codec.decode(talkingMemBase64));

            if (TextUtils.isEmpty(talkingMemJsonString)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(talkingMemJsonString);

            talkingMem = new ConfMember();
            talkingMem.parseJson(jsonObject);

        } catch (Throwable throwable) {
            Log.printError(throwable);
            return;
        }
        // endregion

        ConfMember confMember = conf.findMember(infos.get("mobile"));
        if (confMember == null) {
            conf.members.add(talkingMem);
            confMember = talkingMem;
        } else {
            confMember.updateFrom(talkingMem);
        }

        // we need to process host lock-up period
        final String newTalkingMobile = confMember.mobile;
        // selfMobile serves here as the conference's current talker; a repeated note for the same
        // talker, compared without regard to case, changes nothing.
        final String currTalkingMobile = StringUtils2.nullToEmpty(conf.selfMobile);
        Log.debug("talk123", "currTalkingMobile:" + currTalkingMobile + ", talkingMobile:" + newTalkingMobile);
        if (currTalkingMobile.equalsIgnoreCase(newTalkingMobile)) {
            return;
        }

        // Under the class-wide lock, a new talker is accepted only if 10 seconds have passed since
        // the last accepted switch. Example: 4000 ms after it, the note is dropped; at 12000 ms it
        // is accepted and the stamp moves to now. The stamp changes only when a switch is
        // accepted.
        synchronized (lock) {
            long timeInterval = System.currentTimeMillis() - conf.startTimeMillis.get();
            if (timeInterval < 10000L) {
                return;
            }
            conf.startTimeMillis.set(System.currentTimeMillis());
        }

        // From here on selfMobile holds the new talker, and recordUrl receives the previous
        // talker's mobile.
        conf.selfMobile = newTalkingMobile;
        Log.debug("talk123", "currTalkingMobile:" + currTalkingMobile + ", newTalkingMobile:" + conf.selfMobile);
        confMember.talkingTime = StringUtils2.nullToEmpty(infos.get("talkingTime"));
        conf.recordUrl = currTalkingMobile;
        // Only a talker ranked in the top three re-sorts the members and triggers onConfChanged.
        if (conf.isInTopThree(conf.selfMobile)) {
            conf.sortMembers();
            ConfManager.notifyConfChanged(conf);
        }
        try {
            // The handler's thread pauses one second before choosing the main screen; the pause is
            // outside the lock.
            Thread.sleep(1000);
        } catch (Throwable throwable) {
            Log.printError(throwable);
        }
        // With follow-talking off, a cloud-mode conference shows shareMobile. Otherwise, and also
        // with follow-talking on, another member who talks while more than one member attends
        // becomes main, and one or no attending members makes this account main. When this account
        // talks while several attend, the main screen stays as it is.
        if (!MyApplication.getApplicationInstance().settingsStore.isFollowTalking()) {
            Log.debug("talk123", "1");
            if (!conf.isCloudMode()) {
                Log.debug("talk123", "2");
                if (!conf.selfMobile.equals(AccountData.getInstance().getBindphonenumber()) && conf.getAttendingMembers().size() > 1) {
                    conf.setMainMobile(conf.selfMobile);
                } else if (conf.getAttendingMembers().size() <= 1) {
                    conf.setMainMobile(AccountData.getInstance().getBindphonenumber());
                }
            } else {
                Log.debug("talk123", "3");
                conf.setMainMobile(conf.shareMobile);
            }
        } else if (!conf.selfMobile.equals(AccountData.getInstance().getBindphonenumber()) && conf.getAttendingMembers().size() > 1) {
            conf.setMainMobile(conf.selfMobile);
        } else if (conf.getAttendingMembers().size() <= 1) {
            conf.setMainMobile(AccountData.getInstance().getBindphonenumber());
        }

        List<ConfMember> list = new ArrayList<>();
        list.add(confMember);
        // Listeners get a talking event whose list holds only the talking member.
        notifyMemberEvent(conf, "talking", list);
    }


    // endregion

    // region -------------------------------Process Conf-------------------------------

    public void onConfUpdated(String liveName, HashMap<String, String> infos) {
        // region -------------------------------expireTime-------------------------------
        // 超时的消息不作处理
        String expireTime = infos.get("exprieTime");
        // Expired updates are dropped, with the expiry read from exprieTime.
        if (DateUtils2.isExpired(expireTime)) {
            return;
        }
        // endregion

        // region -------------------------------param confId-------------------------------
        String confNo = infos.get("conf_id");
        // This handler reads the conf_id key, unlike confId in onTalkingMem and confno in
        // onConfOperation; without it nothing is updated.
        if (TextUtils.isEmpty(confNo)) {
            return;
        }
        // endregion

        // region -------------------------------conf data-------------------------------
        String opt = infos.get("opt");
        // An unknown number creates the entry, so a live update can add a conference to the list.
        ConfData confData = ConfManager.getInstance().getOrCreateConf(confNo);
        // Mode, shared mobile, voice URL and, for opt 0, the host are read before updateAll so its
        // changes can be found by comparing afterwards.
        String oldConfMode = confData.confMode; // old conf mode
        String oldShareMobile = StringUtils2.nullToEmpty(confData.shareMobile); // old current speaker
        String oldHost = "";
        if ("0".equals(opt)) {
            ConfMember member = confData.getHostMember();
            if (member != null) {
                oldHost = member.mobile; // old host
            }
        }
        // update all infos
        List<ConfMember> confMemberList = new ArrayList<>();
        String oldVoiceUrlFf = confData.getVoiceUrlFf();
        // Only the changed-members list is filled here; the lists for added and removed members
        // are passed as null.
        confData.updateAll(infos, null, confMemberList, null);
        // TextUtils.equals treats two nulls as equal, so the event fires only when the URL
        // actually differs, including a change to or from null.
        if (!TextUtils.equals(oldVoiceUrlFf, confData.getVoiceUrlFf())) {
            notifyMemberEvent(confData, "changeMeetingVoiceUrl", null);
        }

        if (confMemberList.size() > 0) {
            // notify members changed (hosts changed）
            notifyMemberEvent(confData, "changeMem", confMemberList);
        }

        String newConfMode = confData.confMode;  // new conf mode
        String newShareMobile = StringUtils2.nullToEmpty(confData.shareMobile);  // new current speaker
        String newHost = "";  // new host
        if ("0".equals(opt)) {
            ConfMember member = confData.getHostMember();
            if (member != null) {
                newHost = member.mobile; // new host
            }
        }
        // opt 1 always raises setMainScreen, whether or not anything differed.
        if ("1".equalsIgnoreCase(opt)) {
                notifyMemberEvent(confData, "setMainScreen", null);
        }
        // Host changes count only for opt 0 and only when they involve this account: losing host
        // gives cancelHost and gaining it gives setHost, while a change between two other members
        // raises neither.
        if ("0".equals(opt) && !oldHost.equals(newHost)) {
            if (AccountData.getInstance().getBindphonenumber().equals(oldHost)) {
                notifyMemberEvent(confData, "cancelHost", null);
            } else if (AccountData.getInstance().getBindphonenumber().equals(newHost)) {
                notifyMemberEvent(confData, "setHost", null);
            }
        }
        // A mode change, or a new shareMobile while the mode stays 2, stores liveName and raises
        // changeConfMode; oldConfMode must not be null for this comparison.
        if (!oldConfMode.equals(newConfMode) || ("2".equals(newConfMode)
                && !oldShareMobile.equals(newShareMobile))) {
            confData.liveName = liveName;
            notifyMemberEvent(confData, "changeConfMode", null);

        }
        notifyConfChanged(confData);  //通知更新完数据
        // endregion
    }


    public void onConfOperation(HashMap<String, String> infos) {
        // region -------------------------------expireTime-------------------------------
        // 超时的消息不作处理
        String expireTime = infos.get("exprieTime");
        // The expiry is read from exprieTime, as in onConfUpdated.
        if (DateUtils2.isExpired(expireTime)) {
            return;
        }
        // endregion

        // region -------------------------------opt 4: ignored-------------------------------
        if ("4".equals(infos.get("opt"))) {
            return;
        }
        // endregion

        // region -------------------------------opt 3: cancel conf-------------------------------
        if ("3".equals(infos.get("opt"))) {
            // 3：取消视频会议

            final String confNo = infos.get("confno");
            // opt 3 removes the entry and raises onConfClosed even when the number was not in the
            // list.
            ConfManager.getInstance().removeConf(confNo);

            ConfManager.notifyConfClosed(confNo);
            return;
        }


        // endregion

        // region -------------------------------opt 0: update conf-------------------------------
        if ("0".equals(infos.get("opt"))) {
            // opt 0 only runs updateConf and reports the first member's mobile as the status; the
            // member comparison below is skipped.
            ConfData confData = ConfManager.getInstance().getOrCreateConf(infos.get("confno"));
            confData.updateConf(infos);
            ConfMember member = confData.getMemberAt(0);
            if (member != null) {
                ConfManager.notifyConfStatus(member.mobile, confData.confNo);
            }
            return;
        }
        // endregion

        // region -------------------------------delete conf-------------------------------
        if ("1".equals(infos.get("opt")) && "0".equals(infos.get("count"))) {
            // 1 with count 0: remove conf
            final String confNo = infos.get("confno");
            // opt 1 with count 0 removes the conference and then raises onConfOpened for its
            // number, the same pair leaveConf uses when the last member leaves.
            ConfManager.getInstance().removeConf(confNo);

            ConfManager.notifyConfOpened(confNo);
            return;
        }


        // endregion

        // region -------------------------------update conf-------------------------------
        ConfData confData = ConfManager.getInstance().getOrCreateConf(infos.get("confno"));
        String oldMuteMode = confData.muteMode;
        String oldJoinMode = confData.joinMode;
        List<ConfMember> memCurrBeforeUpdate = new ArrayList<>();
        memCurrBeforeUpdate.addAll(confData.members);

        // A change of this account from not live to live raises startMeLiving; the reverse raises
        // nothing.
        boolean beforeLiving = confData.isLiveUser();

        List<ConfMember> addMemList = new ArrayList<>();
        List<ConfMember> changeMemList = new ArrayList<>();
        List<ConfMember> delMemList = new ArrayList<>();
        confData.updateAll(infos, addMemList, changeMemList, delMemList);

        boolean afterLiving = confData.isLiveUser();

        if (changeMemList.size() > 0) {
            ConfManager.notifyMemberEvent(confData, "changeMem", changeMemList);
        }

        if (beforeLiving == false && afterLiving) {
            // start live after
            ConfManager.notifyMemberEvent(confData, "startMeLiving", null);
        }

        // region -------------------------------opt 1-------------------------------
        if ("1".equals(infos.get("opt"))) {
            // opt 1 reports added and departed members, then mute-all and join-mode changes, and
            // finally the whole conference.
            String newMuteMode = confData.muteMode;
            String newJoinMode = confData.joinMode;

            List<ConfMember> confMemberList = new ArrayList<>();
            // The add and leave events below fire only when the entry had members before the
            // update, so a new or empty entry that fills up does not report each member as
            // joining.
            confMemberList.addAll(confData.members);

            // not in conf status, skip member add/leave events
            if (memCurrBeforeUpdate.size() != 0) {
                // 新增
                if (addMemList.size() > 0) {
                    ConfManager.notifyMemberEvent(confData, "addMem", addMemList);
                }

                // 减少
                if (delMemList.size() > 0) {
                    ConfManager.notifyMemberEvent(confData, "leaveMem", delMemList);
                }
            }

            // muteMode 0 maps to openedMicAll and any other value to closedMicAll; the event
            // carries the added and changed members. oldMuteMode must not be null.
            if (!oldMuteMode.equals(newMuteMode)) {
                String confEvent = "openedMicAll";
                if ("0".equals(newMuteMode)) {
                    // open mic all
                } else {
                    // close mic all
                    confEvent = "closedMicAll";
                }

                final List<ConfMember> list = new ArrayList<>();
                list.addAll(addMemList);
                list.addAll(changeMemList);
                ConfManager.notifyMemberEvent(confData, confEvent, list);
            }

            if (!oldJoinMode.equals(newJoinMode)) {
                ConfManager.notifyMemberEvent(confData, "changeJoinMode", null);
            }
            notifyConfChanged(confData);  //通知更新完数据

            return;
        }
        // endregion

        if ("2".equals(infos.get("opt"))) {
            // 2：comma-separated sub commands in "command", parameter in "commandParam"
            String newJoinMode = confData.joinMode;

            // opt 2: command holds comma-separated names, handled in order, and each is raised as
            // a member event under its own name while b stays true.
            String cmds = infos.get("command");
            List<ConfMember> delCmdMemList = new ArrayList<>();
            if (false == TextUtils.isEmpty(cmds)) {
                String[] cmdArray = cmds.split(",");
                for (String cmd : cmdArray) {
                    // b starts true, so the mic-all, mic and camera commands, and any name not
                    // listed, go straight to the listeners.
                    boolean b = true;
                    if ("openedMicAll".equalsIgnoreCase(cmd) || "closedMicAll".equalsIgnoreCase(cmd)) {
                        // open/close mic all

                    } else if ("openMic".equalsIgnoreCase(cmd)
                            || "closeMic".equalsIgnoreCase(cmd)
                            || "openCamera".equalsIgnoreCase(cmd)
                            || "closeCamera".equalsIgnoreCase(cmd)) {
                        // currently do nothing


                    } else if ("switchAudio".equalsIgnoreCase(cmd)) {
                        // region -------------------------------switchAudio-------------------------------
                        String commandParamFlag = "commandParam";
                        String commandParam = infos.get(commandParamFlag);
                        // All three audio commands hand commandParam to handleAudioType, and its
                        // result decides whether the event is raised.
                        b = confData.handleAudioType(commandParam);

                        // endregion

                    } else if ("stopAudio".equalsIgnoreCase(cmd)) {
                        // region -------------------------------stopAudio-------------------------------
                        String commandParamFlag = "commandParam";
                        String commandParam = infos.get(commandParamFlag);
                        b = confData.handleAudioType(commandParam);

                        // endregion

                    } else if ("startAudio".equalsIgnoreCase(cmd)) {
                        // region -------------------------------startAudio-------------------------------
                        String commandParamFlag = "commandParam";
                        String commandParam = infos.get(commandParamFlag);
                        b = confData.handleAudioType(commandParam);

                        // endregion

                    } else if ("applyOpenMicHandup".equalsIgnoreCase(cmd)) {
                        // region -------------------------------applyOpenMicHandup-------------------------------
                        String commandParamFlag = "commandParam";
                        String commandParam = infos.get(commandParamFlag);
                        // A raise-hand request goes through applyRaiseHand, and its result gates
                        // the event in the same way.
                        b = confData.applyRaiseHand(commandParam);

                        // endregion

                    } else if ("applyOpenMicHanddown".equalsIgnoreCase(cmd)) {
                        // region -------------------------------applyOpenMicHanddown-------------------------------

                        String commandParamFlag = "commandParam";
                        String commandParam = infos.get(commandParamFlag);
                        // Hand-down commands parse commandParam as a departing member; a parse
                        // failure suppresses the event.
                        ConfMember member = confData.parseMemberLeave(commandParam);
                        if (member != null) {
                            // delCmdMemList is shared by the whole loop, so members parsed by
                            // earlier commands are also sent with each later event. Example:
                            // handdownOpenMic,agreedOpenMic sends one member with the first event
                            // and two with the second.
                            delCmdMemList.add(member);
                        } else {
                            b = false;
                        }

                        // endregion

                    } else if ("handdownOpenMic".equalsIgnoreCase(cmd)) {
                        // region -------------------------------handdownOpenMic-------------------------------
                        String commandParamFlag = "commandParam";
                        String commandParam = infos.get(commandParamFlag);
                        ConfMember member = confData.parseMemberLeave(commandParam);
                        if (member != null) {
                            delCmdMemList.add(member);
                        } else {
                            b = false;
                        }

                        // endregion

                    } else if ("agreedOpenMic".equalsIgnoreCase(cmd)) {
                        // region -------------------------------agreedOpenMic-------------------------------
                        String commandParamFlag = "commandParam";
                        String commandParam = infos.get(commandParamFlag);
                        // agreedOpenMic parses commandParam as a joining member and adds it to the
                        // same shared list.
                        ConfMember member = confData.parseMemberJoin(commandParam);
                        if (member != null) {
                            delCmdMemList.add(member);
                        } else {
                            b = false;
                        }

                        // endregion

                    } else if ("startedRecording".equalsIgnoreCase(cmd)) {
                        // region -------------------------------startedRecording-------------------------------

                        String commandParamFlag = "commandParam";
                        String commandParam = infos.get(commandParamFlag);

                        // startedRecording hands commandParam to handleTakeHost, and
                        // stopedRecording hands it to handleClearHost; their results gate the
                        // events.
                        b = confData.handleTakeHost(commandParam);

                        // endregion

                    } else if ("stopedRecording".equalsIgnoreCase(cmd)) {
                        // region -------------------------------stopedRecording-------------------------------

                        String commandParamFlag = "commandParam";
                        String commandParam = infos.get(commandParamFlag);

                        b = confData.handleClearHost(commandParam);

                        // endregion

                    }

                    if (b == true) {
                        ConfManager.notifyMemberEvent(confData, cmd, delCmdMemList);

                    }
                }
            }

            // region -------------------------------joinMode-------------------------------
            if (!oldJoinMode.equals(newJoinMode)) {
                // newJoinMode was read after updateAll, so this compares the join mode before and
                // after the update.
                ConfManager.notifyMemberEvent(confData, "changeJoinMode", null);
            }
            // endregion

            notifyConfChanged(confData);  //通知更新完数据
        }

    }

    // endregion

}
