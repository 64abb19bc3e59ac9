// Stand-in for Android-Skin-Loader's BaseFragment (cn.feng.skin.manager.base): the base of the app's
// BaseFragment, an androidx Fragment.
package cn.feng.skin.manager.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
