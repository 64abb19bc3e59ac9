package unnamed;

public class GroupSectionItem {
}
