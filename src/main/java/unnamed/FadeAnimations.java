package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeAnimations {
	/**
	 * Shared static coordinates; all callers see the same pair.
	 */
	public static int savedX, savedY;
	
	/**
	 * 保存当前坐标
	 */
	public static void setSaved(int x, int y){
		savedX = x;savedY = y;
	}
	/**
	 * 初始化
	 */
	public static void resetSaved(){
		savedX = savedY = 0;
	}
	/**
	 * 开始默认动画
	 * @param view  基于哪个view做动画
	 * @param fadeAnim 动画
	 * @param fadeOutListener 动画监听
	 */
	public static void startDefaultFadeAnimation(View view, AlphaAnimation fadeAnim, Animation.AnimationListener fadeOutListener){
		startFadeAnimation(fadeAnim, view, 1000, fadeOutListener);
	}
	
	/**
	 * 具体动画实现
	 * @param anim 要取消的旧动画
	 * @param view  基于哪个view做动画
	 * @param duration 动画持续时间
	 * @param listener 动画监听
	 */
	public static void startFadeAnimation(AlphaAnimation anim, 
			View view, int duration, Animation.AnimationListener listener){
		// A null view or negative duration does nothing, not even cancel the old animation.
		if (view == null || duration < 0) return;
		if (anim != null){
			anim.cancel();
		}
		// Alpha goes from 1 to 1, so the view stays fully opaque; fill-after keeps that end state.
		anim = new AlphaAnimation(1.0f, 1.0f);
		if (listener != null) anim.setAnimationListener(listener);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}
}
