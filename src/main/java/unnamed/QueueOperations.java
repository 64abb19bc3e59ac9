package unnamed;

/**
 * empty interface, just define all methods of {@link Callback} and {@link Disposable}
 */
public interface QueueOperations<T> extends Callback<T>, Disposable {
}
