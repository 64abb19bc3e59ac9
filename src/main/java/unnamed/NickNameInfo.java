package unnamed;

import java.io.Serializable;

/**
 * A stored nickname of a number, with the enterprise it comes from.
 */
public class NickNameInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mobile;
    public String name;
    public String enterCode;
    public String enterName;
    public String enterAbbreviation;
}
