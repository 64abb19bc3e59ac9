// Stand-in for Android-Skin-Loader's BaseFragmentActivity (cn.feng.skin.manager.base): the base of
// the app's FragmentBaseActivity, a FragmentActivity.
package cn.feng.skin.manager.base;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
    /** The skin factory of the screen, which restyles the views registered with it on a skin change. */
    public unnamed.SkinInflaterFactory mSkinInflaterFactory = new unnamed.SkinInflaterFactory();
}
