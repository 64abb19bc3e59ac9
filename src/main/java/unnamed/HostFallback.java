package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fallback address of a host ({@code {"addr":..,"ttl":seconds,"time":ms}}): usable while its
 * time to live has not run out.
 */
public class HostFallback {
    public final String host;
    public String address;
    /** Time to live in seconds. */
    public long ttl;
    /** When the address was obtained, epoch ms. */
    public long time;

    public HostFallback(String host) {
        this.host = host;
    }

    public String getAddress() {
        return address;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > time + ttl * 1000L;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(address) && !isExpired();
    }

    public boolean isUsable() {
        return isValid();
    }

    public boolean isSameAs(HostFallback other) {
        return other != null && TextUtils.equals(host, other.host) && TextUtils.equals(address, other.address);
    }

    public HostFallback fromJson(JSONObject j) throws JSONException {
        address = j.getString("addr");
        ttl = j.optLong("ttl", 0);
        time = j.optLong("time", System.currentTimeMillis());
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject j = new JSONObject();
        j.put("addr", address);
        j.put("ttl", ttl);
        j.put("time", time);
        return j;
    }

    @Override
    public String toString() {
        return address + " ttl=" + ttl + "\n";
    }
}
