/*
 * Wraps a target so that running it hands its payload to TaskRunner.deliver.
 */
package unnamed;

public class CallbackRunnable implements Runnable {
    public final CallbackTarget target;

    public CallbackRunnable(CallbackTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        TaskRunner.deliver(target.payload);
    }
}
