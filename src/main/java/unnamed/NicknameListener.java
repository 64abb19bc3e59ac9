package unnamed;

public interface NicknameListener {
}
