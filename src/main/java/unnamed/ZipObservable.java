/*
 * Combines several Single sources into one result. Each source is subscribed with its own inner
 * observer, and each success is stored in a shared values array at that source's index. Once all
 * sources have succeeded, the zipper turns the array into the value sent downstream. An atomic
 * counter, started at the source count, tracks the outstanding sources; the first error or a
 * dispose sets it to zero, so only one terminal signal reaches downstream. A single source skips
 * the coordinator and is mapped through a one-element array.
 */
package unnamed;

import io.reactivex.functions.Function;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ZipObservable<T, R> extends Single<R> {

    public final SingleSource<? extends T>[] sources;

    public final Function<? super Object[], ? extends R> zipper;

    public ZipObservable(SingleSource<? extends T>[] sources, Function<? super Object[], ? extends R> zipper) {
        this.sources = sources;
        this.zipper = zipper;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> s) {
        SingleSource<? extends T>[] srcs = sources;
        int n = srcs.length;
        // With one source no coordination is needed: its value is wrapped in a one-element array
        // and passed through the zipper.
        if (n == 1) {
            srcs[0].subscribe(new SingleMap.MapSingleObserver<T, R>(s, new SingleToArrayMapper()));
            return;
        }

        ZipCoordinator<T, R> parent = new ZipCoordinator<T, R>(s, n, zipper);
        // Downstream receives the coordinator as its Disposable before any source is subscribed,
        // so it can cancel while the loop is still running.
        s.onSubscribe(parent);

        for (int i = 0; i < n; i++) {
            // isActive is true once the counter is zero or below, which means after a dispose or
            // an earlier inner error; the remaining sources are then left unsubscribed.
            if (parent.isActive()) {
                return;
            }

            SingleSource<? extends T> source = srcs[i];
            if (source == null) {
                // A null source fails the whole zip and disposes the observers of every other
                // index.
                parent.innerError(new NullPointerException("One of the sources is null"), i);
                return;
            }

            source.subscribe(parent.observers[i]);

        }
    }

    public final class SingleToArrayMapper implements Function<T, R> {

        @Override
        public R apply(T t) throws Exception {
            return zipper.apply(new Object[]{t});
        }
    }

    public static final class ZipCoordinator<T, R> extends AtomicInteger implements Disposable {

        public static final long serialVersionUID = -5556924161382950569L;
        public final SingleObserver<? super R> downstream;

        /**
         * One inner observer per source, each created with its slot index.
         */
        public final ZipInnerObserver<T>[] observers;

        public final Object[] values;

        public final Function<? super Object[], ? extends R> zipper;

        public ZipCoordinator(SingleObserver<? super R> actual, int n, Function<? super Object[], ? extends R> zipper) {
            super(n);
            this.downstream = actual;
            this.zipper = zipper;
            @SuppressWarnings("unchecked")
            ZipInnerObserver<T>[] as = new ZipInnerObserver[n];
            for (int i = 0; i < n; i++) {
                as[i] = new ZipInnerObserver<>(this, i);
            }
            this.observers = as;
            this.values = new Object[n];
        }

        @Override
        public void dispose() {
            // getAndSet(0) lets only the first dispose or inner error take effect; later calls see
            // 0 and do nothing.
            if (getAndSet(0) > 0) {
                for (ZipInnerObserver<?> inner : observers) {
                    inner.dispose();
                }
            }
        }

        @Override
        public boolean isActive() {
            return get() <= 0;
        }

        public void innerSuccess(T value, int index) {
            values[index] = value;
            // With three sources the counter goes 3, 2, 1, 0. Only the success that reaches 0
            // calls the zipper, and by then every slot of values is filled.
            if (decrementAndGet() == 0) {
                R r;

                try {
                    r = ObjectHelper.requireNonNull(zipper.apply(values), "The zipper returned a null value");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    downstream.onError(e);
                    return;
                }

                downstream.onSuccess(r);
            }
        }

        public void innerError(Throwable e, int index) {
            if (getAndSet(0) > 0) {
                disposeExcept(index);
                downstream.onError(e);
            } else {
                // The zip has already terminated or been disposed, so the late error goes to
                // RxJavaPlugins instead of downstream.
                RxJavaPlugins.onError(e);
            }
        }

        public void disposeExcept(int index) {
            ZipInnerObserver<T>[] a = observers;
            for (int i = 0; i < index; i++) {
                a[i].dispose();
            }
            for (int i = index + 1, len = a.length; i < len; i++) {
                a[i].dispose();
            }
        }

    }

    public static final class ZipInnerObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T> {
        public static final long serialVersionUID = 3323743579927613702L;
        public final ZipCoordinator<T, ?> parent;
        public final int index;

        public ZipInnerObserver(ZipCoordinator<T, ?> parent, int index) {
            this.parent = parent;
            this.index = index;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Keeps the upstream Disposable so the coordinator can cancel this source later.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
            parent.innerSuccess(value, index);
        }

        @Override
        public void onError(Throwable e) {
            parent.innerError(e, index);
        }

        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
