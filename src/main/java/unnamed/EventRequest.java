package unnamed;

import android.content.Context;

/**
 * Sends the recorded analytics events (those not yet sent) as one upload request. A request
 * made for the server's report rule is immediate (run before the others) and names the start of
 * the period the rule asks for (epoch ms).
 */
public class EventRequest extends BaseRequest {

    public final boolean immediate;
    public final long sinceTime;

    public EventRequest(Context context) {
        this(context, false, 0L);
    }

    public EventRequest(Context context, boolean immediate, long sinceTime) {
        super(context, null);
        this.immediate = immediate;
        this.sinceTime = sinceTime;
    }

    @Override
    public Priority2 getPriority() {
        return immediate ? Priority2.HIGH : Priority2.NORMAL;
    }

    @Override
    public void report() {
        super.report();
        SessionStore.flush();
    }
}
