package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.ralreno.oncon.R;

/**
 * Stands in a text for a picture that is still loading: it shows the default picture until the
 * loaded one is put in drawable (and the bounds set to its size).
 */
public class LoadingDrawable extends Drawable {

    public Drawable drawable;
    public boolean useSmallSize;

    public LoadingDrawable(Context context) {
        drawable = ContextCompat.getDrawable(context, R.drawable.default_image);
        if (drawable != null) {
            applyDensity(drawable, context);
            setBounds(drawable.getBounds());
        }
    }

    /** Sizes a picture for the screen: its own size times the screen density. */
    public static void applyDensity(Drawable drawable, Context context) {
        if (drawable == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * density),
                (int) (drawable.getIntrinsicHeight() * density));
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
