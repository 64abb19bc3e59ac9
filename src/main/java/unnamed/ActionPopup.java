/*
 * A bottom sheet popup that fills the screen: the constructor inflates the bottom_popwindow
 * layout, wires the cancel button, and closes the popup on the back key or on a touch released
 * above the pop_layout panel. Callers set an optional title with setTitle, then append rows with
 * addButton or addButtonWithSubtext, in that order, since the style of the first row depends on
 * whether the title is already visible. The other add and set methods pass straight to these.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.BottomPopupWindowBtn;
import com.ralreno.oncon.widget.BottomPopupWindowBtnNone;

/**
 * 底部弹出框
 * 
 */
public class ActionPopup extends PopupWindow
{
	/**
	 * Kept for inflating the row views that addButton creates.
	 */
	public Context context;
	/**
	 * Container that receives every row added by the add methods, in call order.
	 */
	public LinearLayout buttonLayout;
	/**
	 * Title text; the add methods read its visibility, which only the setTitle overloads turn on.
	 */
	public TextView titleView;
	public TextView cancelButton;
	/**
	 * The inflated content view, also read from outside through getRootView.
	 */
	public View rootView ;
	
	public ActionPopup(Activity context)
	{
		super(context);
		this.context = context;
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The null parent leaves the root unattached until setContentView below hands it to the
		// popup.
		rootView = mInflater.inflate(R.layout.bottom_popwindow, null);
		buttonLayout = (LinearLayout) rootView.findViewById(R.id.pop_btn_layout);		
		cancelButton = (TextView)rootView.findViewById(R.id.btn_cancel);
		titleView = (TextView)rootView.findViewById(R.id.pop_title);
		// The cancel button only closes the popup; it runs no listener given by callers.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
		
		setContentView(rootView);
	    // Lets the window resize when the soft keyboard appears instead of being covered by it.
	    this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		
		// Making the root focusable, as well as the window, lets the key listener below get the
		// back key.
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
	    // With no background drawable, taps outside the panel reach rootView's touch listener,
	    // which then decides whether to dismiss.
	    this.setBackgroundDrawable(null);

		// rootView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		rootView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The window is MATCH_PARENT high, so a touch above the top of pop_layout counts
				// as outside the panel: with its top at 900 a release at y 400 dismisses, while
				// one at 1000 does not.
				int height = ActionPopup.getRootView(ActionPopup.this).findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true for every event so touches on the empty area go no further.
				return true;
			}
		});
		

		rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                }
                // Returns false whether or not the key was back, so the event still goes on to
                // other handlers.
                return false;
            }
        });
	}

	/**
	 * Static access to the root view, used by the touch listener.
	 */
	public static View getRootView(ActionPopup popup) {
		return popup.rootView;
	}
	
	/**
	 * Showing the title also selects the titled row style for the first button added after this
	 * call.
	 */
	public void setTitle(int resId) {
		titleView.setText(resId);
		titleView.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * The first row gets BottomPopupWindowBtnNone only when no title is shown; every other row,
	 * and a first row under a title, gets BottomPopupWindowBtn. The listener goes on the row
	 * layout, so the whole row is clickable, not just its text.
	 */
	public void addButton(String text, OnClickListener listener,boolean isBold) {
		if (buttonLayout.getChildCount() == 0) {
			if (titleView.getVisibility() == View.VISIBLE) {
				BottomPopupWindowBtn buttonView = new BottomPopupWindowBtn(context);
				buttonView.buttonLayout.setOnClickListener(listener);
				buttonView.button.setText(text);
				buttonLayout.addView(buttonView);			
			}else{
				BottomPopupWindowBtnNone buttonView = new BottomPopupWindowBtnNone(context);
				buttonView.buttonLayout.setOnClickListener(listener);
				buttonView.button.setText(text);
				buttonLayout.addView(buttonView);
			}
		}else{
			BottomPopupWindowBtn buttonView = new BottomPopupWindowBtn(context);
			buttonView.buttonLayout.setOnClickListener(listener);
			buttonView.button.setText(text);
			buttonLayout.addView(buttonView);
		}
	}
	
	/**
	 * Same choice of row view as the String overload, with the label from a string resource.
	 */
	public void addButton(int resId, OnClickListener listener,boolean isBold) {
		if (buttonLayout.getChildCount() == 0) {
			if (titleView.getVisibility() == View.VISIBLE) {
				BottomPopupWindowBtn buttonView = new BottomPopupWindowBtn(context);
				buttonView.buttonLayout.setOnClickListener(listener);
				buttonView.button.setText(resId);
				buttonLayout.addView(buttonView);			
			}else{
				BottomPopupWindowBtnNone buttonView = new BottomPopupWindowBtnNone(context);
				buttonView.buttonLayout.setOnClickListener(listener);
				buttonView.button.setText(resId);
				buttonLayout.addView(buttonView);
			}
		}else{
			BottomPopupWindowBtn buttonView = new BottomPopupWindowBtn(context);
			buttonView.buttonLayout.setOnClickListener(listener);
			buttonView.button.setText(resId);
			buttonLayout.addView(buttonView);
		}
	}

	public void addItem(int resId, OnClickListener listener, boolean isBold) {
		addButton(resId, listener, isBold);
	}

	public void addAction(int resId, OnClickListener listener, boolean isBold) {
		addButton(resId, listener, isBold);
	}

	public void addTitle(int resId) {
		setTitle(resId);
	}

	/** The text above the buttons; the same as setTitle. */
	public void setMessage(int resId) {
		setTitle(resId);
	}

	public void setPositiveButton(int resId, OnClickListener listener, boolean isBold) {
		addButton(resId, listener, isBold);
	}

	/**
	 * Follows the same first-row rule as addButton and also fills in and shows the memo line under
	 * the label.
	 */
	public void addButtonWithSubtext(int resId, int subtextId, OnClickListener listener,boolean isBold) {
		if (buttonLayout.getChildCount() == 0) {
			if (titleView.getVisibility() == View.VISIBLE) {
				BottomPopupWindowBtn buttonView = new BottomPopupWindowBtn(context);
				buttonView.buttonLayout.setOnClickListener(listener);
				buttonView.button.setText(resId);
				buttonView.memoButton.setText(subtextId);
				buttonView.memoButton.setVisibility(View.VISIBLE);
				buttonLayout.addView(buttonView);			
			}else{
				BottomPopupWindowBtnNone buttonView = new BottomPopupWindowBtnNone(context);
				buttonView.buttonLayout.setOnClickListener(listener);
				buttonView.button.setText(resId);
				buttonView.memoButton.setText(subtextId);
				buttonView.memoButton.setVisibility(View.VISIBLE);
				buttonLayout.addView(buttonView);
			}
		}else{
			BottomPopupWindowBtn buttonView = new BottomPopupWindowBtn(context);
			buttonView.buttonLayout.setOnClickListener(listener);
			buttonView.button.setText(resId);
			buttonView.memoButton.setText(subtextId);
			buttonView.memoButton.setVisibility(View.VISIBLE);
			buttonLayout.addView(buttonView);
		}
	}

}
