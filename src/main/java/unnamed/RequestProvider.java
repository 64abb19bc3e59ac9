/*
 * Supplies an Observable that performs a request yielding T.
 */
package unnamed;

public interface RequestProvider<T> {

  Observable<T> createRequest();

}
