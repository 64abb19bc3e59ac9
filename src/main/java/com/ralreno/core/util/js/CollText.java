/*
 * Lets JS open MyCollAddTextActivity to collect a piece of text and later hear the outcome. A
 * single instance lives in a static field: getInstance creates it with the first context and
 * listener, later calls return it unchanged and ignore their arguments, and clear drops it so the
 * next call starts fresh. returnColl sends status "1" or "0" to the stored listener.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.activity.MyCollAddTextActivity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CollText implements Serializable {

	public static final long serialVersionUID = 1L;

	public Context ctx;
	public static CollText instance;
	
	public CollTextListener mCollTextListener;
	
	public static interface CollTextListener{
		public void collText(String result);
	}
	
	public CollText(Context ctx, CollTextListener l){
		this.ctx = ctx;
		this.mCollTextListener = l;
	}
	
	public static void clear(){
		instance = null;
	}
	
	public static CollText getInstance(Context ctx, CollTextListener l){
		if(instance == null){
			instance = new CollText(ctx, l);
		}
		return instance;
	}
	
	public void collText(String text , String title, String type){
		
		Intent it = new Intent(ctx,MyCollAddTextActivity.class);
		it.putExtra("isJs", true);
		it.putExtra("text",text);
		it.putExtra("title",title);
		it.putExtra("type",type);
		ctx.startActivity(it);
	}
	public void returnColl(boolean status){
		JSONObject ret = new JSONObject();
		try {
			if(status){
				ret.put("status", "1");
			}
			else{
				ret.put("status", "0");
			}
		} catch (JSONException e) {
			try {
				ret.put("status", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		finally{
			if(mCollTextListener != null){
				mCollTextListener.collText(ret.toString());
			}
		}
	}
	
	
}
