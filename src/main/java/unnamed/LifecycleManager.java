/*
 * Passes host lifecycle events on to a PageView. Attach and resume call its onShow, and detach and
 * stop call its onHide; each call is skipped when pageView is null. Every event is logged first,
 * and onDestroy only logs.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.widget.pagerecyclerview.view.PageView;

/**
 * 生命周期管理器
 * 将组件的生命周期与该组件所属界面的生命周期关联起来。
 */
public class LifecycleManager {

    public static final String TAG = "LifecycleManager";

    /**
     * 该组件所属的{@link com.ralreno.oncon.widget.pagerecyclerview.view.PageView}对象
     */
    public PageView pageView;

    public Activity activity;

    public Fragment fragment;

    public LifecycleManager(PageView pageView){
        this.pageView = pageView;
    }

    public void onAttach(){
        Log.e(TAG, "onAttachedToWindow");
        setActivity(activity);
        setFragment(fragment);
        if(pageView != null) {
            pageView.onShow();
        }
    }

    public void onDestroy(){
        Log.e(TAG, "onDestroy");
    }

    public void onDetach(){
        Log.e(TAG, "onDetachedFromWindow");
        clearActivity(activity);
        clearFragment(fragment);
        if(pageView != null) {
            pageView.onHide();
        }
    }

    public void onResume(){
        Log.e(TAG, "onResume");
        // onShow may run for both attach and resume, so it has to tolerate repeated calls.
        if(pageView != null) {
            pageView.onShow();
        }
    }

    public void onStop(){
        Log.e(TAG, "onStop");
        if(pageView != null) {
            pageView.onHide();
        }
    }

    public void setActivity(@NonNull final Activity activity) {
        // A null argument is ignored and the previous activity stays, despite @NonNull.
        if(activity == null) return;
        this.activity = activity;
    }

    public void setFragment(@NonNull final Fragment fragment) {
        if(fragment == null) return;
        this.fragment = fragment;
    }

    public void clearActivity(@NonNull final Activity activity) {
    }

    public void clearFragment(@NonNull final Fragment fragment) {
    }
}
