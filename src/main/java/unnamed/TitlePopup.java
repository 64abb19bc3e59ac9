package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralreno.oncon.data.TitleTopCenterData;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu that drops down from a screen's title: one row per entry name; a tap goes to the
 * item click listener with the row's position (the listener closes the menu).
 */
public class TitlePopup extends PopupWindow {

    public ListView listView;
    public final List<String> names = new ArrayList<String>();
    public ArrayAdapter<String> adapter;

    public TitlePopup(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(0xffffffff);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(DensityUtils.dpToPx(context, 160.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setData(ArrayList<TitleTopCenterData> data) {
        names.clear();
        for (TitleTopCenterData item : data) {
            names.add(item.name);
        }
        adapter.notifyDataSetChanged();
    }

    public void setItemOnClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Drops the menu down under the given view, centred on it. */
    public void show(View anchor) {
        showAsDropDown(anchor, (anchor.getWidth() - getWidth()) / 2, 0);
    }
}
