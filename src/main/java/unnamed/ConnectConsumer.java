package unnamed;

import io.reactivex.functions.Consumer;

/**
 * Keeps the connection Disposable that connectTo hands over.
 */
public final class ConnectConsumer implements Consumer<Disposable> {
    public Disposable a;

    @Override
    public void accept(Disposable d) {
        this.a = d;
    }
}
