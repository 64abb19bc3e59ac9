/*
 * Full-screen popup, anchored at the bottom, that holds an EditText and a send view inflated from
 * js_open_input. Callers build it with an Activity, call setData to supply the initial text, the
 * hint and the send callback, then call showPopWindow. Touching above pop_layout, pressing back
 * and pressing send all go through hidePopWindow. That method closes the soft keyboard before
 * dismissing, so no exit leaves the keyboard open.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;

import unnamed.KeyboardUtil;

public class OpenInputPopWindow extends PopupWindow{
	
	public Activity context;
	public View rootView;

    public EditText inputV;
	public TextView sendV;

	public OpenInputPopWindow(Activity context2) {
		super(context2);
		this.context = context2;

		rootView = context.getLayoutInflater().inflate(R.layout.js_open_input, null);

		inputV = rootView.findViewById(R.id.input);
		sendV = rootView.findViewById(R.id.send);

		setContentView(rootView);
		// ADJUST_RESIZE lets the window shrink when the keyboard opens, so the input stays visible
		// above it.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// Match-parent in both directions makes the root cover the screen, so the empty area above
		// pop_layout can catch taps meant to close the popup.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Both the window and the root must be focusable for the EditText to take keyboard input
		// and for the root's key listener to see the back key.
		setFocusable(true);
	    rootView.setFocusable(true);
	    rootView.setFocusableInTouchMode(true);
	    
	    // 动画效果
	    setAnimationStyle(R.style.AnimBottom);
	    setBackgroundDrawable(null);

	    // popwindow外点掉
	    rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	 
		        // The touch y, relative to the root, is compared with the top of pop_layout. For
		        // example, a top of 800 and a release at y=500 closes the popup, while a release
		        // at y=900 does not.
		        int height = rootView.findViewById(R.id.pop_layout).getTop();
		        int y = (int) event.getY();
		        
		        if (event.getAction() == MotionEvent.ACTION_UP) {
		            if (y < height)
		            {
		            	hidePopWindow();
		            }
		        }
		        // Returning true consumes every touch on the root, including down and move events.
		        return true;
			}
		});
	    
	    rootView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					hidePopWindow();
				}
				// Returning false leaves the key unconsumed even after the popup has been hidden.
				return false;
			}
		});
	}
	
	public void hidePopWindow(){
		// The isShowing guard makes repeated calls harmless, for example when send and back both
		// lead here.
		if (isShowing()){
            KeyboardUtil.hideSoftKeyboard(context, inputV);
			dismiss();
		}
	}
		
	public void setData(final String text, String placeholder, final OnSendListener onSendListener){
        inputV.setHint(placeholder);
        inputV.setText(text);

        sendV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding happens before the callback. The EditText still holds the typed text when
				// it is read afterwards.
				hidePopWindow();
				if (null != onSendListener)
					onSendListener.onSend(inputV.getText().toString());
			}
		});
	}
	
	public void showPopWindow(){
		// The guard prevents showing the window twice. The Activity's layout must contain a view
		// with id topLayout to anchor it.
		if (!isShowing()){
			//底部显示
			showAtLocation((View) context.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	public interface OnSendListener{
		void onSend(String content);
	}

}
