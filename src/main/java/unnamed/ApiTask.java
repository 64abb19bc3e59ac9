package unnamed;

/** API request tasks; their callback is ProgressDialogHelper's. */
public class ApiTask {

    /** Callback of an API request task: the finished request's result. */
    public interface FinishCallback extends ProgressDialogHelper.FinishCallback {
    }
}
