/*
 * Turns a batch of WorkSource objects into WorkItems carrying major, minor and priority, and
 * submits them to the WorkQueue singleton in one call. Each item's key packs major and minor into
 * a single long. dispatch is static synchronized, so batches are built and submitted one at a
 * time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class WorkItemDispatcher {

    // high int in the upper 32 bits, low int in the lower 32 bits
    public static long pack(int high, int low) {
        // Masking keeps a negative low from sign-extending over the high half. pack(2, 3) =
        // 8589934595, and pack(0, -1) = 4294967295, not -1.
        return ((((long) high) & 4294967295L) << 32) | (((long) low) & 4294967295L);
    }

    public static synchronized void dispatch(List<WorkSource> list) {
        // A null or empty list submits nothing.
        if (!(list == null || list.isEmpty())) {
            List<KeyedItem> items = new ArrayList<>(list.size());
            for (WorkSource source : list) {
                if (source instanceof BasicWorkSource) {
                    BasicWorkSource basic = (BasicWorkSource) source;
                    items.add(new WorkItem(basic.major, basic.minor, basic.priority));
                } else if (source instanceof StandardWorkSource) {
                    StandardWorkSource standard = (StandardWorkSource) source;
                    items.add(new WorkItem(standard.major, standard.minor, standard.priority));
                } else if (source instanceof SimpleWorkSource) {
                    SimpleWorkSource simple = (SimpleWorkSource) source;
                    items.add(new WorkItem(simple.major, simple.minor, simple.priority));
                } else if (source instanceof ExtendedWorkSource) {
                    ExtendedWorkSource extended = (ExtendedWorkSource) source;
                    items.add(new WorkItem(extended.major, extended.minor, extended.priority));
                }
            }
            // Sources of other types are skipped, so a non-empty input with no known types still
            // submits an empty list.
            WorkQueue.getInstance().submit(items);
        }
    }

    public static final class WorkItem implements KeyedItem {
        public int major;
        public int minor;
        public int priority;

        public WorkItem(int major, int minor, int priority) {
            this.major = major;
            this.minor = minor;
            this.priority = priority;
        }

        @Override
        public final long getKey() {
            // Major 1 and minor 2 give key 4294967298, so items with the same pair share a key.
            return WorkItemDispatcher.pack(this.major, this.minor);
        }

        @Override
        public final int getPriority() {
            return this.priority;
        }
    }

}
