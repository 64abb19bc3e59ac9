package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Makes Disposables: an empty one, a disposed one, and one that runs a Runnable once on dispose.
 */
public final class Disposables {

    private Disposables() {
        throw new IllegalStateException("No instances!");
    }

    public static Disposable fromRunnable(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }

    public static Disposable empty() {
        return fromRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static Disposable disposed() {
        return EmptyDisposable.INSTANCE;
    }

    /** Runs its Runnable on the first dispose only. */
    static final class RunnableDisposable extends AtomicReference<Runnable> implements Disposable {
        static final long serialVersionUID = -8219729196779211169L;

        RunnableDisposable(Runnable value) {
            super(value);
        }

        @Override
        public void dispose() {
            Runnable r = getAndSet(null);
            if (r != null) {
                r.run();
            }
        }

        @Override
        public boolean isActive() {
            return get() == null;
        }
    }
}
