package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Members (or their numbers) of a department or a search in the contact chooser; with a handler
 * a tap asks to add (3009) or remove (3010) the member.
 */
public class MemberListAdapter extends SimpleRowAdapter {

    public MemberListAdapter(Context context, List list) {
        super(context, list);
    }

    public MemberListAdapter(Context context, List list, Handler handler) {
        super(context, list, handler);
        addWhat = 3009;
        removeWhat = 3010;
    }

    public void setSelectedMembers(HashMap<String, ?> members) {
        selected = members;
    }

    public void setList(ArrayList members) {
        list = members == null ? new ArrayList() : members;
    }

    public ArrayList getList() {
        if (!(list instanceof ArrayList)) {
            list = new ArrayList(list);
        }
        return (ArrayList) list;
    }
}
