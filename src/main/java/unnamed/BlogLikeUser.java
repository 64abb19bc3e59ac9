package unnamed;

import com.ralreno.core.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One like of a friend-circle post: who liked it and when (createTime / time, epoch milliseconds).
 */
public class BlogLikeUser implements Serializable {

    public static final long serialVersionUID = 1L;

    public String id;
    public String feedId;
    public String userId;
    public String mobile;
    public String phone;
    public String name;
    public String nickName;
    public String nickname;
    public String remark;
    public String createTime;
    public String time;

    /** Fills the like from a feedLikeUserList entry; the number and name are kept under both spellings. */
    public void parseFromJson(JSONObject json) {
        try {
            id = json.optString("id", "");
            feedId = json.optString("feedId", "");
            userId = json.optString("userId", "");
            phone = json.optString("phone", "");
            mobile = json.optString("mobile", phone);
            nickname = json.optString("nickname", json.optString("nickName", ""));
            nickName = nickname;
            name = nickname;
            remark = json.optString("remark", "");
            createTime = json.optString("createTime", "");
            time = createTime;
        } catch (Throwable e) {
            Log.e(e);
        }
    }
}
