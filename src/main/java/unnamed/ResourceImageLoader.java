/*
 * Loads bitmaps from Android resources for the image request pipeline. canHandleRequest accepts a
 * request with a nonzero resourceId or an android.resource URI. load resolves the Resources and id
 * through ResourceUtils, decodes them and tags the result as loaded from disk.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class ResourceImageLoader extends RequestHandler {
    public final Context context;
    public ResourceImageLoader(Context context) {
        this.context = context;
    }

    @Override public boolean canHandleRequest(ImageRequest data) {
        if (data.resourceId != 0) {
            return true;
        }

        String scheme = data.uri.getScheme();
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme);
    }

    @Override public ImageResult load(ImageRequest data, int networkPolicy) throws IOException {
        Resources res = ResourceUtils.getResources(context, data);
        int id = ResourceUtils.getResourceId(res, data);
        return new ImageResult(decodeFromResource(res, id, data), Picasso.LoadedFrom.DISK);
    }

    public static Bitmap decodeFromResource(Resources res, int resId, ImageRequest data) {
        final BitmapFactory.Options options = createBitmapOptions(data);
        // When the options call for sampling, a first decode reads the resource into options so
        // calculateInSampleSize can fit targetWidth and targetHeight; the second decode then uses
        // the adjusted options.
        if (requiresInSampleSize(options)) {
            BitmapFactory.decodeResource(res, resId, options);
            calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
