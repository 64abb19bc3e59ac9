package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.Comparator;

/**
 * Orders chat sessions by their latest message, newest first; sessions without messages last.
 */
public class ContactSorter implements Comparator<ChatSession> {

    @Override
    public int compare(ChatSession lhs, ChatSession rhs) {
        long l = timeOf(lhs);
        long r = timeOf(rhs);
        return l == r ? 0 : (l > r ? -1 : 1);
    }

    private static long timeOf(ChatSession session) {
        SIXmppMessage m = session == null ? null : session.getLatestMessage();
        return m == null ? Long.MIN_VALUE : m.time;
    }
}
