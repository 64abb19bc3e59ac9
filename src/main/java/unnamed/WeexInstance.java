package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.ralreno.oncon.weex.module.YXEvent;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A weex page instance: the context it runs in, the container view its page renders into, the
 * bundle URL it renders and the listener told about the rendering. Rendering a bundle needs the
 * weex script engine; where it is missing the listener is told of the failure.
 */
public class WeexInstance {

    private static final AtomicInteger ids = new AtomicInteger();

    /** Counts of the images a page loads. */
    public static class Apm {
        public int imagesStarted;
        public int imagesLoaded;
        public int imagesFailed;
        public String lastError;

        public synchronized void onImageLoadStart() {
            imagesStarted++;
        }

        public synchronized void onImageLoadResult(boolean success, String errInfo) {
            if (success) {
                imagesLoaded++;
            } else {
                imagesFailed++;
                lastError = errInfo;
            }
        }
    }

    private final Context context;
    private final String instanceId;
    private final Apm apm = new Apm();
    private WeexPageView renderListener;
    private FrameLayout containerView;
    private String bundleUrl;

    public WeexInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(ids.incrementAndGet());
        WeexManager.getInstance().getInstanceMap().put(instanceId, this);
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Apm getApm() {
        return apm;
    }

    public View getContainerView() {
        return containerView;
    }

    public void setRenderListener(WeexPageView listener) {
        this.renderListener = listener;
    }

    public boolean isDestroyed() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /** Renders the bundle at url into a new container view. */
    public void render(String pageName, String url, HashMap<String, Object> options, String jsonInitData,
                       WXRenderStrategy strategy) {
        bundleUrl = url;
        containerView = new FrameLayout(context);
        if (renderListener != null) {
            renderListener.onViewCreated(this, containerView);
            renderListener.onException(this, "-1", "weex script engine unavailable: " + pageName);
        }
    }

    /** Makes a relative URI of the page absolute against the bundle URL. */
    public Uri rewriteUri(Uri uri, String type) {
        if (uri.isAbsolute() || bundleUrl == null) {
            return uri;
        }
        Uri base = Uri.parse(bundleUrl);
        String path = uri.getEncodedPath();
        if (path != null && !path.startsWith("/")) {
            String basePath = base.getEncodedPath();
            path = (basePath == null ? "/" : basePath.substring(0, basePath.lastIndexOf('/') + 1)) + path;
        }
        return base.buildUpon().encodedPath(path)
                .encodedQuery(uri.getEncodedQuery()).build();
    }

    /** Sends an event to the page (its YXEvent listeners of that name). */
    public void fireEvent(String event, HashMap<String, Object> params) {
        YXEvent.fire(event, params);
    }
}
