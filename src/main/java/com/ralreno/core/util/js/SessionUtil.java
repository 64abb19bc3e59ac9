/*
 * Stores string key-value pairs grouped by namespace in the private "session" SharedPreferences
 * file and returns every result as a JSON string. Each namespace is kept as one JSON object string
 * under the namespace's name. Each method reads that string, treats a missing or empty one as
 * "{}", parses it, and then reads it, counts it or edits it. Methods that write put the whole
 * object back and commit it. Empty namespace or key arguments, and caught JSON errors, produce a
 * fallback result such as status "0", an empty value, length "0" or "[]".
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-call state; all data lives in SharedPreferences, so any instance sees the same
 * namespaces.
 */
public class SessionUtil {

    public static SessionUtil sessionUtil;

    /**
     * Checks the field before and after taking the class lock, and creates the instance only if it
     * is still null inside the lock.
     */
    public static SessionUtil getInstance() {
        if (null == sessionUtil) {
            synchronized (SessionUtil.class) {
                if (null == sessionUtil) {
                    sessionUtil = new SessionUtil();
                }
            }
        }
        return sessionUtil;
    }
    
    /**
     * Returns {"value": ...} with the stored string. The value is an empty string when the
     * namespace or key argument is empty, the namespace is absent or cleared, or the key is not in
     * it. Example: a namespace stored as {"a":"x"} gives {"value":"x"} for key "a" and
     * {"value":""} for key "b".
     */
    public String getSessionItem(Context context, String nameSpace, String key){
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(nameSpace) && !TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
            String nameSpaceStr = sharedPreferences.getString(nameSpace, "{}");
            // clearSessionStore leaves an empty string instead of removing the entry, so every
            // reader has to treat "" as an empty object.
            if(TextUtils.isEmpty(nameSpaceStr)){
                nameSpaceStr = "{}";
            }
            try {
                JSONObject nameSpaceJSON = new JSONObject(nameSpaceStr);
                // JSONObject.get throws JSONException for a missing key, and the catch below turns
                // that into an empty value.
                jsonObject.put("value", (String)nameSpaceJSON.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    jsonObject.put("value", "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }else {
            try {
                jsonObject.put("value", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return jsonObject.toString();
    }

    /**
     * Deletes one key and rewrites the namespace. It reports status "1" even when the key was
     * absent, because JSONObject.remove does nothing in that case. Status "0" comes only from an
     * empty argument or stored text that cannot be parsed.
     */
    public String removeSessionItem(Context context, String nameSpace, String key){
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(nameSpace) && !TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
            String nameSpaceStr = sharedPreferences.getString(nameSpace, "{}");
            if(TextUtils.isEmpty(nameSpaceStr)){
                nameSpaceStr = "{}";
            }
            try {
                JSONObject nameSpaceJSON = new JSONObject(nameSpaceStr);
                nameSpaceJSON.remove(key);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(nameSpace, nameSpaceJSON.toString());
                // commit writes synchronously, so the change is stored before status "1" is
                // returned.
                editor.commit();
                jsonObject.put("status", "1");
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    jsonObject.put("status", "0");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }else {
            try {
                jsonObject.put("status", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return jsonObject.toString();
    }


    /**
     * Empties a whole namespace by storing "" under it, which readers map to "{}", so its length
     * becomes "0" and its keys "[]". No parsing happens here, so status "0" only means an empty
     * namespace argument.
     */
    public String clearSessionStore(Context context, String nameSpace){
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(nameSpace)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(nameSpace, "");
            editor.commit();
            try {
                jsonObject.put("status", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else{
            try {
                jsonObject.put("status", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Reports the number of keys as a string. For example, {"a":"1","b":"2"} gives {"length":"2"},
     * and an empty argument or unparseable stored text gives "0".
     */
    public String getSessionLength(Context context, String nameSpace){
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(nameSpace)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
            String nameSpaceStr = sharedPreferences.getString(nameSpace, "{}");
            if(TextUtils.isEmpty(nameSpaceStr)){
                nameSpaceStr = "{}";
            }
            try {
                JSONObject nameSpaceJSON = new JSONObject(nameSpaceStr);
                jsonObject.put("length", nameSpaceJSON.length()+"");
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    jsonObject.put("length", "0");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else{
            try {
                jsonObject.put("length", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Builds the key list by hand as a bracketed, comma-separated list of single-quoted names and
     * returns it as a string inside {"keys": ...}. Example: {"a":"1","b":"2"} gives
     * {"keys":"['a','b']"} in the iterator's order, and an empty namespace gives "[]".
     */
    public String getSessionAllKeys(Context context, String nameSpace){
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(nameSpace)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
            String nameSpaceStr = sharedPreferences.getString(nameSpace, "{}");
            if(TextUtils.isEmpty(nameSpaceStr)){
                nameSpaceStr = "{}";
            }
            try {
                JSONObject nameSpaceJSON = new JSONObject(nameSpaceStr);
                Iterator nameSpaceJSONIt = nameSpaceJSON.keys();
                StringBuffer nameSpaceKeys = new StringBuffer();
                nameSpaceKeys.append("[");
                while (nameSpaceJSONIt.hasNext()) {
                    String nameSpaceKey = (String) nameSpaceJSONIt.next();
                    nameSpaceKeys.append("'").append(nameSpaceKey).append("'");
                    // Adds a comma only when another key follows, so no comma sits before the
                    // closing bracket.
                    if(nameSpaceJSONIt.hasNext()){
                        nameSpaceKeys.append(",");
                    }

                }
                nameSpaceKeys.append("]");
                jsonObject.put("keys", nameSpaceKeys.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    jsonObject.put("keys", "[]");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else{
            try {
                jsonObject.put("keys", "[]");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Adds or overwrites one key, creating the namespace on its first write, and returns status
     * "1" after commit. An empty namespace or key returns status "0" and writes nothing. A null
     * value removes the key instead, because JSONObject.put with null deletes the mapping.
     */
    public String setSessionItem(Context context, String nameSpace, String key, String value){
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(nameSpace) && !TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
            String nameSpaceStr = sharedPreferences.getString(nameSpace, "{}");
            if(TextUtils.isEmpty(nameSpaceStr)){
                nameSpaceStr = "{}";
            }
            try {
                JSONObject nameSpaceJSON = new JSONObject(nameSpaceStr);
                nameSpaceJSON.put(key, value);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(nameSpace, nameSpaceJSON.toString());
                editor.commit();
                jsonObject.put("status", "1");
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    jsonObject.put("status", "0");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }else {
            try {
                jsonObject.put("status", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return jsonObject.toString();
    }

}
