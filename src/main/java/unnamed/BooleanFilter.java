/*
 * Predicate over items that is also an UpstreamTakingSubscriber.
 */
package unnamed;

public interface BooleanFilter<T> extends UpstreamTakingSubscriber<T> {
    boolean accept(T t);
}
