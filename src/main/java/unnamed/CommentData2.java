package unnamed;

import com.ralreno.core.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One comment of a friend-circle post. A reply names the comment it answers (replyId / toSeqNo)
 * and that comment's author (toMobile / replyToMobile / replyMobile).
 */
public class CommentData2 implements Serializable {

    public static final long serialVersionUID = 1L;

    public String id;
    public String commentId;
    public String type;
    public String content;
    public String source;
    public String userId;
    public String mobile;
    public String fromMobile;
    public String commentTopicEntity;
    /** Epoch milliseconds as digits. */
    public String createTime;
    public String time;
    public String resId;
    public String resUserId;
    public String resType;
    public String topicId;
    public String toUserId;
    public String parentId;
    public String dynamicType;
    public String feedId;
    public String toMobile;
    public String toSeqNo;
    public String replyId;
    public String replyUserId;
    public String replyMobile;
    public String replyToMobile;

    /** The comments of the same post, this one included. */
    public ArrayList<CommentData2> commentList;

    public void setCommentList(ArrayList<CommentData2> commentList) {
        this.commentList = commentList;
    }

    /** Joins this comment to the comment list of its post (the same as setCommentList). */
    public void attachTo(ArrayList<CommentData2> commentList) {
        setCommentList(commentList);
    }

    /**
     * For a reply, takes the author of the answered comment (found in the list by replyId, else
     * toSeqNo) as the reply target. Leaves the fields as they are when it is not in the list.
     */
    public void fillReplyTarget(ArrayList<CommentData2> comments) {
        String target = replyId == null || replyId.length() == 0 || "0".equals(replyId) ? toSeqNo : replyId;
        if (comments == null || target == null || target.length() == 0 || "0".equals(target)) {
            return;
        }
        for (CommentData2 c : comments) {
            if (target.equals(c.id)) {
                toMobile = c.mobile;
                replyMobile = c.mobile;
                replyToMobile = c.mobile;
                replyUserId = c.userId;
                return;
            }
        }
    }

    public void parseFromJson(JSONObject json) {
        try {
            id = json.optString("id", "");
            commentId = id;
            type = json.optString("type", "");
            content = json.optString("content", "");
            source = json.optString("source", "");
            userId = json.optString("userId", "");
            mobile = json.optString("mobile", "");
            fromMobile = mobile;
            commentTopicEntity = json.optString("commentTopicEntity", "");
            createTime = json.optString("createTime", "");
            time = createTime;
            resId = json.optString("resId", "");
            resUserId = json.optString("resUserId", "");
            resType = json.optString("resType", "");
            topicId = json.optString("topicId", "");
            toUserId = json.optString("toUserId", "");
            replyUserId = toUserId;
            parentId = json.optString("parentId", "");
            replyId = parentId;
            toSeqNo = parentId;
            dynamicType = json.optString("dynamicType", "");
            feedId = json.optString("feedId", "");
            toMobile = json.optString("toMobile", "");
            replyMobile = toMobile;
            replyToMobile = toMobile;
        } catch (Throwable e) {
            Log.e(e);
        }
    }
}
