package unnamed;

import java.io.Serializable;

/**
 * One message of the MAS history screen: when it was sent, to whom, its type (SMS or MMS) and
 * its text.
 */
public class HistoryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String time;
    public String receivers;
    public String type;
    public String content;
}
