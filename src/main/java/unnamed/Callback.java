package unnamed;

/**
 * A queue a consumer may read instead of taking onNext calls (queue fusion).
 */
public interface Callback<T> extends FusedQueue<T> {
    boolean offer(T v1, T v2);

    @Override
    default boolean areEqual(T v1, T v2) {
        return offer(v1, v2);
    }

    default int negotiateFusion(int mode) {
        return requestFusion(mode);
    }
}
