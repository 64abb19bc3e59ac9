package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppChatManager;
import com.ralreno.oncon.api.SIXmppConnection;
import com.ralreno.oncon.api.SIXmppGroupChatManager;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.search.MsgListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's IM entry: one connection for the signed-in account, with its chat, group and
 * message managers.
 */
public class ImManager {

    private static ImManager instance;

    private SIXmppConnection connection;

    private SIXmppAccout account = new SIXmppAccout();

    /** Told when a message sync finishes; set by the chat list while it is shown. */
    public MessageSyncTask.Callback syncCallback;

    private ImManager(Context context) {
        connection = new SIXmppConnection(context);
        loadAccount();
    }

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager(MyApplication.getApplicationInstance());
        }
        return instance;
    }

    public static void initialize() {
        getInstance();
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /** Created and connected (connection status 0). */
    public static boolean isImReady() {
        return instance != null && instance.connection.getConnectionStatus() == 0;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    /** Logs out and drops the instance; push registrations stay. */
    public static synchronized void release() {
        if (instance != null) {
            instance.connection.logout(false, false);
            instance = null;
        }
    }

    /** Logs out, also from third-party push, and drops the instance. */
    public static synchronized void quit() {
        if (instance != null) {
            instance.connection.logout(true, true);
            instance = null;
        }
    }

    /** Logs out; the stored IM account is forgotten when isClearIMAccount. */
    public void clear(boolean isClearIMAccount, boolean isReportToken) {
        connection.logout(isClearIMAccount, isReportToken);
        if (isClearIMAccount) {
            account = new SIXmppAccout();
        }
    }

    public SIXmppAccout getAccount() {
        return account;
    }

    /**
     * Takes the IM name and password of the signed-in user, with this device's client tag as the
     * connection's resource, and opens that user's IM database.
     */
    public void loadAccount() {
        account = new SIXmppAccout(AccountData.getInstance().getIMUsername(), AccountData.getInstance().getIMPassword(), true);
        account.resource = IMUtil.getClientTag();
        if (!android.text.TextUtils.isEmpty(account.getUsername())) {
            IMDataDB.getInstance().init(MyApplication.getApplicationInstance(), account.getUsername());
        }
    }

    public void initAccount() {
        loadAccount();
    }

    public void login(IMLoginListener listener) {
        connection.login(account, listener);
    }

    /** Logs the same account in again, with its current password. */
    public void relogin() {
        loadAccount();
        connection.login(account, null);
    }

    public void reconnect() {
        connection.wakeupHeartBeat(account);
    }

    public SIXmppConnection getConnection() {
        return connection;
    }

    public SIXmppConnection getClient() {
        return connection;
    }

    public SIXmppConnection getMessageManager() {
        return connection;
    }

    public SIXmppConnection getSendMessageCenter() {
        return connection;
    }

    public SIXmppChatManager getChatManager() {
        return connection.getChatManager();
    }

    public SIXmppGroupChatManager getGroupChatManager() {
        return connection.getGroupChatManager();
    }

    public SIXmppGroupChatManager getGroupManager() {
        return connection.getGroupChatManager();
    }

    public SIXmppGroupChatManager getChatRoomClient() {
        return connection.getGroupChatManager();
    }

    public SIXmppGroupChatManager getGroupHelper() {
        return connection.getGroupChatManager();
    }

    /** Reads the group and its members from the server in the background. */
    public void loadGroup(final String groupId) {
        new Thread() {
            @Override
            public void run() {
                connection.getGroupChatManager().chatroom_members_query(groupId);
            }
        }.start();
    }

    public void queryGroupMembers(String groupId) {
        loadGroup(groupId);
    }

    /** Opens the message search limited to one thread. */
    public static void openSearch(Activity activity, String threadId, SIXmppThreadInfo.Type type) {
        ChatSession known = ImDataManager.getInstance().getThreadMap().get(threadId);
        String name = known != null ? known.getDisplayName() : threadId;
        ArrayList<ChatSession> threads = new ArrayList<ChatSession>();
        threads.add(new ChatSession(threadId, name, new ArrayList<SIXmppMessage>(), ChatSession.ChatType.values()[type.ordinal()]));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Search_Param_Key_Thread", threads);
        params.put("Search_Param_Key_ShowAsThread", false);
        Intent intent = new Intent(activity, MsgListActivity.class);
        intent.putExtra("searchWord", "");
        intent.putExtra("searchParamsValues", params);
        activity.startActivity(intent);
    }

    public static void openMessageSearch(Activity activity, String threadId, SIXmppThreadInfo.Type type) {
        openSearch(activity, threadId, type);
    }

    /** Lets the user pick where to forward the message to. */
    public static void forwardMessage(Context context, SIXmppMessage message) {
        Intent intent = new Intent(context, ContactMsgCenterActivity2.class);
        intent.putExtra(ContactMsgCenterActivity2.LAUNCH_KEY, ContactMsgCenterActivity2.RELAY_MSG_LAUNCH);
        intent.putExtra("contentType", message.contentType.ordinal());
        intent.putExtra("content", message.textContent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void forward(Context context, SIXmppMessage message) {
        forwardMessage(context, message);
    }
}
