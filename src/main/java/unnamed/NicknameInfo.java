package unnamed;

import java.io.Serializable;

/**
 * A cached nickname of a number.
 */
public class NicknameInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mobile;
    public String name;
}
