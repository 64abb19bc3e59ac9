/*
 * Lets a consumer ask its source for n more items or stop receiving them.
 */
package unnamed;

public interface Subscription {
    void request(long n);

    void cancel();
}
