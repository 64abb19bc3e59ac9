package unnamed;

/**
 * A source of items that a Subscriber2 subscribes to.
 */
public interface Publisher2<T> {
    void subscribe(Subscriber2<? super T> s);
}
