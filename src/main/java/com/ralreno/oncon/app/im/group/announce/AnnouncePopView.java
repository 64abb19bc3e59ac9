/*
 * Shows the current announcement of a chat's group as a tappable banner and hides itself when
 * there is none. setOnconId looks up the chat session and queries the announcement through the
 * controller, so setController must be called first. Results are stored on chatSession.announce
 * and redrawn by posting MSG_REFRESH to handler, which runs refreshView on the thread that created
 * the view. Tapping asks the controller to show the announcement and refreshes with what it
 * returns; new messages for the same group id also trigger a redraw from the cached announcement.
 */
package com.ralreno.oncon.app.im.group.announce;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import java.util.List;

import unnamed.AnnounceController;
import unnamed.ApiResult;
import unnamed.ChatSession;
import unnamed.GroupAnnounce;
import unnamed.ImDataManager;
import unnamed.ResultCallback;

public class AnnouncePopView extends LinearLayout implements ImDataManager.ImMessageListener {
    public static final int MSG_REFRESH = 1004;
    public static final int MSG_HIDE = 1005;
    public TextView contentText;
    public ChatSession chatSession;
    public String onconId;
    public AnnounceController controller;
    /**
     * A Handler built without a Looper uses the creating thread's Looper, normally the UI thread,
     * so controller callbacks hand view updates to it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    refreshView();
                    break;
                case MSG_HIDE:
                    hide();
                    break;
                default:
                    break;
            }
        }
    };

    public AnnouncePopView(Context context) {
        super(context);
        init();
    }

    public AnnouncePopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnnouncePopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnnouncePopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /** Drops pending refreshes and the controller when the chat closes. */
    public void release() {
        // Passing null removes every pending message, so no refresh runs after release.
        handler.removeCallbacksAndMessages(null);
        controller = null;
    }

    public void setController(AnnounceController controller) {
        this.controller = controller;
    }

    public void setOnconId(String onconId) {
        this.onconId = onconId;
        this.chatSession = ImDataManager.getInstance().getThreadMap().get(onconId);
        loadAnnounce();
    }

    private void loadAnnounce() {
        controller.queryAnnounce(onconId, new ResultCallback() {
            @Override
            public void onResult(ApiResult response) {
                if (response.isSuccess()) {
                    List<GroupAnnounce> list = (List<GroupAnnounce>) response.getData();
                    // Only the first entry counts; an empty list, or a first entry with empty
                    // content, clears the cached announcement so the banner hides.
                    if (list.size() == 0 || TextUtils.isEmpty(list.get(0).content)) {
                        chatSession.announce = null;
                    } else {
                        chatSession.announce = list.get(0);
                    }
                    handler.obtainMessage(MSG_REFRESH).sendToTarget();
                }
            }
        });
    }

    private void refreshView() {
        // A failure while reading the session or setting text, such as no session for this id,
        // hides the banner and is logged.
        try {
            if (chatSession.announce == null) {
                hide();
            } else {
                show();
                contentText.setText(chatSession.announce.content);
            }
        } catch (Throwable throwable) {
            hide();
            Log.e(throwable);
        }
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    private void hide() {
        setVisibility(GONE);
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_im_group_announce_pop, this);
        contentText = findViewById(R.id.content);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.viewAnnounce(chatSession.announce, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult response) {
                        // A failed response leaves the banner as it is.
                        if (!response.isSuccess()) {
                            return;
                        }
                        List<GroupAnnounce> list = (List<GroupAnnounce>) response.getData();
                        if (list.size() == 0 || TextUtils.isEmpty(list.get(0).content)) {
                            chatSession.announce = null;
                            // An empty reply clears the banner and tells the user there is no
                            // announcement.
                            controller.showMessage(R.string.app_im_group_announce_empty);
                        } else {
                            chatSession.announce = list.get(0);
                        }
                        handler.obtainMessage(MSG_REFRESH).sendToTarget();
                    }
                });
            }
        });
        // Every constructor runs init, so every instance registers here; onDetach is the only
        // place that removes the listener and must be called.
        ImDataManager.getInstance().addNewMessageListener(this);
    }

    public void onDetach() {
        ImDataManager.getInstance().removeNewMessageListener(this);
    }

    @Override
    public void onNewMessage(String groupid, SIXmppMessage msg) {
        // Only messages for this banner's group trigger a redraw, and the redraw reuses
        // chatSession.announce without querying again.
        if (TextUtils.equals(groupid, onconId)) {
            handler.obtainMessage(MSG_REFRESH).sendToTarget();
        }
    }

}
