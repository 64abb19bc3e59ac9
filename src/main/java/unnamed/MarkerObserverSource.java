package unnamed;

/**
 * Source that hands each MarkerObserver subscribing to it to subscribeActual.
 */
public abstract class MarkerObserverSource {
    public final void subscribe(MarkerObserver observer) {
        subscribeActual(observer);
    }

    public abstract void subscribeActual(MarkerObserver observer);
}
