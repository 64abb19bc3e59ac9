package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in gateway requests of the friend circle: the feed, a space's posts and counts, covers,
 * posting and deleting, likes and comments. Posts are kept in the store under "circle_posts"
 * (newest last), each with its "feedLikeUserList" and "commentList"; covers under "circle_covers",
 * follows under "circle_attentions". Answers carry "response.result" ("0" done) as the app reads.
 */
final class CircleRequests {

    private CircleRequests() {
    }

    static void register() {
        Gateway.on("circle_get_user_blog", CircleRequests::feed);
        Gateway.on("get_user_blog", CircleRequests::space);
        Gateway.on("get_feed_detail", CircleRequests::detail);
        Gateway.on("query_attention_num", CircleRequests::attentionNum);
        Gateway.on("query_cover", CircleRequests::cover);
        Gateway.on("upsert_cover", CircleRequests::upsertCover);
        Gateway.on("put_user_blog", CircleRequests::post);
        Gateway.on("circle_share_user_blog", CircleRequests::share);
        Gateway.on("share_user_blog", CircleRequests::share);
        Gateway.on("circle_del_user_blog", CircleRequests::deletePost);
        Gateway.on("like_user_blog", request -> like(request, true));
        Gateway.on("cancel_user_like", request -> like(request, false));
        Gateway.on("circle_add_user_comment", CircleRequests::comment);
        Gateway.on("circle_del_user_comment", CircleRequests::deleteComment);
    }

    /** The gateway envelope with response {result, ...}. */
    static JSONObject answer(JSONObject request, String result, JSONObject response) throws Exception {
        JSONObject a = "0".equals(result) ? Gateway.ok(request) : Gateway.failure(request, "refused");
        response.put("result", result);
        a.put("response", response);
        return a;
    }

    static JSONObject findPost(String feedId) {
        return Store.find("circle_posts", "id", feedId);
    }

