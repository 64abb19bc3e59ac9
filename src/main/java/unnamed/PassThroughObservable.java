/*
 * A stream stage that subscribes each observer directly to its source, passing items through
 * unchanged.
 */
package unnamed;

public final class PassThroughObservable<T> extends UpstreamStream<T, T> {

    public PassThroughObservable(StreamSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(StreamObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
