package unnamed;

import com.ralreno.oncon.app.im.data.CustomerData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts picked in the contact choosers, shared by the screens that open a chooser and read
 * the choice back. Each pick is kept under its id (mobile, group id...) in the order picked; the
 * value is the picked object (MemberData, FriendData, CustomerData, a group...).
 */
public class SelectionManager {

    private static SelectionManager instance;

    private final LinkedHashMap<String, Object> selected = new LinkedHashMap<String, Object>();

    public static synchronized SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    public void put(String id, Object item) {
        selected.put(id, item);
    }

    public void remove(String id) {
        selected.remove(id);
    }

    /** The picks themselves, by id; changes to the map change the selection. */
    public HashMap<String, Object> getSelectedMap() {
        return selected;
    }

    public HashMap<String, Object> getSelected() {
        return selected;
    }

    public HashMap<String, Object> getSelectedItems() {
        return selected;
    }

    public HashMap<String, Object> getSelectedMembers() {
        return selected;
    }

    public int getCount() {
        return selected.size();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<String> getSelectedIds() {
        return new ArrayList<String>(selected.keySet());
    }

    public ArrayList<String> getSelectedMobiles() {
        return new ArrayList<String>(selected.keySet());
    }

    /** Id to display name of each pick. */
    public HashMap<String, String> getSelectedIdMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> e : selected.entrySet()) {
            map.put(e.getKey(), nameOf(e.getKey(), e.getValue()));
        }
        return map;
    }

    /** A copy of the current picks as ids and names. */
    public ContactSelection getSelection() {
        return new ContactSelection(getSelectedIdMap());
    }

    public ContactSelection getSelectedData() {
        return getSelection();
    }

    public void clear() {
        selected.clear();
    }

    public void clearAll() {
        selected.clear();
    }

    public void clearSelected() {
        selected.clear();
    }

    public void clearSelection() {
        selected.clear();
    }

    public void reset() {
        selected.clear();
    }

    public void release() {
        selected.clear();
    }

    /** The display name of a picked item (its id when it has none). */
    public static String nameOf(String id, Object item) {
        String name = null;
        if (item instanceof MemberData) {
            name = ((MemberData) item).name;
        } else if (item instanceof FriendData) {
            name = ((FriendData) item).contactName;
        } else if (item instanceof CustomerData) {
            name = ((CustomerData) item).customerName;
        } else if (item instanceof LinkManFriend) {
            name = ((LinkManFriend) item).remark;
        } else if (item instanceof CurrentData) {
            name = ((CurrentData) item).name;
        } else if (item instanceof String) {
            name = (String) item;
        }
        return name == null || name.length() == 0 ? id : name;
    }
}
