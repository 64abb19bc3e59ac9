/*
 * Holds one group's code, name and sort value, which parse reads from JSON, using empty strings
 * for missing keys. parse never fills items, which starts as an empty list. An exception is logged
 * and keeps the fields set before it.
 */
package unnamed;

import com.ralreno.core.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupMemberItem implements Serializable {

    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";

    public String groupCode;
    public String groupName;
    public String groupSort;
    public List<GroupType> items = new ArrayList<GroupType>();

    public void parse(JSONObject jsonObject) {
        try {
            groupCode = jsonObject.has("groupCode") ? jsonObject.getString("groupCode") : "";
            groupName = jsonObject.has("groupName") ? jsonObject.getString("groupName") : "";
            groupSort = jsonObject.has("groupSort") ? jsonObject.getString("groupSort") : "";
        } catch (Throwable e) {
            Log.error(e);
        }
    }

}
