package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A group of skin items, by name.
 */
public class SkinGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    public LinkedHashMap<String, SkinItem> items = new LinkedHashMap<>();
}
