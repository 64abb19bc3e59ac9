package unnamed;

import java.util.Comparator;

/** Receivers of a lucky packet in the order they took their share (payTime text, earliest first). */
public class ReceiverComparator implements Comparator<ReceivedPacket> {
    @Override
    public int compare(ReceivedPacket r1, ReceivedPacket r2) {
        String t1 = r1.payTime == null ? "" : r1.payTime;
        String t2 = r2.payTime == null ? "" : r2.payTime;
        return t1.compareTo(t2);
    }
}
