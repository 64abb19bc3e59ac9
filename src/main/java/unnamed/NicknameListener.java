package unnamed;

/**
 * Told a member's nickname once it has been fetched.
 */
public interface NicknameListener {
    void onNicknameLoaded(String accountAlias, String memberId, String nickname);
}
