package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.data.AppClassData;

/**
 * One class (category) of apps in the app center's class bar: its logo over its name.
 */
public class AppClassItemView extends LinearLayout {

    public final AppClassData data;

    public AppClassItemView(AppClassData data, Context context) {
        super(context);
        this.data = data;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView logo = new ImageView(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        addView(logo, new LayoutParams(size, size));
        Glide.with(context).load(data.logourl).into(logo);
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setText(data.name);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setTag(data.code);
    }
}
