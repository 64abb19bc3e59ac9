/*
 * Opens the contact picker ContactMsgCenterActivity2 with launch value 17 and three flag strings,
 * then reports the chosen contacts as JSON through the SelectContactsListener held by a static
 * instance. That instance keeps its first Context and listener until clear().
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectContacts implements Serializable {
    public static final long serialVersionUID = 1L;
    public static SelectContacts instance;
    public Context ctx;
    public SelectContactsListener mSelectContactsListener;

    public SelectContacts(Context ctx, SelectContactsListener mSelectContactsListener) {
        this.ctx = ctx;
        this.mSelectContactsListener = mSelectContactsListener;
    }

    public static SelectContacts getInstance(Context ctx, SelectContactsListener mSelectContactsListener) {
        if (instance == null)
            instance = new SelectContacts(ctx, mSelectContactsListener);
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    /**
     * Passes "1" for hideGroups and hideCustomers and "0" for getDept.
     */
    public void selectContacts() {
        String hideGroup = "1";
        String hideCustomers = "1";
        String getDept = "0";
        selectContacts(hideGroup,hideCustomers,getDept);
    }

    public void selectContacts(String hideGroups,String hideCustomers,String getDept) {
        Intent it = new Intent(ctx, ContactMsgCenterActivity2.class);
        it.putExtra("launch", 17);
        it.putExtra("hideGroups", hideGroups);
        it.putExtra("hideCustomers", hideCustomers);
        it.putExtra("getDept", getDept);
        ctx.startActivity(it);
    }

    /**
     * The result is {"status":"1","data":[...]}; a null array leaves data out, because org.json
     * removes a key that is put with null.
     */
    public void returnSelectContacts(JSONArray mSeletArray) {
        JSONObject re = new JSONObject();
        try {
            re.put("status", "1");
            re.put("data", mSeletArray);
        } catch (Exception e) {
            try {
                re.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }finally {
            if (mSelectContactsListener != null) {
                mSelectContactsListener.selectContacts(re.toString());
            }
        }

    }

    /**
     * Receives the result as a JSON string.
     */
    public interface SelectContactsListener {
        void selectContacts(String mSeletArray);
    }
}
