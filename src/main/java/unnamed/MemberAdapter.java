package unnamed;

public class MemberAdapter {
}
