package unnamed;

import java.io.Serializable;

/**
 * A layer of a skin screen.
 */
public class SkinLayer implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String refs;
}
