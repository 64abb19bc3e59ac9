/*
 * Gate whose isDue becomes true once at least intervalMs milliseconds have passed since it was
 * last activated. The activation time is kept in lastTime and in PrefStore under key, and it is
 * read back from the store whenever lastTime is zero.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * 间隔一段时间才取 true 的Gate
 */
public final class IntervalGate extends BaseGate {
    public int intervalMs; // 单位 毫秒

    public String key;
    public Context context;
    public long lastTime;

    public IntervalGate(Context context, int intervalMs, String key, BaseGate previousGate) {
        super(previousGate);
        this.intervalMs = intervalMs;
        this.key = key;
        this.context = context;
    }

    @Override
    public final void onActiveChanged(boolean active) {
        super.onActiveChanged(active);

        if (active) {
            // 设为 true 时 更新最后执行时间
            lastTime = System.currentTimeMillis();
            PrefStore.putString(context, key, String.valueOf(lastTime));
        }
    }

    @Override
    public final boolean isDue() {
        if (lastTime == 0) {
            String lastTimeStr = PrefStore.getString(context, key);
            lastTime = TextUtils.isEmpty(lastTimeStr) ? 0 : Long.parseLong(lastTimeStr);
        }
        // Example: with intervalMs 60000 and lastTime 1000, the gate is due from time 61000 on.
        // When nothing is stored, lastTime stays 0, so the gate is due at once and the store is
        // re-read on every call until the next activation.
        return System.currentTimeMillis() - lastTime >= intervalMs;
    }

}
