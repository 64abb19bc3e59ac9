package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the MAS message history: the items, the page size and the total count.
 */
public class HistoryPage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pageSize;
    public String totalCount;
    public ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
}
