package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The DISPOSED marker and the helpers that swap Disposables held in AtomicReferences.
 */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    public static boolean isDisposed(Disposable d) {
        return d == DISPOSED;
    }

    public static boolean isDisposedValue(Disposable d) {
        return isDisposed(d);
    }

    /** Sets the new Disposable and disposes the old one, unless the field was disposed. */
    public static boolean set(AtomicReference<Disposable> field, Disposable d) {
        for (;;) {
            Disposable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
    }

    /** Sets the Disposable only if the field is empty; otherwise disposes it (and reports a second one). */
    public static boolean setOnce(AtomicReference<Disposable> field, Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            if (field.get() != DISPOSED) {
                reportDisposableSet();
            }
            return false;
        }
        return true;
    }

    /** Sets the new Disposable without disposing the old one, unless the field was disposed. */
    public static boolean replace(AtomicReference<Disposable> field, Disposable d) {
        for (;;) {
            Disposable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    /** Disposes the Disposable held by the field and marks the field DISPOSED. */
    public static boolean dispose(AtomicReference<Disposable> field) {
        Disposable current = field.get();
        Disposable d = DISPOSED;
        if (current != d) {
            current = field.getAndSet(d);
            if (current != d) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }

    /** True if the current field is still empty and next is not null; else disposes next. */
    public static boolean validate(Disposable current, Disposable next) {
        if (next == null) {
            RxJavaPlugins2.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.dispose();
            reportDisposableSet();
            return false;
        }
        return true;
    }

    public static boolean replaceIfUnset(Disposable current, Disposable next) {
        return validate(current, next);
    }

    public static void reportDisposableSet() {
        RxJavaPlugins2.onError(new IllegalStateException("Disposable already set!"));
    }

    @Override
    public void dispose() {
        // the marker itself has nothing to dispose
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
