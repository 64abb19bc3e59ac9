package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One pending image load for a target: what to load (request), how (memory and network
 * policies), what to show on failure, and how to deliver the bitmap (complete/error).
 */
public abstract class ImageAction<T> {

    public final Picasso picasso;
    public final T target;
    public final ImageRequest request;
    public final int memoryPolicy;
    public final int networkPolicy;
    public final int errorResId;
    public final Drawable errorDrawable;
    public final String key;
    public final Object tag;
    public final boolean noFade;
    public boolean cancelled;

    public ImageAction(Picasso picasso, T target, ImageRequest request, int memoryPolicy, int networkPolicy,
                       int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade) {
        this.picasso = picasso;
        this.target = target;
        this.request = request;
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.key = key;
        this.tag = tag != null ? tag : this;
        this.noFade = noFade;
    }

    /** The loaded bitmap, and where it came from. */
    public abstract void complete(Bitmap bitmap, Picasso.LoadedFrom from);

    public abstract void error();

    public T getTarget() {
        return target;
    }

    public void cancel() {
        cancelled = true;
    }
}
