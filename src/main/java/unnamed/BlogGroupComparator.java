package unnamed;

import java.util.Comparator;

/** Newest day first: compares the group keys ("yyyy-MM-dd"), which sort as text. */
public class BlogGroupComparator implements Comparator<BlogGroup> {
    @Override
    public int compare(BlogGroup g1, BlogGroup g2) {
        String k1 = g1.getGroupKey() == null ? "" : g1.getGroupKey();
        String k2 = g2.getGroupKey() == null ? "" : g2.getGroupKey();
        return k2.compareTo(k1);
    }
}
