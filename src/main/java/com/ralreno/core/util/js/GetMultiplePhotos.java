/*
 * Opens a multi-photo picker and converts chosen image paths into a JSON object of compressed,
 * Base64-encoded images for a listener. The shared static instance holds the context and listener.
 * getPhotos passes the max count and rate as string extras. returnPhoto builds the result,
 * compressing each image into a cache file before encoding it. clear resets the instance so
 * getInstance builds a new one.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.getphoto.GetMultiplePhotosActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.PathUtils;

/**
 * 选取多张照片
 */
public class GetMultiplePhotos implements Serializable{

	public static final long serialVersionUID = 1L;
	public static GetMultiplePhotos instance;
    public Context ctx;

    public static interface GetMultiplePhotosListener {
        public void getPhoto(JSONObject result);
    }

    public GetMultiplePhotosListener mGetPhotoListener;

    public GetMultiplePhotos(Context ctx, GetMultiplePhotosListener listener) {
        this.ctx = ctx;
        mGetPhotoListener = listener;
    }

    public static void clear() {
        instance = null;
    }

    /**
     * Arguments are ignored while an instance already exists.
     */
    public static GetMultiplePhotos getInstance(Context ctx, GetMultiplePhotosListener listener) {
        if (instance == null) {
            instance = new GetMultiplePhotos(ctx,listener);
        }

        return instance;
    }

    public void getPhotos(String max,String rate){
        Intent i = new Intent(ctx, GetMultiplePhotosActivity.class);
        i.putExtra("maxNum",max);
        i.putExtra("rate",rate);
        ctx.startActivity(i);
    }

    public void returnPhoto(List<String> paths) {
        JSONObject json = new JSONObject();
        try{
            // A null or empty list still yields one "images" entry with all fields empty, together
            // with status "0".
            if(paths == null || paths.size() <= 0){
                JSONArray array = new JSONArray();
                JSONObject imageJSON = new JSONObject();
                imageJSON.put("image", "");
                imageJSON.put("imageType", "");
                imageJSON.put("imageName", "");
                array.put(imageJSON);
                json.put("images", array);
                json.put("status", "0");
            }else{
                JSONArray array = new JSONArray();
                for (String imagePath : paths) {
                    JSONObject imageJSON = new JSONObject();
                    // 获取图片的类型和名称
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decoding fills outMimeType without loading pixels; it is used
                    // below for imageType.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);

                    // 将图片转换成对应的base64编码
                    File imageFile = new File(imagePath);
                    // 获取压缩后的图片流
                    String imageCompressPath = PathUtils.getCachePath() + System.currentTimeMillis()+".png";
                    File imageCompressFile = new File(imageCompressPath);
                    ThumbnailUtils.createCompress(ctx, imageFile, imageCompressFile);
                    String image = "";
                    try {
                        InputStream in1 = new FileInputStream(imageCompressFile);
                        // The buffer is sized to the whole compressed file; a read failure is only
                        // printed and leaves image as the empty string.
                        byte[] buffer1 = new byte[(int) imageCompressFile.length()];
                        in1.read(buffer1);
                        in1.close();
                        image = new String(Base64.encode(buffer1, Base64.NO_WRAP));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imageJSON.put("image", image);
                    String type = options.outMimeType;
                    // Keeps the subtype after the slash: "image/jpeg" has the slash at index 5, so
                    // substring from 6 gives "jpeg". A null MIME type throws here and sends the
                    // whole result to the failure path.
                    type = type.substring(type.indexOf("/")+1, type.length());
                    imageJSON.put("imageType", type);
                    imageJSON.put("imageName", imagePath);
                    array.put(imageJSON);
                }
                // Status and the array are set only after every path succeeds, so any failure
                // inside the loop leaves no "images" key and status "0".
                json.put("status", "1");
                json.put("images", array);
            }
        }catch(Error e){
            try{
                json.put("status", "0");
            }catch(JSONException ex){
                ex.printStackTrace();
            }
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }catch(Exception e){
            try{
                json.put("status", "0");
            }catch(JSONException ex){
                ex.printStackTrace();
            }
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }finally{
            if(mGetPhotoListener != null){
                mGetPhotoListener.getPhoto(json);
            }
        }
    }

    /**
     * Returns the text after the last dot: "photo.png" has the dot at 5, below the last index 8,
     * giving "png". A trailing dot such as "file.", no dot, an empty string or null returns the
     * input unchanged.
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }
}
