package unnamed;

import java.util.HashMap;

/**
 * A snapshot of the contacts picked in a chooser (see SelectionManager): each id with its name.
 */
public class ContactSelection {

    private final HashMap<String, String> selected;

    public ContactSelection(HashMap<String, String> selected) {
        this.selected = selected;
    }

    /** Id (mobile) to name of each pick, in the order picked. */
    public HashMap<String, String> getSelectedMobiles() {
        return selected;
    }

    public HashMap<String, String> getSelectedMap() {
        return selected;
    }

    /** The ids, comma separated. */
    public String getOnconIds() {
        return join(selected.keySet());
    }

    /** The names, comma separated, in the order of getOnconIds. */
    public String getNames() {
        return join(selected.values());
    }

    private static String join(Iterable<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v);
        }
        return sb.toString();
    }
}
