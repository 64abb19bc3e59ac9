/*
 * Builds a title bar with a left label, an optional left sub-label and a right label, inflated
 * from the common_title_left layout into this RelativeLayout. The XML constructors copy attribute
 * values into the public fields before initView runs, and initView then shows, hides or fills each
 * label from them. Setters called later update both the fields and the views. Text setters post a
 * message that TitleHandler applies, while image setters set the background at once. When the
 * context is a BaseActivity, each image background is also passed to dynamicAddSkinEnableView
 * under the "background" key.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.base.BaseActivity;

import com.ralreno.oncon.R;

import unnamed.AppConfig;
import unnamed.StringUtils;

public class TitleViewWithLeft extends RelativeLayout {

    public LinearLayout container;
    public TextView leftText;
    public TextView leftSubText;
    public TextView rightText;
    /**
     * Starting text values; the XML constructors overwrite them with TypedArray.getString results,
     * which are null when the attribute is absent.
     */
    public String leftValue = "";
    public String leftValue2 = "";
    public String rightValue = "";
    /**
     * Drawable resource ids, where 0 means no image; a label is hidden only when its text is empty
     * and its id is 0.
     */
    public Integer leftImageSrc = 0;
    public Integer rightImageSrc = 0;
    /**
     * Values of msg.what that TitleHandler uses to choose which label gets msg.obj as text.
     */
    public final static int MSG_LEFT = 0;
    public final static int MSG_RIGHT = 1;
    /**
     * Created during field initialization, so the handler binds to the looper of the thread that
     * constructs the view.
     */
    public TitleHandler handler = new TitleHandler();

    public RelativeLayout titleLayout;
    public View fakeStatusBar;
    public Context context;

    /**
     * Reads the label fields, so every constructor must assign them before calling this.
     */
    private void initView(Context context) {
        this.context=context;
        LayoutInflater.from(getContext()).inflate(R.layout.common_title_left, this);
        titleLayout = (RelativeLayout) findViewById(R.id.common_title_RL);
        fakeStatusBar = findViewById(R.id.fake_status_bar);
        // With the fake status bar shown, the title layout is taken to the taller
        // title_bar_height_has_statusbar dimension so there is room for it.
        if (AppConfig.showFakeStatusBar) {
            fakeStatusBar.setVisibility(VISIBLE);
            titleLayout.getLayoutParams().height = this.getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height_has_statusbar);
        }

        leftText = (TextView) findViewById(R.id.common_title_left_TV_left1);
        leftSubText = (TextView) findViewById(R.id.common_title_left_TV_left2);
        rightText = (TextView) findViewById(R.id.common_title_left_TV_right);
        // For example, rightValue "Save" with rightImageSrc 0 sets the text and shows the label,
        // while an empty value with id 0 makes it GONE.
        if ((StringUtils.isNull(rightValue) && rightImageSrc == 0)) {
            rightText.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isNull(rightValue))
                rightText.setText(rightValue);
            if (rightImageSrc != 0) {
                rightText.setBackgroundResource(rightImageSrc);
                // Skin registration needs the context cast, so a context that is not a
                // BaseActivity keeps the plain background only.
                if(context instanceof BaseActivity)
                {
                    ((BaseActivity)context).dynamicAddSkinEnableView(rightText,"background",rightImageSrc);
                }
            }
            rightText.setVisibility(View.VISIBLE);
        }
        if ((StringUtils.isNull(leftValue) && leftImageSrc == 0)) {
            leftText.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isNull(leftValue))
                leftText.setText(leftValue);
            if (leftImageSrc != 0) {
                leftText.setBackgroundResource(leftImageSrc);
                if(context instanceof BaseActivity)
                {
                    ((BaseActivity)context).dynamicAddSkinEnableView(leftText,"background",leftImageSrc);
                }
            }
            leftText.setVisibility(View.VISIBLE);
        }
        // The sub-label depends on its text alone, because it has no image attribute.
        if (!StringUtils.isNull(leftValue2)) {
            leftSubText.setText(leftValue2);
            leftSubText.setVisibility(VISIBLE);
        } else {
            leftSubText.setVisibility(GONE);
        }
    }

    public TitleViewWithLeft(Context context) {
        super(context);
        // No attributes are read here, so the labels keep "" and 0 and all three start hidden.
        initView( context);
    }

    public TextView getRightView(){
        return this.rightText;
    }
    public void setLeftImageOnClickListener(
            final android.view.View.OnClickListener listener) {

        leftText.setOnClickListener(listener);
    }

    /**
     * Shows the left label with the new background and, under a BaseActivity, registers it for
     * skinning as initView does.
     */
    public void setLeftImg(int resource) {
        leftImageSrc = resource;
        if (null != leftText) {
            leftText.setBackgroundResource(leftImageSrc);
            leftText.setVisibility(View.VISIBLE);
            if(context instanceof BaseActivity)
            {
                ((BaseActivity)context).dynamicAddSkinEnableView(leftText,"background",leftImageSrc);
            }
        } else {
            leftText.setVisibility(View.GONE);
        }
    }
    /**
     * Visibility changes at once, but the text is set later when TitleHandler handles MSG_LEFT, so
     * getText right after this call can still return the old text.
     */
    public void setLeftValue(String leftString) {
        leftValue = leftString;
        if (null != leftText) {
            handler.obtainMessage(MSG_LEFT, 0, 0, leftString).sendToTarget();
            leftText.setVisibility(View.VISIBLE);
        } else {
            leftText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the text directly and leaves the leftValue2 field unchanged.
     */
    public void setLeftValue2(String leftString) {
        if (null != leftSubText) {
            leftSubText.setText(leftString);
            leftSubText.setVisibility(View.VISIBLE);
        } else {
            leftSubText.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightImageOnClickListener(
            final android.view.View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * Mirrors setLeftImg for the right label, with no null check on rightText.
     */
    public void setRightImg(int resource) {
        rightImageSrc = resource;
        rightText.setBackgroundResource(rightImageSrc);
        rightText.setVisibility(View.VISIBLE);
        if(context instanceof BaseActivity)
        {
            ((BaseActivity)context).dynamicAddSkinEnableView(rightText,"background",rightImageSrc);
        }
    }

    /**
     * Like setLeftValue, the text reaches rightText only when the queued MSG_RIGHT message is
     * handled.
     */
    public void setRightValue(String rightString) {
        rightValue = rightString;
        if (null != rightText) {
            handler.obtainMessage(MSG_RIGHT, 0, 0, rightString).sendToTarget();
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    public TitleViewWithLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read before initView because initView takes its values from these
        // fields.
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.TitleViewAttrs);
        this.rightImageSrc = attributes.getResourceId(
                R.styleable.TitleViewAttrs_rightImageSrc, 0);
        this.leftImageSrc = attributes.getResourceId(
                R.styleable.TitleViewAttrs_leftImageSrc, 0);
        this.rightValue = attributes
                .getString(R.styleable.TitleViewAttrs_rightValue);
        this.leftValue = attributes
                .getString(R.styleable.TitleViewAttrs_leftValue);
        this.leftValue2 = attributes
                .getString(R.styleable.TitleViewAttrs_leftValue2);

        initView( context);
    }

    public TitleViewWithLeft(Context context, AttributeSet attrs, int defStyle) {
        // defStyle goes only to super; obtainStyledAttributes below is called without it, so it
        // reads the same attributes as the two-argument constructor.
        super(context, attrs, defStyle);
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.TitleViewAttrs);
        this.rightImageSrc = attributes.getResourceId(
                R.styleable.TitleViewAttrs_rightImageSrc, 0);
        this.leftImageSrc = attributes.getResourceId(
                R.styleable.TitleViewAttrs_leftImageSrc, 0);
        this.rightValue = attributes
                .getString(R.styleable.TitleViewAttrs_rightValue);
        this.leftValue = attributes
                .getString(R.styleable.TitleViewAttrs_leftValue);
        this.leftValue2 = attributes
                .getString(R.styleable.TitleViewAttrs_leftValue2);
        initView( context);
    }

    // Applies title text updates on the handler's thread.
    public class TitleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes other than MSG_LEFT and MSG_RIGHT are ignored.
            switch (msg.what) {
                case MSG_LEFT:
                    // The posted string goes through StringUtils.convertNull first, so a null from
                    // setLeftValue(null) is not handed to setText as is.
                    leftText.setText(StringUtils.convertNull((String) msg.obj));
                    break;
                case MSG_RIGHT:
                    rightText.setText(StringUtils.convertNull((String) msg.obj));
                    break;
                default:
                    break;
            }
        }
    }
}
