package unnamed;

import java.util.Comparator;

/** Newest post first by createTime (epoch milliseconds; anything else counts as 0). */
public class BlogDataComparator implements Comparator<BlogInfo> {
    @Override
    public int compare(BlogInfo b1, BlogInfo b2) {
        return Long.compare(LikeTimeComparator.millis(b2.createTime, b2.time),
                LikeTimeComparator.millis(b1.createTime, b1.time));
    }
}
