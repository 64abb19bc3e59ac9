/*
 * Binds a list of BlogData posts to list rows that show the post text, a count of the post's
 * photos and up to four thumbnails. getView reuses each row through the ViewHolder stored in the
 * row's tag. It picks one of four photo layouts by the size of photoList and fills each shown
 * ImageView through loadPhoto, which builds two image addresses from the photo's path. items is
 * kept as given and read on every call, so it is the adapter's only data source.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 领域 按日期查看图片列表界面的adapter
 */
public class DomainPhotoAdapter extends BaseAdapter {

    public Context context;
    /**
     * May be null. getCount then reports 0 and getItem returns null, so the list asks getView for
     * no rows.
     */
    public List<BlogData> items;//记录总是数据
    public ImageGridAdapter listener;

    /**
     * @param context {@link Context}
     * @param items   列表数据
     */
    public DomainPhotoAdapter(Context context, List<BlogData> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever earlier items are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view to reuse. The findViewById
        // lookups run once here and are cached in the holder, so reused rows skip them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fc_activity_domain_classfromdate_item, null);
            holder = new ViewHolder();
            holder.headLayout = (LinearLayout) convertView.findViewById(R.id.head_ll_image_text);
            holder.firstLayout = (LinearLayout) convertView.findViewById(R.id.first_image_ll);
            holder.firstImage = (ImageView) convertView.findViewById(R.id.first_image1);
            holder.twoLayout = (LinearLayout) convertView.findViewById(R.id.two_image_ll);
            holder.twoImage1 = (ImageView) convertView.findViewById(R.id.two_image1);
            holder.twoImage2 = (ImageView) convertView.findViewById(R.id.two_image2);
            holder.threeLayout = (LinearLayout) convertView.findViewById(R.id.three_image_ll);
            holder.threeImage1 = (ImageView) convertView.findViewById(R.id.three_image1);
            holder.threeImage2 = (ImageView) convertView.findViewById(R.id.three_image2);
            holder.threeImage3 = (ImageView) convertView.findViewById(R.id.three_image3);
            holder.fourLayout = (LinearLayout) convertView.findViewById(R.id.four_image_ll);
            holder.fourImage1 = (ImageView) convertView.findViewById(R.id.four_image1);
            holder.fourImage2 = (ImageView) convertView.findViewById(R.id.four_image2);
            holder.fourImage3 = (ImageView) convertView.findViewById(R.id.four_image3);
            holder.fourImage4 = (ImageView) convertView.findViewById(R.id.four_image4);
            holder.contentText = (TextView) convertView.findViewById(R.id.domain_tv_content);
            holder.imageNum = (TextView) convertView.findViewById(R.id.domain_image_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Every branch below sets the visibility of all five layouts. A recycled row may still
        // show the layout chosen for a different post, and it would otherwise keep it.
        BlogData item = items.get(position);
        // A null or empty photo list hides the whole image area and the count line.
        if (item.photoList == null || item.photoList.size() == 0) {
            holder.headLayout.setVisibility(View.GONE);
            holder.firstLayout.setVisibility(View.GONE);
            holder.twoLayout.setVisibility(View.GONE);
            holder.threeLayout.setVisibility(View.GONE);
            holder.fourLayout.setVisibility(View.GONE);
            holder.imageNum.setVisibility(View.GONE);
        } else if (item.photoList != null && item.photoList.size() == 1) {
            holder.headLayout.setVisibility(View.VISIBLE);
            holder.firstLayout.setVisibility(View.VISIBLE);
            holder.twoLayout.setVisibility(View.GONE);
            holder.threeLayout.setVisibility(View.GONE);
            holder.fourLayout.setVisibility(View.GONE);
            holder.imageNum.setVisibility(View.VISIBLE);
            loadPhoto(item.photoList.get(0), holder.firstImage);
        } else if (item.photoList != null && item.photoList.size() == 2) {
            holder.headLayout.setVisibility(View.VISIBLE);
            holder.firstLayout.setVisibility(View.GONE);
            holder.twoLayout.setVisibility(View.VISIBLE);
            holder.threeLayout.setVisibility(View.GONE);
            holder.fourLayout.setVisibility(View.GONE);
            holder.imageNum.setVisibility(View.VISIBLE);
            loadPhoto(item.photoList.get(0), holder.twoImage1);
            loadPhoto(item.photoList.get(1), holder.twoImage2);
        } else if (item.photoList != null && item.photoList.size() == 3) {
            holder.headLayout.setVisibility(View.VISIBLE);
            holder.firstLayout.setVisibility(View.GONE);
            holder.twoLayout.setVisibility(View.GONE);
            holder.threeLayout.setVisibility(View.VISIBLE);
            holder.fourLayout.setVisibility(View.GONE);
            holder.imageNum.setVisibility(View.VISIBLE);
            loadPhoto(item.photoList.get(0), holder.threeImage1);
            loadPhoto(item.photoList.get(1), holder.threeImage2);
            loadPhoto(item.photoList.get(2), holder.threeImage3);
        } else if (item.photoList != null && item.photoList.size() >= 4) {
            holder.headLayout.setVisibility(View.VISIBLE);
            holder.firstLayout.setVisibility(View.GONE);
            holder.twoLayout.setVisibility(View.GONE);
            holder.threeLayout.setVisibility(View.GONE);
            holder.fourLayout.setVisibility(View.VISIBLE);
            holder.imageNum.setVisibility(View.VISIBLE);
            loadPhoto(item.photoList.get(0), holder.fourImage1);
            loadPhoto(item.photoList.get(1), holder.fourImage2);
            loadPhoto(item.photoList.get(2), holder.fourImage3);
            loadPhoto(item.photoList.get(3), holder.fourImage4);
        }
        // When content is empty the text is cleared, so a recycled row does not keep the previous
        // item's text.
        if (!StringUtils2.isEmpty(item.detail)) {
            holder.contentText.setText(item.detail);
        } else {
            holder.contentText.setText("");
        }
        // A null list matches neither branch, so imageNum stays hidden from the first block.
        // Otherwise the list size is formatted into R.string.domain_photo_ngm, taken from the
        // application instance rather than the row's context.
        if (item.photoList != null && item.photoList.size() == 0) {
            holder.imageNum.setVisibility(View.GONE);
        } else {
            if (item.photoList != null) {
                holder.imageNum.setVisibility(View.VISIBLE);
                String text = MyApplication.getApplicationInstance().getString(R.string.domain_photo_ngm, item.photoList.size());
                holder.imageNum.setText(text);
            }
        }
        return convertView;
    }

    /**
     * Both addresses share the photo's path. The full one is prefixed with
     * AppConstants.IMAGE_SERVER_URL and the thumbnail one with PathConfig.imagePathPrefix, and
     * R.drawable.defaultpic is passed along with them. image must be non-null because its path is
     * read directly.
     */
    private void loadPhoto(AdvertiseImage image, ImageView imageView) {
        String image_url = AppConstants.IMAGE_SERVER_URL
                + image.path;
        String thumbUrl = PathConfig.imagePathPrefix
                + image.path;
        FaceHelper.loadPicByGlide(context, image_url, thumbUrl, R.drawable.defaultpic, imageView);
    }

    /**
     * Caches the views of one row. Each of the four photo rows holds as many ImageViews as the
     * photo count it serves, and headLayout wraps them all.
     */
    public static class ViewHolder {
        public LinearLayout headLayout;//容器布局
        public LinearLayout firstLayout;
        public ImageView firstImage;

        public LinearLayout twoLayout;
        public ImageView twoImage1;
        public ImageView twoImage2;

        public LinearLayout threeLayout;
        public ImageView threeImage1;
        public ImageView threeImage2;
        public ImageView threeImage3;

        public LinearLayout fourLayout;
        public ImageView fourImage1;
        public ImageView fourImage2;
        public ImageView fourImage3;
        public ImageView fourImage4;

        public TextView contentText;
        public TextView imageNum;
    }
}
