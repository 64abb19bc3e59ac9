package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.MyCollData;

import java.util.Date;
import java.util.List;

/**
 * Rows of the saved messages: who it came from, when it was saved, and its text, picture,
 * place or voice length. The view type says which kind the row is: 0 text, 1 image,
 * 2 location, 3 voice (from the stored content type).
 */
public class MyCollAdapter extends BaseAdapter {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_LOCATION = 2;
    public static final int TYPE_VOICE = 3;

    public Context context;
    public List<MyCollData> items;

    public MyCollAdapter(Context context, List<MyCollData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).contentType;
        if (String.valueOf(SIXmppMessage.ContentType.TYPE_IMAGE.ordinal()).equals(type)) {
            return TYPE_IMAGE;
        } else if (String.valueOf(SIXmppMessage.ContentType.TYPE_LOC.ordinal()).equals(type)) {
            return TYPE_LOCATION;
        } else if (String.valueOf(SIXmppMessage.ContentType.TYPE_AUDIO.ordinal()).equals(type)) {
            return TYPE_VOICE;
        }
        return TYPE_TEXT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mycoll_item, parent, false);
        }
        MyCollData item = items.get(position);
        TextView fromView = (TextView) view.findViewById(R.id.mycoll_item_from);
        TextView timeView = (TextView) view.findViewById(R.id.mycoll_item_time);
        TextView contentView = (TextView) view.findViewById(R.id.mycoll_item_content);
        ImageView imageView = (ImageView) view.findViewById(R.id.mycoll_item_image);
        fromView.setText(TextUtils.isEmpty(item.groupName) ? item.from : item.groupName);
        timeView.setText(DateUtils2.formatDate(new Date(Long.parseLong(item.collTime)), "-"));
        imageView.setVisibility(View.GONE);
        switch (getItemViewType(position)) {
            case TYPE_IMAGE:
                contentView.setText("");
                String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
                if (!TextUtils.isEmpty(path)) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(path));
                    imageView.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_LOCATION:
                contentView.setText(item.locInfo);
                break;
            case TYPE_VOICE:
                contentView.setText(item.voiceTime == null ? "" : item.voiceTime + "\"");
                break;
            default:
                contentView.setText(TextUtils.isEmpty(item.title) ? item.textContent : item.title);
                break;
        }
        return view;
    }
}
