package unnamed;

/**
 * A source that produces its value as a Flowable on each fetch.
 */
public interface DataSource2<T> {
	Flowable<T> fetch();
}
