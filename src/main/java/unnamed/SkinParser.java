package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A parsed skin configuration (see ServiceKeys.parseSkinXml).
 */
public class SkinParser implements Serializable {

    private static final long serialVersionUID = 1L;

    public SkinMeta meta;
    public SkinGroup group;
    public ProfileData data;
    /** The platform configuration and the profile: both read from the data block. */
    public ProfileData config;
    public ProfileData profileData;
    public LinkedHashMap<String, SkinScreen> screens = new LinkedHashMap<>();
    public LinkedHashMap<String, SkinSection> sections = new LinkedHashMap<>();
    public LinkedHashMap<String, SkinWorksheetBean> worksheets = new LinkedHashMap<>();
}
