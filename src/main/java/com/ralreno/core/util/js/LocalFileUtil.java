/*
 * Implements a key-value store for script callers on top of the SharedPreferences file "local":
 * each imei value names one preference entry whose string is a serialized JSON object holding that
 * caller's keys and values. Every read parses that entry and treats a missing or empty entry as
 * "{}", and every write rewrites the whole object and commits it synchronously. Each method
 * returns a JSON string instead of throwing: writes report {"status":"1"} or {"status":"0"}, and
 * reads fall back to a zero length, an empty value or "[]" when an input is empty or the stored
 * text does not parse.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalFileUtil {
    /**
     * Lazily created in getInstance; the class holds no other state, so every call reads the
     * preference file afresh.
     */
    public static LocalFileUtil localFileUtil;

    public static LocalFileUtil getInstance() {
        if (localFileUtil == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (LocalFileUtil.class) {
                if (localFileUtil == null) {
                    localFileUtil = new LocalFileUtil();
                }
            }
        }
        return localFileUtil;
    }

    public String clearLocalStore(Context context, String imei){
        JSONObject ret = new JSONObject();
        if (TextUtils.isEmpty(imei)) {
            try {
                ret.put("status", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret.toString();
        }

        SharedPreferences sp = context.getSharedPreferences("local", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes an empty string instead of removing the entry; readers map that back to "{}", so
        // getLocalLength then reports "0".
        editor.putString(imei, "");
        // commit() blocks until written, so a read right after sees the change; its boolean result
        // is ignored and status is "1" regardless.
        editor.commit();

        try {
            ret.put("status", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  ret.toString();
    }

    /**
     * 返回已存储的key个数
     */
    public String getLocalLength(Context context, String imei) {
        JSONObject ret = new JSONObject();
        if (TextUtils.isEmpty(imei)) {
            try {
                ret.put("length", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret.toString();
        }

        SharedPreferences sp = context.getSharedPreferences("local", Context.MODE_PRIVATE);
        // The default "{}" covers an entry never written, and the check below covers one emptied
        // by clearLocalStore.
        String jsonStr = sp.getString(imei, "{}");
        if (TextUtils.isEmpty(jsonStr)) {
            jsonStr = "{}";
        }

        try {
            JSONObject json = new JSONObject(jsonStr);
            // The count goes out as a string: a stored {"a":"1","b":"2"} gives {"length":"2"}.
            ret.put("length", "" + json.length());
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                ret.put("length", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return ret.toString();
    }

    /**
     * 通过key获取value
     */
    public String getLocalItem(Context context, String imei, String key) {
        JSONObject ret = new JSONObject();
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(key)) {
            try {
                ret.put("value", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret.toString();
        }

        SharedPreferences sp = context.getSharedPreferences("local", Context.MODE_PRIVATE);
        String jsonStr = sp.getString(imei, "{}");
        if (TextUtils.isEmpty(jsonStr)) {
            jsonStr = "{}";
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A missing key makes get throw JSONException, which yields {"value":""}.
            String value = (String) json.get(key);
            ret.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                ret.put("value", "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return ret.toString();
    }

    /**
     * 加key
     */
    public String setLocalItem(Context context, String imei, String key, String value) {
        JSONObject ret = new JSONObject();
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(key)) {
            try {
                ret.put("status", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret.toString();
        }

        SharedPreferences sp = context.getSharedPreferences("local", Context.MODE_PRIVATE);
        String jsonStr = sp.getString(imei, "{}");
        if (TextUtils.isEmpty(jsonStr)) {
            jsonStr = "{}";
        }

        try {
            JSONObject json = new JSONObject(jsonStr);
            // Overwrites an existing key; with org.json a null value removes the key instead of
            // storing it.
            json.put(key, value);

            SharedPreferences.Editor editor = sp.edit();
            // The whole object is read, changed and written back, so the entries under other keys
            // are kept.
            editor.putString(imei, json.toString());
            editor.commit();

            ret.put("status", "1");
        } catch (JSONException e) {
            e.printStackTrace();

            try {
                ret.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return ret.toString();
    }

    /**
     * 移除key
     */
    public String removeLocalItem(Context context, String imei, String key) {
        JSONObject ret = new JSONObject();
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(key)) {
            try {
                ret.put("status", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret.toString();
        }

        SharedPreferences sp = context.getSharedPreferences("local", Context.MODE_PRIVATE);
        String jsonStr = sp.getString(imei, "{}");
        if (TextUtils.isEmpty(jsonStr))
            jsonStr = "{}";

        try {
            JSONObject json = new JSONObject(jsonStr);
            // Removing an absent key is not an error: the object is written back unchanged and
            // status is "1".
            json.remove(key);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(imei, json.toString());
            editor.commit();

            ret.put("status", "1");
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                ret.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return ret.toString();
    }

    /**
     * 通过param返回所有的key值
     */
    public String getLocalAllKeys(Context context, String imei) {
        JSONObject ret = new JSONObject();
        if (TextUtils.isEmpty(imei)) {
            try {
                ret.put("keys", "[]");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret.toString();
        }

        SharedPreferences sp = context.getSharedPreferences("local", Context.MODE_PRIVATE);
        String jsonStr = sp.getString(imei, "{}");
        if (TextUtils.isEmpty(jsonStr))
            jsonStr = "{}";

        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> iter = json.keys();
            StringBuffer result = new StringBuffer();
            result.append("[");
            while (iter.hasNext()) {
                String key = iter.next();
                // Each key is wrapped in single quotes and the list is returned as one string, not
                // a JSON array; keys a and b give {"keys":"['a','b']"}.
                result.append("'").append(key).append("'");
                // hasNext is checked again after appending so that no comma trails the last key.
                if (iter.hasNext()) {
                    result.append(",");
                }
            }
            result.append("]");
            ret.put("keys", result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                ret.put("keys", "[]");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return ret.toString();
    }
}
