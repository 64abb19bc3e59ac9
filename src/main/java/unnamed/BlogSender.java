package unnamed;

import android.content.Context;

/** Loads the posts of a personal space (the blog request of the current friend-circle version). */
public class BlogSender extends CircleBlogRequest {
    public BlogSender(Context context) {
        super(context);
    }
}
