/*
 * Asks for camera permission, opens a card-scanning screen, and packs recognized card data plus a
 * downscaled PNG of the card image into a JSON string for a listener. The static instance holds
 * the context and listener. getIdCardInfo starts the flow and returnIDCard delivers the result;
 * returnIDCard is also called with null directly when permission is denied. clear empties the
 * instance so the next getInstance uses new arguments.
 */
package com.ralreno.core.util.js;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.mobilevision.idcardrecog.IDCardInfo;
import com.ralreno.oncon.app.scanidcard.CameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceHelper;
import unnamed.PermissionCallback;

/**
 * 获取扫描证件信息
 */
public class GetIDCard implements Serializable{

	public static final long serialVersionUID = 1L;
	public static GetIDCard instance;
    public Context ctx;

    public static interface GetIDCardListener {
        public void getIdCard(String data);
    }

    public GetIDCardListener mGetIDCardListener;

    public GetIDCard(Context ctx, GetIDCardListener listener) {
        this.ctx = ctx;
        mGetIDCardListener = listener;
    }

    public static void clear() {
        instance = null;
    }

    /**
     * Later arguments are ignored while an instance already exists.
     */
    public static GetIDCard getInstance(Context ctx, GetIDCardListener listener) {
        if (instance == null) {
            instance = new GetIDCard(ctx,listener);
        }

        return instance;
    }

    public void getIdCardInfo() {
        ArrayList<String> permissionsList = new ArrayList<String>();
        permissionsList.add(Manifest.permission.CAMERA);
        // The array is sized from the list and filled by toArray just before the request, here
        // holding the single CAMERA entry.
        String[] lsPermission = new String[permissionsList.size()];
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                Intent i = new Intent(ctx, CameraActivity.class);
                ctx.startActivity(i);
            }

            @Override
            public void onDenied(String[] permissions) {
                // Denial reports status "0" through the same path as a null scan result.
                returnIDCard(null);
            }
        };
        permissionsList.toArray(lsPermission);
        DeviceHelper.requestPermissions(callback,lsPermission);

    }

    public void returnIDCard(IDCardInfo info) {
        JSONObject json = new JSONObject();
        try{
            if(info == null){
                json.put("status", "0");
            }else{
                json.put("idNum", info.getIdNum());
                json.put("idName", info.getIdNameStr());
                json.put("idAddress", info.getIdAddressStr());
                json.put("idNation", info.getIdNationStr());
                json.put("idSex", info.getIdSexStr());
                json.put("status", "1");

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // A sample size of 4 decodes at a quarter of each dimension, so a 1600x1200 image
                // becomes 400x300, shrinking the Base64 payload.
                options.inSampleSize = 4;
                Bitmap bpImage = BitmapFactory.decodeByteArray(info.bitmapData, 0, info.bitmapLen, options);
                // The mutable ARGB_8888 copy is what gets compressed; PNG ignores the quality
                // value of 100 because it is lossless.
                Bitmap mutableBitmap = bpImage.copy(Bitmap.Config.ARGB_8888, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] imgByte = baos.toByteArray();
                String strBase64encoder= new String(Base64.encode(imgByte, Base64.NO_WRAP));
                json.put("image", strBase64encoder);
            }
        }catch(Exception e){
            try{
                json.put("status", "0");
            }catch(JSONException ex){
                ex.printStackTrace();
            }
        }finally{
            if(mGetIDCardListener != null){
                mGetIDCardListener.getIdCard(json.toString());
            }
        }
    }
}
