package unnamed;

import java.util.Comparator;

/**
 * Lucky packets by expiry, the soonest first; expireTime is "yyyy-MM-dd HH:mm:ss" text, which
 * sorts in time order. Packets without an expiry come last.
 */
public class PacketTimeComparator implements Comparator<RedPacket> {
    @Override
    public int compare(RedPacket p1, RedPacket p2) {
        boolean e1 = p1.expireTime == null || p1.expireTime.length() == 0;
        boolean e2 = p2.expireTime == null || p2.expireTime.length() == 0;
        if (e1 || e2) {
            return e1 == e2 ? 0 : (e1 ? 1 : -1);
        }
        return p1.expireTime.compareTo(p2.expireTime);
    }
}
