/*
 * Limits how many times per day an action may happen by storing a "yyyyMMdd|count" string under
 * storageKey in PrefStore. increment adds to today's count and starts over when the stored date is
 * not today; isAvailable compares today's count with dailyMax. When DeviceInfo.J returns 1,
 * counting is skipped and every check passes. getLimit returns a cap that is combined with next
 * when a chain is present.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.amap.apis.utils.core.DeviceInfo;

public final class FrequencyLimit extends BaseGate {

    public boolean enabled;
    public int maxTimes;
    public String storageKey = "iKey";
    public int dailyMax;
    public int fallbackLimit = 0;
    public Context context;

    public FrequencyLimit(Context context, boolean enabled, int dailyMax, int fallbackLimit, String storageKey) {
        init(context, enabled, dailyMax, fallbackLimit, storageKey, 0);
    }

    public FrequencyLimit(Context context, boolean enabled, int dailyMax, int fallbackLimit, String storageKey, int maxTimes) {
        init(context, enabled, dailyMax, fallbackLimit, storageKey, maxTimes);
    }

    /**
     * Assigns fields in init's own parameter order, so callers' third argument lands in maxTimes,
     * their fourth in dailyMax and their last int in fallbackLimit.
     */
    private void init(Context context, boolean enabled, int maxTimes, int dailyMax, String storageKey, int fallbackLimit) {
        this.context = context;
        this.enabled = enabled;
        this.maxTimes = maxTimes;
        this.dailyMax = dailyMax;
        this.storageKey = storageKey;
        this.fallbackLimit = fallbackLimit;
    }

    @Override
    public final int getLimit() {
        int limit;
        // A non-positive maxTimes, or DeviceInfo.J returning 1, switches to fallbackLimit, and a
        // fallbackLimit of 0 or less means Integer.MAX_VALUE. With a chain, the larger limit wins:
        // 5 here and 10 in next gives 10.
        if (DeviceInfo.J(context) == 1 || maxTimes <= 0) {
            limit = fallbackLimit > 0 && fallbackLimit < Integer.MAX_VALUE
                    ? fallbackLimit : Integer.MAX_VALUE;
        } else {
            limit = maxTimes;
        }
        return next != null ? Math.max(limit, next.getLimit()) : limit;
    }

    @Override
    public final void increment(int times) {
        if (DeviceInfo.J(context) == 1) {
            return;
        }
        String ymd = DateFormatter.format(System.currentTimeMillis(),
                "yyyyMMdd");
        String sCount = PrefStore.get(context, storageKey);
        // A malformed stored value with no "|" part is deleted, and counting restarts from times.
        // A value from an earlier day is simply overwritten. Example: a stored "today|3" plus
        // times 2 stores "today|5".
        if (!TextUtils.isEmpty(sCount)) {
            String[] sub = sCount.split("\\|");
            if (sub == null || sub.length < 2) {
                PrefStore.remove(context, storageKey);
            } else if (ymd.equals(sub[0])) {
                times += Integer.parseInt(sub[1]);
            }
        }
        PrefStore.put(context, storageKey, ymd + "|" + times);
    }

    @Override
    public final boolean isAvailable() {
        if (DeviceInfo.J(context) == 1) {
            return true;
        }
        if (!enabled) {
            return false;
        }
        String sCount = PrefStore.get(context, storageKey);
        if (TextUtils.isEmpty(sCount)) {
            return true;
        }
        String[] strings = sCount.split("\\|");
        if (strings == null || strings.length < 2) {
            PrefStore.remove(context, storageKey);
            return true;
        }
        String ymd = DateFormatter.format(System.currentTimeMillis(),
                "yyyyMMdd");
        // Any stored date other than today means the count has reset, so the action is allowed.
        if (!ymd.equals(strings[0])) {
            return true;
        }
        return Integer.parseInt(strings[1]) < dailyMax;
    }

}
