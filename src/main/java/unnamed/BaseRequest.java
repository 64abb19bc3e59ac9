package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

/**
 * A log or report request run by the analytics dispatcher: holds its parameters (as params and
 * as data, the same object, also the task's value); execute() runs report(). Subclasses call
 * super first.
 */
public abstract class BaseRequest extends PrioritizedTask {

    /** Callback of an API request task: the finished request's result. */
    public interface FinishCallback extends ProgressDialogHelper.FinishCallback {
    }

    public Context context;
    public Object params;
    public Object data;

    public BaseRequest(Context context, Object params) {
        this.context = context;
        this.params = params;
        this.data = params;
        setValue(params);
    }

    @Override
    public void execute() {
        report();
    }

    public void report() {
        Log.debug(UploadConfig2.analysisTag, getClass().getSimpleName() + ".report");
    }
}
