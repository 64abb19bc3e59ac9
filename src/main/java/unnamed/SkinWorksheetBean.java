package unnamed;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A worksheet (a screen title bar) of a skin configuration, with its buttons by name.
 */
public class SkinWorksheetBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public LinkedHashMap<String, SkinButtonBean> buttons = new LinkedHashMap<>();
}
