package unnamed;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * Emitter that also reports whether it has observers, offers a serialized view, and accepts a
 * nullable cancellable or disposable resource.
 */
public interface Subject<T> extends Emitter<T> {
    boolean hasObservers();

    @NonNull
    Subject<T> serialize();

    void setCancellable(@Nullable Cancelable cancellable);

    void setDisposable(@Nullable Disposable disposable);
}
