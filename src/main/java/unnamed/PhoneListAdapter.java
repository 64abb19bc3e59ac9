package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The phone numbers of one person (name), one row each.
 */
public class PhoneListAdapter extends SimpleRowAdapter {

    public String name;

    public PhoneListAdapter(Context context, List<String> numbers, String name) {
        super(context, numbers);
        this.name = name;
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
