/*
 * Lists the system messages of one session. onCreate reduces the "data" extra to a sessionId
 * without country code and gets or creates that session's ChatSession in ImDataManager's thread
 * map. It then picks a title, loads every stored message newest first into a SysMessageAdapter,
 * and registers for incoming messages and deletions; onDestroy removes both listeners. Incoming
 * messages for this session are appended on the UI thread, after which RefreshHandler re-sorts the
 * list with the shared MessageComparator and notifies the adapter. A result with request code 1001
 * carries an audit outcome from the detail screen and updates the matching row in place. onResume
 * and onPause tell ChatNotifier whether the chat is on screen.
 */
package com.ralreno.oncon.app.im.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppConfig;
import unnamed.ChatNotifier;
import unnamed.ChatSession;
import unnamed.ChatMessageUtils2;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.MessageComparator;
import unnamed.SysMessageAdapter;
import unnamed.StringUtils2;

public class IMSysMessageListActivity extends BaseActivity implements SIXmppReceiveMessageListener, ImDataManager.MessageDeleteListener {

    /**
     * The message code that RefreshHandler reacts to.
     */
    public static final int WHAT_REFRESH = 300;
    /**
     * 通知消息显示顺序
     */
    public static MessageComparator messageComparator;
    public ArrayList<SIXmppMessage> messages;
    public SysMessageAdapter adapter;
    public ListView listView = null;
    public String sessionId = "";
    public String title = "";
    public ChatSession conversation;
    public float touchStartX;
    public float touchStartY;
    public int touchDeltaX;
    public int touchDeltaY;
    public TitleView titleView;
    public String entrance = "";
    public String contactName;

    /**
     * Built during construction on the main thread, so refreshList always runs where touching the
     * adapter and the list view is allowed.
     */
    public RefreshHandler refreshHandler = new RefreshHandler();

    public IMSysMessageListActivity() {
        messages = new ArrayList<>();
    }

    private void finishWithAnimation() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Reads the message count first and then requests that many rows from offset 0 in "desc"
     * order, which loads the whole stored history in one call.
     */
    private void loadMessages() {
        messages.addAll(ImDataManager.getInstance().getMessagesByLimit(
                sessionId, 0,
                ImDataManager.getInstance().getMessageCount(sessionId), "desc"));

        // The adapter wraps the same list object, so later add and clear calls appear once
        // notifyDataSetChanged runs.
        adapter = new SysMessageAdapter(this, messages);

        listView.setAdapter(adapter);
        listView.smoothScrollToPosition(0);

    }

    /**
     * A failed sort is logged and swallowed, so refreshList still notifies the adapter with the
     * list in its current order.
     */
    private void sortMessages() {

        try {
            if (messageComparator == null) {
                messageComparator = new MessageComparator();
            }
            Collections.sort(messages, messageComparator);
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }

    }

