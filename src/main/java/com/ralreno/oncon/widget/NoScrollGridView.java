/*
 * A GridView that swallows every ACTION_MOVE before dispatch, so drags never scroll it while
 * presses and releases still reach the items.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public NoScrollGridView(Context context) {
		super(context);
		
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true marks the move as handled without passing it to GridView's scrolling
		// logic.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	

}
