package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the submitted work items by key (a later item with the same key replaces one of lower or
 * equal priority) and hands them out highest priority first.
 */
public class WorkQueue {

    public static WorkQueue instance;

    public final Map<Long, KeyedItem> items = new LinkedHashMap<>();

    public static synchronized WorkQueue getInstance() {
        if (instance == null) {
            instance = new WorkQueue();
        }
        return instance;
    }

    public synchronized void submit(List<KeyedItem> list) {
        for (KeyedItem item : list) {
            KeyedItem old = items.get(item.getKey());
            if (old == null || old.getPriority() <= item.getPriority()) {
                items.put(item.getKey(), item);
            }
        }
    }

    /** Takes all items, highest priority first. */
    public synchronized List<KeyedItem> drain() {
        List<KeyedItem> list = new ArrayList<>(items.values());
        items.clear();
        Collections.sort(list, new Comparator<KeyedItem>() {
            @Override
            public int compare(KeyedItem a, KeyedItem b) {
                return b.getPriority() - a.getPriority();
            }
        });
        return list;
    }
}
