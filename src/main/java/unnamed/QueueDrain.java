package unnamed;

/**
 * The state a queue-drain loop reads from its owner.
 */
public interface QueueDrain<U, V> {
    boolean isCancelled();

    boolean done();

    Throwable getError();

    boolean enter();

    long getRequested();

    long produced(long n);

    int addWip(int delta);

    boolean accept(Subscriber<? super V> a, U v);
}
