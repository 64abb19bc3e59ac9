package unnamed;

/**
 * An operator that tells its upstream source.
 */
public interface HasUpstreamSource<T> {
    SingleSource2<T> source();
}
