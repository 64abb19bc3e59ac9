/*
 * Combines cache reading and writing with accepting a nested entry map.
 */
package unnamed;

import java.util.HashMap;

public interface CacheCallback extends CacheReader, CacheWriter {
    void acceptNestedMap(HashMap<String, HashMap<String, CacheEntry>> nestedMap);
}
