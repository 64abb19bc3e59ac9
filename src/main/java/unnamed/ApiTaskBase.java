package unnamed;

/** API request tasks of the public account screens; their callback is ProgressDialogHelper's. */
public class ApiTaskBase {

    /** Callback of an API request task: the finished request's result. */
    public interface FinishCallback extends ProgressDialogHelper.FinishCallback {
    }
}
