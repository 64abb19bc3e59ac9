package unnamed;

public class MemberNickname {
}
