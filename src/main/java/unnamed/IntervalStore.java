package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics upload settings kept on the device: how long records are kept, the wait
 * between uploads of each of the five kinds, and when each kind was last uploaded (all in ms;
 * 0 when not set).
 */
public class IntervalStore {

	public static final String PREFS = "analytics_upload_intervals";

	public SharedPreferences prefs;

	public IntervalStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public long getRetentionMs() {
		return prefs.getLong("retentionMs", 0L);
	}

	public void setRetentionMs(long value) {
		prefs.edit().putLong("retentionMs", value).apply();
	}

	public long getFirstIntervalMs() {
		return prefs.getLong("firstIntervalMs", 0L);
	}

	public void setFirstIntervalMs(long value) {
		prefs.edit().putLong("firstIntervalMs", value).apply();
	}

	public long getSecondIntervalMs() {
		return prefs.getLong("secondIntervalMs", 0L);
	}

	public void setSecondIntervalMs(long value) {
		prefs.edit().putLong("secondIntervalMs", value).apply();
	}

	public long getThirdIntervalMs() {
		return prefs.getLong("thirdIntervalMs", 0L);
	}

	public void setThirdIntervalMs(long value) {
		prefs.edit().putLong("thirdIntervalMs", value).apply();
	}

	public long getFourthIntervalMs() {
		return prefs.getLong("fourthIntervalMs", 0L);
	}

	public void setFourthIntervalMs(long value) {
		prefs.edit().putLong("fourthIntervalMs", value).apply();
	}

	public long getFifthIntervalMs() {
		return prefs.getLong("fifthIntervalMs", 0L);
	}

	public void setFifthIntervalMs(long value) {
		prefs.edit().putLong("fifthIntervalMs", value).apply();
	}

	public long getLastTime1() {
		return prefs.getLong("lastTime1", 0L);
	}

	public void setLastTime1(long value) {
		prefs.edit().putLong("lastTime1", value).apply();
	}

	public long getLastTime2() {
		return prefs.getLong("lastTime2", 0L);
	}

	public void setLastTime2(long value) {
		prefs.edit().putLong("lastTime2", value).apply();
	}

	public long getLastTime3() {
		return prefs.getLong("lastTime3", 0L);
	}

	public void setLastTime3(long value) {
		prefs.edit().putLong("lastTime3", value).apply();
	}

	public long getLastTime4() {
		return prefs.getLong("lastTime4", 0L);
	}

	public void setLastTime4(long value) {
		prefs.edit().putLong("lastTime4", value).apply();
	}

	public long getLastTime5() {
		return prefs.getLong("lastTime5", 0L);
	}

	public void setLastTime5(long value) {
		prefs.edit().putLong("lastTime5", value).apply();
	}
}
