/*
 * Adapts a list of file and directory entries to rows of a picker list, where each entry is a map
 * read by the keys "name", optional "length", "type" and "path". getView inflates a row once,
 * caches its three views in a ViewHolder kept in the row's tag, and reuses them when the list
 * recycles the row. The icon comes from a resource chosen by entry type and extension. For
 * image-style and apk entries, an asynchronous load from the entry's path later replaces that
 * icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FileListAdapter extends BaseAdapter {

    public enum FileType {DIR, FILE}

    /**
     * The list is shared with the caller and not copied. getCount and getItem treat null as an
     * empty list.
     */
    public ArrayList<HashMap<String, Object>> items;
    public LayoutInflater inflater;

    public FileListAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null == items ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever items are inserted or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; a recycled row's tag already
        // holds the holder built here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.app_im_file_select_listitem, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.app_im_file_select_listitem_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_im_file_select_listitem_img);
            holder.sizeView = (TextView) convertView.findViewById(R.id.app_im_file_select_listitem_length);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, Object> item = items.get(position);
        holder.nameView.setText((String) item.get("name"));
        String size = "";
        // Entries without a "length" key show an empty size. When the key is present, its value
        // must be a Long or the cast fails.
        if (item.containsKey("length")) {
            size = FileUtils.formatSize((Long) item.get("length"));
        }
        holder.sizeView.setText(size);
        bindIcon(holder, item);
        return convertView;
    }

    private void bindIcon(ViewHolder holder, HashMap<String, Object> item) {
        Object type = item.get("type");
        // The type is compared by identity with the enum constants. An entry whose type is neither
        // keeps whatever icon the recycled row last had.
        if (FileType.DIR == type) {
            holder.iconView.setImageResource(ChatMessageUtils2.getFileIconRes("."));
        } else if (FileType.FILE == type) {

            // The extension is lowercased so "JPG" and "jpg" pick the same icon and the "apk" test
            // below matches either case.
            final String ext = FileUtils.getExtension((String) item.get("name")).toLowerCase();
            int resId = ChatMessageUtils2.getFileIconRes(ext);
            holder.iconView.setImageResource(resId);

            AsyncImageLoader imgLoader = AsyncImageLoader.getInstance();
            // The resource icon is set first so the row shows something at once; the loaded
            // drawable overwrites it when the callback fires.
            if (R.drawable.file_img == resId) {
                imgLoader.load((String) item.get("path"), new AsyncImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Drawable d, String imageUri) {
                        holder.iconView.setImageDrawable(d);
                    }
                }, 3015);
            } else if ("apk".equals(ext)) {
                imgLoader.load((String) item.get("path"), new AsyncImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Drawable d, String imageUri) {
                        holder.iconView.setImageDrawable(d);
                    }
                }, 3024);
            }
        }
    }

    public static class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public TextView sizeView;
    }
}
