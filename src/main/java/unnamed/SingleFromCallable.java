/*
 * Runs the callable on each subscription and reports its value as success, a null result as
 * NullPointerException, and any non-fatal throw as an error.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class SingleFromCallable<T> extends Single<T> {
	public final Callable<? extends T> callable;
	
	public SingleFromCallable(Callable<? extends T> callable) {
		this.callable = callable;
	}

	@Override
	public void subscribeActual(SingleObserver<? super T> s) {
		// The observer is given a no-op disposable before the call, so it cannot stop a call that
		// has already started.
		s.onSubscribe(EmptyDisposable.INSTANCE);
		
		try {
			T value = callable.call();
			if (value != null) {
				s.onSuccess(value);
			} else {
				s.onError(new NullPointerException("The callable returned a null value"));
			}
		} catch (Throwable e) {
			ErrorHandler.throwIfFatal(e);
			s.onError(e);
		}
	}

}
