package unnamed;

/**
 * Work handed to {@link TaskDispatcher#execute(DispatchTarget, Runnable)}.
 */
public interface DispatchTarget {

    void dispatch();
}
