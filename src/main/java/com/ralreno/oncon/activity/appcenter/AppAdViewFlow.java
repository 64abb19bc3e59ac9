/*
 * Extends ViewFlow so that a touch on it pauses auto-advancing and keeps the two stored ancestor
 * ViewGroups from taking the gesture. On down and move it asks those ancestors not to intercept;
 * on up and cancel it releases them and restarts auto-flow. onTouchEvent repeats the same pause
 * and restart for events delivered there directly.
 */
package com.ralreno.oncon.activity.appcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ralreno.appad.widget.ViewFlow;

public class AppAdViewFlow extends ViewFlow {

	public AppAdViewFlow(Context context, int defaultScreen) {
		super(context, defaultScreen);
	}

	public AppAdViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppAdViewFlow(Context context) {
		super(context);
	}
	
	/**
	 * Set from outside; either may stay null, in which case it is skipped.
	 */
	public ViewGroup parentViewGroup;
	public ViewGroup grandParentViewGroup;
	
	/**
	 * Passing true asks the ancestors not to intercept touch events; passing false lets them
	 * intercept again.
	 */
	private void setParentScrollEnabled(boolean enable){
		if(parentViewGroup != null){
			parentViewGroup.requestDisallowInterceptTouchEvent(enable);
		}
		if(grandParentViewGroup != null){
			grandParentViewGroup.requestDisallowInterceptTouchEvent(enable);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			setParentScrollEnabled(true);
			stopAutoFlow();
			break;
		case MotionEvent.ACTION_MOVE:
			setParentScrollEnabled(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			setParentScrollEnabled(false);
			startAutoFlow();
			break;
		case MotionEvent.ACTION_UP:
			setParentScrollEnabled(false);
			startAutoFlow();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			stopAutoFlow();
			break;
		case MotionEvent.ACTION_CANCEL:
			startAutoFlow();
			break;
		case MotionEvent.ACTION_UP:
			startAutoFlow();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
