package unnamed;

/**
 * Source that hands each subscriber to b.
 */
public abstract class u62 {
    public final void a(w62 observer) {
        b(observer);
    }

    public abstract void b(w62 observer);
}
