/*
 * Holds an upload schedule and targeting settings as strings, filled from a Map or a JSON string
 * and written back as JSON by toString. A successful load resets every field, with missing keys
 * taking defaults ("1", "12:00", "21:00", "15", and "" for the rest), so a partial source
 * overwrites earlier values. Helpers test a time window, turn the period in minutes into
 * milliseconds, parse limitTime, and check platform, appId and appVersion against the running app
 * through AnalyticsAgent.appContext.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class UploadConfig {
    public static final String DEFAULT_RTYPE = "1";
    public static final String RTYPE_ALT = "2";

    public static final String DEFAULT_START_TIME = "12:00";
    public static final String DEFAULT_END_TIME = "21:00";
    public static final int DEFAULT_PERIOD = 15;

    /**
     * Before any load, appId, appVersion and platform are null, while the loaders default them to
     * "". matchesApp treats both the same, because TextUtils.isEmpty is true for either.
     */
    public String rType = DEFAULT_RTYPE;
    public String sTime = DEFAULT_START_TIME;
    public String eTime = DEFAULT_END_TIME;
    public String period = String.valueOf(DEFAULT_PERIOD);
    public String limitTime = "";
    public String appId;
    public String appVersion;
    public String platform;

    public UploadConfig() {}

    public void loadFromMap(Map<String, String> config) {
        // A null map leaves every field as it was.
        if (config == null) {
            return;
        }

        try {
            // Defaults apply only to missing keys; a key mapped to null stores null.
            rType = config.containsKey("rType") ? config.get("rType") : DEFAULT_RTYPE;
            sTime = config.containsKey("sTime") ? config.get("sTime") : DEFAULT_START_TIME;
            eTime = config.containsKey("eTime") ? config.get("eTime") : DEFAULT_END_TIME;
            period = config.containsKey("period") ? config.get("period") : String.valueOf(DEFAULT_PERIOD);
            limitTime = config.containsKey("limitTime") ? config.get("limitTime") : "";

            appId = config.containsKey("appId") ? config.get("appId") : "";
            appVersion = config.containsKey("appVersion") ? config.get("appVersion") : "";
            platform = config.containsKey("platform") ? config.get("platform") : "";
        } catch (Throwable e) {
            // An exception part-way leaves the fields set before it updated and the rest
            // unchanged.
            Log.e(AnalyticsConstants.TAG, e.getMessage(), e);
        }
    }

    public void loadFromJson(String configJson) {
        // A null or empty string leaves every field as it was.
        if (TextUtils.isEmpty(configJson)) {
            return;
        }

        try {
            // Malformed JSON throws here, before any field is touched, and is only logged.
            JSONObject json = new JSONObject(configJson);

            rType = json.has("rType") ? json.getString("rType") : DEFAULT_RTYPE;
            sTime = json.has("sTime") ? json.getString("sTime") : DEFAULT_START_TIME;
            eTime = json.has("eTime") ? json.getString("eTime") : DEFAULT_END_TIME;
            period = json.has("period") ? json.getString("period") : String.valueOf(DEFAULT_PERIOD);
            limitTime = json.has("limitTime") ? json.getString("limitTime") : "";

            appId = json.has("appId") ? json.getString("appId") : "";
            appVersion = json.has("appVersion") ? json.getString("appVersion") : "";
            platform = json.has("platform") ? json.getString("platform") : "";
        } catch (Throwable e) {
            Log.e(AnalyticsConstants.TAG, e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();

            json.put("rType", rType);
            json.put("sTime", sTime);
            json.put("eTime", eTime);
            json.put("period", period);
            json.put("limitTime", limitTime);

            json.put("appId", appId);
            json.put("appVersion", appVersion);
            json.put("platform", platform);

            // Uses the same keys the loaders read, so the output can be passed back to
            // loadFromJson.
            return json.toString();
        } catch (Throwable e) {
            Log.i(AnalyticsConstants.TAG, e);
        }

        // Returned only if building the JSON threw.
        return "{}";
    }

    public boolean matchesCurrentApp() {
        return matchesApp(appId, appVersion, platform);
    }

    public boolean isInTimeWindow(String currentTime) {
        // Both bounds are inclusive and the comparison is by string, so times need the same
        // zero-padded HH:mm form. Example: "13:05" is within "12:00" to "21:00".
        if (currentTime.compareTo(sTime) >= 0 && currentTime.compareTo(eTime) <= 0) {
            return true;
        }

        return false;
    }

    public long getPeriodMillis() {
        try {
            // Example: "30" gives 30 * 60000 = 1800000 ms; "0" or "-5" falls back to 15 minutes,
            // 900000 ms.
            long periodLong = Long.parseLong(period);
            if (periodLong <= 0) {
                periodLong = DEFAULT_PERIOD;
            }

            return periodLong * 60L * 1000L;
        } catch (Throwable e) {
            Log.e(AnalyticsConstants.TAG, e.getMessage(), e);
        }

        // Reached when period is null or not a number; it gives the same 900000 ms as the default.
        return DEFAULT_PERIOD * 60L * 1000L;
    }

    public long getElapsedSinceLimit() {
        return millisSince(limitTime);
    }

    /**
     * Returns the timestamp's own epoch milliseconds, parsed as yyyy-MM-dd HH:mm:ss, not a
     * difference from now.
     */
    public static long millisSince(String timestamp) {
        if (!TextUtils.isEmpty(timestamp)) {
            try {
                return DateFormatter.parse(timestamp,
                        "yyyy-MM-dd HH:mm:ss").getTime();
            } catch (Throwable e) {
                Log.e(AnalyticsConstants.TAG, e.getMessage(), e);
            }
        }

        // An empty or unparsable timestamp yields the current time minus
        // LogLimits.FALLBACK_MILLIS.
        return System.currentTimeMillis() - LogLimits.FALLBACK_MILLIS;
    }

    public static boolean matchesApp(String appId, String appVersion, String platform) {
        // Empty or "all" platform matches. Any platform other than "android" fails; for example,
        // "ios" gives false. For "android", an empty or "all" appId matches. Otherwise the package
        // name must equal appId, and a set appVersion other than "all" must equal the version
        // name. A null app context gives false.
        if (!TextUtils.isEmpty(platform) && !"all".equals(platform)) {
            if ("android".equals(platform)) {
                if (!TextUtils.isEmpty(appId) && !"all".equals(appId)) {
                    Context appContext = AnalyticsAgent.appContext;
                    if (appContext == null) {
                        return false;
                    }

                    if (!appContext.getPackageName().equals(appId)) {
                        return false;
                    }

                    if (!TextUtils.isEmpty(appVersion) && !"all".equals(appVersion)) {
                        Context versionContext = AnalyticsAgent.appContext;
                        if (versionContext == null) {
                            return false;
                        }

                        if (!appVersion.equals(DeviceStateUtils.getAppVersionName(versionContext))) {
                            return false;
                        }

                        return true;
                    }

                    return true;
                }

                return true;
            }

            return false;
        }

        return true;
    }
}
