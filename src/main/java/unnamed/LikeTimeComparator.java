package unnamed;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Orders likes oldest first by createTime (or time when createTime is empty). Times that are not
 * digits count as 0; equal times keep their order.
 */
public class LikeTimeComparator implements Comparator<BlogLikeUser> {

    @Override
    public int compare(BlogLikeUser u1, BlogLikeUser u2) {
        return Long.compare(millis(u1.createTime, u1.time), millis(u2.createTime, u2.time));
    }

    static long millis(String createTime, String time) {
        String value = TextUtils.isEmpty(createTime) ? time : createTime;
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
