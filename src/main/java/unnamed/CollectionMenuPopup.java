/*
 * Builds a bottom popup menu of four item views and a cancel button from the mycoll_popupmenu
 * layout. All four items share the caller's click listener, and the cancel button dismisses the
 * popup. A touch released above the R.id.popmenu view dismisses it as well. showAtLocation
 * replaces the caller's y with the height from getNavigationBarHeight, so the offset always comes
 * from the system resource.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.ImageViewTextView;

/************************************************************************
*收藏界面的弹出菜单（文字、图片、语音、位置）
*************************************************************************/
public class CollectionMenuPopup extends PopupWindow{
	public View contentView ;
	public Button cancelButton;
	public ImageViewTextView textMenu;
    public ImageViewTextView picMenu;
    public ImageViewTextView voiceMenu;
    public ImageViewTextView locMenu;
    /**
     * Kept from the constructor's activity so getNavigationBarHeight can read resources at show
     * time, not only during construction.
     */
    public Context context;
	public CollectionMenuPopup(Activity activity, OnClickListener itemsOnClick) {
		super(activity);
		context= activity;
		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflator.inflate(R.layout.mycoll_popupmenu, null);
		
        textMenu=(ImageViewTextView)contentView.findViewById(R.id.mycoll_textmenu);
        picMenu=(ImageViewTextView)contentView.findViewById(R.id.mycoll_picmenu);
        voiceMenu=(ImageViewTextView)contentView.findViewById(R.id.mycoll_voicemenu);
        locMenu=(ImageViewTextView)contentView.findViewById(R.id.mycoll_locmenu);
		cancelButton=(Button)contentView.findViewById(R.id.cancel);
		textMenu.setBackgroundResource(R.drawable.popupmenu_btn);
		picMenu.setBackgroundResource(R.drawable.popupmenu_btn);
		voiceMenu.setBackgroundResource(R.drawable.popupmenu_btn);
		locMenu.setBackgroundResource(R.drawable.popupmenu_btn);
		
		//取消按钮
		cancelButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {			
				dismiss();
			}
		});
		
		// One listener serves all four items, so it has to tell them apart by the clicked view,
		// for example by its id.
		textMenu.setOnClickListener(itemsOnClick);
		picMenu.setOnClickListener(itemsOnClick);
		voiceMenu.setOnClickListener(itemsOnClick);
		locMenu.setOnClickListener(itemsOnClick);

		//设置弹出窗体的View
		this.setContentView(contentView);
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		//contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The touch y is relative to contentView, so anything above the top of the popmenu
				// child is the transparent area outside the visible menu; with a top of 400, a
				// release at y 120 dismisses and one at y 450 does not.
				int height = contentView.findViewById(R.id.popmenu).getTop();
				int y=(int) event.getY();
				if(event.getAction()== MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every touch on contentView, including presses and moves
				// that never dismiss.
				return true;
			}
		});

	}
	
	/**
	 * 忽略传入的y，改用虚拟按键的高度作为y偏移
	 * */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Gravity and x pass through unchanged; when no bar height is found the y offset is 0.
		super.showAtLocation(parent, gravity, x, getNavigationBarHeight());
	}
	/**
	 * 获取虚拟按键的高度
	 * @return 高度（像素），取不到时为0
	 */
	public int getNavigationBarHeight() {
		Resources resources = context.getResources();
		// getIdentifier returns 0 when the platform has no such dimen, which is why only a
		// positive id is read and 0 is returned otherwise.
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
