package unnamed;

/**
 * A section heading of the group type list.
 */
public class GroupSectionItem {
}
