package unnamed;

/**
 * An event that carries a delayed task to schedule.
 */
public class TaskEvent {

    public final DelayedTask task;

    public TaskEvent(DelayedTask task) {
        this.task = task;
    }

    public DelayedTask getTask() {
        return task;
    }
}
