package unnamed;

import com.ralreno.core.util.Log;

import java.util.concurrent.BlockingQueue;

/**
 * The thread behind a {@link ChangeListener}: takes the queued tasks in priority order and executes
 * each one that is not done yet, until it is told to quit.
 */
public class Dispatcher extends Thread {

    /** Work that a dispatcher runs on the caller's behalf (see {@link RunnableDispatch}). */
    public interface Task {
        void execute();
    }

    public final BlockingQueue<PrioritizedTask> queue;
    public volatile boolean quit = false;

    public Dispatcher(BlockingQueue<PrioritizedTask> queue) {
        super("Dispatcher");
        this.queue = queue;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    /** Runs one task; a failure is logged and does not stop the caller. */
    public void dispatch(Task item) {
        try {
            item.execute();
        } catch (Throwable t) {
            Log.e("Dispatcher", "task failed", t);
        }
    }

    @Override
    public void run() {
        while (true) {
            final PrioritizedTask request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }
            if (request.isDone()) {
                continue;
            }
            dispatch(new Task() {
                @Override
                public void execute() {
                    request.execute();
                }
            });
            request.markDone();
        }
    }
}
