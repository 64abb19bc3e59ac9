/*
 * Shows a light-themed list dialog with take-photo, clear-photo and preview entries for one
 * ImageView on a BaseActivity. The camera entry starts CameraCapture with request code 1001. The
 * clear entry recycles the bitmap, restores the placeholder and removes the fromViewName path.
 * Every choice then goes to each registered OnChoiceClickListener with the list index and
 * fromViewName; preview has no built-in action, so listeners alone handle it.
 */
package com.ralreno.onloc.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CameraCapture;

/**
 * describe:图库选择弹出框(拍摄/清除/预览)
 */
public class CameraGalleryWithClearPreviewChoiceDialog{
	
	public BaseActivity mContext;
	public ImageView iv;
	public Bitmap b;
	public String fromViewName;				//来自于哪个view 
	/**
	 * Maps a view name to a stored picture path; clearing removes the entry keyed by fromViewName.
	 */
	public HashMap<String, String> picPathMap; 
	
	//选中的节点索引 
	public static int CAMERA = 0;
	/**
	 * These indexes follow the item order built in show: camera, clear, preview.
	 */
	public static int CLEAR_PIC = 1;;
	public static int PREVIEW_PIC = 2;
	public List<OnChoiceClickListener> mOnChoiceClickListeners;
	
	/**
	 * fromViewName stays null here, so no intent extra is set, the path map is not touched and
	 * listeners receive null as the name.
	 */
	public CameraGalleryWithClearPreviewChoiceDialog(BaseActivity aContext,ImageView aImageView,Bitmap aBitmap) {
		mContext = aContext;
		iv = aImageView;
		b = aBitmap;
	}
	
	public CameraGalleryWithClearPreviewChoiceDialog(BaseActivity aContext,ImageView aImageView,Bitmap aBitmap,String aFromViewName,HashMap<String, String> picPathMap) {
		mContext = aContext;
		iv = aImageView;
		b = aBitmap;
		fromViewName = aFromViewName;
		this.picPathMap = picPathMap;
	}
	
	public void addOnChoiceClickListener(OnChoiceClickListener aOnChoiceClickListener) {
		// The list is created on first add; listeners run in add order, and one added twice is
		// called twice.
		if(mOnChoiceClickListeners == null){
			mOnChoiceClickListeners = new ArrayList<OnChoiceClickListener>();
		}
		mOnChoiceClickListeners.add(aOnChoiceClickListener);
	}
	
	public String getFromViewName() {
		return fromViewName;
	}

	public void setFromViewName(String fromViewName) {
		this.fromViewName = fromViewName;
	}

	public void show() {
		ContextThemeWrapper context = new ContextThemeWrapper(mContext,android.R.style.Theme_Light);
		String[] items = new String[] { mContext.getString(R.string.w_camera),mContext.getString(R.string.w_clear_pic),mContext.getString(R.string.more_image_preview) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(mContext.getString(R.string.w_camera_gallery_dialog_title))
				.setSingleChoiceItems(adapter, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								if(!StringUtil.isNull(fromViewName)){
									mContext.getIntent().putExtra("fromViewName", fromViewName);
								}
								switch (which) {
								case 0:
									CameraCapture.launchCamera(mContext,1001);
									break;
								case 1:
									// Skipping an already recycled bitmap avoids recycling it
									// twice before the placeholder replaces it in the view.
									if(b!=null && !(b.isRecycled())){
										b.recycle();
									}
									
									iv.setImageResource(R.drawable.w_common_add_photo_a);
									
									if(!StringUtil.isNull(fromViewName) && picPathMap!=null){
										picPathMap.remove(fromViewName);
									}	
									
									break;
								}
								
								// Runs after the switch for every index; passing fromViewName lets
								// a listener shared by several dialogs tell which image slot was
								// chosen.
								if(mOnChoiceClickListeners != null){
									for(OnChoiceClickListener mOnChoiceClickListener:mOnChoiceClickListeners){
										mOnChoiceClickListener.onClicked(which,fromViewName);
									}
								}
							}
						});
		builder.show();
	}
	
	public interface OnChoiceClickListener {
		void onClicked(int which,String fromViewName);
	}
}
