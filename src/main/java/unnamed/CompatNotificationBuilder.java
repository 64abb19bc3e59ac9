/*
 * Extends the platform notification builder so that newer calls adapt to the API level. Extras are
 * added only where the platform supports them. A custom content view goes through
 * setCustomContentView on Android N and later and through setContent before that. A hex color is
 * applied by a reflective setColor call that logs failures instead of throwing. build runs the
 * applyCompat hook first, then the platform build.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.util.Map;

@SuppressLint("NewApi")
public class CompatNotificationBuilder extends Notification.Builder {

  public Context context;

  public CompatNotificationBuilder(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Returns 0 for a null or empty name without calling Resources; otherwise it returns the
   * platform lookup, which also gives 0 when nothing matches.
   */
  public int getResourceId(Resources resources, String name, String defType, String defPackage) {
    int i = 0;
    if (!TextUtils.isEmpty(name))
      i = resources.getIdentifier(name, defType, defPackage);
    return i;
  }

  public final int getIdByName(String name) {
    return this.getResourceId(this.getContext().getResources(), name, "id", this.getContext().getPackageName());
  }

  public Context getContext() {
    return this.context;
  }
  @Override
  public Notification.Builder addExtras(Bundle extras) {
    return this.addExtrasCompat(extras);
  }
  @Override
  public Notification.Builder setCustomContentView(RemoteViews contentView) {
    return this.setCustomContentViewCompat(contentView);
  }

  /**
   * Below KITKAT_WATCH the extras are dropped, but the builder is still returned so chained calls
   * keep working.
   */
  public CompatNotificationBuilder addExtrasCompat(Bundle extras) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH)
      super.addExtras(extras);
    return this;
  }

  public CompatNotificationBuilder setCustomContentViewCompat(RemoteViews contentView) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
      super.setCustomContentView(contentView);
    } else {
      super.setContent(contentView);
    }
    return this;
  }

  public CompatNotificationBuilder setColorFromHex(String hexCode) {
    if (!TextUtils.isEmpty(hexCode)) {
      try {
        // Color.parseColor throws IllegalArgumentException for malformed text such as "#12", and
        // the reflective call can also fail; both are caught and logged, and the builder is
        // returned unchanged.
        ReflectHelper.invoke(this, "setColor", new Object[] { Color.parseColor(hexCode) });
      } catch (Exception e) {
        Logger2.d("fail to set color. " + e);
      }
    }
    return this;
  }

  public CompatNotificationBuilder setExtrasMap(Map<String, String> map) {
    return this;
  }

  public void applyCompat() {
  }

  @Override
  public Notification build() {
    // The hook runs before super.build, so anything it sets on the builder ends up in the
    // notification.
    applyCompat();
    return super.build();
  }

}
