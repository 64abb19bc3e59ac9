package unnamed;

import java.io.Serializable;

/**
 * The meta block of a skin configuration.
 */
public class SkinMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    public String createdAt;
    public String description;
}
