package unnamed;

import io.reactivex.annotations.NonNull;

/**
 * A functional interface (callback) that returns a boolean value for the given two objects.
 * <p>This interface throws an exception.
 */
public interface ThrowingBiPredicate<T1, T2> {
    /**
     * Test the given arguments.
     *
     * @param t1 the first argument
     * @param t2 the second argument
     * @return boolean indicator of a condition
     * @throws Exception on error
     */
    boolean test(@NonNull T1 t1, @NonNull T2 t2) throws Exception;
}
