/*
 * Shows a light-themed list dialog whose choice starts an activity for a photo on behalf of the
 * host BaseActivity. Picking an entry dismisses the dialog and copies fromViewName into the host's
 * own intent when it is set. It then launches the camera with request code 1001, or for index 1 an
 * image picker with request code 1002, so the host's result handling receives those codes.
 */
package com.ralreno.onloc.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.common.util.StringUtil;

import java.io.File;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.PhotoFileCreator;

/**
 * describe:图库选择弹出框
 */
public class CameraGalleryChoiceDialog{
	
	public BaseActivity mContext;
	public String fromViewName;				//来自于哪个view 
	
	public CameraGalleryChoiceDialog(BaseActivity aContext){
		mContext = aContext;
	}

	public String getFromViewName() {
		return fromViewName;
	}

	public void setFromViewName(String fromViewName) {
		this.fromViewName = fromViewName;
	}

	public void show() {
		// Wrapping the activity in Theme_Light gives the dialog and its list a light look whatever
		// the activity's theme.
		ContextThemeWrapper context = new ContextThemeWrapper(mContext,android.R.style.Theme_Light);
		// Only the camera entry is listed, at index 0.
		String[] items = new String[] { mContext.getString(R.string.w_camera) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(mContext.getString(R.string.w_camera_gallery_dialog_title))
				.setSingleChoiceItems(adapter, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								if(!StringUtil.isNull(fromViewName)){
									// Stored on the activity's own intent so it is still there
									// when the camera or picker result comes back.
									mContext.getIntent().putExtra("fromViewName", fromViewName);
								}
								switch (which) {
								case 0:
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									File photoFile = PhotoFileCreator.createPhotoFile(mContext);
									// The camera app writes the full image to this URI, and the
									// absolute path is saved on the activity through setImagePath
									// so the result handling can find that file.
									intent.putExtra(MediaStore.EXTRA_OUTPUT,DeviceHelper.getFileUri(mContext, photoFile));
									Log.log(AppConfig.LOG_TAG,"文件路径:"+photoFile.getAbsolutePath());
									mContext.setImagePath(photoFile.getAbsolutePath());
									mContext.startActivityForResult(intent,1001);
									break;
								case 1:
									Intent intent_local = new Intent(Intent.ACTION_GET_CONTENT,null);
									intent_local.setType("image/*");
									mContext.startActivityForResult(intent_local,1002);
									break;
								}
							}
						});
		builder.show();
	}

	
	
}
