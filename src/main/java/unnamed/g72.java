package unnamed;

/**
 * A Subscriber2 that may also take its upstream as an io3.
 */
public interface g72<T> extends Subscriber2<T> {
    default void a(io3 s) {
        onSubscribe(s);
    }
}
