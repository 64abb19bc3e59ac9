package unnamed;

public class GroupSyncHelper {
}
