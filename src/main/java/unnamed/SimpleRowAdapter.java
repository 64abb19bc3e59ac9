package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.app.im.data.CustomerData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the plain contact and data lists: one row per item with a title and a detail line
 * (what title() and detail() give for it). When the list picks contacts (selectable), each row
 * has a check box and a tap on the row asks the screen's handler to add the item (addWhat, the
 * item as obj) or to remove it (removeWhat, its id as obj); the rows show as checked the ids in
 * the selected map.
 */
public class SimpleRowAdapter extends BaseAdapter {

    public Context context;
    public List list;
    public Handler handler;
    public boolean selectable;
    public int addWhat = 3003;
    public int removeWhat = 3004;
    public int removeArg1;
    public Map<String, ?> selected;

    public SimpleRowAdapter(Context context, List list) {
        this.context = context;
        this.list = list == null ? new ArrayList() : list;
    }

    public SimpleRowAdapter(Context context, List list, Handler handler) {
        this(context, list);
        this.handler = handler;
        this.selectable = handler != null;
    }

    /** The text of the row's first line: the contact's name, else its id. */
    public String title(Object item) {
        return SelectionManager.nameOf(idOf(item), item);
    }

    /** The text of the row's second line ("" for none). */
    public String detail(Object item) {
        return "";
    }

    /** The id the selection keeps the item under: the contact's mobile, or the item itself as text. */
    public String idOf(Object item) {
        if (item instanceof MemberData) {
            return ((MemberData) item).mobile;
        } else if (item instanceof FriendData) {
            return ((FriendData) item).mobile;
        } else if (item instanceof CustomerData) {
            return ((CustomerData) item).mobilenum;
        } else if (item instanceof LinkManFriend) {
            return ((LinkManFriend) item).mobile;
        } else if (item instanceof CurrentData) {
            return ((CurrentData) item).mobile;
        }
        return item == null ? "" : String.valueOf(item);
    }

    public Map<String, ?> selectedMap() {
        return selected != null ? selected : SelectionManager.getInstance().getSelectedMap();
    }

    public boolean isSelected(Object item) {
        String id = idOf(item);
        return id != null && selectedMap().containsKey(id);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            holder = new Holder();
            holder.check = new CheckBox(context);
            holder.check.setClickable(false);
            holder.check.setFocusable(false);
            row.addView(holder.check);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.title = new TextView(context);
            holder.detail = new TextView(context);
            texts.addView(holder.title);
            texts.addView(holder.detail);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        final Object item = getItem(position);
        holder.title.setText(title(item));
        String d = detail(item);
        holder.detail.setText(d);
        holder.detail.setVisibility(d == null || d.length() == 0 ? View.GONE : View.VISIBLE);
        holder.check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        if (selectable) {
            holder.check.setChecked(isSelected(item));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler == null) {
                        return;
                    }
                    if (isSelected(item)) {
                        handler.obtainMessage(removeWhat, removeArg1, 0, idOf(item)).sendToTarget();
                    } else {
                        handler.obtainMessage(addWhat, item).sendToTarget();
                    }
                }
            });
        }
        return convertView;
    }

    /** First position of each index letter (the first letter of the title's pinyin, else "#"). */
    public HashMap<String, Integer> getAlphaIndexer() {
        HashMap<String, Integer> indexer = new HashMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {
            String letter = letterOf(list.get(i));
            if (!indexer.containsKey(letter)) {
                indexer.put(letter, i);
            }
        }
        return indexer;
    }

    public String letterOf(Object item) {
        String p = PinyinUtil.toPinyin(title(item));
        if (p.length() > 0) {
            char c = Character.toUpperCase(p.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    static class Holder {
        CheckBox check;
        TextView title;
        TextView detail;
    }
}
