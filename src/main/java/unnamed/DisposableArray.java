package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * An array of Disposables that can be disposed atomically and lazily.
 * <p>
 * Use {@code replace} to swap in a Disposable and get the old one back, or {@code setAndDisposeOld}
 * to have the old Disposable disposed automatically. Once dispose() is called, all subsequent
 * Disposables set on it are automatically disposed.
 */
public final class DisposableArray extends AtomicReferenceArray<Disposable> implements Disposable {

    public static final long serialVersionUID = 2746389416410565408L;

    /**
     * Creates an empty array of the given length.
     * @param capacity length of the internal array
     */
    public DisposableArray(int capacity) {
        // Capacity must be at least 1, since dispose and isActive read slot 0.
        super(capacity);
    }

    /**
     * Atomically replace the Disposable at the given index with the given Disposable
     * or dispose it if the container has been disposed.
     * <p>
     * The operation is not performed if the container has been disposed.
     * @param index the index to set the new Disposable, 0-based
     * @param value the new Disposable instance
     * @return the previous Disposable, or null if the container has been disposed
     */
    public Disposable replace(int index, Disposable value) {
        // Retries until the swap wins against concurrent changes. The old value is returned
        // undisposed, so the caller owns it; once the container is disposed, value is disposed
        // here instead.
        for (;;) {
            Disposable o = get(index);
            if (o == DisposableHelper.DISPOSED) {
                value.dispose();
                return null;
            }
            if (compareAndSet(index, o, value)) {
                return o;
            }
        }
    }
    /**
     * Atomically set the Disposable at the given index to the given Disposable and
     * dispose the old one or dispose it if the container has been disposed.
     * <p>
     * The operation is not performed if the container has been disposed.
     * @param index the index to set the new Disposable, 0-based
     * @param value the new Disposable instance
     * @return true if successful, false if the container has been disposed
     */
    public boolean setAndDisposeOld(int index, Disposable value) {
        for (;;) {
            Disposable o = get(index);
            if (o == DisposableHelper.DISPOSED) {
                value.dispose();
                return false;
            }
            // The old value is disposed only after a successful swap, so each replaced value is
            // disposed once.
            if (compareAndSet(index, o, value)) {
                if (o != null) {
                    o.dispose();
                }
                return true;
            }
        }
    }

    @Override
    public void dispose() {
        // The early return checks slot 0 only.
        if (get(0) == DisposableHelper.DISPOSED) {
            return;
        }
        int len = length();
        for (int i = 0; i < len; i++) {
            Disposable o = get(i);
            if (o != DisposableHelper.DISPOSED) {
                // getAndSet lets at most one concurrent dispose call dispose each stored value;
                // null slots are skipped.
                o = getAndSet(i, DisposableHelper.DISPOSED);
                if (o != DisposableHelper.DISPOSED && o != null) {
                    o.dispose();
                }
            }
        }
    }

    @Override
    public boolean isActive() {
        return get(0) == DisposableHelper.DISPOSED;
    }
}
