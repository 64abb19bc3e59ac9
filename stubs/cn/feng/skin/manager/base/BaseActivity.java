// Stand-in for Android-Skin-Loader's BaseActivity (cn.feng.skin.manager.base): the base of the
// app's BaseActivity. The app's activities call getSupportFragmentManager, so it is a
// FragmentActivity. There is no skin loader on the host: views registered for skinning get the
// app's own (default-skin) resource at once.
package cn.feng.skin.manager.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    /** Registers a view attribute ("background", "textColor" or "src") for skinning and applies it. */
    public void dynamicAddSkinEnableView(View view, String attrName, int attrValueResId) {
        SkinAttrs.apply(view, attrName, attrValueResId);
    }
}
