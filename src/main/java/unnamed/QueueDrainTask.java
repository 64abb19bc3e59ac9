/*
 * Runs one pass over a shared QueueScheduler.Worker.DrainState, reading and changing its pending
 * future only through that class's static helpers.
 */
package unnamed;

/**
 * Drains the queue while it has entries; otherwise cancels and clears the
 * pending future.
 */
public class QueueDrainTask implements Runnable {
    public final QueueScheduler.Worker.DrainState task;

    public QueueDrainTask(QueueScheduler.Worker.DrainState task) {
        this.task = task;
    }

    @Override
    public void run() {

        if (task.queue.size() != 0) {
            QueueScheduler.Worker.DrainState.drain(task);
        } else {
            // cancel(false) lets a run already in progress finish. Clearing the field means the
            // next empty pass skips the cancel.
            if (QueueScheduler.Worker.DrainState.getPendingFuture(task) != null) {
                QueueScheduler.Worker.DrainState.getPendingFuture(task).cancel(false);
                QueueScheduler.Worker.DrainState.setPendingFuture(task, null);
            }
        }
    }
};
