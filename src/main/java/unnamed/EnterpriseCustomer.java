package unnamed;

import java.io.Serializable;

/**
 * A customer of an enterprise's customer directory; type "M" marks one the user manages.
 */
public class EnterpriseCustomer implements Serializable {

    private static final long serialVersionUID = 1L;

    public String clientId;
    public String name;
    public String nickname;
    public String sex;
    public String mobile;
    public String email;
    public String deptId;
    public String enterCode;
    public String type;
}
