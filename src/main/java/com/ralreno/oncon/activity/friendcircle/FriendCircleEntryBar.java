/*
 * Shows the friend-circle entry bar with an optional new-post notice. It can show a notice text
 * alone, or the text together with a friend's avatar. setNotice only stores its values and posts
 * refreshTask to the handler; the views change later, when refreshView runs on that handler's
 * thread. A non-empty mobile wins over the hasNotice flag.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.StringUtils2;

public class FriendCircleEntryBar extends LinearLayout {

    public RelativeLayout rootLayout; // 入口按钮背景
    public TextView noticeText; // 朋友圈新动态通知
    public FrameLayout noticeFrame; // 显示朋友圈新动态朋友的头像背景
    public HeadImageView noticeAvatar; // 朋友圈新动态朋友的头像

    /**
     * These hold the latest setNotice values, and refreshView reads them when it runs, not when it
     * is posted.
     */
    public String mobile = "";
    public boolean hasNotice = false;

    public FriendCircleEntryBar(Context context) {
        super(context);
        initViews();
    }

    public FriendCircleEntryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("NewApi")
    public FriendCircleEntryBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.friendcircle_entry_bar, this);
        rootLayout = (RelativeLayout) findViewById(R.id.friendcircle_bar_root);
        noticeText = (TextView) findViewById(R.id.friendcircle_bar_text_noti_fl);
        noticeFrame = (FrameLayout) findViewById(R.id.friendcircle_bar_noti_fl);
        noticeAvatar = (HeadImageView) findViewById(R.id.friendcircle_bar_noti_avatar);
    }

    /**
     * The context argument is not read here; only the two stored values drive refreshView.
     */
    public void setNotice(Context context, boolean hasNotice, String mobile) {
        this.mobile = mobile;
        this.hasNotice = hasNotice;
        handler.post(refreshTask);
    }

    /**
     * A Handler made with no arguments is bound to the Looper of the thread that builds the view,
     * so refreshTask runs on that thread.
     */
    public final Handler handler = new Handler();

    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshView();
        }
    };

    private void refreshView() {
        // There are three states: a mobile shows text, frame and avatar; with no mobile, hasNotice
        // alone shows only the text; with neither, all three are hidden.
        if (!StringUtils2.isEmpty(mobile)) {
            noticeText.setVisibility(View.VISIBLE);
            noticeFrame.setVisibility(View.VISIBLE);
            noticeAvatar.setVisibility(View.VISIBLE);
            noticeAvatar.setMobile(mobile);
        } else if (hasNotice) {
            noticeText.setVisibility(View.VISIBLE);
            noticeFrame.setVisibility(View.GONE);
            noticeAvatar.setVisibility(View.GONE);
        } else {
            noticeText.setVisibility(View.GONE);
            noticeFrame.setVisibility(View.GONE);
            noticeAvatar.setVisibility(View.GONE);
        }
    }

}
