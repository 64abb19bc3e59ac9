package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendCircleFeedOrderTest {

    private static JSONObject item(String key, String id, String mobile, long time) throws Exception {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put(key, mobile);
        o.put("createTime", String.valueOf(time));
        return o;
    }

    @Test
    public void aStoredPostComesBackWithItsCommentsAndLikesInTimeOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject json = new JSONObject();
        json.put("id", "post-1");
        json.put("detail", "hello");
        json.put("commentList", new JSONArray()
                .put(item("mobile", "c3", "13900000003", 3000))
                .put(item("mobile", "c1", "13900000001", 1000)));
        json.put("feedLikeUserList", new JSONArray()
                .put(item("phone", "l2", "13800000002", 2000))
                .put(item("phone", "l1", "13800000001", 500)));

        // The feed parses the post and adds the user's own comment and like locally.
        BlogData post = new BlogData();
        post.parseFromJson(json);
        CommentData2 mine = new CommentData2();
        mine.id = "c2";
        mine.createTime = "2000";
        post.addComment(mine);
        BlogLikeUser myLike = new BlogLikeUser();
        myLike.id = "l3";
        myLike.createTime = "2500";
        post.addLike(myLike);

        // The feed stores it; a later screen reads it back from the store, not from memory.
        FriendCircleStorage.save(post, post.id, context);
        FriendCircleStorage.reload(context);
        BlogData stored = (BlogData) FriendCircleStorage.readObject("post-1", context);

        assertEquals("hello", stored.detail);
        ArrayList<String> commentIds = new ArrayList<>();
        for (CommentData2 c : stored.comments) {
            commentIds.add(c.id);
        }
        assertEquals("[c1, c2, c3]", commentIds.toString());
        ArrayList<String> likeIds = new ArrayList<>();
        for (BlogLikeUser u : stored.likes) {
            likeIds.add(u.id);
        }
        assertEquals("[l1, l2, l3]", likeIds.toString());
        // Each comment still shares its post's comment list after the round trip.
        assertEquals(stored.comments, stored.comments.get(0).commentList);
        assertEquals(stored.comments.get(2).commentList, stored.comments);
    }
}
