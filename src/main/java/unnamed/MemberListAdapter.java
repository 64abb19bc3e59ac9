package unnamed;

public class MemberListAdapter {
}
