package unnamed;

/**
 * A source split into rails: parallelism() rails, one Subscriber each; a single Subscriber gets
 * the items of all rails.
 */
public abstract class Publisher<T> implements ParallelSource<T> {

    /** Subscribes one Subscriber per rail, after checking the count. */
    @Override
    public abstract void subscribe(Subscriber<? super T>[] subscribers);

    @Override
    public abstract int parallelism();

    /** Subscribes the Subscriber to the items of every rail. */
    public abstract void subscribe(Subscriber2<? super T> subscriber);

    public final boolean validate(Subscriber<?>[] subscribers) {
        int p = parallelism();
        if (subscribers.length != p) {
            Throwable iae = new IllegalArgumentException("parallelism = " + p + ", subscribers = " + subscribers.length);
            for (Subscriber<?> s : subscribers) {
                EmptySubscription.error(iae, s);
            }
            return false;
        }
        return true;
    }
}
