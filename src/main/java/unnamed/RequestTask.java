package unnamed;

/** A request run on a worker thread; its result goes back to the requester's callback. */
public interface RequestTask {

    ResponseResult run();

    /** Callback of a request task: the finished request's result. */
    interface FinishCallback extends ProgressDialogHelper.FinishCallback {
    }
}
