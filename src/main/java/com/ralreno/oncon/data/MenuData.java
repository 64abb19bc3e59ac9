package com.ralreno.oncon.data;

import com.ralreno.core.util.Log;
import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A menu of a public account; a menu of type "view" opens its url, "click" sends its key.
 */
public class MenuData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String key;
    public String name;
    public String type;
    public String url;
    public String transact_key;
    public ArrayList<MenuData> sonMenus = new ArrayList<>();

    /** Reads a public account's menus (with their sub menus) from their JSON array text. */
    public static ArrayList<MenuData> parseMenus(String json) {
        ArrayList<MenuData> menus = new ArrayList<>();
        if (json == null || json.length() == 0) {
            return menus;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                menus.add(parse(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e(e);
        }
        return menus;
    }

    /** Writes menus (with their sub menus) as the JSON array text that parseMenus reads. */
    public static String getMenusStr(ArrayList<MenuData> menus) {
        JSONArray array = new JSONArray();
        try {
            if (menus != null) {
                for (MenuData m : menus) {
                    array.put(toJson(m));
                }
            }
        } catch (JSONException e) {
            Log.e(e);
        }
        return array.toString();
    }

    private static JSONObject toJson(MenuData m) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("key", m.key);
        o.put("name", m.name);
        o.put("type", m.type);
        o.put("url", m.url);
        o.put("transact_key", m.transact_key);
        JSONArray sons = new JSONArray();
        for (MenuData son : m.sonMenus) {
            sons.put(toJson(son));
        }
        o.put("sub_button", sons);
        return o;
    }

    private static MenuData parse(JSONObject o) throws JSONException {
        MenuData m = new MenuData();
        m.key = o.optString("key", "");
        m.name = o.optString("name", "");
        m.type = o.optString("type", "");
        m.url = o.optString("url", "");
        m.transact_key = o.optString("transact_key", "");
        JSONArray sons = o.optJSONArray("sub_button");
        if (sons == null) {
            sons = o.optJSONArray("sonMenus");
        }
        if (sons != null) {
            for (int i = 0; i < sons.length(); i++) {
                m.sonMenus.add(parse(sons.getJSONObject(i)));
            }
        }
        return m;
    }
}
