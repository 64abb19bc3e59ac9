package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the signed-in user's watermark (name and number, faint and slanted, repeated) over a
 * screen: attach fills the screen's waterMark image view with it. The tile is drawn once per
 * screen and freed by release.
 */
public class WaterMarkController {

    public Activity activity;
    public Bitmap tile;
    public final List<ImageView> views = new ArrayList<ImageView>();

    public WaterMarkController(Activity activity) {
        this.activity = activity;
    }

    /** The watermark text, or "" when nobody is signed in. */
    public String getText() {
        AccountData account = AccountData.getInstance();
        String name = account.getUsername();
        String number = account.getBindphonenumber();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }
        if (!TextUtils.isEmpty(number)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(number);
        }
        return sb.toString();
    }

    public void attach(ImageView view) {
        String text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (tile == null) {
            tile = drawTile(text);
        }
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), tile);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        view.setBackground(drawable);
        views.add(view);
    }

    private Bitmap drawTile(String text) {
        float density = activity.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(0x22, 0x80, 0x80, 0x80));
        paint.setTextSize(14 * density);
        int width = (int) (paint.measureText(text) + 60 * density);
        int height = (int) (100 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.rotate(-20, width / 2f, height / 2f);
        canvas.drawText(text, 30 * density, height / 2f, paint);
        return bitmap;
    }

    public void release() {
        for (ImageView view : views) {
            view.setBackground(null);
        }
        views.clear();
        if (tile != null) {
            tile.recycle();
            tile = null;
        }
    }
}
