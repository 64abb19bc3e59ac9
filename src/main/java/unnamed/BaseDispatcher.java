package unnamed;

/**
 * Runs tasks now or after a delay in milliseconds.
 */
public interface BaseDispatcher {

    void execute(TaskDispatcher.Task task);

    void execute(TaskDispatcher.Task task, long delay);
}
