package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A section of a skin configuration, with its buttons by name.
 */
public class SkinSection implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String hgrad;
    public String textColor;
    public LinkedHashMap<String, SkinButtonBean> buttons = new LinkedHashMap<>();
}
