package unnamed;

import java.util.ArrayList;

/**
 * The MAS message history found by the last search: the pages loaded so far and the search they
 * belong to (dates, number, enterprise), so that the list screen can load the next page.
 */
public class HistoryStore {

    private static HistoryStore instance;

    private final ArrayList<HistoryMessage> messages = new ArrayList<HistoryMessage>();
    private int totalCount;
    private int pageIndex;
    private String startDate;
    private String endDate;
    private String phoneNumber;
    private String enterCode;

    public static synchronized HistoryStore getInstance() {
        if (instance == null) {
            instance = new HistoryStore();
        }
        return instance;
    }

    /** Keeps a loaded page of the search. */
    public synchronized void addPage(String startDate, String endDate, int pageIndex, String phoneNumber,
                                     String enterCode, int totalCount, ArrayList<HistoryMessage> page) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.pageIndex = pageIndex;
        this.phoneNumber = phoneNumber;
        this.enterCode = enterCode;
        this.totalCount = totalCount;
        messages.addAll(page);
    }

    public synchronized void clear() {
        messages.clear();
        totalCount = 0;
        pageIndex = 0;
    }

    public synchronized int getMessageCount() {
        return messages.size();
    }

    public synchronized HistoryMessage getMessage(int position) {
        return messages.get(position);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEnterCode() {
        return enterCode;
    }
}
