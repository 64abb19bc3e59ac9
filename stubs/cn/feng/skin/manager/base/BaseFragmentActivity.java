// Stand-in for Android-Skin-Loader's BaseFragmentActivity (cn.feng.skin.manager.base): the base of
// the app's FragmentBaseActivity, a FragmentActivity. While it lives, a skin applied through
// SkinManager restyles the views registered with its factory.
package cn.feng.skin.manager.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import unnamed.SkinManager;

public class BaseFragmentActivity extends FragmentActivity implements SkinManager.SkinUpdateListener {
    /** The skin factory of the screen, which restyles the views registered with it on a skin change. */
    public unnamed.SkinInflaterFactory mSkinInflaterFactory = new unnamed.SkinInflaterFactory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().detach(this);
        super.onDestroy();
    }

    @Override
    public void onThemeUpdate() {
        mSkinInflaterFactory.applySkin();
    }
}
