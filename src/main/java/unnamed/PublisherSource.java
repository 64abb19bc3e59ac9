/*
 * Interface whose one method supplies a SingleSource of T.
 */
package unnamed;

public interface PublisherSource<T> {
    SingleSource<T> getPublisher();
}
