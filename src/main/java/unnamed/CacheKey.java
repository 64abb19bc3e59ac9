/*
 * Contract that reports an int policy type and a long interval.
 */
package unnamed;

public interface CacheKey {

    int getPolicyType();

    long getInterval();
}
