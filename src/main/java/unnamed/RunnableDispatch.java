/*
 * Wraps one Dispatcher.Task as a Runnable that, when run, passes it to its owner's dispatch
 * method.
 */
package unnamed;

public class RunnableDispatch implements Runnable {

    public final Dispatcher.Task item;
    public final Dispatcher owner;

    public RunnableDispatch(Dispatcher owner, Dispatcher.Task item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.dispatch(item);
    }
}
