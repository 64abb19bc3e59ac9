package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Members found or listed in the contact center; a tap asks to add (3003) or remove (3004) the
 * member of the shared selection.
 */
public class MemberListAdapter2 extends SimpleRowAdapter {

    public MemberListAdapter2(Context context, List list, Handler handler) {
        super(context, list, handler);
    }

    public List getData() {
        return list;
    }

    public void setData(List data) {
        list = data == null ? new ArrayList() : data;
    }
}
