package unnamed;

/**
 * A source that produces its value as a Flowable on each fetch.
 */
public interface FuseToFlowable<T> {
	Flowable<T> fetch();
}
