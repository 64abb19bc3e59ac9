/*
 * Keeps process-wide static settings for log uploading, among them the retention period and five
 * per-type intervals that UploadTask reads. loadIntervals copies positive values from
 * IntervalStore over the defaults. applyRemoteConfig converts server hours and minutes to
 * milliseconds and saves them to the store, so remote values reach these fields only on a later
 * loadIntervals call.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 上传配置与间隔管理。
 */
public class UploadConfig2 {
    public static String analysisTag = "ralreno_analysis";
    public static boolean enabled = true;
    /** Steps the wifi signal strength is reported in (0 .. signalLevels-1). */
    public static int signalLevels = 5;
    public static String userId = "";
    public static String deviceId = "";
    /**
     * 96 hours, which is 345,600,000 ms.
     */
    public static long retentionMs = 4L * 24L * 3600L * 1000L;
    /**
     * 10 minutes, which is 600,000 ms; the second interval has the same default.
     */
    public static long firstIntervalMs = 10L * 60L * 1000L;
    public static long secondIntervalMs = 10L * 60L * 1000L;
    /**
     * With a zero interval, UploadTask's cooldown check never holds these types back unless the
     * clock is behind the stored time.
     */
    public static long thirdIntervalMs = 0L;
    public static long fourthIntervalMs = 0L;
    /**
     * One hour, which is 3,600,000 ms.
     */
    public static long fifthIntervalMs = 60L * 60L * 1000L;
    public static long reportIntervalMs = 30L * 1000L;
    public static boolean started = false;
    public static String appKey = "";
    public static String appSecret = "";
    public static String userAccount = "";
    public static String userPassword = "";
    public static String cipherKeyA = "PLACEHOLDER_KEY1";
    public static String cipherKeyB = "PLACEHOLDER_KEY2";
    public static String serverUrlPrefix = "";
    public static String serverUrlSuffix = "";
    public static int maxRetryCount = 5;
    public static String uploadUrl = "http://logs.service.example:9128/apis/upload_file_userlog/v1.0";

    /**
     * 读取本地存储的上传间隔配置。
     */
    public static void loadIntervals(Context context) {
        IntervalStore store = new IntervalStore(context);
        long value = store.getRetentionMs();
        // Zero or negative stored values keep the current value, so a remote 0, which
        // applyRemoteConfig does save, never replaces a default.
        if (value > 0) {
            retentionMs = value;
        }

        value = store.getFirstIntervalMs();
        if (value > 0) {
            firstIntervalMs = value;
        }

        value = store.getSecondIntervalMs();
        if (value > 0) {
            secondIntervalMs = value;
        }

        value = store.getThirdIntervalMs();
        if (value > 0) {
            thirdIntervalMs = value;
        }

        value = store.getFourthIntervalMs();
        if (value > 0) {
            fourthIntervalMs = value;
        }

        value = store.getFifthIntervalMs();
        if (value > 0) {
            fifthIntervalMs = value;
        }
    }

    /**
     * 应用 JSON 中的上传间隔与保留时间配置。
     */
    public static void applyRemoteConfig(JSONObject jsonObject) {
        try {
            // Nothing is saved until AnalyticsAgent.appContext has been set.
            if (AnalyticsAgent.appContext != null) {
                IntervalStore store = new IntervalStore(AnalyticsAgent.appContext);
                if (jsonObject.has("retentionTime")) {
                    long value = jsonObject.getLong("retentionTime");
                    // Negative values are skipped, leaving the stored value as it was.
                    if (value >= 0L) {
                        // retentionTime is in hours: 96 becomes 345,600,000 ms.
                        store.setRetentionMs(value * 3600L * 1000L);
                    }
                }

                if (jsonObject.has("intervalTime1")) {
                    long value = jsonObject.getLong("intervalTime1");
                    if (value >= 0L) {
                        // Interval times are in minutes: 15 becomes 900,000 ms.
                        store.setFirstIntervalMs(value * 60L * 1000L);
                    }
                }

                if (jsonObject.has("intervalTime2")) {
                    long value = jsonObject.getLong("intervalTime2");
                    if (value >= 0L) {
                        store.setSecondIntervalMs(value * 60L * 1000L);
                    }
                }

                if (jsonObject.has("intervalTime3")) {
                    long value = jsonObject.getLong("intervalTime3");
                    if (value >= 0L) {
                        store.setThirdIntervalMs(value * 60L * 1000L);
                    }
                }

                if (jsonObject.has("intervalTime4")) {
                    long value = jsonObject.getLong("intervalTime4");
                    if (value >= 0L) {
                        store.setFourthIntervalMs(value * 60L * 1000L);
                    }
                }

                if (jsonObject.has("intervalTime5")) {
                    long value = jsonObject.getLong("intervalTime5");
                    if (value >= 0L) {
                        store.setFifthIntervalMs(value * 60L * 1000L);
                    }
                }
            }
        } catch (Throwable throwable) {
            // A non-numeric value makes getLong throw, which ends processing; keys handled before
            // it stay saved.
            throwable.printStackTrace();
        }
    }
}
