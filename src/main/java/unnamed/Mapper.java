/*
 * Converts one non-null value to a non-null result; may throw.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

public interface Mapper<T, R> {
    @NonNull
    R apply(@NonNull T value) throws Exception;
}