    /** The posts whose author passes the filter (null: all), newest first, one page. */
    static JSONArray page(String author, int pageNo, int pageSize) throws Exception {
        JSONArray found = new JSONArray();
        synchronized (Store.class) {
            JSONArray all = Store.list("circle_posts");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject p = all.getJSONObject(i);
                if (author == null || author.equals(p.optString("mobile"))) {
                    found.put(p);
                }
            }
        }
        JSONArray page = new JSONArray();
        for (int i = pageNo * pageSize; i < found.length() && i < (pageNo + 1) * pageSize; i++) {
            page.put(new JSONObject(found.getJSONObject(i).toString()));
        }
        return page;
    }

    static int number(JSONObject request, String key, int otherwise) {
        try {
            return Integer.parseInt(request.optString(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The posts of the people the user sees ("friend" scope: every account's posts). */
    static JSONObject feed(JSONObject request) throws Exception {
        JSONObject object = new JSONObject();
        object.put("result", page(null, number(request, "pageNo", 0), number(request, "pageSize", 20)));
        return answer(request, "0", new JSONObject().put("object", object));
    }

    /** One space's posts (the user's own when isHost is "1"). */
    static JSONObject space(JSONObject request) throws Exception {
        JSONArray list = page(request.optString("phone"), 0, number(request, "pageSize", 20));
        return answer(request, "0", new JSONObject().put("blogList", list));
    }

    static JSONObject detail(JSONObject request) throws Exception {
        JSONObject p = findPost(request.optString("feedId"));
        if (p == null) {
            return answer(request, "1", new JSONObject());
        }
        return answer(request, "0", new JSONObject().put("feedDetail", new JSONObject(p.toString())));
    }

    static JSONObject attentionNum(JSONObject request) throws Exception {
        String phone = request.optString("phone");
        int attention = 0;
        int follow = 0;
        synchronized (Store.class) {
            JSONArray all = Store.list("circle_attentions");
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                attention += phone.equals(a.optString("phone")) ? 1 : 0;
                follow += phone.equals(a.optString("attentionPhone")) ? 1 : 0;
            }
        }
        return answer(request, "0", new JSONObject().put("attentionNum", String.valueOf(attention))
                .put("followNum", String.valueOf(follow)));
    }

    static JSONObject cover(JSONObject request) throws Exception {
        JSONObject c = Store.find("circle_covers", "phone", request.optString("phone"));
        return answer(request, "0", new JSONObject().put("cover", c == null ? "" : c.optString("cover")));
    }

    static JSONObject upsertCover(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONObject c = Store.find("circle_covers", "phone", request.optString("phone"));
            if (c == null) {
                c = new JSONObject().put("phone", request.optString("phone"));
                Store.list("circle_covers").put(c);
            }
            c.put("cover", request.optString("cover"));
        }
        return answer(request, "0", new JSONObject());
    }

    /** A link shared to the circle (v2.0 names the user's text myContent, v1.0 content): a post of type "2". */
    static JSONObject share(JSONObject request) throws Exception {
        JSONObject account = Store.account(request.optString("phone"));
        if (account == null || request.optString("link").isEmpty()) {
            return answer(request, "1", new JSONObject());
        }
        JSONObject p = newPost(account, request.optString("myContent", request.optString("content")), new JSONArray());
        p.put("type", "2");
        p.put("shareTitle", request.optString("shareContent"));
        p.put("shareUrl", request.optString("link"));
        p.put("shareIcon", request.optString("icon"));
        p.put("authorityBlog", request.optString("authorityBlog"));
        synchronized (Store.class) {
            Store.list("circle_posts").put(p);
        }
        return answer(request, "0", new JSONObject().put("object", p.getString("id")));
    }

    static JSONObject newPost(JSONObject account, String content, JSONArray photos) throws Exception {
        JSONObject p = new JSONObject();
        p.put("id", "p" + UUID.randomUUID().toString().substring(0, 8));
        p.put("mobile", account.optString("mobile"));
        p.put("userId", account.optString("mobile"));
        p.put("nickName", account.optString("nickname"));
        p.put("content", content);
        p.put("createTime", String.valueOf(System.currentTimeMillis()));
        p.put("blogType", "0");
        p.put("category", "0");
        p.put("type", "0");
        p.put("photoList", photos);
        p.put("likeNum", "0");
        p.put("commentNum", "0");
        p.put("commentList", new JSONArray());
        p.put("feedLikeUserList", new JSONArray());
        return p;
    }

    /** A new post of text and pictures (streams: the pictures' file ids, comma separated, each as a JSON string or plain). */
    static JSONObject post(JSONObject request) throws Exception {
        String content = request.optString("content");
        String streams = request.optString("streams").trim();
        String[] ids = streams.split(",");
        if (streams.startsWith("\"")) {
            JSONArray quoted = new JSONArray("[" + streams + "]");
            for (int i = 0; i < ids.length; i++) {
                ids[i] = quoted.getString(i);
            }
        }
        JSONArray photos = new JSONArray();
        for (String s : ids) {
            if (!s.trim().isEmpty()) {
                photos.put(new JSONObject().put("src", s.trim()).put("small", s.trim()));
            }
        }
        JSONObject account = Store.account(request.optString("phone"));
        if (account == null || (content.trim().isEmpty() && photos.length() == 0)) {
            return answer(request, "1", new JSONObject());
        }
        JSONObject p = newPost(account, content, photos);
        p.put("authorityBlog", request.optString("authorityBlog"));
        synchronized (Store.class) {
            Store.list("circle_posts").put(p);
        }
        return answer(request, "0", new JSONObject().put("feedId", p.getString("id")));
    }

    /** Only the author deletes a post; the answer's top-level status tells (CircleBlogRequest reads it). */
    static JSONObject deletePost(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONArray all = Store.list("circle_posts");
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if (p.optString("id").equals(request.optString("feedId"))
                        && p.optString("mobile").equals(request.optString("phone"))) {
                    all.remove(i);
                    return answer(request, "0", new JSONObject());
                }
            }
        }
        return answer(request, "1", new JSONObject());
    }

    static JSONObject like(JSONObject request, boolean add) throws Exception {
        String phone = request.optString("phone");
        synchronized (Store.class) {
            JSONObject p = findPost(request.optString("feedId"));
            if (p == null) {
                return answer(request, "1", new JSONObject());
            }
            JSONArray likes = p.getJSONArray("feedLikeUserList");
            for (int i = likes.length() - 1; i >= 0; i--) {
                if (phone.equals(likes.getJSONObject(i).optString("mobile"))) {
                    likes.remove(i);
                }
            }
            if (add) {
                likes.put(new JSONObject().put("id", UUID.randomUUID().toString()).put("feedId", p.optString("id"))
                        .put("phone", phone).put("mobile", phone).put("userId", phone)
                        .put("createTime", String.valueOf(System.currentTimeMillis())));
            }
            p.put("likeNum", String.valueOf(likes.length()));
        }
        return answer(request, "0", new JSONObject());
    }

    /** A comment on the post, or a reply to the comment parentId; an empty one is refused. */
    static JSONObject comment(JSONObject request) throws Exception {
        String content = request.optString("content");
        synchronized (Store.class) {
            JSONObject p = findPost(request.optString("feedId"));
            if (p == null || content.trim().isEmpty()) {
                return answer(request, "1", new JSONObject());
            }
            JSONArray comments = p.getJSONArray("commentList");
            String toMobile = "";
            for (int i = 0; i < comments.length(); i++) {
                if (comments.getJSONObject(i).optString("id").equals(request.optString("parentId"))) {
                    toMobile = comments.getJSONObject(i).optString("mobile");
                }
            }
            JSONObject c = new JSONObject();
            c.put("id", "c" + UUID.randomUUID().toString().substring(0, 8));
            c.put("feedId", p.optString("id"));
            c.put("mobile", request.optString("phone"));
            c.put("userId", request.optString("phone"));
            c.put("content", content);
            c.put("parentId", request.optString("parentId"));
            c.put("toMobile", toMobile);
            c.put("createTime", String.valueOf(System.currentTimeMillis()));
            comments.put(c);
            p.put("commentNum", String.valueOf(comments.length()));
            return answer(request, "0", new JSONObject().put("comment", new JSONObject(c.toString())));
        }
    }

    /** The comment's author or the post's author deletes it. */
    static JSONObject deleteComment(JSONObject request) throws Exception {
        String phone = request.optString("phone");
        synchronized (Store.class) {
            JSONArray all = Store.list("circle_posts");
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                JSONArray comments = p.getJSONArray("commentList");
                for (int j = 0; j < comments.length(); j++) {
                    JSONObject c = comments.getJSONObject(j);
                    if (c.optString("id").equals(request.optString("commentId"))
                            && (phone.equals(c.optString("mobile")) || phone.equals(p.optString("mobile")))) {
                        comments.remove(j);
                        p.put("commentNum", String.valueOf(comments.length()));
                        return answer(request, "0", new JSONObject());
                    }
                }
            }
        }
        return answer(request, "1", new JSONObject());
    }
}
