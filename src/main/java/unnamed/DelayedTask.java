package unnamed;

import android.content.Intent;

import com.ralreno.oncon.application.MyApplication;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A job due at a set time: when due it sends its action as a broadcast (with its data) inside the
 * app, so the part of the app that scheduled it can act.
 */
public class DelayedTask implements Delayed {

    public static final String EXTRA_DATA = "data";

    public final DelayedTaskRecord record;

    public DelayedTask(DelayedTaskRecord record) {
        this.record = record;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(record.dueTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed other) {
        long diff = getDelay(TimeUnit.MILLISECONDS) - other.getDelay(TimeUnit.MILLISECONDS);
        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
    }

    public void execute() {
        Intent intent = new Intent(record.action);
        intent.setPackage(MyApplication.getApplicationInstance().getPackageName());
        intent.putExtra(EXTRA_DATA, record.data);
        MyApplication.getApplicationInstance().sendBroadcast(intent);
    }
}
