package unnamed;

import java.io.Serializable;

/** A product of the mall as listed: id, name, picture and price text. */
public class MallProduct implements Serializable {
    public String id;
    public String name;
    public String picUrl;
    public String price;
}
