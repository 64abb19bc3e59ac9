package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a banner picture (path: a URL, file or resource) into its image view.
 */
public abstract class BannerImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
