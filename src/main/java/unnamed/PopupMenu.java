package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/** The menu of a web page's right title button: one row per item; a tap closes it and runs the item. */
public class PopupMenu extends PopupWindow {

    public ListView listView;
    public RightMenuData menuData;
    public final List<String> titles = new ArrayList<String>();
    public ArrayAdapter<String> adapter;

    public PopupMenu(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(0xffffffff);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                menuData.menuItems.get(position).perform();
            }
        });
        setContentView(listView);
        setWidth(DensityUtils.dpToPx(context, 160.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setMenuData(RightMenuData data) {
        this.menuData = data;
        titles.clear();
        for (RightMenuItem item : data.menuItems) {
            titles.add(item.title);
        }
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
