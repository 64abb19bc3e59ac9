package unnamed;

import java.io.Serializable;

/**
 * The name a member goes by, and the enterprise it comes from.
 */
public class MemberNickname implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mobile;
    public String name;
    public String nicknameType;
    public String userType;
    public String enterCode;
    public String enterName;
    public String enterAbbreviation;
}
