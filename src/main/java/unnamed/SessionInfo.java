/*
 * Mutable holder of a session's start and end times, a retry count and an int of flags, with plain
 * getters and setters and no checks or defaults beyond Java's zero values.
 */
package unnamed;

public class SessionInfo {
    public long endTime;
    public int flags;
    public int retryCount;
    public long startTime;

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setStartTime(long j) {
        this.startTime = j;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setRetryCount(int i) {
        this.retryCount = i;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long j) {
        this.endTime = j;
    }

    public void setFlags(int i) {
        this.flags = i;
    }
}
