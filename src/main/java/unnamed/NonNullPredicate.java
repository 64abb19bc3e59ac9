/*
 * A test on a non-null value that may throw any checked Exception.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

public abstract interface NonNullPredicate<T>
{
  public abstract boolean test(@NonNull T t)
    throws Exception;
}
