/*
 * Exposes a value source of type Maybe<T> through a single getter.
 */
package unnamed;

public interface ObservableProvider<T> {
	
	Maybe<T> getObservable();
	
}
