package unnamed;

public class MemberListAdapter2 {
}
