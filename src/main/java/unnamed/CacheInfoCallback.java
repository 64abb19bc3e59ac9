/*
 * Callback pair notified when a CacheInfoData entry is added or removed.
 */
package unnamed;

import com.ralreno.oncon.data.CacheInfoData;

public interface CacheInfoCallback {
    void onCacheAdded(CacheInfoData cacheInfo);
    void onCacheRemoved(CacheInfoData cacheInfo);
}
