package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.ralreno.oncon.R;

/**
 * 标题栏：右边是刷新按钮，刷新时旋转
 */
public class RefreshRightTitleView extends TitleView {

    public Animation mRightAnimation;

    public RefreshRightTitleView(Context context) {
        super(context);
        init();
    }

    public RefreshRightTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshRightTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setRightImageSrc(R.drawable.w_common_title_refresh);
        mRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.w_retateright);
        mRightAnimation.setInterpolator(new LinearInterpolator());
    }

    /** 开始右边刷新的动画，转动期间不可再点 */
    public void startRefreshAnimation() {
        rightIv.startAnimation(mRightAnimation);
        rightIv.setClickable(false);
    }

    /** 结束右边刷新的动画 */
    public void endRefreshAnimation() {
        rightIv.clearAnimation();
        rightIv.setClickable(true);
    }
}
