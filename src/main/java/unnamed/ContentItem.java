package unnamed;

import java.io.Serializable;

/**
 * A content search result; openType "1" opens htmlUrl, "2" opens weexUrl.
 */
public class ContentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String contentId;
    public String htmlUrl;
    public String weexUrl;
    public String openType;
    public String title;
    public String viewContent;
    public String userName;
    public String createTime;
}
