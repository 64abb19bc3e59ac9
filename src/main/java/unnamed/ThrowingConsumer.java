package unnamed;

import io.reactivex.annotations.NonNull;

/**
 * @param <T> the type of the input to the operation
 */
public interface ThrowingConsumer<T> {

    /**
     * Performs this operation on the given argument.
     *
     * @param t the input argument
     */
    void accept(@NonNull T t) throws Exception;
}
