package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

/**
 * Rows of the friend-circle notices: the operator's avatar and name, and when it happened.
 */
public class FriendCircleMessageAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<BlogInfo> messages;

    public FriendCircleMessageAdapter(Context context, ArrayList<BlogInfo> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            HeadImageView avatar = new HeadImageView(context);
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(new TextView(context));
            texts.addView(new TextView(context));
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        BlogInfo info = messages.get(position);
        ((HeadImageView) row.getChildAt(0)).setMobile(info.operator);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        String name = ImDataManager.getInstance().getContactNameResolver().resolveName(info.operator, true, false);
        ((TextView) texts.getChildAt(0)).setText(name == null ? StringUtils2.nonNull(info.operator) : name);
        String time = "";
        try {
            time = FeedTimeUtils.formatTime(context, Long.parseLong(info.optime));
        } catch (Exception e) {
            time = StringUtils2.nonNull(info.optime);
        }
        ((TextView) texts.getChildAt(1)).setText(time);
        return row;
    }
}
