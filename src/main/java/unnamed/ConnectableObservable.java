/*
 * Adds connection control to an Observable whose subscribers share one upstream that starts when
 * connectTo is called. connect starts it directly, autoConnect starts it once enough subscribers
 * have arrived, and refCount wraps the observable in ObservableRefCount.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.annotations.NonNull;

public abstract class ConnectableObservable<T> extends Observable<T> {
    @NonNull
    public Observable<T> autoConnect() {
        return autoConnectN(1);
    }

    public final Disposable connect() {
        ConnectConsumer consumer = new ConnectConsumer();
        connectTo(consumer);
        return consumer.a;
    }

    @NonNull
    public Observable<T> refCount() {
        return RxJavaPlugins.onAssembly(new ObservableRefCount(this));
    }

    @NonNull
    public Observable<T> autoConnect(int minManyObservers, @NonNull Consumer<? super Disposable> connection) {
        // A count of zero or less connects at once and returns this observable itself, so the
        // connection callback runs before any subscriber arrives.
        if (minManyObservers <= 0) {
            connectTo(connection);
            return RxJavaPlugins.onAssembly(this);
        }
        return RxJavaPlugins.onAssembly(new ObservableAutoConnect(this, minManyObservers, connection));
    }

    @NonNull
    public Observable<T> autoConnectN(int numberOfSubscribers) {
        return autoConnect(numberOfSubscribers, Functions.emptyConsumer());
    }

    public abstract void connectTo(@NonNull Consumer<? super Disposable> connection);
}
