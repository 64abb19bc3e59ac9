/*
 * Ties a resource to the life of an observable. On subscribe, the resource is obtained and mapped
 * to a source, and that source is observed through UsingObserver, which releases the resource at
 * most once. It does so on termination or on dispose. With eager set, the resource is released
 * before the terminal signal goes downstream; otherwise it is released after.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ObservableUsing<T, D> extends Observable<T> {

	public final Callable<? extends D> resourceSupplier;
	public final Mapper<? super D, ? extends ObservableSource<? extends T>> mapper;
	public final ThrowingConsumer<? super D> disposer;
	public final boolean eager;

	public ObservableUsing(Callable<? extends D> resourceSupplier, 
			Mapper<? super D, ? extends ObservableSource<? extends T>> mapper, 
					ThrowingConsumer<? super D> disposer, boolean eager) {
		this.resourceSupplier = resourceSupplier;
		this.mapper = mapper;
		this.disposer = disposer;
		this.eager = eager;
	}

	@Override
	public void subscribeActual(Observer<? super T> observer) {
		D resource;
		try {
			resource = resourceSupplier.call();
		} catch (Throwable ex) {
			ErrorHandler.throwIfFatal(ex);
			// No resource exists yet, so there is nothing to release before the error is reported.
			EmptyDisposable.error(ex, observer);
			return;
		}

		ObservableSource<? extends T> source;
		try {
			source = mapper.apply(resource);
		} catch (Throwable ex) {
			ErrorHandler.throwIfFatal(ex);
			// The resource is released before the mapping error is reported; if releasing fails
			// too, both errors arrive together as a CompositeException.
			try {
				disposer.accept(resource);
			} catch (Throwable exc) {
				ErrorHandler.throwIfFatal(exc);
				EmptyDisposable.error(new CompositeException(ex, exc), observer);
				return;
			}
			EmptyDisposable.error(ex, observer);
			return;
		}

		source.subscribe(new UsingObserver<T, D>(observer, resource, disposer, eager));
	}

	/**
	 * The boolean is the once-only release flag shared by the terminal paths and dispose.
	 */
	public static final class UsingObserver<T, D> extends AtomicBoolean implements Observer<T>, Disposable {

		public static final long serialVersionUID = 5904473792286235046L;

		public final Observer<? super T> downstream;

		public final D resource;
		public final ThrowingConsumer<? super D> disposer;
		public final boolean eager;

		public Disposable upstream;
		
		public UsingObserver(Observer<? super T> actual, D resource,
				ThrowingConsumer<? super D> disposer, boolean eager) {
				this.downstream = actual;
				this.resource = resource;
				this.disposer = disposer;
				this.eager = eager;
		}

		@Override
		public void onSubscribe(Disposable d) {
			if (DisposableHelper.validate(upstream, d)) {
				upstream = d;
				downstream.onSubscribe(this);
			}
		}

		@Override
		public void onNext(T t) {
			downstream.onNext(t);
		}

		@Override
		public void onError(Throwable e) {
			if (eager) {
				if (compareAndSet(false, true)) {
					try {
						disposer.accept(resource);
					} catch (Throwable ex) {
						ErrorHandler.throwIfFatal(ex);
						// In eager mode a release failure is added to the original error, so the
						// downstream sees both.
						e = new CompositeException(e, ex);
					}
				}

				upstream.dispose();
				downstream.onError(e);
			} else {
				// Non-eager mode signals first and releases afterwards; a release failure then
				// goes to the global handler.
				downstream.onError(e);
				upstream.dispose();
				disposeResource();
			}
		}

		@Override
		public void onComplete() {
			if (eager) {
				if (compareAndSet(false, true)) {
					try {
						disposer.accept(resource);
					} catch (Throwable e) {
						ErrorHandler.throwIfFatal(e);
						// In eager mode a release failure replaces the completion with an error.
						downstream.onError(e);
						return;
					}
				}

				upstream.dispose();
				downstream.onComplete();
			} else {
				downstream.onComplete();
				upstream.dispose();
				disposeResource();
			}
		}

		@Override
		public void dispose() {
			disposeResource();
			upstream.dispose();
		}

		@Override
		public boolean isActive() {
			// True once the resource has been released.
			return get();
		}

		public void disposeResource() {
			// The compareAndSet keeps the disposer from running twice when dispose races a
			// terminal signal.
			if (compareAndSet(false, true)) {
				try {
					disposer.accept(resource);
				} catch (Throwable e) {
					ErrorHandler.throwIfFatal(e);
					RxJavaPlugins2.onError(e);
				}
			}
		}

	}

}
