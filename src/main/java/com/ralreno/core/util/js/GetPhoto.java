/*
 * Picks a photo from a caller-chosen source and returns it as a JSON string holding a compressed
 * Base64 image plus its path and MIME type. The original path is also passed to the listener
 * separately. The static instance holds the context and listener. getPhoto requests any needed
 * permission and opens the picker with the source and rate as extras, and returnPhoto builds the
 * result. A denied permission calls returnPhoto with an empty path. clear empties the instance for
 * the next getInstance.
 */
package com.ralreno.core.util.js;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.getphoto.GetPhotoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.PathUtils;
import unnamed.PermissionCallback;

/**
 * 选取照片
 */
public class GetPhoto implements Serializable {

	public static final long serialVersionUID = 1L;
	public static GetPhoto instance;
    public Context ctx;

    public static interface GetPhotoListener {
        public void getPhoto(String data, String imagePath);
    }

    public GetPhotoListener mGetPhotoListener;

    public GetPhoto(Context ctx, GetPhotoListener listener) {
        this.ctx = ctx;
        mGetPhotoListener = listener;
    }

    public static void clear() {
        instance = null;
    }

    /**
     * Arguments are ignored while an instance already exists.
     */
    public static GetPhoto getInstance(Context ctx, GetPhotoListener listener) {
        if (instance == null) {
            instance = new GetPhoto(ctx, listener);
        }

        return instance;
    }

    public void getPhoto(final String source,final String rate) {
        ArrayList<String> permissionsList = new ArrayList<String>();
        // Only source "2" or "0" asks for CAMERA; any other source requests an empty permission
        // array.
        if("2".equals(source)||"0".equals(source)){
            permissionsList.add(Manifest.permission.CAMERA);
        }
        String[] lsPermission = new String[permissionsList.size()];
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                Intent i = new Intent(ctx, GetPhotoActivity.class);
                i.putExtra("source",source);
                i.putExtra("rate",rate);
                ctx.startActivity(i);
            }

            @Override
            public void onDenied(String[] permissions) {
                returnPhoto("");
            }
        };
        permissionsList.toArray(lsPermission);
        DeviceHelper.requestPermissions(callback,lsPermission);
    }

    public void returnPhoto(String path) {
        JSONObject json = new JSONObject();
        try {
            // isEmpty treats null and "" alike; both yield status "0" with every other field
            // empty.
            if (TextUtils.isEmpty(path)) {
                json.put("status", "0");
                json.put("image", "");
                json.put("imagePath", "");
                json.put("imageType", "");
            } else {
                // 将图片转换成对应的base64编码
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Bounds-only decoding fills outMimeType without loading pixels; it is used below
                // for imageType.
                BitmapFactory.decodeFile(path, options);
                File imageFile = new File(path);
                // 获取压缩后的图片流
                String imageCompressPath = PathUtils.getCachePath() + System.currentTimeMillis() + ".png";
                File imageCompressFile = new File(imageCompressPath);
                ThumbnailUtils.createCompress(ctx, imageFile, imageCompressFile);
                String image = "";
                try {
                    InputStream in1 = new FileInputStream(imageCompressFile);
                    byte[] buffer1 = new byte[(int) imageCompressFile.length()];
                    in1.read(buffer1);
                    in1.close();
                    image = new String(Base64.encode(buffer1, Base64.NO_WRAP));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                json.put("image", image);
                json.put("imagePath", path);
                // Unlike the multi-photo result, imageType holds the full MIME type such as
                // "image/jpeg".
                json.put("imageType", options.outMimeType);
                json.put("status", "1");
            }
        } catch (Error e) {
            try {
                json.put("status", "0");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        } catch (Exception e) {
            try {
                json.put("status", "0");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        } finally {
            // The listener receives the JSON text and the raw path argument on every path,
            // including null when path was null.
            if (mGetPhotoListener != null) {
                mGetPhotoListener.getPhoto(json.toString(), path);
            }
        }
    }
}
