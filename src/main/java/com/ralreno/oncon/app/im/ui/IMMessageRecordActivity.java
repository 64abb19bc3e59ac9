/*
 * Shows a list of merged chat messages fetched by a biz id, and lets the user forward all of them.
 * onCreate reads the intent extras and then builds the views, which starts a background thread
 * that calls getMergeMessage. If the status is "0", the list adapter is set on the UI thread and
 * every message is indexed by id in messageMap. The title bar's right button opens a popup whose
 * single item sends messageMap to ContactMsgCenterActivity2.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.widget.TitleView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopup;
import unnamed.ApiResult;
import unnamed.CustomerApi;
import unnamed.MessageRecordAdapter;

public class IMMessageRecordActivity extends BaseActivity implements View.OnClickListener {
    public TitleView titleView;
    public ListView listView;
    public List<SIXmppMessage> messages;
    public String nickName;
    public String onconId;
    public String bizId;
    public String title;
    /**
     * Keyed by message id, so a later message with the same id replaces the earlier one; the whole
     * map is the forward selection.
     */
    public Map<String, SIXmppMessage> messageMap = new HashMap<>();

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(title);
        titleView.setRightImageOnClickListener(this);
        listView = (ListView) findViewById(R.id.im_message__list);
        // Needs bizId already read from the intent, which is why onCreate calls readIntentExtras
        // first.
        loadMessages(bizId);
    }

    /**
     * Any missing extra leaves its field null; a null title is still passed to setTitle.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            bizId = getIntent().getStringExtra("bizid");
            nickName = getIntent().getStringExtra("mNickName");
            onconId = getIntent().getStringExtra("mOnconId");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immessage_record);
        readIntentExtras();
        initViews();
    }

    /**
     * The network call runs on a new thread so the main thread is not blocked; UI work is posted
     * back with runOnUiThread. Any status other than "0" shows nothing and leaves the list empty.
     */
    private void loadMessages(String bizId) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final ApiResult apiResult;
                apiResult = new CustomerApi(IMMessageRecordActivity.this).getMergeMessage(bizId);
                if (TextUtils.equals("0", apiResult.getStatus())) {
                    messages = (List<SIXmppMessage>) apiResult.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageRecordAdapter adapter = new MessageRecordAdapter(messages, IMMessageRecordActivity.this, nickName, onconId);
                            listView.setAdapter(adapter);
                        }
                    });
                    // Indexes the loaded messages so the forward action can pass them all without
                    // reading the adapter.
                    for (SIXmppMessage message : messages) {
                        messageMap.put(message.id, message);
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.common_title_TV_left) {
            finish();

        } else if (i == R.id.common_title_TV_right) {
            // A new popup is built on each click, holding the single forward item.
            final ActionPopup popup = new ActionPopup(this);
            //转发
            popup.addItem(R.string.msg_long_menu_transmit, v -> {
                Intent intent = new Intent(IMMessageRecordActivity.this, ContactMsgCenterActivity2.class);
                intent.putExtra("launch", 25);
                intent.putExtra("SelectDataMap", (Serializable) messageMap);
                // Reports "group" only when the screen title equals the group_tip string, and
                // "person" otherwise.
                intent.putExtra("fromWhere", TextUtils.equals(title,
                        getString(R.string.group_tip)) ? "group" : "person");
                startActivity(intent);
                popup.dismiss();
            }, false);
            if (!popup.isShowing()) {
                // Anchored to the left title button, at bottom centre.
                popup.showAtLocation((View) findViewById(R.id.common_title_TV_left), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }
}
