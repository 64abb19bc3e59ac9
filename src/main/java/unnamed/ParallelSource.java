package unnamed;

/**
 * A source split into rails: one Subscriber per rail.
 */
public interface ParallelSource<T> {
    int parallelism();

    void subscribe(Subscriber<? super T>[] subscribers);
}
