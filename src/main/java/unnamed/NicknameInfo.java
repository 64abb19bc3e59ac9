package unnamed;

public class NicknameInfo {
}
