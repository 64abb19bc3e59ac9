/*
 * Acts as a bridge that picks a function from the "method" extra, opens an album picker, camera,
 * file picker or location picker for a result, and passes what comes back to the MediaPicker
 * singleton. The request codes set in the launch helpers must match the branches in
 * onActivityResult. Most results are handed over on a worker thread while a progress dialog shows,
 * and then the activity finishes on the UI thread. The mediaType field is set before any camera
 * result is reported. The static holders AlbumSelectionHolder, CameraResultHolder and PickedImages
 * carry the picked items between screens and are cleared here once they have been read.
 */
package com.ralreno.core.network.upfile;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageFilterActivity;
import com.ralreno.oncon.activity.LocInfoTwoActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.im.ui.FileSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.AlbumSelectionHolder;
import unnamed.CameraCapture;
import unnamed.CameraResultHolder;
import unnamed.DeviceHelper;
import unnamed.MediaItem;
import unnamed.MediaPicker;
import unnamed.PermissionCallback;
import unnamed.PickedImages;

/**
 * 类WeexIFActivity.java的实现描述：WeexIF公用
 */
public class WeexIFActivity extends BaseActivity {

	public String thumbnailFlag;
	public String mediaType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_getphoto);
		// An unrecognised or missing method value opens nothing, and the activity stays open on
		// its layout.
		String method = getIntent().getStringExtra("method");
		if ("showAlbumView".equalsIgnoreCase(method))
			showAlbumView();
		else if ("showCameraView".equalsIgnoreCase(method))
		{
			// The camera opens only once both CAMERA and fine location are granted; on denial
			// an empty result is reported and the activity finishes.
			DeviceHelper.requestPermissions(new PermissionCallback() {
				
				@Override
				public void onPermissionGranted(String[] permissions)
				{
					showCameraView();
				}
				
				@Override
				public void onDenied(String[] permissions)
				{
					mediaType = getIntent().getStringExtra("type");
					showCameraViewResult("");
				}
			}, Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION);
			
		}
		else if ("showSelectFileView".equalsIgnoreCase(method))
			showSelectFileView();
		else if ("SelsctPosition".equalsIgnoreCase(method))
			launchLocationPicker();
	}
	
	/**
	 * Request code 0x1000 is 4096, which is the value onActivityResult checks for the location
	 * result.
	 */
	private void launchLocationPicker() {
		Intent toIntent = new Intent();
		toIntent.putExtra("latitude", getIntent().getStringExtra("latitude"));
		toIntent.putExtra("longitude", getIntent().getStringExtra("longitude"));
		toIntent.putExtra("locationStr", getIntent().getStringExtra("locationStr"));
		toIntent.putExtra("fromJSAPI", true);
		toIntent.setClass(this, LocInfoTwoActivity.class);
		startActivityForResult(toIntent, 0x1000);
	}

	/**
	 * The parameters arrive longitude first, while reportLocation receives latitude first. The
	 * singleton is optional, so without it the activity only finishes.
	 */
	private void sendLocationResult(String longitude, String latitude,
			String locstr) {
		if (MediaPicker.getInstance() != null) {
			MediaPicker.getInstance().reportLocation(latitude, longitude, locstr);
		}
		runOnUiThread(() -> finish());
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * buildMediaList runs on a new thread so the UI thread is not blocked. A failure in hiding the
	 * dialog is printed and swallowed, so finish still runs.
	 */
	private void showAlbumViewResult(final List<MediaItem> files)
	{
		showProgressDialog(R.string.dealing_image,false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(MediaPicker.getInstance()!=null)
				{
					MediaPicker.getInstance().buildMediaList(files);
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							hideProgressDialog();
						} catch (Throwable e) {
							e.printStackTrace();
						}
						finish();
					}
				});
			}
		}).start();
		
	}

	/**
	 * Unlike the one-argument overload, this one calls buildMediaList on the calling thread.
	 * onActivityResult uses it with a null list when the album screen is cancelled.
	 */
	private void showAlbumViewResult(List<MediaItem> files, String unused)
	{
		showProgressDialog(R.string.dealing_image,false);
		if(MediaPicker.getInstance()!=null)
		{
			MediaPicker.getInstance().buildMediaList(files);
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					hideProgressDialog();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}
	
	public void showAlbumView() {
		// maxNum defaults to 9 when no extra is given. Video is offered unless isSupportVideo is
		// "no" in any letter case, so a missing value also enables it.
		int maxNum = getIntent().getIntExtra("maxNum", 9);
		String isSupportVideo = getIntent().getStringExtra("isSupportVideo");
		// The shared static selection is reset before the picker opens, so the selection read back
		// under request 20010 starts empty.
		AlbumSelectionHolder.clearSelection();
		AlbumSelectionHolder.pendingFiles.clear();
		AlbumSelectionHolder.lastPath = "";
		Intent toIntent = new Intent(this, FriendCicleSelectImageActivity.class);
		toIntent.putExtra("need_select", maxNum);
		toIntent.putExtra("channel", "jsapi_getphotofile");
		toIntent.putExtra("showCamera", false);
		toIntent.putExtra("showVideo",!"no".equalsIgnoreCase(isSupportVideo));
		startActivityForResult(toIntent,20010);
	}
	
	
	/**
	 * An empty path signals a denial or a cancelled capture. mediaType must already be set because
	 * the worker thread reads it.
	 */
	private void showCameraViewResult(final String path){
		showProgressDialog(R.string.dealing_image,false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(MediaPicker.getInstance()!=null)
				{
					MediaPicker.getInstance().reportFileThumbnail(path,mediaType);
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							hideProgressDialog();
						} catch (Throwable e) {
							e.printStackTrace();
						}
						finish();
					}
				});
			}
		}).start();
	}
	public void showCameraView() {
		Intent toIntent = new Intent(this, CameraIMActivity.class);
		toIntent.putExtra("willUpload", false);
		mediaType = getIntent().getStringExtra("type");
		// The type is mapped case-insensitively: "image" gives 257, "video" or "VIDEO" gives 258,
		// and anything else, including null, gives 259.
		int type = "image".equalsIgnoreCase(mediaType) ? 257
				: ("video".equalsIgnoreCase(mediaType) ? 258 : 259);
		toIntent.putExtra("type", type);
		toIntent.putExtra("NeedDoodling", "yes".equalsIgnoreCase(getIntent().getStringExtra("doodling")));
		toIntent.putExtra("NeedWatermark", "yes".equalsIgnoreCase(getIntent().getStringExtra("Watermark")));

		startActivityForResult(toIntent, 10007);
	}

	public void showSelectFileView() {
		Intent toIntent = new Intent(this, FileSelectActivity.class);
		startActivityForResult(toIntent, 10008);
	}

	private void showSelectFileViewResult(final String filepath){
		showProgressDialog(R.string.dealing_image,false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(MediaPicker.getInstance()!=null)
				{
					MediaPicker.getInstance().reportFile(filepath);
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							hideProgressDialog();
						} catch (Throwable e) {
							e.printStackTrace();
						}
						finish();
					}
				});
			}
		}).start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		if (resultCode == RESULT_OK) {
			// For requests 1 and 1001 the photo is read from the camera temp path. It is
			// thumbnailed in place only when thumbnailFlag is "1".
			if (requestCode == 1 || requestCode == 1001) {
				path = CameraCapture.getTempPhotoPath();
				File file = new File(path);
				if (file.exists() && "1".equals(thumbnailFlag)){
					ThumbnailUtils.createImageThumbnail(path, path, 1, false);
				}
				// A missing file shows a failure toast and returns without finishing the activity.
				if (!file.exists()) {
					toastToMessage(getString(R.string.camera) + getString(R.string.fail));
					return;
				}
			}
			
			// Requests 1 and 2 forward the image to the filter screen under request 3. For request
			// 2, path is still null here.
			if (requestCode == 1 || requestCode == 2){
				Intent toIntent = new Intent(WeexIFActivity.this, ImageFilterActivity.class);
				toIntent.putExtra("image_path", path);
				startActivityForResult(toIntent, 3);
			}else if (4096 == requestCode){
				sendLocationResult(data.getStringExtra("longitude"), data.getStringExtra("latitude"), data.getStringExtra("addr"));
			}else if(10007==requestCode){
				// Only the first path in the set is reported. The holder is set to null afterwards
				// so that a later capture cannot reuse a stale set.
				Set<String> paths=CameraResultHolder.paths;
				if(paths!=null&&paths.size()>0)
				{
					path = paths.iterator().next();
					showCameraViewResult(path);
				}
				else
				{
					showCameraViewResult("");
				}
				CameraResultHolder.paths=null;
			}else if(10008==requestCode){
				String filepath = data.getStringExtra("oncon_file_path");
				showSelectFileViewResult(filepath);
			}else if(20010==requestCode){
				// The list is copied because the worker thread reads it later, while the shared
				// holders are cleared right after on this thread. An empty selection reports
				// nothing and leaves the activity open.
				List<MediaItem> files = AlbumSelectionHolder.getSelectedFiles();
				if(files!=null&&files.size()>0)
				{
					List<MediaItem> filesbak = new ArrayList<MediaItem>();
					filesbak.addAll(files);
					showAlbumViewResult(filesbak);
					PickedImages.images.clear();
					AlbumSelectionHolder.pendingFiles.clear();
				}
			}
		}else{
			// On cancel or failure, each known picker reports an empty result. A cancelled
			// location pick reports nothing and just finishes.
			if(10007==requestCode){
				showCameraViewResult("");
			}else if(20010==requestCode){
				showAlbumViewResult(null,"");
			}else if(10008==requestCode){
				showSelectFileViewResult("");
			}
			finish();
		}
	}
}
