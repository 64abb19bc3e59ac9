package unnamed;

public interface Subscription {
    void request(long n);

    void cancel();

    default void setDelay(long n) {
        request(n);
    }
}
