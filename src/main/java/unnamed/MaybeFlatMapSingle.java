/*
 * Runs a source that yields at most one value, maps that value to a Single and relays the Single's
 * outcome downstream. FlatMapMainObserver holds the current Disposable, and FlatMapObserver writes
 * the inner subscription into that same reference. Disposing the main observer therefore reaches
 * whichever stage is live. An empty source ends with NoSuchElementException.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the success value of the source Maybe into a Single.
 * 
 * @param <T>
 *            the source value type
 * @param <R>
 *            the output value type
 */
public final class MaybeFlatMapSingle<T, R> extends Single<R> {

	public final SingleSource2<T> source;

	public final Mapper<? super T, ? extends SingleSource<? extends R>> mapper;

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            the source
	 * @param mapper
	 *            the mapper
	 */
	public MaybeFlatMapSingle(SingleSource2<T> source,
			Mapper<? super T, ? extends SingleSource<? extends R>> mapper) {
		this.source = source;
		this.mapper = mapper;
	}

	@Override
	public void subscribeActual(SingleObserver<? super R> s) {
		source.subscribe(new FlatMapMainObserver<T, R>(s, mapper));
	}

	public static final class FlatMapMainObserver<T, R> extends AtomicReference<Disposable> implements
			MaybeObserver<T>, Disposable {

		public static final long serialVersionUID = 4827726964688405508L;

		public final SingleObserver<? super R> downstream;

		public final Mapper<? super T, ? extends SingleSource<? extends R>> mapper;

		public FlatMapMainObserver(SingleObserver<? super R> downstream,
				Mapper<? super T, ? extends SingleSource<? extends R>> mapper) {
			this.downstream = downstream;
			this.mapper = mapper;
		}

		@Override
		public void dispose() {
			DisposableHelper.dispose(this);
		}

		@Override
		public boolean isActive() {
			// Reports DisposableHelper.isDisposed on the held Disposable; onSuccess subscribes the
			// inner Single only when this is false.
			return DisposableHelper.isDisposed(get());
		}

		@Override
		public void onSubscribe(Disposable d) {
			// setOnce accepts only the first Disposable, so downstream sees onSubscribe just once.
			if (DisposableHelper.setOnce(this, d)) {
				downstream.onSubscribe(this);
			}
		}

		@Override
		public void onSuccess(T value) {
			SingleSource<? extends R> source;

			try {
				source = ObjectHelper.requireNonNull(mapper.apply(value),
						"The mapper returned a null SingleSource");
			} catch (Throwable ex) {
				// Fatal errors are rethrown; other mapper failures end the stream through onError.
				ErrorHandler.throwIfFatal(ex);
				onError(ex);
				return;
			}

			if (!isActive()) {
				source.subscribe(new FlatMapObserver<R>(this, downstream));
			}
		}

		@Override
		public void onError(Throwable e) {
			downstream.onError(e);
		}

		@Override
		public void onComplete() {
			// Completion without a value is turned into an error because a Single must produce one
			// value or fail.
			downstream.onError(new NoSuchElementException());
		}

	}

	public static final class FlatMapObserver<R> implements SingleObserver<R> {

		public final AtomicReference<Disposable> parent;

		public final SingleObserver<? super R> downstream;

		public FlatMapObserver(AtomicReference<Disposable> parent, SingleObserver<? super R> downstream) {
			this.parent = parent;
			this.downstream = downstream;
		}

		@Override
		public void onSuccess(R value) {
			downstream.onSuccess(value);
		}

		@Override
		public void onError(Throwable e) {
			downstream.onError(e);
		}

		@Override
		public void onSubscribe(Disposable d) {
			// Puts the inner Disposable into the main observer's reference, so dispose on the main
			// observer cancels the inner Single.
			DisposableHelper.replace(parent, d);
		}

	}
}
