/*
 * Static shortcuts onto one shared TaskDispatcher created when the class loads; plain Runnables
 * are wrapped in RunnableTask before dispatch.
 */
package unnamed;

public class TaskScheduler {
    public static TaskDispatcher scheduler = new TaskDispatcher(true, 20);

    public static void schedule(TaskDispatcher.Task task) {
        scheduler.execute(task);
    }

    public static void schedule(TaskDispatcher.Task task, long delay) {
        scheduler.execute(task, delay);
    }

    public static void schedule(Runnable runnable) {
        scheduler.execute(new RunnableTask(runnable));
    }
}
