package unnamed;

/**
 * Writes cache entries.
 */
public interface CacheWriter {
}
