package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * The title bar of the tab pages and web pages: on the left an image button (yxTitle_Left_LL_RL)
 * and a text button (yxTitle_Left_LL_TV), the title in the middle (yxTitle_Center_Txt), and three
 * image buttons on the right (yxTitle_Right_LL_RLLeft, RLCenter, RLRight). The host page wires
 * the clicks by these ids. Each button can carry an unread badge, indexed 0 (left image),
 * 1 (left text), 2, 3 and 4 (right: left, center, right).
 */
public class CustomWebTitleView extends LinearLayout {

    /** The bar itself (its background is the title skin). */
    public View views;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    public View titleLayout;
    /** The title text; channel and titleTextView are the same view. */
    public TextView channel;
    public TextView titleTextView;

    public ImageView leftImage;
    public TextView leftText;
    public ImageView rightLeftImage;
    public ImageView rightCenterImage;
    public ImageView rightRightImage;
    public TextView[] badges;

    public CustomWebTitleView(Context context) {
        this(context, null);
    }

    public CustomWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.custom_web_title_view, this, true);
        views = findViewById(R.id.custom_title_bar);
        leftLayout = (LinearLayout) findViewById(R.id.yxTitle_Left_LL);
        rightLayout = (LinearLayout) findViewById(R.id.yxTitle_Right_LL);
        titleLayout = findViewById(R.id.custom_title_center);
        channel = (TextView) findViewById(R.id.yxTitle_Center_Txt);
        titleTextView = channel;
        leftImage = (ImageView) findViewById(R.id.yxTitle_Left_LL_RL);
        leftText = (TextView) findViewById(R.id.yxTitle_Left_LL_TV);
        rightLeftImage = (ImageView) findViewById(R.id.yxTitle_Right_LL_RLLeft);
        rightCenterImage = (ImageView) findViewById(R.id.yxTitle_Right_LL_RLCenter);
        rightRightImage = (ImageView) findViewById(R.id.yxTitle_Right_LL_RLRight);
        badges = new TextView[] {
                (TextView) findViewById(R.id.custom_title_badge_left),
                (TextView) findViewById(R.id.custom_title_badge_left_tv),
                (TextView) findViewById(R.id.custom_title_badge_right_left),
                (TextView) findViewById(R.id.custom_title_badge_right_center),
                (TextView) findViewById(R.id.custom_title_badge_right_right)};
    }

    private static void showImage(ImageView view, int resId) {
        view.setImageResource(resId);
        view.setVisibility(VISIBLE);
    }

    public void setLeftViewOfLeftLL(int resId) {
        showImage(leftImage, resId);
    }

    public void setLeftViewImgOfLeftLLVisible(boolean visible) {
        leftImage.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The left text button shows the given image before its text. */
    public void setLeftViewTVOfLeftLLImg(int resId) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        leftText.setVisibility(VISIBLE);
    }

    public void setLeftViewTVOfLeftLLVisible(boolean visible) {
        leftText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftViewOfRightLL(int resId) {
        showImage(rightLeftImage, resId);
    }

    public void setCenterViewOfRightLL(int resId) {
        showImage(rightCenterImage, resId);
    }

    public void setRightViewOfRightLL(int resId) {
        showImage(rightRightImage, resId);
    }

    public void setRightViewOfRightLLVisible(boolean visible) {
        rightRightImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setYxTitleCenterTxt(String text) {
        channel.setText(text);
        channel.setVisibility(VISIBLE);
    }

    /** Shows count on the badge of the given button (see the class comment); 0 or less hides it. */
    public void setBadgeCount(int index, int count) {
        if (index < 0 || index >= badges.length) {
            return;
        }
        TextView badge = badges[index];
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(VISIBLE);
        } else {
            badge.setVisibility(GONE);
        }
    }

    /**
     * Styled: the title in bold on the skin's title background; plain: the default text on no
     * background.
     */
    public void applyStyle(boolean styled) {
        channel.setTypeface(null, styled ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        if (styled) {
            views.setBackgroundResource(R.drawable.common_title_bg);
        } else {
            views.setBackground(null);
        }
    }

    /** The styled bar, drawn on up behind the status bar (for a full-screen page). */
    public void applyFullStyle() {
        applyStyle(true);
        setBackgroundResource(R.drawable.common_title_bg);
        setPadding(getPaddingLeft(), unnamed.DeviceHelper.getStatusBarHeight(getContext()), getPaddingRight(), getPaddingBottom());
    }

    /** The bar steps aside while the search screen opens over it. */
    public void onSearchStart() {
        views.setVisibility(GONE);
    }

    public void onSearchFinish() {
        views.setVisibility(VISIBLE);
    }

    public void showTitle() {
        views.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /** Hides the bar; keepStatusBar leaves this view's own space (behind the status bar) in place. */
    public void hideTitle(boolean keepStatusBar) {
        views.setVisibility(GONE);
        if (!keepStatusBar) {
            setVisibility(GONE);
        }
    }
}
