/*
 * Pairs a TaskRunner with a TaskData so that run() passes both to the static
 * TaskRunner.processTask.
 */
package unnamed;

public class ResultRunnable implements Runnable {
    public final TaskRunner owner;
    public final TaskData task;

    public ResultRunnable(TaskRunner taskRunner, TaskData taskData) {
        owner = taskRunner;
        task = taskData;
    }

    @Override
    public void run() {
        TaskRunner.processTask(owner, task);
    }
}
