package unnamed;

import android.text.TextUtils;

/**
 * The stored form of a {@link DelayedTask}: its id, when it is due (epoch ms), the broadcast action
 * it sends and its data.
 */
public class DelayedTaskRecord {

    public String id;
    public long dueTime;
    public String action;
    public String data;

    public DelayedTaskRecord(String id, long dueTime, String action, String data) {
        this.id = id;
        this.dueTime = dueTime;
        this.action = action;
        this.data = data;
    }

    /** The task again, or null when the record names no action. */
    public DelayedTask toTask() {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        return new DelayedTask(this);
    }
}
