package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The phone numbers of a friend or contact (name), one row each; rows can be tapped only while
 * the list is editable.
 */
public class MobileListAdapter extends SimpleRowAdapter {

    public String name;
    public boolean friend;
    public boolean editable = true;

    public MobileListAdapter(Context context, List<String> numbers, String name) {
        super(context, numbers);
        this.name = name;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean isEnabled(int position) {
        return editable;
    }

    @Override
    public String title(Object item) {
        return String.valueOf(item);
    }

    @Override
    public String detail(Object item) {
        return name == null ? "" : name;
    }
}
