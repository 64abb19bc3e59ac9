package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The blocked numbers, each with the name it has in the phone's address book or the directory.
 */
public class BlackListAdapter extends SimpleRowAdapter {

    public BlackListAdapter(Context context, List<String> numbers) {
        super(context, numbers);
    }

    @Override
    public String title(Object item) {
        return String.valueOf(item);
    }
}
