package unnamed;

import java.io.Serializable;

/**
 * A node (department) of an enterprise's customer directory.
 */
public class DeptInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String deptId;
    public String deptName;
    public String enterCode;
    public String name;
}
