/*
 * Decides when an XMPushService gets a new e task. onConnected records the connect time and resets
 * the attempt count. reconnect either hands the task over without delay when forced, or schedules
 * it after nextDelay, which derives the wait from the attempt count and how recently a connection
 * was made. The counters persist across calls, so the order of onConnected and reconnect calls
 * shapes each delay.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public class ReconnectManager {
    public static int MAX_INTERVAL = 300000;
    public int backoffCount = 0;
    public int backoffInterval;
    public long lastConnectTime;
    public int reconnectCount = 0;
    public XMPushService service;

    public ReconnectManager(XMPushService service) {
        this.service = service;
        this.backoffInterval = 500;
        this.lastConnectTime = 0L;
    }

    /**
     * Delay in ms: more than 8 attempts gives 300000; 5 to 8 give a random 60000 to under 180000;
     * 2 to 4 give 10000 to under 30000; 0 or 1 give 0 before any connect, and otherwise the
     * backoff below.
     */
    private int nextDelay() {
        if (this.reconnectCount > 8) {
            return 300000;
        }
        double random = (Math.random() * 2.0d) + 1.0d;
        int attempts = this.reconnectCount;
        if (attempts > 4) {
            return (int) (60000.0d * random);
        }
        if (attempts > 1) {
            return (int) (random * 10000.0d);
        }
        if (this.lastConnectTime == 0) {
            return 0;
        }
        // connection dropped soon after connecting: back off with a growing interval
        if (System.currentTimeMillis() - this.lastConnectTime < 310000L) {
            int interval = this.backoffInterval;
            int maxInterval = MAX_INTERVAL;
            if (interval >= maxInterval) {
                return interval;
            }
            // Starting at 500, calls return 500, 750 and 1125 while storing 750, 1125 and 1687;
            // the fourth call returns MAX_INTERVAL and leaves 1687 stored.
            this.backoffCount++;
            if (this.backoffCount >= 4) {
                interval = maxInterval;
            } else {
                this.backoffInterval = (int) (interval * 1.5d);
            }
            return interval;
        }
        // Connected for 310 s or more: resets the backoff to 1000 ms and asks for an immediate
        // attempt.
        this.backoffInterval = 1000;
        this.backoffCount = 0;
        return 0;
    }

    public void onConnected() {
        this.lastConnectTime = System.currentTimeMillis();
        this.service.a(1);
        this.reconnectCount = 0;
    }

    public void reconnect(boolean z) {
        if (this.service.a_15()) {
            if (z) {
                // A forced call skips nextDelay and counts an attempt only when a_16(1) is false.
                if (!this.service.a_16(1)) {
                    this.reconnectCount++;
                }
                this.service.a(1);
                this.service.a(this.service.new e());
                return;
            }
            if (this.service.a_16(1)) {
                return;
            }
            int nextDelay = nextDelay();
            this.reconnectCount++;
            ErrorLogger.info("schedule reconnect in " + nextDelay + "ms");
            this.service.a(this.service.new e(), nextDelay);
            // Each report fires only when the count hits exactly 2 (and NetworkMonitor reports a
            // connection) or exactly 3; onConnected resets the count.
            if (this.reconnectCount == 2 && NetworkMonitor.getInstance().isConnected()) {
                ReconnectReporter.reportSecondRetry();
            }
            if (this.reconnectCount == 3) {
                ReconnectReporter.reportThirdRetry();
                return;
            }
            return;
        }
        ErrorLogger.warn("should not reconnect as no client or network.");
    }
}
