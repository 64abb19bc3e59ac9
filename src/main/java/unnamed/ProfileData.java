package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The data block of a skin configuration: its extra entries by key (read as attrs and views too).
 */
public class ProfileData implements Serializable {

    private static final long serialVersionUID = 1L;

    public LinkedHashMap<String, SkinExtra> extras = new LinkedHashMap<>();
    public LinkedHashMap<String, SkinExtra> attrs = extras;
    public LinkedHashMap<String, SkinExtra> views = extras;
}
