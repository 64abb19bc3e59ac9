package com.ralreno.oncon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * The common title bar: a back button on the left (id common_title_TV_left), the title in the
 * middle (common_title_TV_center, with an optional image and a no-disturb icon beside it) and a
 * button on the right (common_title_TV_right, showing a text, an image or both), plus a second
 * right button and a close button that stay hidden until asked for.
 *
 * Taps on the left and right buttons go to the screen, when it is a View.OnClickListener, which
 * tells them apart by these ids; otherwise the left button closes the screen. The XML attributes
 * of TitleViewAttrs set the title (mcenterValue), the right text (rightValue) and the images.
 */
public class TitleView extends RelativeLayout {

    /** The bar itself; titleBar and views are the same layout. */
    public RelativeLayout titleBar;
    public RelativeLayout views;
    public TextView leftImage;
    public ImageView closeButton;
    public LinearLayout centerLayout;
    public ImageView centerImage;
    public TextView titleTextView;
    public ImageView noDisturbIcon;
    /** The right button; rightText and rightTextView are the same view. */
    public TextView rightText;
    public TextView rightTextView;
    public TextView rightText2;
    private TextView[] tabs;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleViewAttrs);
            int leftImageSrc = a.getResourceId(R.styleable.TitleViewAttrs_leftImageSrc, 0);
            int rightImageSrc = a.getResourceId(R.styleable.TitleViewAttrs_rightImageSrc, 0);
            int titleImageSrc = a.getResourceId(R.styleable.TitleViewAttrs_titleImageSrc, 0);
            CharSequence center = a.getText(R.styleable.TitleViewAttrs_mcenterValue);
            String right = a.getString(R.styleable.TitleViewAttrs_rightValue);
            String left = a.getString(R.styleable.TitleViewAttrs_leftValue);
            a.recycle();
            if (leftImageSrc != 0) {
                leftImage.setBackgroundResource(leftImageSrc);
            }
            if (left != null) {
                leftImage.setText(left);
            }
            if (rightImageSrc != 0) {
                setRightImg(rightImageSrc);
            }
            if (right != null) {
                setRightValue(right);
            }
            if (titleImageSrc != 0) {
                centerImage.setImageResource(titleImageSrc);
                centerImage.setVisibility(VISIBLE);
            }
            if (center != null) {
                titleTextView.setText(center);
            }
        }
    }

    private void build(final Context context) {
        titleBar = new RelativeLayout(context);
        titleBar.setId(R.id.common_title_RL);
        titleBar.setBackgroundResource(R.color.title_bg_color);
        views = titleBar;
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_title_height)));

        OnClickListener toScreen = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof OnClickListener) {
                    ((OnClickListener) context).onClick(v);
                } else if (v == leftImage && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        };

        leftImage = new TextView(context);
        leftImage.setId(R.id.common_title_TV_left);
        leftImage.setBackgroundResource(R.drawable.ic_back);
        leftImage.setGravity(Gravity.CENTER);
        leftImage.setOnClickListener(toScreen);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        lp.leftMargin = dp(8);
        titleBar.addView(leftImage, lp);

        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RIGHT_OF, R.id.common_title_TV_left);
        lp.addRule(CENTER_VERTICAL);
        lp.leftMargin = dp(8);
        titleBar.addView(closeButton, lp);

        centerLayout = new LinearLayout(context);
        centerLayout.setId(R.id.common_title_TV_center_linear);
        centerLayout.setOrientation(LinearLayout.HORIZONTAL);
        centerLayout.setGravity(Gravity.CENTER_VERTICAL);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        titleBar.addView(centerLayout, lp);

        centerImage = new ImageView(context);
        centerImage.setId(R.id.common_title_IV_center);
        centerImage.setVisibility(GONE);
        centerLayout.addView(centerImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleTextView = new TextView(context);
        titleTextView.setId(R.id.common_title_TV_center);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        titleTextView.setTextColor(getResources().getColor(R.color.title_center_text_color));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        centerLayout.addView(titleTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        noDisturbIcon = new ImageView(context);
        noDisturbIcon.setVisibility(GONE);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.app_im_nodisturb_w_at_title),
                getResources().getDimensionPixelSize(R.dimen.app_im_nodisturb_h_at_title));
        llp.leftMargin = dp(4);
        centerLayout.addView(noDisturbIcon, llp);

        rightText = new TextView(context);
        rightText.setId(R.id.common_title_TV_right);
        rightText.setGravity(Gravity.CENTER);
        rightText.setTextColor(getResources().getColor(R.color.title_center_text_color));
        rightText.setVisibility(GONE);
        rightText.setOnClickListener(toScreen);
        rightTextView = rightText;
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        lp.rightMargin = dp(8);
        titleBar.addView(rightText, lp);

        rightText2 = new TextView(context);
        rightText2.setId(R.id.common_title_left_TV_right);
        rightText2.setGravity(Gravity.CENTER);
        rightText2.setVisibility(GONE);
        rightText2.setOnClickListener(toScreen);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(LEFT_OF, R.id.common_title_TV_right);
        lp.addRule(CENTER_VERTICAL);
        lp.rightMargin = dp(8);
        titleBar.addView(rightText2, lp);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- title ----

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public String getCenterValue() {
        return titleTextView.getText().toString();
    }

    /** Shows two tab labels in place of the title, the first one selected. */
    public void setTabTitles(String first, String second) {
        titleTextView.setVisibility(GONE);
        if (tabs == null) {
            tabs = new TextView[]{new TextView(getContext()), new TextView(getContext())};
            int pad = dp(12);
            for (int i = 0; i < tabs.length; i++) {
                final int index = i;
                tabs[i].setPadding(pad, dp(4), pad, dp(4));
                tabs[i].setTextColor(getResources().getColor(R.color.title_center_text_color));
                tabs[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(index);
                    }
                });
                centerLayout.addView(tabs[i], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        tabs[0].setText(first);
        tabs[1].setText(second);
        selectTab(0);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setAlpha(i == index ? 1f : 0.6f);
        }
    }

    public void setTitleVisible(boolean visible) {
        titleTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTvCenterTextColor(int color) {
        titleTextView.setTextColor(color);
    }

    /** A shadow under the title text, in the color of the given color resource. */
    public void setTitleShadow(float radius, float dx, float dy, int colorRes) {
        titleTextView.setShadowLayer(radius, dx, dy, getResources().getColor(colorRes));
    }

    // ---- bar ----

    public int getTitleViewHeight() {
        int h = titleBar.getHeight();
        return h > 0 ? h : titleBar.getLayoutParams().height;
    }

    /** Hides the bar; keepStatusBar leaves this view's own space (behind the status bar) in place. */
    public void hideTitle(boolean keepStatusBar) {
        titleBar.setVisibility(GONE);
        if (!keepStatusBar) {
            setVisibility(GONE);
        }
    }

    public void showTitle() {
        setVisibility(VISIBLE);
        titleBar.setVisibility(VISIBLE);
    }

    /** The bar's background, a drawable or color resource. */
    public void setBG(int res) {
        titleBar.setBackgroundResource(res);
    }

    public void setBGColor(int colorRes) {
        titleBar.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setTransparent() {
        titleBar.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    // ---- left ----

    public View getLeftView() {
        return leftImage;
    }

    public void setLeftImgVisible(boolean visible) {
        leftImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftImageOnClickListener(OnClickListener l) {
        leftImage.setOnClickListener(l);
    }

    /** Shows the close button beside the back button; it closes the screen. */
    public void showCloseButton() {
        closeButton.setVisibility(VISIBLE);
    }

    // ---- right ----

    public TextView getRightView() {
        return rightText;
    }

    public void setRightImg(int res) {
        rightText.setBackgroundResource(res);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightImgVisible(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightValue(String value) {
        rightText.setText(value);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightText(boolean visible, String text) {
        rightText.setText(text);
        rightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightValueVisible(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightImageOnClickListener(OnClickListener l) {
        rightText.setOnClickListener(l);
    }

    public void setRight2Img(int res) {
        rightText2.setBackgroundResource(res);
        rightText2.setVisibility(VISIBLE);
    }

    public void setRightValue2Visible(boolean visible) {
        rightText2.setVisibility(visible ? VISIBLE : GONE);
    }
}
