package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.application.MyApplication;

/**
 * Status-bar notices for new chat messages and broadcasts, and the unread counts behind them. A
 * chat that is open on screen gets no notice.
 */
public class ChatNotifier {

    private static final String CHANNEL_ID = "im_message";
    /** Notice of the running IM service. */
    public static final int SERVICE_NOTIFICATION_ID = 1001;
    private static final int BROADCAST_NOTIFICATION_ID = 1003;
    private static final int CHATROOM_NOTIFICATION_ID = 1004;

    /** Messages noticed since the last reset; the popup lists them when more than one. */
    public static int extraMessageCount = 0;

    private static ChatNotifier instance;

    private String openChatId;

    public static synchronized ChatNotifier getInstance() {
        if (instance == null) {
            instance = new ChatNotifier();
        }
        return instance;
    }

    private Context context() {
        return MyApplication.getApplicationInstance();
    }

    private NotificationManager manager() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return nm;
    }

    private static int idOf(String threadId) {
        return threadId == null ? 0 : threadId.hashCode();
    }

    private void post(int id, String title, String text, Intent intent) {
        Context ctx = context();
        if (intent == null) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager().notify(id, builder.build());
    }

    public void openChat(String threadId) {
        openChatId = threadId;
        cancelThread(threadId);
    }

    public void closeChat(String threadId) {
        if (TextUtils.equals(openChatId, threadId)) {
            openChatId = null;
        }
    }

    /** A notice for a new message, counted as unread, unless its chat is open, muted or in do-not-disturb. */
    public void notifyMessage(String threadId, SIXmppMessage message, boolean isGroup) {
        if (message == null || TextUtils.equals(openChatId, threadId)) {
            return;
        }
        extraMessageCount++;
        ChatSession session = ImDataManager.isInstanceCreated() ? ImDataManager.getInstance().getThreadMap().get(threadId) : null;
        if (session != null) {
            // The message is stored (and counted in its thread row) before it is announced: the
            // count follows that row, which the thread load at sign-in reads too.
            SIXmppThreadInfo stored = IMDataDB.getInstance().getHelper().queryThread(threadId);
            if (stored != null) {
                session.unreadCount.set(stored.newmsgcount);
            }
        }
        // A muted chat, or a message inside the do-not-disturb period, stays stored and counted but raises no notice.
        if (ImDataManager.isInstanceCreated() && (ImDataManager.getInstance().isGlobalNodisturb()
                || ImDataManager.getInstance().isThreadNodisturb(threadId))) {
            return;
        }
        // Titled as the chat's row in the message list: the session's name, else (not filled yet for
        // a chat's first texts) the name resolved from the id.
        String title = session != null && !TextUtils.isEmpty(session.getName()) ? session.getName()
                : ContactNameResolver.getInstance(context()).resolveName(threadId);
        String text = message.contentType == SIXmppMessage.ContentType.TYPE_TEXT && message.textContent != null
                ? message.textContent : "";
        if (isGroup && !TextUtils.isEmpty(message.from)) {
            text = message.from + ": " + text;
        }
        post(idOf(threadId), title, text, null);
    }

    /** Drops the thread's notice once it has nothing unread. */
    public void refreshThread(String threadId) {
        ChatSession session = ImDataManager.isInstanceCreated() ? ImDataManager.getInstance().getThreadMap().get(threadId) : null;
        if (session == null || session.unreadCount.get() == 0) {
            cancelThread(threadId);
        }
    }

    public void notifyBroadcast(String tips, String title, String content, String tag, Intent intent) {
        post(BROADCAST_NOTIFICATION_ID, TextUtils.isEmpty(title) ? tips : title, TextUtils.isEmpty(content) ? tips : content, intent);
    }

    /** A group notice (members joined or left, group changed) under the app's name; empty text shows nothing. */
    public void showChatroomNotice(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context ctx = context();
        post(CHATROOM_NOTIFICATION_ID, ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString(), text, null);
    }

    public void cancelThread(String threadId) {
        manager().cancel(idOf(threadId));
    }

    public void clearNotification(String threadId) {
        cancelThread(threadId);
    }

    public void cancelPublicAccount(String accountId) {
        cancelThread(accountId);
    }

    public void cancelNotification(ChatSession session) {
        cancelThread(session.getId());
    }

    public void removeChatNotification(ChatSession session) {
        cancelThread(session.getId());
    }

    public void cancelServiceNotification() {
        manager().cancel(SERVICE_NOTIFICATION_ID);
    }

    public void cancelAll() {
        manager().cancelAll();
        extraMessageCount = 0;
    }

    public void reset() {
        openChatId = null;
        cancelAll();
    }

    /** Stores the thread as read. */
    public void markRead(String threadId) {
        if (IMDataDB.getInstance().getHelper() != null) {
            IMDataDB.getInstance().getHelper().updNewMsgCount(threadId, 0);
        }
    }

    /** Clears the in-memory unread count and @-mark. */
    public void resetUnread(ChatSession session) {
        session.unreadCount.set(0);
        session.atFlag.set(false);
    }

    public void clearChatUnread(ChatSession session) {
        if (session == null) {
            return;
        }
        markRead(session.getId());
        resetUnread(session);
    }

    public int getTotalUnreadCount() {
        int total = 0;
        if (ImDataManager.isInstanceCreated()) {
            for (ChatSession session : ImDataManager.getInstance().getThreadMap().values()) {
                total += session.unreadCount.get();
            }
        }
        return total;
    }
}
