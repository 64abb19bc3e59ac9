package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A Disposable holding a value that accept releases once, on the first dispose.
 */
public abstract class CancelConsumer<T> extends AtomicReference<T> implements Disposable {

    public static final long serialVersionUID = 6537757548749041217L;

    public CancelConsumer(T value) {
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    public abstract void accept(T value);

    @Override
    public final void dispose() {
        T value = get();
        if (value != null) {
            value = getAndSet(null);
            if (value != null) {
                accept(value);
            }
        }
    }

    @Override
    public final boolean isActive() {
        return get() == null;
    }
}
