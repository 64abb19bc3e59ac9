package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * The picture grid of a work-circle post: square thumbnails, two columns for four pictures and
 * three otherwise.
 */
public class ImageGridAdapter extends BaseAdapter {

    public Context context;
    public List<AdvertiseImage> images;
    /** The post's picture description and layout mode, as the post gives them. */
    public Object imageInfo;
    public Object imageMode;
    public GridView gridView;

    public ImageGridAdapter(Context context, List<AdvertiseImage> images) {
        this.context = context;
        this.images = images;
    }

    public void setImageInfo(Object imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setImageMode(Object imageMode) {
        this.imageMode = imageMode;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /** Takes the grid and sets its column count for the pictures. */
    public void bindGridView(GridView gridView) {
        this.gridView = gridView;
        gridView.setNumColumns(getCount() == 4 ? 2 : 3);
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static String thumbOf(AdvertiseImage image) {
        if (!TextUtils.isEmpty(image.path)) {
            return image.path;
        }
        if (!TextUtils.isEmpty(image.thumbUrl)) {
            return image.thumbUrl;
        }
        return image.url;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int columns = getCount() == 4 ? 2 : 3;
            int side = parent.getWidth() > 0 ? parent.getWidth() / columns
                    : (int) (96 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(side, side));
        }
        String url = thumbOf(images.get(position));
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(new ImageModelF(url)).apply(new RequestOptions().centerCrop()).into(view);
        } else {
            view.setImageDrawable(null);
        }
        return view;
    }
}
