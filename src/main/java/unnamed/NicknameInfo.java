package unnamed;

/**
 * A cached nickname of a number (a NickNameInfo as the nickname cache keeps it).
 */
public class NicknameInfo extends NickNameInfo {

    private static final long serialVersionUID = 1L;
}
