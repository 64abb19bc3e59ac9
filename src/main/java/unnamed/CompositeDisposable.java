package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of Disposables disposed together; once disposed, what is added is disposed at once.
 */
public final class CompositeDisposable implements Disposable {

    public Set<Disposable> resources;

    public volatile boolean disposed;

    public boolean add(Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    Set<Disposable> set = resources;
                    if (set == null) {
                        set = new HashSet<Disposable>();
                        resources = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }
        d.dispose();
        return false;
    }

    /** Removes and disposes the Disposable. */
    public boolean remove(Disposable d) {
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    /** Removes the Disposable without disposing it. */
    public boolean delete(Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }
            Set<Disposable> set = resources;
            return set != null && set.remove(d);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        Set<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = resources;
            resources = null;
        }
        if (set != null) {
            Throwable error = null;
            for (Disposable d : set) {
                try {
                    d.dispose();
                } catch (Throwable ex) {
                    ErrorHandler.throwIfFatal(ex);
                    if (error == null) {
                        error = ex;
                    }
                }
            }
            if (error != null) {
                throw ExceptionHelper.wrapOrThrow(error);
            }
        }
    }

    @Override
    public boolean isActive() {
        return disposed;
    }
}
