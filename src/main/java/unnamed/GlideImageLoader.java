package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Shows local pictures as thumbnails (Glide).
 */
public class GlideImageLoader {

    public void displayImage(String path, ImageView imageView, ImageOptions options) {
        RequestOptions request = new RequestOptions().centerCrop();
        if (options != null && options.placeholderRes != 0) {
            request = request.placeholder(options.placeholderRes);
        }
        if (options != null && options.errorRes != 0) {
            request = request.error(options.errorRes);
        }
        Glide.with(imageView).load(new File(path)).apply(request).into(imageView);
    }
}
