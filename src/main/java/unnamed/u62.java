package unnamed;

/**
 * Source that hands each subscriber to subscribeActual.
 */
public abstract class u62 {
    public final void subscribe(w62 observer) {
        subscribeActual(observer);
    }

    public abstract void subscribeActual(w62 observer);
}
