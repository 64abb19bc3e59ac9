/*
 * Orders SIXmppMessage objects by time, ascending or descending, with nulls sorted last in both
 * modes.
 */
package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.Comparator;

public class MessageOrderComparator implements Comparator<SIXmppMessage> {

    public static final int ORDER_ASC = 1;
    public static final int ORDER_DESC = 2;

    /**
     * Any value other than ORDER_DESC, including unknown ones, counts as ascending.
     */
    public int order;

    public MessageOrderComparator() {
        this(ORDER_ASC);
    }

    public MessageOrderComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(SIXmppMessage lhs, SIXmppMessage rhs) {
        // Nulls go after non-null messages whatever the order, and two nulls are equal.
        if (lhs == null) {
            return rhs == null ? 0 : 1;
        }
        if (rhs == null) {
            return -1;
        }

        boolean isAsc = isAsc();

        // Example: times 5 and 3 give 1 ascending and -1 descending; equal times give 0 in both
        // modes.
        if (lhs.time > rhs.time) {
            return isAsc ? 1 : -1;
        }
        if (lhs.time == rhs.time) {
            return 0;
        }
        return isAsc ? -1 : 1;
    }

    private boolean isAsc() {
        return order != ORDER_DESC;
    }
}
