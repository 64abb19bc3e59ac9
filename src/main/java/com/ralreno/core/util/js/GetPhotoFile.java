/*
 * Bridges a script request for an image to GetPhotoFileActivity and reports the chosen file back
 * to the listener as JSON carrying its path. getPhoto requests camera permission for sources "2"
 * and "0" before opening the activity, and a denial answers immediately through returnPhoto with
 * an empty path. The static instance keeps the context and listener between the request and the
 * later returnPhoto call until clear() resets it.
 */
package com.ralreno.core.util.js;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.oncon.app.getphoto.GetPhotoFileActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceHelper;
import unnamed.PermissionCallback;

/**
 * 获取图库图片
 */
public class GetPhotoFile implements Serializable {

	public static GetPhotoFile instance = null;
	public static final long serialVersionUID = 1L;
	public Context ctx;
	public GetPhotoListener mGetPhotoListener;

	public GetPhotoFile(Context ctx, GetPhotoListener listener) {
		this.ctx = ctx;
		this.mGetPhotoListener = listener;
	}

	public static void clear() {
		instance = null;
	}

	/**
	 * Later calls return the existing instance and ignore their arguments; call clear() to replace
	 * the context or listener.
	 */
	public static GetPhotoFile getInstance(Context ctx, GetPhotoListener listener) {
		if (instance == null) {
			instance = new GetPhotoFile(ctx, listener);
		}
		return instance;
	}

	/**
	 * 获取图片
	 */
	public void getPhoto(String source, String rate) {
		List<String> permissions = new ArrayList<String>();
		// Only sources "2" and "0" add CAMERA; other sources request an empty permission array.
		if ("2".equals(source) || "0".equals(source)) {
			permissions.add(Manifest.permission.CAMERA);
		}
		String[] strings = new String[permissions.size()];
		permissions.toArray(strings);
		DeviceHelper.requestPermissions(new PermissionCallback() {
			@Override
			public void onPermissionGranted(String[] permissions) {
				Intent intent = new Intent(ctx, GetPhotoFileActivity.class);
				intent.putExtra("source", source);
				intent.putExtra("rate", rate);
				ctx.startActivity(intent);
			}

			@Override
			public void onDenied(String[] permissions) {
				// Denial yields {"status":"0"} together with an empty path.
				returnPhoto("");
			}
		}, strings);
	}

	/**
	 * 返回图片 回调函数
	 * {"status":"1","imagePath": "imagePath","imageType": "imageType"}
	 *
	 * @param imagePath
	 */
	public void returnPhoto(String imagePath) {
		JSONObject obj = new JSONObject();
		try {
			if (TextUtils.isEmpty(imagePath)) {
				obj.put("status", "0");
			} else {
				//PNG
				obj.put("imagePath", imagePath);
				// imageType is reported as png for every non-empty path; the file is neither read
				// nor checked here.
				obj.put("imageType", "png");
				obj.put("status", "1");
			}
		} catch (Exception e) {
			try {
				obj.put("status", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (Error e) {
			try {
				obj.put("status", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			// finally guarantees one listener call per returnPhoto, including after a caught
			// exception or Error.
			if (mGetPhotoListener != null) {
				mGetPhotoListener.getPhoto(obj.toString(), imagePath);
			}
		}
	}

	public interface GetPhotoListener {
		public void getPhoto(String photoInfo, String photoPath);
	}

}
