/*
 * Opens EnterpriseEditTreeActivity for JS and reports back through a listener. A single instance
 * lives in a static field: getInstance builds it with the first context and listener and returns
 * it unchanged afterwards, until clear resets it. returnOpenScan always sends status "1" to the
 * stored listener when one is set.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.activity.enterprise.EnterpriseEditTreeActivity;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.StringUtils2;

public class EditContacts implements Serializable {

	public static final long serialVersionUID = 1L;

	public Context ctx;
	public static EditContacts instance;
	
	public EditContactsListener mEditContactsListener;
	
	public static interface EditContactsListener{
		public void editcontacts(String result);
	}
	
	public EditContacts(Context ctx,EditContactsListener l){
		this.ctx = ctx;
		this.mEditContactsListener = l;
	}
	
	public static void clear(){
		instance = null;
	}
	
	public static EditContacts getInstance(Context ctx,EditContactsListener l){
		if(instance == null){
			instance = new EditContacts(ctx, l);
		}
		return instance;
	}
	
	public void openEditContacts( String flag){
		
		Intent it= new Intent(ctx,EnterpriseEditTreeActivity.class);
		
		it.putExtra("dealCode", false);
		// A null flag becomes an empty string before being passed as enterNum.
		it.putExtra("enterNum", StringUtils2.nullToEmpty(flag));
		ctx.startActivity(it);		
	}
	public void returnOpenScan(){
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("status", "1");
			if(mEditContactsListener!=null){
				mEditContactsListener.editcontacts(obj.toString());
			}
		} catch (Exception e) {
		}
	}
	
	
}
