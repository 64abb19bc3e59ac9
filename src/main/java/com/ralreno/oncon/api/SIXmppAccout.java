/*
 * Holds login credentials and a resource for the chat connection, and turns them into a JSON
 * string and back. getJSONString writes single-letter keys, passing every string through
 * HashUtils.encode while port and hasRes go in raw; parseJSONString undoes this with
 * HashUtils.decode. The server settings are static fields, so parsing a string with them replaces
 * them for every instance.
 */
package com.ralreno.oncon.api;

import android.text.TextUtils;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.HashUtils;

/**
 * Account data for the chat connection. Server domain, host and port are static, so they are
 * shared by every account; their defaults are the settings app.im.domain, app.im.host and
 * app.im.port (this machine unless set).
 */
public class SIXmppAccout {

    public static final String SDK_VERSION = "1.0_20180328";

    public static String domain = AppConfig.setting("app.im.domain", "im.chat.example");
    /**
     * Derived from domain only once, at class load; later writes to domain do not update it, which
     * is why setDomain in SIXmppConnection sets both.
     */
    public static String conferenceDomain = "conference." + domain;
    public static String host = AppConfig.setting("app.im.host", "localhost");
    /**
     * Integer.parseInt throws if the configured port is not a number, and that makes class
     * initialization fail.
     */
    public static int port = Integer.parseInt(AppConfig.setting("app.im.port", "5222"));

    public String username;
    public String password;
    /**
     * An empty resource makes getIMNameInGroup return the bare username.
     */
    public String resource = "";
    public String params;
    public boolean auth = false;
    public boolean hasRes = true;

    public SIXmppAccout() {
    }

    public SIXmppAccout(String username, String password, boolean hasRes) {
        this.setAccoutInfo(username, password);
        this.hasRes = hasRes;
    }

    public void setAccoutInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Unlike the two-argument version, this one also replaces resource.
     */
    public void setAccoutInfo(String username, String password, String resouce) {
        this.username = username;
        this.password = password;
        this.resource = resouce;
    }

    /**
     * Any exception while building the object gives "" instead of a partial string.
     */
    public String getJSONString() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("a", HashUtils.encode(username));
            jo.put("b", HashUtils.encode(password));
            jo.put("c", HashUtils.encode(resource));
            jo.put("d", HashUtils.encode(domain));
            jo.put("e", port);
            jo.put("f", HashUtils.encode(conferenceDomain));
            jo.put("g", hasRes);
            jo.put("h", HashUtils.encode(host));
            return jo.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only keys that are present overwrite a field. Keys d, e, f and h write the static server
     * settings, so they affect every account. A parse or decode failure ends reading at that key,
     * keeping the values already set, and is swallowed without any signal.
     */
    public void parseJSONString(String string) {
        try {
            JSONObject jo = new JSONObject(string);
            if (jo.has("a")) {
                this.username = HashUtils.decode(jo.getString("a"));
            }
            if (jo.has("b")) {
                this.password = HashUtils.decode(jo.getString("b"));
            }
            if (jo.has("c")) {
                this.resource = HashUtils.decode(jo.getString("c"));
            }
            if (jo.has("d")) {
                domain = HashUtils.decode(jo.getString("d"));
            }
            if (jo.has("e")) {
                port = jo.getInt("e");
            }
            if (jo.has("f")) {
                conferenceDomain = HashUtils.decode(jo.getString("f"));
            }
            if (jo.has("g")) {
                this.hasRes = jo.getBoolean("g");
            }
            if (jo.has("h")) {
                host = HashUtils.decode(jo.getString("h"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: username "u1" with resource "r1" gives "u1_r1"; with a null or empty resource it
     * gives just "u1".
     */
    public String getIMNameInGroup() {
        if (TextUtils.isEmpty(resource)) {
            return username;
        }
        return username + "_" + resource;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getResouce() {
        return resource;
    }

    @Override
    public String toString() {
        // Shows only the instance fields; the static domain, host and port are left out.
        return "SIXmppAccout{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", resource='" + resource + '\'' +
                ", params='" + params + '\'' +
                ", auth=" + auth +
                ", hasRes=" + hasRes +
                '}';
    }
}
