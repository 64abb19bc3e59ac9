package unnamed;

import java.io.Serializable;

/**
 * A work-circle notice carried by an IM message (type 21): which post, who did what and when.
 */
public class CirclePostData implements Serializable {

    public String subtype;
    public String postId;
    public String operator;
    public String optime;
    /** The key the post is stored under. */
    public String key;
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
