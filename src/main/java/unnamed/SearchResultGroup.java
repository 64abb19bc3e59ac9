package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/** Search results of one kind (type) in an "all" search. */
public class SearchResultGroup implements Serializable {
    public String type;
    public ArrayList<ContentItem> datas = new ArrayList<ContentItem>();
}
