package unnamed;

import java.io.Serializable;

/**
 * The answer to a sign-in (attendance) request.
 */
public class SignResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String corpId;
    public String notesId;
    public String signTime;
    public String code;
    public String officeLoc;
    public String isLocValid;
    public String planSignTime;
}
