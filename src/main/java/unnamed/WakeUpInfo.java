/*
 * Mutable record of one process's wake-up policy, timing, count and validity; every field starts
 * empty or zero.
 */
package unnamed;

public class WakeUpInfo {

    public String processName = "";

    public int policyType = 0;
    public long interval = 0L;
    public long lastWakeupTime = 0L;
    public long lifetime = 0L;
    public boolean effectiveWakeup = false;
    public int wakeupCount = 0;
    public String invalidReason = "";

    @Override
    public String toString() {
        // processName and lastWakeupTime are left out, and effectiveWakeup prints as 1 or 0.
        return "wake_up{" +
                 "policyType=" + policyType +
                 ", interval=" + interval +
                 ", lifetime=" + lifetime +
                 ", effectiveWakeup=" + (effectiveWakeup ? 1 : 0) +
                 ", wakeupCount=" + wakeupCount +
                 ", invalidReason='" + invalidReason + '\'' +
                 '}';
    }
}
