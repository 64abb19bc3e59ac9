package unnamed;

import io.reactivex.annotations.NonNull;

public abstract interface NonNullPredicate<T>
{
  public abstract boolean test(@NonNull T paramT)
    throws Exception;
}
