package unnamed;

import java.io.Serializable;

/**
 * A receiver picked for sending: a person or a group. id/targetId is the IM id, type/targetType
 * says "group" or a person type.
 */
public class ChatTarget implements Serializable {
    public String id;
    public String type;
    public String targetId;
    public String targetType;
    public String mobile;
    public String username;
}
