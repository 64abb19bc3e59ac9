package unnamed;

import android.content.Context;

/** Sends a caught exception's report (device, time, stack trace) with the next uploads. */
public class ExceptionRequest extends BaseRequest {

    public ExceptionRequest(Context context, ExceptionInfo info) {
        super(context, info);
    }

    @Override
    public void report() {
        super.report();
        ReportWorker.enqueue(data.toString());
    }
}
