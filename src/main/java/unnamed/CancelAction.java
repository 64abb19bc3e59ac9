package unnamed;

/**
 * Something to cancel; it may throw.
 */
public interface CancelAction {
    void cancel() throws Exception;
}
