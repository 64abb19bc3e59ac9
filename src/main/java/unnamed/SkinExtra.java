package unnamed;

import java.io.Serializable;

/**
 * A key/value entry of a skin configuration.
 */
public class SkinExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    public String key;
    public String value;
}
