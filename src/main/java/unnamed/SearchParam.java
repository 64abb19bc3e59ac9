package unnamed;

import java.io.Serializable;

/** What a search asks for: the words, the thread (kind of result) and the page. */
public class SearchParam implements Serializable {
    public String word;
    public String content;
    public String threadId;
    public String pageNum;
    public String pageSize;
}
