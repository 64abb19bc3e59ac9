package unnamed;

import java.io.Serializable;

/** Extra data of a feed item that the client carries along without reading. */
public class DynamicExtra implements Serializable {
    public static final long serialVersionUID = 1L;
}
