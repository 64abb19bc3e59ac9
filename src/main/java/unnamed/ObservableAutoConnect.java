package unnamed;

import io.reactivex.functions.Consumer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Connects the ConnectableObservable once the given number of observers subscribed.
 */
public final class ObservableAutoConnect<T> extends Observable<T> {
    public final ConnectableObservable<? extends T> source;
    public final int numberOfObservers;
    public final Consumer<? super Disposable> connection;
    public final AtomicInteger clients;

    public ObservableAutoConnect(ConnectableObservable<? extends T> source, int numberOfObservers, Consumer<? super Disposable> connection) {
        this.source = source;
        this.numberOfObservers = numberOfObservers;
        this.connection = connection;
        this.clients = new AtomicInteger();
    }

    @Override
    public void subscribeActual(Observer<? super T> child) {
        source.subscribe(child);
        if (clients.incrementAndGet() == numberOfObservers) {
            source.connectTo(connection);
        }
    }
}
