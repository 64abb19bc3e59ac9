/*
 * Mirrors the source observable until the other observable signals. An item or completion from the
 * other completes the child, and an error from it is forwarded to the child. Both subscriptions
 * share a two-slot DisposableArray handed to the child, so disposing it cancels both. Any terminal
 * event from either side also disposes both.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ObservableTakeUntil<T, U> extends AbstractObservable<T, T> {

    public final ObservableSource<? extends U> other;

    public ObservableTakeUntil(ObservableSource<T> source, ObservableSource<? extends U> other) {
        super(source);
        this.other = other;
    }

    @Override
    public void subscribeActual(Observer<? super T> child) {
        // The main and other observers both emit to the child through this one wrapper.
        SerializedObserver<T> serial = new SerializedObserver<T>(child);

        DisposableArray d1 = new DisposableArray(2);
        TakeUntilMainObserver<T> parent = new TakeUntilMainObserver<T>(serial, d1);

        // The child receives the disposable before either subscription starts, so it can cancel
        // right away.
        child.onSubscribe(d1);

        // The other is subscribed first, so a signal it sends at once ends the sequence before the
        // source emits.
        other.subscribe(new OtherObserver(d1, serial));

        source.subscribe(parent);
    }

    public static final class TakeUntilMainObserver<T> extends AtomicBoolean implements Observer<T> {
        public static final long serialVersionUID = 3451719290311127173L;
        public final Observer<? super T> downstream;
        public final DisposableArray composite;
        public Disposable upstream;

        public TakeUntilMainObserver(Observer<? super T> actual, DisposableArray composite) {
            this.downstream = actual;
            this.composite = composite;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                // Slot 0 holds the source subscription and slot 1 holds the other's.
                composite.setAndDisposeOld(0, d);
            }
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            composite.dispose();
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            composite.dispose();
            downstream.onComplete();
        }
    }

    public final class OtherObserver implements Observer<U> {
        public final DisposableArray composite;

        public final SerializedObserver<T> serial;

        public OtherObserver(DisposableArray composite, SerializedObserver<T> serial) {
            this.composite = composite;
            this.serial = serial;
        }

        @Override
        public void onSubscribe(Disposable d) {
            composite.setAndDisposeOld(1, d);
        }

        @Override
        public void onNext(U t) {
            composite.dispose();
            serial.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            composite.dispose();
            serial.onError(e);
        }

        @Override
        public void onComplete() {
            composite.dispose();
            serial.onComplete();
        }
    }
}
