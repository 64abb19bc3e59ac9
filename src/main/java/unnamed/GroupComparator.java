package unnamed;

import java.util.Comparator;

/**
 * Orders group categories by their sort number (groupSort, as a number; unreadable ones last).
 */
public class GroupComparator implements Comparator<GroupMemberItem> {

    @Override
    public int compare(GroupMemberItem lhs, GroupMemberItem rhs) {
        return Integer.compare(number(lhs.groupSort), number(rhs.groupSort));
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }
}
