package unnamed;

import java.io.Serializable;

/** A product category of the mall. */
public class MallCategory implements Serializable {
    public String id;
    public String name;
}
