package unnamed;

import java.util.Comparator;

/**
 * Orders the room types of a group category by their sort number (roomTypeSort).
 */
public class RoomTypeComparator implements Comparator<GroupType> {

    @Override
    public int compare(GroupType lhs, GroupType rhs) {
        return Integer.compare(GroupComparator.number(lhs.roomTypeSort), GroupComparator.number(rhs.roomTypeSort));
    }
}
