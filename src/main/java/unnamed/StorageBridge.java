package unnamed;

import androidx.annotation.Nullable;

import com.taobao.weex.bridge.JSCallback;

/**
 * A bridge for managing the Web Storage within a Weex instance
 */
public interface StorageBridge {

    /**
     * Sets the item associated to the given key
     *
     * @param key    Item key
     * @param value  Value that will be saved
     * @param result Optional callback that receives the result
     */
    void setItem(String key, String value, @Nullable JSCallback result);

    /**
     * Takes the same key, value and optional callback as setItem. result may be null, so an
     * implementation must check it before invoking it.
     */
    void setItemPersistent(String key, String value, @Nullable JSCallback result);

    /**
     * Removes an existing item
     *
     * @param key    Item key
     * @param result Optional callback that receives the result
     */
    void removeItem(String key, @Nullable JSCallback result);

    /**
     * Get the item associated to the given key
     *
     * @param key    Item key
     * @param result Optional callback that receives the result
     */
    void getItem(String key, @Nullable JSCallback result);

    /**
     * Get the current stored keys
     *
     * @param result Optional callback that receives the result
     */
    void getAllKeys(@Nullable JSCallback result);

    /**
     * Get stored items count
     *
     * @param result Optional callback that receives the result
     */
    void length(@Nullable JSCallback result);
}
