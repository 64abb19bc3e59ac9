package unnamed;

/**
 * Dispatcher that runs work against a target and takes a separate callback for the timeout case.
 */
public interface TaskDispatcher extends BaseDispatcher {

    void execute(DispatchTarget walkerCallback, Runnable onTimeout);

}
