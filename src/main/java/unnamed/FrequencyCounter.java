/*
 * Counts how often each int key is seen and reports every key sharing the highest count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class FrequencyCounter {
    public final Map<Integer, Integer> counts = new HashMap<>();

    /**
     * Ties are all kept, in HashMap iteration order; starting top at -1 lets the first entry
     * always win.
     */
    public int[] mostFrequentKeys() {
        Collection<Integer> list = new ArrayList<>();

        int top = -1;
        for (Map.Entry<Integer, Integer> kv : counts.entrySet()) {
            if (kv.getValue() > top) {
                top = kv.getValue();
                list.clear();
                list.add(kv.getKey());
            }
            else if (kv.getValue() == top) {
                list.add(kv.getKey());
            }
        }
        return IntArrayUtil.toIntArray(list);
    }

    public void increment(int key) {
        Integer i = counts.get(key);
        i = i == null ? 0 : i;
        i += 1;
        counts.put(key, i);
    }

    /**
     * Returns null rather than zero for a key never incremented.
     */
    public Integer countOf(int key) {
        return counts.get(key);
    }
}
