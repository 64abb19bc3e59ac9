package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Gathers the errors of a stream; terminate takes them all out once and closes it.
 */
public final class ErrorCollector extends AtomicReference<Throwable> {

    public static final long serialVersionUID = 3949248817947090603L;

    public static final Throwable TERMINATED = new Throwable("No further exceptions");

    public boolean addThrowable(Throwable t) {
        for (;;) {
            Throwable current = get();
            if (current == TERMINATED) {
                return false;
            }
            Throwable update;
            if (current == null) {
                update = t;
            } else {
                update = new io.reactivex.exceptions.CompositeException(current, t);
            }
            if (compareAndSet(current, update)) {
                return true;
            }
        }
    }

    public boolean add(Throwable t) {
        return addThrowable(t);
    }

    public Throwable terminate() {
        Throwable current = get();
        if (current != TERMINATED) {
            current = getAndSet(TERMINATED);
        }
        return current;
    }
}
