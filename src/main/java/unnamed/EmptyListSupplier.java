/*
 * Enum singleton that serves as both a Callable and a Mapper producing a new empty ArrayList on
 * every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public enum EmptyListSupplier implements Callable<List<Object>>, Mapper<Object, List<Object>> {
    INSTANCE;

    /**
     * The raw cast is sound because INSTANCE never reads its argument, and each call returns a new
     * empty list, which the caller may fill with any type.
     */
    @SuppressWarnings("unchecked")
    public static <T> Callable<List<T>> emptyCallable() {
        return (Callable)INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <T, O> Mapper<O, List<T>> emptyFunction() {
        return (Mapper)INSTANCE;
    }

    @Override
    public List<Object> call() throws Exception {
        return new ArrayList<Object>();
    }

    @Override
    public List<Object> apply(Object t) throws Exception {
        return new ArrayList<Object>();
    }
}
