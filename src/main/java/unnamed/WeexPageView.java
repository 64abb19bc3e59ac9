package unnamed;

import android.view.View;

/**
 * Told how the rendering of a weex page goes.
 */
public interface WeexPageView {

    void onViewCreated(WeexInstance instance, View view);

    void onRenderSuccess(WeexInstance instance, int width, int height);

    void onRefreshSuccess(WeexInstance instance, int width, int height);

    void onException(WeexInstance instance, String errCode, String msg);
}
