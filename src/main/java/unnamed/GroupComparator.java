package unnamed;

public class GroupComparator {
}
