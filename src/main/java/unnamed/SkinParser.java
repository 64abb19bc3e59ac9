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
    /** The data block: the profile and platform entries by key. */
    public ProfileData data;
    /** The platform configuration (AppLifecycleManager reads it; the data block read under another name). */
    public ProfileData config;
    public LinkedHashMap<String, SkinScreen> screens = new LinkedHashMap<>();
    public LinkedHashMap<String, SkinSection> sections = new LinkedHashMap<>();
    public LinkedHashMap<String, SkinWorksheetBean> worksheets = new LinkedHashMap<>();
}
