package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration of the stat uploader: the app key and version, the account (channel) and the
 * platforms reported.
 */
public class StatConfig {

    public final String appKey;
    public final String appVersion;
    public final String appId;
    public final String[] platforms;
    public final String channel;

    StatConfig(Builder builder) {
        appKey = builder.appKey;
        appVersion = builder.appVersion;
        appId = builder.appId;
        platforms = builder.platforms == null ? new String[0] : builder.platforms;
        channel = builder.channel;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("appVersion", appVersion);
            json.put("appId", appId);
            json.put("channel", channel == null ? "" : channel);
            JSONArray array = new JSONArray();
            for (String p : platforms) {
                array.put(p);
            }
            json.put("platforms", array);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }

    public static StatConfig fromJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            JSONArray array = json.optJSONArray("platforms");
            String[] platforms = new String[array == null ? 0 : array.length()];
            for (int i = 0; i < platforms.length; i++) {
                platforms[i] = array.getString(i);
            }
            return new Builder(json.optString("appKey"), json.optString("appVersion"), json.optString("appId"))
                    .setPlatforms(platforms)
                    .setChannel(json.optString("channel"))
                    .build();
        } catch (JSONException e) {
            return null;
        } catch (CheckedException e) {
            return null;
        }
    }

    public static class Builder {
        String appKey;
        String appVersion;
        String appId;
        String[] platforms;
        String channel;

        public Builder(String appKey, String appVersion, String appId) {
            this.appKey = appKey;
            this.appVersion = appVersion;
            this.appId = appId;
        }

        public Builder setPlatforms(String[] platforms) {
            this.platforms = platforms;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /** Fails when the app key or the version is missing. */
        public StatConfig build() throws CheckedException {
            if (TextUtils.isEmpty(appKey)) {
                throw new CheckedException("appKey is empty");
            }
            if (TextUtils.isEmpty(appVersion)) {
                throw new CheckedException("appVersion is empty");
            }
            return new StatConfig(this);
        }
    }
}
