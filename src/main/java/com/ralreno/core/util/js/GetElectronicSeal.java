/*
 * Opens a seal-capture screen and turns a returned bitmap into a JSON result for a listener. A
 * single shared instance in a static field holds the context used to start the screen and the
 * listener that returnElectronic reports to. getInstance must run before either call, and clear
 * drops the instance so the next getInstance builds a fresh one.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.ElectronicSealActivity;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;

/**
 * 获取电子印信
 */
public class GetElectronicSeal implements Serializable{

	public static GetElectronicSeal instance;
    public Context ctx;

    public static interface GetElectronicSealListener {
        public void getSeal(JSONObject result);
    }

    public GetElectronicSealListener mGetSealLisenter;

    public GetElectronicSeal(Context ctx, GetElectronicSealListener listener) {
        this.ctx = ctx;
        mGetSealLisenter = listener;
    }

    public static void clear() {
        instance = null;
    }

    /**
     * Once an instance exists, later context and listener arguments are ignored until clear resets
     * the field.
     */
    public static GetElectronicSeal getInstance(Context ctx, GetElectronicSealListener listener) {
        if (instance == null) {
            instance = new GetElectronicSeal(ctx,listener);
        }

        return instance;
    }

    public void getElectronicSeal() {
        Intent i = new Intent(ctx, ElectronicSealActivity.class);
        ctx.startActivity(i);
    }

    public void returnElectronic(Bitmap bitmap) {
        JSONObject json = new JSONObject();
        try {
            // A null bitmap yields {"image":""} with no status key; only the failure paths below
            // add status "0".
            if(null == bitmap){
                json.put("image", "");
            }else{
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] imgByte = baos.toByteArray();
                // NO_WRAP keeps the Base64 text on one line with no inserted line breaks.
                String strBase64encoder= new String(Base64.encode(imgByte, Base64.NO_WRAP));
                json.put("image", strBase64encoder);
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
            // The finally block means the listener hears back on every path, success or failure,
            // as long as one is set.
            if(mGetSealLisenter != null){
                mGetSealLisenter.getSeal(json);
            }
        }
    }
}
