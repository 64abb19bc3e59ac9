/*
 * Image-loading actions that draw into a RemoteViews slot instead of a live view. When a bitmap
 * arrives, complete writes it into the slot and calls updateView; on error, a non-zero error
 * resource is shown the same way. The two subclasses differ only in how the changed RemoteViews
 * are pushed out: to a set of app widget ids, or by re-posting a notification.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public abstract class WidgetImageRequest extends ImageAction<WidgetImageRequest.RemoteViewTarget> {
    /**
     * Built lazily by getTarget, since the superclass constructor receives null as its target.
     */
    public RemoteViewTarget target;
    public final RemoteViews views;
    public final int viewId;

    public void setImageResource(int res) {
        views.setImageViewResource(viewId, res);
        updateView();
    }

    @Override
    public RemoteViewTarget getTarget() {
        if (target == null) {
            target = new RemoteViewTarget(views, viewId);
        }
        return target;
    }

    @Override
    public void complete(Bitmap bitmap, Picasso.LoadedFrom from) {
        views.setImageViewBitmap(viewId, bitmap);
        updateView();
    }

    @Override
    public void error() {
        // Zero means no error image; then the views are left as they are and updateView is not
        // called.
        if (errorResId != 0) {
            setImageResource(errorResId);
        }
    }
    
    public WidgetImageRequest(Picasso picasso, ImageRequest imageRequest, RemoteViews remoteViews, int viewId, int errorResId, int memoryPolicy, int networkPolicy, Object tag, String key) {
        // Arguments are reordered here: the superclass takes errorResId after the policies, and
        // key before tag.
        super(picasso, null, imageRequest, memoryPolicy, networkPolicy, errorResId, null, key, tag, false);
        this.views = remoteViews;
        this.viewId = viewId;
    }

    public abstract void updateView();

    public static class AppWidgetImageRequest extends WidgetImageRequest {
        public final int[] appWidgetIds;


        public AppWidgetImageRequest(Picasso picasso, ImageRequest imageRequest, RemoteViews remoteViews, int viewId, int[] appWidgetIds, int memoryPolicy, int networkPolicy, String key, Object tag, int errorResId) {
            // This constructor takes key before tag but passes tag, key in the order the parent
            // constructor declares them.
            super(picasso, imageRequest, remoteViews, viewId, errorResId, memoryPolicy, networkPolicy, tag, key);
            this.appWidgetIds = appWidgetIds;
        }

        @Override
        public void updateView() {
            // One call updates every widget id in appWidgetIds with the same views.
            AppWidgetManager.getInstance(picasso.context).updateAppWidget(this.appWidgetIds, this.views);
        }
    }

    public static class NotificationImageRequest extends WidgetImageRequest {
        public final Notification notification;
        public final int notificationId;


        public NotificationImageRequest(Picasso picasso, ImageRequest imageRequest, RemoteViews remoteViews, int viewId, int notificationId, Notification notification, int memoryPolicy, int networkPolicy, String key, Object tag, int errorResId) {
            super(picasso, imageRequest, remoteViews, viewId, errorResId, memoryPolicy, networkPolicy, tag, key);
            this.notificationId = notificationId;
            this.notification = notification;
        }

        /**
         * Re-posts the stored notification under notificationId; the notification service is
         * looked up on each call.
         */
        @Override
        public void updateView() {
			((NotificationManager) ResourceUtils.getService(picasso.context, "notification")).notify(this.notificationId, this.notification);
        }
    }

    public static class RemoteViewTarget {
        public final RemoteViews views;
        public final int viewId;


        public RemoteViewTarget(RemoteViews remoteViews, int viewId) {
            this.views = remoteViews;
            this.viewId = viewId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Requires an exact class match, so subclasses never equal a RemoteViewTarget.
            if (obj == null || RemoteViewTarget.class != obj.getClass()) {
                return false;
            }
            RemoteViewTarget remoteViewTarget = (RemoteViewTarget) obj;
            if (this.viewId == remoteViewTarget.viewId && this.views.equals(remoteViewTarget.views)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Combines views and viewId, the same fields equals compares; for example, a views
            // hash of 10 and a viewId of 3 give 313.
            return (this.views.hashCode() * 31) + this.viewId;
        }
    }
}
