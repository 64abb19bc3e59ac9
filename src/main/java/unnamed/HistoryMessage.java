package unnamed;

/**
 * One sent SMS/MMS in the history list.
 */
public class HistoryMessage {
    public String time;
    public String contactTitle;
    public String content;
    public String contacts;
}
