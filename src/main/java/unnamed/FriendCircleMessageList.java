package unnamed;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyAppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The unread friend-circle notices (comments and likes on my posts) of the signed-in user, newest
 * first, with their count and the newest one's operator as the header avatar.
 */
public class FriendCircleMessageList implements Serializable {

    public ArrayList<BlogInfo> messages = new ArrayList<BlogInfo>();
    /** Number of unread notices, as digits. */
    public String count;
    /** Number of the operator of the newest notice. */
    public String avatar;
    /** Post id of the newest notice. */
    public String content;

    /**
     * Reads the unread notices; those about the posts in topIds (when given) come first, the rest
     * follow, each part newest first.
     */
    public void loadByTopIds(final ArrayList<String> topIds) {
        HashMap<String, BlogInfo> map = new MyAppHelper(AccountData.getInstance().getUsername()).getAll_NoReadFcNoti();
        messages = new ArrayList<BlogInfo>();
        if (map != null) {
            messages.addAll(map.values());
        }
        Collections.sort(messages, new Comparator<BlogInfo>() {
            @Override
            public int compare(BlogInfo a, BlogInfo b) {
                boolean ta = topIds != null && topIds.contains(a.postId);
                boolean tb = topIds != null && topIds.contains(b.postId);
                if (ta != tb) {
                    return ta ? -1 : 1;
                }
                return StringUtils2.nonNull(b.optime).compareTo(StringUtils2.nonNull(a.optime));
            }
        });
        count = String.valueOf(messages.size());
        if (messages.size() > 0) {
            avatar = messages.get(0).operator;
            content = messages.get(0).postId;
        } else {
            avatar = null;
            content = null;
        }
    }
}
