/*
 * Turns a ScrollView into a pull-to-refresh list with a tap-to-load-more footer. Its one child is
 * a vertical LinearLayout holding a header, a ListView and a footer. The header is hidden by a
 * negative top padding equal to its measured height. While the view is scrolled to the top,
 * onTouchEvent tracks the finger and moves the header from idle to pull to release, revealing it
 * by changing that padding. Lifting the finger in release switches to refreshing and calls
 * onRefresh; within this class only resetHeader leaves refreshing. A footer click calls
 * onLoadMore, and the caller reports the outcome through setFooterState or setNoMoreData.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class ElasticScrollView extends ScrollView implements View.OnClickListener{
	/**
	 * The ScrollView's only child; it holds the header, list and footer in that order.
	 */
	public LinearLayout contentLayout;

	public LinearLayout headerView;//头部视图
	public ImageView headerArrow;
	public ImageView headerProgress;
	public TextView headerText;
	/**
	 * Measured once in initView. It is both the hidden offset of the header and the drag distance
	 * needed to reach the release state.
	 */
	public int headerHeight;
	public int headerState = HEADER_STATE_IDLE;
	/**
	 * Set when the arrow has been turned to the release pose, so a return to pull plays the
	 * reverse rotation. It is cleared on finger lift.
	 */
	public boolean flipped;
	public RotateAnimation pullDownAnim;
	public RotateAnimation pullUpAnim;

	public ListView listView;

	public LinearLayout footerView;//底部视图
	public ImageView footerProgress;
	public TextView footerText;
	/**
	 * Holds whatever was last passed to setFooterState. HEADER_STATE_IDLE doubles as the footer's
	 * idle value, which shows the "look for more" text.
	 */
	public int footerState = HEADER_STATE_IDLE;

	/**
	 * Set only while a move event is handled by the header logic. It is then cleared at once and
	 * the event is returned as consumed.
	 */
	public boolean consumeTouch;//是否处理touch事件
	public boolean touching;//是否处于touch状态
	/**
	 * Recorded only while scrolled to the top. The drag offset is measured from this point.
	 */
	public int touchStartY;//手指按屏幕的y坐标
	public boolean refreshable;//是否可刷新

	public OnRefreshLoadMoreListener refreshListener;

	public static final int HEADER_STATE_RELEASE = 0;
	public static final int HEADER_STATE_PULL = 1;
	public static final int HEADER_STATE_REFRESHING = 2;
	public static final int HEADER_STATE_IDLE = 3;

	public static final int STATE_LOADING_MORE = 2;
	public static final int FOOTER_STATE_RETRY = 6;
	public static final int STATE_LOADING = 4;
	public static final int STATE_NO_MORE = 5;

	public ElasticScrollView(Context context, AttributeSet attrs,
                             int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ElasticScrollView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.setVerticalScrollBarEnabled(false);
		LayoutInflater inflater = LayoutInflater.from(context);

		this.contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		this.contentLayout.setLayoutParams(lp);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);

		this.headerView = (LinearLayout) inflater
				.inflate(R.layout.moreapp_loading_head, null);
		this.headerProgress = (ImageView) this.headerView
				.findViewById(R.id.headprogress);
		this.headerArrow = (ImageView) this.headerView.findViewById(R.id.headIV);
		this.headerText = (TextView) this.headerView.findViewById(R.id.headTV);
		// The header is not attached yet, so it must be measured by hand; otherwise
		// getMeasuredHeight would still be 0.
		this.measureView(this.headerView);
		this.headerHeight = this.headerView.getMeasuredHeight();
		// Hides the header above the list. For example, a 60px header gets top padding -60.
		this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
		this.headerView.invalidate();
		this.contentLayout.addView(this.headerView);

		this.listView = new ListView(context);
		// A cache color hint of 0 makes the list's scrolling cache transparent.
		this.listView.setCacheColorHint(0);
		this.listView.setDivider(getResources().getDrawable(
				R.drawable.line));
		this.listView.setVerticalScrollBarEnabled(false);
		this.contentLayout.addView(this.listView);

		this.footerView = (LinearLayout) inflater.inflate(
				R.layout.moreapp_loading, null);
		this.footerProgress = (ImageView) this.footerView
				.findViewById(R.id.footprogress);
		this.footerText = (TextView) this.footerView
				.findViewById(R.id.footTV);
		// Footer taps go to onClick, which decides whether to start a load.
		this.footerView.setOnClickListener(this);
		this.contentLayout.addView(this.footerView);
		// A ScrollView accepts only one direct child, so header, list and footer all live inside
		// contentLayout.
		this.addView(this.contentLayout);

		// Turns the arrow from 0 to -180 degrees about its center over 250ms. Fill-after keeps it
		// turned once the animation ends.
		this.pullDownAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		this.pullDownAnim.setInterpolator(new LinearInterpolator());
		this.pullDownAnim.setDuration(250);
		this.pullDownAnim.setFillAfter(true);
		// 创建箭头图标动画效果
		this.pullUpAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		this.pullUpAnim.setInterpolator(new LinearInterpolator());
		this.pullUpAnim.setDuration(200);
		this.pullUpAnim.setFillAfter(true);

		this.headerState = HEADER_STATE_IDLE;
		// Touch tracking stays off until setRefreshable(true) or setonRefreshListener is called.
		this.refreshable = false;
		this.consumeTouch = false;
	}

	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width comes from an unspecified parent of size 0 and the view's own width parameter.
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly. WRAP_CONTENT or FILL_PARENT, which are
		// negative, measure unspecified so the view reports its natural height.
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, childHeightSpec);
	}

	/**
	 * Call after a refresh finishes. It re-hides the header through the idle padding and scrolls
	 * back to the top.
	 */
	public void resetHeader() {
		this.headerState = HEADER_STATE_IDLE;
		this.updateHeaderState();
		this.invalidate();
		this.scrollTo(0, 0);
	}

	/**
	 * Stores any state, but only the four listed cases change the footer views. Other values are
	 * recorded without a visual change.
	 */
	public void setFooterState(int state) {
		this.footerState = state;
		switch (state) {
		case STATE_LOADING:
			this.showFooterProgress();
			this.footerText.setVisibility(View.VISIBLE);
			this.footerText.setText(R.string.moreapp_downloading);
			break;

		case FOOTER_STATE_RETRY:
			this.hideFooterProgress();
			this.footerText.setVisibility(View.VISIBLE);
			this.footerText.setText(R.string.retry);
			break;

		// The footer stays in the layout with empty content. onClick ignores taps here because the
		// state is neither idle nor retry.
		case STATE_NO_MORE:
			this.hideFooterProgress();
			this.footerText.setVisibility(View.GONE);
			this.footerText.setText("");
			break;

		case HEADER_STATE_IDLE:
			this.hideFooterProgress();
			this.footerText.setVisibility(View.VISIBLE);
			this.footerText.setText(R.string.look_for_more);
			break;
		}
	}

	public boolean isRefreshable() {
		return this.refreshable;
	}

	/**
	 * Without an index the view is appended after the footer. Index 0 would place it above the
	 * header.
	 */
	public void addContentView(View view) {
		this.contentLayout.addView(view);
	}

	public void addContentView(View view, int index) {
		this.contentLayout.addView(view, index);
	}

	public void setAdapter(ListAdapter adapter) {
		this.listView.setAdapter(adapter);
	}

	public void setListTag(int key,String tag) {
		this.listView.setTag(key,tag);
	}

	public void setNoMoreData(boolean noMore){
		if (noMore){
			this.setFooterState(STATE_NO_MORE);
		}else{
			this.setFooterState(HEADER_STATE_IDLE);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listView.setOnItemClickListener(listener);
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	/**
	 * Mirrors each keyed tag onto the inner ListView, so the same key can be read from either
	 * view.
	 */
	@Override
	public void setTag(int key,Object tag){
		super.setTag(key,tag);
		this.listView.setTag(key,tag);
	}

	/**
	 * Registering a listener also turns on pull-to-refresh.
	 */
	public void setonRefreshListener(OnRefreshLoadMoreListener listener) {
		this.refreshListener = listener;
		this.refreshable = true;
	}

	/**
	 * Applies the visuals for headerState. Padding is set here only for refreshing (fully shown)
	 * and idle (hidden); in pull and release, onTouchEvent sets it as the finger moves.
	 */
	private void updateHeaderState() {
		switch (this.headerState) {
		case HEADER_STATE_RELEASE:
			this.headerArrow.setVisibility(View.VISIBLE);
			this.hideHeaderProgress();
			this.headerText.setVisibility(View.VISIBLE);
			this.headerArrow.clearAnimation();
			this.headerArrow.startAnimation(this.pullDownAnim);
			this.headerText.setText("松开刷新");
			break;

		case HEADER_STATE_PULL:
			this.hideHeaderProgress();
			this.headerText.setVisibility(View.VISIBLE);
			this.headerArrow.clearAnimation();
			this.headerArrow.setVisibility(View.VISIBLE);
			// flipped means the arrow sits at -180, so pullUpAnim turns it back. Otherwise the
			// arrow is already upright and only the text is set.
			if (this.flipped) {
				this.flipped = false;
				this.headerArrow.clearAnimation();
				this.headerArrow.startAnimation(this.pullUpAnim);
				this.headerText.setText("下拉刷新");
			} else {
				this.headerText.setText("下拉刷新");
			}
			break;

		case HEADER_STATE_REFRESHING:
			// Zero padding keeps the whole header visible while refreshing.
			this.headerView.setPadding(0, 0, 0, 0);
			this.showHeaderProgress();
			this.headerArrow.clearAnimation();
			this.headerArrow.setVisibility(View.GONE);
			headerText.setText(R.string.refreshing);
			break;

		case HEADER_STATE_IDLE:
			this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
			this.hideHeaderProgress();
			this.headerArrow.clearAnimation();
			headerArrow.setImageResource(R.drawable.arrow);
			headerText.setText(R.string.pull_refresh);
			break;
		}
	}

	private void hideFooterProgress() {
		this.footerProgress.setVisibility(View.GONE);
		this.footerProgress.clearAnimation();
	}

	private void hideHeaderProgress() {
		this.headerProgress.setVisibility(View.GONE);
		this.headerProgress.clearAnimation();
	}

	private void notifyRefresh() {
		if (this.refreshListener != null) {
			this.refreshListener.onRefresh(this.listView);
		}
	}

	/**
	 * Loads a fresh animation on each call. hideFooterProgress clears it again.
	 */
	private void showFooterProgress() {
		Animation anim = AnimationUtils.loadAnimation(this.getContext(),
				R.anim.loading_sync_msg);
		anim.setInterpolator(new LinearInterpolator());
		this.footerProgress.setVisibility(View.VISIBLE);
		this.footerProgress.startAnimation(anim);
	}

	private void showHeaderProgress() {
		Animation anim = AnimationUtils.loadAnimation(this.getContext(),
				R.anim.loading_sync_msg);
		anim.setInterpolator(new LinearInterpolator());
		this.headerProgress.setVisibility(View.VISIBLE);
		this.headerProgress.startAnimation(anim);
	}

	/**
	 * Starts a load only when a listener is set and the footer is idle or retry. Switching to
	 * STATE_LOADING first makes repeat taps do nothing until the caller sets another state.
	 */
	@Override
	public void onClick(View v) {
		if (this.refreshListener != null) {
			if (this.footerState == ElasticScrollView.FOOTER_STATE_RETRY|| this.footerState == HEADER_STATE_IDLE) {
				this.setFooterState(STATE_LOADING);
				this.refreshListener.onLoadMore(this.listView);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When refresh is off, the view scrolls like a plain ScrollView.
		if (!this.refreshable) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// A drag is tracked only if the finger goes down while the view is at the top.
			if ((this.getScrollY() == 0) && !this.touching) {
				this.touching = true;
				this.touchStartY = (int) event.getY();
			}
			break;

		case MotionEvent.ACTION_UP:
			// Pull is reset to idle before release is checked, so a short pull hides the header
			// again. Only release leads to refreshing and onRefresh.
			if ((this.headerState != HEADER_STATE_REFRESHING)
					&& (this.headerState != STATE_LOADING)) {
				if (this.headerState == HEADER_STATE_PULL) {
					this.headerState = HEADER_STATE_IDLE;
					this.updateHeaderState();
				}
				if (this.headerState == HEADER_STATE_RELEASE) {
					this.headerState = HEADER_STATE_REFRESHING;
					this.updateHeaderState();
					this.notifyRefresh();
				}
			}
			this.touching = false;
			this.flipped = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// The offset is half of the finger's travel, which gives the header resistance. With a
			// 60px header, 150px of travel gives offset 75, which is at least 60, so the state is
			// release and the padding is 15. With 80px of travel the offset is 40, so the state is
			// pull and the padding is -20.
			int offsetY = ((int) event.getY() - this.touchStartY) / 2;
			// A touch that began mid-scroll starts tracking once the scroll reaches the top.
			if (!this.touching && (this.getScrollY() == 0)) {
				this.touching = true;
				this.touchStartY = (int) event.getY();
			}
			if (this.headerState == HEADER_STATE_REFRESHING) {
				break;
			}
			if (this.touching && (this.headerState != STATE_LOADING)) {
				// From release, dragging back below the threshold returns to pull and flips the
				// arrow back. An offset of zero or less goes to idle.
				if (this.headerState == HEADER_STATE_RELEASE) {
					this.consumeTouch = true;
					if ((offsetY < this.headerHeight) && (offsetY > 0)) {
						this.headerState = HEADER_STATE_PULL;
						this.updateHeaderState();
					} else if (offsetY <= 0) {
						this.headerState = HEADER_STATE_IDLE;
						this.updateHeaderState();
					}
				}
				if (this.headerState == HEADER_STATE_PULL) {
					this.consumeTouch = true;
					if (offsetY >= this.headerHeight) {
						this.headerState = HEADER_STATE_RELEASE;
						this.flipped = true;
						this.updateHeaderState();
					} else if (offsetY <= 0) {
						this.headerState = HEADER_STATE_IDLE;
						this.updateHeaderState();
					}
				}
				// From idle, any downward offset starts the pull state.
				if ((this.headerState == HEADER_STATE_IDLE) && (offsetY > 0)) {
					this.headerState = HEADER_STATE_PULL;
					this.updateHeaderState();
				}
				if (this.headerState == HEADER_STATE_PULL) {
					this.headerView.setPadding(0, offsetY - this.headerHeight,
							0, 0);
				}
				if (this.headerState == HEADER_STATE_RELEASE) {// 顶部刷新
					this.headerView.setPadding(0, offsetY - this.headerHeight,
							0, 0);
				}
				// Returning true keeps the ScrollView from scrolling while the header follows the
				// finger.
				if (this.consumeTouch) {
					this.consumeTouch = false;
					return true;
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Both callbacks receive the inner ListView.
	 */
	public interface OnRefreshLoadMoreListener {
		public void onLoadMore(View view);

		public void onRefresh(View view);
	}

}