    private void refreshList() {
        if (messages != null) {
            sortMessages();
            listView.requestLayout();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns RESULT_OK with msgId and operateType only after a successful
        // audit.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            try {
                String msgId = data.getStringExtra("msgId");
                // holderMap maps a message id to the view holder of its row, so the row can be
                // updated in place without reloading the list.
                SysMessageAdapter.ViewHolder holder = adapter.holderMap.get(msgId);
                for (int i = 0; i < messages.size(); i++) {
                    SIXmppMessage sxm = messages.get(i);
                    if (msgId.equals(sxm.id)) {//找到并更新
                        // Re-reads the stored message under session "901" and copies its
                        // textContent into the in-memory copy, so a later rebind of that row uses
                        // the stored text.
                        SIXmppMessage msg = ImDataManager.getInstance().getMessageById("901", msgId);
                        sxm.textContent = msg.textContent;
                    }
                }
                // "1" marks the row as passed and "2" as refused; a blacklist reject also arrives
                // as "2".
                if ("1".equals(data.getStringExtra("operateType"))) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setBackgroundColor(Color.TRANSPARENT);
                    holder.statusView.setText(R.string.audit_pass);
                } else if ("2".equals(data.getStringExtra("operateType"))) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setBackgroundColor(Color.TRANSPARENT);
                    holder.statusView.setText(R.string.audit_refuse);
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finishWithAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        sessionId = extras.getString("data");
        // The stripped id is the key used for the thread map, the message queries and the match
        // against incoming messages.
        sessionId = ChatMessageUtils2.stripCountryCode(sessionId);
        if (extras.containsKey("entrance")) {
            entrance = extras.getString("entrance");
        }
        if (extras.containsKey("key_contactinfo_name")) {
            contactName = extras.getString("key_contactinfo_name");
        }

        // Get-or-create on the thread map. The null check below also covers a key that is present
        // but maps to null. A reused session supplies the title from its name.
        if (ImDataManager.getInstance().getThreadMap().containsKey(sessionId)) {
            conversation = ImDataManager.getInstance().getThreadMap().get(sessionId);
        } else {
            conversation = new ChatSession(sessionId,
                    title, new ArrayList<SIXmppMessage>(), ChatSession.ChatType.P2P);
            ImDataManager.getInstance().addThread(sessionId,
                    conversation);
        }

        if (conversation == null) {
            conversation = new ChatSession(sessionId,
                    title, new ArrayList<SIXmppMessage>(), ChatSession.ChatType.P2P);
            ImDataManager.getInstance().addThread(sessionId, conversation);
        } else {
            title = conversation.getName();
        }

        // An empty session name, or one equal to the session id, falls back to the messageCenter_4
        // string. A newly created session always takes this path, because it was given the empty
        // title.
        if (StringUtils2.isEmpty(conversation.getName()) || sessionId.equals(conversation.getName())) {
            title = getString(R.string.messageCenter_4);
        }
        // The layout must be set before findViewById and loadMessages, which use the list view.
        setContentView(R.layout.app_im_sys_message);

        listView = (ListView) findViewById(R.id.im_sys_message__list);

        loadMessages();

        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(title);

        // Both listeners registered here are removed in onDestroy; the two calls must stay paired.
        ImManager.getInstance().getClient().addReceivedMessageListener(this);
        ImDataManager.getInstance().addMessageDeleteListener(this);

    }

    @Override
    public void onDestroy() {
        ChatNotifier.getInstance().clearChatUnread(conversation);

        ImManager.getInstance().getClient().removeReceivedMessageListener(this);
        ImDataManager.getInstance().removeMessageDeleteListener(this);
        super.onDestroy();
        // The list is cleared last, after the listeners are gone, so no late callback adds to it.
        messages.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same slide-out animation as the title's left button.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        // closeChat here and openChat in onResume tell ChatNotifier whether this session is
        // visible.
        ChatNotifier.getInstance().closeChat(sessionId);
        super.onPause();
    }

    @Override
    public void onResume() {
        ChatNotifier.getInstance().openChat(sessionId);
        // Resuming also clears the unread count and removes any notification shown for this
        // session.
        ChatNotifier.getInstance().clearChatUnread(conversation);
        ChatNotifier.getInstance().removeChatNotification(conversation);
        super.onResume();
    }

    /**
     * 消息管理器回调
     */
    @Override
    public void onMessageDeleted(String sessionId, String messageId) {
    }

    /**
     * Ignores null input and messages from other sessions.
     */
    @Override
    public void receiveMessage(String sessionId, final SIXmppMessage message) {
        if (message == null || sessionId == null) {
            return;
        }
        if (sessionId.equals(this.sessionId)) {
            ChatNotifier.getInstance().clearChatUnread(conversation);
            // This runs on the client's listener thread; the adapter's list is only changed on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messages.add(message);
                    // The message is appended at the end; the refresh re-sorts the list, so the
                    // position where it was added does not matter.
                    refreshHandler.sendEmptyMessage(WHAT_REFRESH);
                }
            });
        }
    }

    @Override
    public void viewMessage(String sessionId, ArrayList<SIXmppMessage> messages) {
    }

    @Override
    public void onThreadDeleted(String sessionId) {
        // A deleted session empties the list and posts a refresh through the handler.
        if (sessionId.equals(this.sessionId)) {
            messages.clear();
            refreshHandler.sendEmptyMessage(WHAT_REFRESH);
        }
    }

    @SuppressLint("HandlerLeak")
    public class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH) {
                // The null check skips refreshes that arrive before the list view has been found.
                if (getListView(IMSysMessageListActivity.this) != null) {
                    refreshUi(IMSysMessageListActivity.this);
                }
            }
        }
    }

    /**
     * Static accessors that the inner handler uses to reach the list view and refreshList.
     */
    public static ListView getListView(IMSysMessageListActivity activity) {
        return activity.listView;
    }

    public static void refreshUi(IMSysMessageListActivity activity) {
        activity.refreshList();
    }

}
