package unnamed;

/**
 * A StreamSource that wraps an upstream StreamSource: subscribe hands the observer to subscribeActual.
 */
public abstract class UpstreamStream<T, U> implements StreamSource<U> {
    public final StreamSource<T> source;

    public UpstreamStream(StreamSource<T> source) {
        this.source = source;
    }

    @Override
    public final void subscribe(StreamObserver<? super U> observer) {
        subscribeActual(ObjectHelper.requireNonNull(observer, "observer is null"));
    }

    protected abstract void subscribeActual(StreamObserver<? super U> observer);
}
