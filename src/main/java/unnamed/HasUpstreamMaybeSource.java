package unnamed;

/**
 * An operator that tells its upstream MaybeSource.
 */
public interface HasUpstreamMaybeSource<T> {
    MaybeSource<T> source();
}
