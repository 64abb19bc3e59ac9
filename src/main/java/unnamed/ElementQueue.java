package unnamed;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * Poll may return null when no element is available; offer reports acceptance through its boolean.
 */
public interface ElementQueue<T> {
    @Nullable
    T poll() throws Exception;

    void clear();

    boolean offer(@NonNull T value);

    boolean areEqual(@NonNull T value1, @NonNull T value2);

    boolean isEmpty();
}
