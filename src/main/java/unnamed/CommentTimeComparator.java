package unnamed;

import java.util.Comparator;

/**
 * Orders comments oldest first by createTime (or time when createTime is empty). Times that are
 * not digits count as 0, so such comments come first; equal times keep their order.
 */
public class CommentTimeComparator implements Comparator<CommentData2> {

    @Override
    public int compare(CommentData2 c1, CommentData2 c2) {
        return Long.compare(LikeTimeComparator.millis(c1.createTime, c1.time),
                LikeTimeComparator.millis(c2.createTime, c2.time));
    }
}
