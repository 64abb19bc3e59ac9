package unnamed;

/**
 * A source that produces its value as a Task2 on each fetch.
 */
public interface DataSource2<T> {
	Task2<T> fetch();
}
