package unnamed;

import android.content.Context;

/** Reports a failed network request's record (as NetIfRequestReporter writes it). */
public class ErrorLogRequest extends NetIfRequestReporter {

    public ErrorLogRequest(Context context, RequestLog log) {
        super(context, log);
    }
}
