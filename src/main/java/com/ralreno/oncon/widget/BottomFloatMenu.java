/*
 * Bottom bar with two text buttons, inflated from widget_menu_float_bottom, that slides in and out
 * using two animations loaded once. showMenu makes the bar visible before starting the in
 * animation. hideMenu only starts the out animation, and the listener sets GONE when it ends, so
 * the bar stays visible while sliding out. The setters change button text and click listeners
 * after construction.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class BottomFloatMenu extends LinearLayout  {
	/**
	 * Both animations are built once in initView and reused on every show and hide; their end
	 * listeners set the bar's visibility.
	 */
	public Animation inAnimation;
	public Animation outAnimation;
	public TextView leftButton;
	public TextView rightButton;
	
	public BottomFloatMenu(Context context) {
		super(context);
		initView();
	}
	public BottomFloatMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	@SuppressLint("NewApi")
	public BottomFloatMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.widget_menu_float_bottom, this);
		leftButton = (TextView) findViewById(R.id.leftBtn);
		rightButton = (TextView) findViewById(R.id.rightBtn);
		inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
		inAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is made visible before the in animation starts, since a gone view is
				// not drawn; it stays visible when that animation ends.
				setVisibility(View.VISIBLE);
			}
		});
		
		outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE, not INVISIBLE, so the hidden bar takes no layout space.
				setVisibility(View.GONE);
			}
		});
	}
	
	public void showMenu() {
		setVisibility(View.VISIBLE);
		startAnimation(inAnimation);
	}
	
	public void hideMenu() {
		startAnimation(outAnimation);
	}
	
	/**
	 * Takes a string resource id; setRightBtn takes a plain string and keeps whatever listener the
	 * right button already has, and setRightBtnText takes a plain string and replaces the
	 * listener.
	 */
	public void setLeftBtn(int stringId, OnClickListener listener) {
		leftButton.setText(stringId);
		leftButton.setOnClickListener(listener);
	}
	public void setRightBtn(String txt) {
		rightButton.setText(txt);
	}
	public void setRightBtn2(int stringId, OnClickListener listener) {
		rightButton.setText(stringId);
		rightButton.setOnClickListener(listener);
	}
	public void setRightBtnText(String text,OnClickListener listener) {
		rightButton.setText(text);
		rightButton.setOnClickListener(listener);
	}
}
