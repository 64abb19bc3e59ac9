/*
 * Opens an NFC scanning screen and turns the scanned main and sub card records into a JSON string
 * for a listener. The static instance holds the context and listener. getNFCScan starts the screen
 * and returnNFCContent reports back. clear resets the instance for the next getInstance.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.activity.ScanNFCByJSActivity;
import com.ralreno.oncon.data.NFCCardMainData;
import com.ralreno.oncon.data.NFCCardSubData;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扫描Nfc内容获取
 */
public class GetNFC implements Serializable{


	public static final long serialVersionUID = 1L;
	public static GetNFC instance;
    public Context ctx;

    public static interface GetNFCListener {
        public void getScan(String data);
    }

    public GetNFCListener mGetNFCListener;

    public GetNFC(Context ctx, GetNFCListener listener) {
        this.ctx = ctx;
        mGetNFCListener = listener;
    }

    public static void clear() {
        instance = null;
    }

    /**
     * Arguments after the first call are ignored until clear.
     */
    public static GetNFC getInstance(Context ctx, GetNFCListener listener) {
        if (instance == null) {
            instance = new GetNFC(ctx,listener);
        }

        return instance;
    }

    public void getNFCScan() {
        Intent i = new Intent(ctx, ScanNFCByJSActivity.class);
        ctx.startActivity(i);
    }

    public void returnNFCContent(NFCCardMainData mainData,NFCCardSubData subData) {
        try{
            // If either record is null the result is just {"status":"1"}, with no card fields.
            if(mainData == null || subData == null){
                JSONObject json = new JSONObject();
                json.put("status", "1");
                if(mGetNFCListener != null){
                    mGetNFCListener.getScan(json.toString());
                }
                return ;
            }
            JSONObject json = new JSONObject();
            json.put("status", "1");
            json.put("uid", mainData.uid);
            json.put("productname", mainData.productName);
            json.put("vendor", mainData.vendorID);
            json.put("supportTech", mainData.supportTech);
            // infos always holds exactly one entry, built from the single sub record.
            JSONArray objArray = new JSONArray();
            JSONObject oneJson = new JSONObject();
            oneJson.put("type", subData.type);
            oneJson.put("protocol", subData.protocol);
            oneJson.put("content", subData.content);
            objArray.put(oneJson);

            json.put("infos", objArray);
            
            if(mGetNFCListener != null){
                mGetNFCListener.getScan(json.toString());
            }
        }catch(Exception e){

        }catch(Error e){

        }
    }
}
