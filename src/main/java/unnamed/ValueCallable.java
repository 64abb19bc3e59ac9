/*
 * A Callable whose call method declares no checked exceptions.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * {@link Callable} 的变体，{@link #call()} 不声明受检异常。
 */

public interface ValueCallable<T> extends Callable<T> {

    @Override
    public T call();

}
