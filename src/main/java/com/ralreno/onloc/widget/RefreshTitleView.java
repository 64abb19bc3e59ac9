/*
 * Title bar whose left view shows a refresh image that can spin. Each constructor builds the base
 * title first, then swaps in the refresh drawable and a constant-rate animation. The two public
 * calls start and stop that animation and toggle whether the left view can be clicked.
 */
package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.ralreno.oncon.R;

/**
 * 带刷新的title
 */
public class RefreshTitleView extends TitleView {

    public Animation mRightAnimation;
    public LinearInterpolator lir;

    public RefreshTitleView(Context context) {
        super(context);
        init();
    }

    public RefreshTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after the base constructor has inflated the layout, so leftIv already exists here; any
     * leftImageSrc given in XML is overwritten.
     */
    private void init() {
        setLeftImageSrc(R.drawable.w_common_title_refresh);
        mRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.w_retateright);
        lir = new LinearInterpolator();
        // Replaces any interpolator from the animation resource, so the animation advances at a
        // constant rate.
        mRightAnimation.setInterpolator(lir);
    }

    /**
     * 开始左边刷新的动画
     */
    public void startRefreshAnimation() {
        leftIv.startAnimation(mRightAnimation);
        leftIv.setClickable(false);
    }

    /**
     * 结束左边刷新的动画
     */
    public void endRefreshAnimation() {
        leftIv.clearAnimation();
        leftIv.setClickable(true);
    }
}
