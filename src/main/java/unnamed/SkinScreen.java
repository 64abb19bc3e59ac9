package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A screen of a skin configuration, with its buttons and layers by name.
 */
public class SkinScreen implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String bitmap;
    public String bgcolor;
    public LinkedHashMap<String, SkinButtonBean> buttons = new LinkedHashMap<>();
    public LinkedHashMap<String, SkinLayer> layers = new LinkedHashMap<>();
}
