package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleEntryBar;
import com.ralreno.oncon.activity.friendcircle.SchoolCircleBar;
import com.ralreno.oncon.activity.friendcircle.SmallDynamicsBar;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.SearchBar4Show;

import java.util.ArrayList;

import unnamed.AlbumSelectionHolder;
import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.ChatNotifier;
import unnamed.ChatSession;

// Custom ListView with pull-to-refresh and search bar support for IM chat list
public class IMListView extends ListView implements AbsListView.OnScrollListener, OnNotiReceiver.NotiListener {
   /**
    * Moves LV_NORMAL → LV_PULL_REFRESH ↔ LV_RELEASE_REFRESH → LV_LOADING; only resetHeader returns
    * from LV_LOADING to LV_NORMAL.
    */
   public PullState state = PullState.LV_NORMAL; // Current pull-to-refresh state
   public LayoutInflater inflater;
   public ImageView adImage;
   public View headerView;
   public int adHeight;
   public Animation pullDownAnim; // Rotates from 0 to -180 degrees
   public Animation pullUpAnim; // Rotates from -180 back to 0 degrees
   public boolean restoring;
   public int downY;
   public int moveY;
   public int firstVisibleItem = -1;
   public boolean touchTracking = false;
   public int scrollState = 0;
   public static final int REFRESH_STEP = 2;
   /**
    * Height hidden above the list by negative top padding; shrinks to adHeight once the search bar
    * has been revealed.
    */
   public int headerOffset; // Current header top padding offset
   public int searchBarHeight; // Search bar height
   public boolean searchBarRevealed = false; // Whether search bar was pulled into view
   public boolean scrollable = true; // Whether ListView can scroll
   public SearchBar4Show searchBar;
   public FriendCircleEntryBar friendCircleBar;
   public SchoolCircleBar schoolCircleBar;
   public SmallDynamicsBar smallDynamicsBar;
   public OnNotiReceiver notiReceiver;
   public RefreshListener refreshListener;
   public ArrayList<ChatSession> data;

   public int nextUnreadIndex = -1;

   // Pull-to-refresh internal state machine
   public enum PullState {
      LV_NORMAL, // Normal state
      LV_PULL_REFRESH, // Pulling down to refresh
      LV_RELEASE_REFRESH, // Release to refresh
      LV_LOADING // Loading in progress
   }

   // Callback interface for pull-to-refresh trigger
   public interface RefreshListener {
      void onRefresh();
   }

   public IMListView(Context context) {
      super(context, null);
      initialize(context);
   }

   public IMListView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initialize(context);
   }

   public void initialize(Context context) {
      unnamed.ScrollHelper.show(this);
      inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      initHeader(context);
      setOnScrollListener(this);
   }

   public void initHeader(Context context) {
      headerView = inflater.inflate(R.layout.image_imlistviewcenter_ad, null);
      adImage = (ImageView) headerView.findViewById(R.id.im_ad_iv);
      searchBar = (SearchBar4Show) headerView.findViewById(R.id.im_search);
      friendCircleBar = (FriendCircleEntryBar) headerView
            .findViewById(R.id.im_fc_bar);
      smallDynamicsBar = (SmallDynamicsBar) headerView
            .findViewById(R.id.smalldynamics_bar);
      schoolCircleBar = (SchoolCircleBar) headerView
            .findViewById(R.id.schoolcircle_bar);
      if (AppConfig.smallDynamicsEnabled) {
         smallDynamicsBar.setVisibility(View.VISIBLE);
      }
      if (AppConfig.schoolCircleEnabled) {
         schoolCircleBar.setVisibility(View.VISIBLE);
      }
      adHeight = context.getResources().getDimensionPixelSize(
            R.dimen.im_ad_height);
      searchBarHeight = context.getResources().getDimensionPixelSize(
            R.dimen.im_searchbar_height);
      // The hidden header covers the ad, plus the search bar unless that flag is set
      headerOffset = adHeight + (AppConfig.searchBarHidden ? 0 : searchBarHeight);
      addHeaderView(headerView, null, false);
      headerView.setPadding(0, headerOffset * -1, 0, 0);
      initAnimations();
      updateFriendCircleBar();

      notiReceiver = new OnNotiReceiver();
      notiReceiver.addListener("ONCON_MYENTER_CHANGEED", this);
      IntentFilter filter3 = new IntentFilter("ONCON_MYENTER_CHANGEED");
      // The receiver stays registered until unregisterNoti is called by the owner.
      AppLifecycleManager.registerLocalReceiver(context, notiReceiver, filter3);
   }

   private void initAnimations() {
      pullDownAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      pullDownAnim.setInterpolator(new LinearInterpolator());
      pullDownAnim.setDuration(250);
      pullDownAnim.setFillAfter(true);

      pullUpAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      pullUpAnim.setInterpolator(new LinearInterpolator());
      pullUpAnim.setDuration(250);
      pullUpAnim.setFillAfter(true);
   }

   public void refreshEntry(Context context, boolean isNew, String noticeMsg) {
      friendCircleBar.setNotice(context, isNew, noticeMsg);
   }

   public void onTouchDown(MotionEvent ev) {
      // Tracking starts only when the header row is the first visible item, so ordinary scrolling
      // further down never moves the header.
      if (!touchTracking && firstVisibleItem == 0) {
         downY = (int) ev.getY();
         touchTracking = true;
      }
   }

   public void onTouchMove(MotionEvent ev) {
      moveY = (int) ev.getY();
      // Tracking can also start mid-gesture once the list reaches the top; the baseline then
      // restarts from this point so the header does not jump.
      if (!touchTracking && firstVisibleItem == 0) {
         downY = (int) ev.getY();
         touchTracking = true;
      }
      if (touchTracking && state != PullState.LV_LOADING) {
         // Finger travel is halved. E.g. headerOffset 400 and a 200 px drag give -(400 - 100) =
         // -300; an 800 px drag reaches 0, the header fully shown.
         int paddingTop = -(headerOffset - (moveY - downY) / REFRESH_STEP);
         switch (state) {
         case LV_NORMAL:
            if (paddingTop > -headerOffset) {
               headerView.setPadding(0, paddingTop, 0, 0);
               setState(PullState.LV_PULL_REFRESH);
            }
            break;
         case LV_PULL_REFRESH:
            // Keeps the list pinned to the header while its padding changes.
            setSelection(0);
            headerView.setPadding(0, paddingTop, 0, 0);
            // Pushing back above the hidden position ends the pull; scrolling stays blocked for
            // the rest of the gesture until release.
            if (paddingTop < -headerOffset) {
               scrollable = false;
               setState(PullState.LV_NORMAL);
               Log.debug("jj", "isScroller=" + scrollable);
            } else {
               // Counts only while the search bar is still part of the hidden height. With ad 300
               // and bar 100, paddingTop -300 or more (a 200 px drag) uncovers the bar.
               if (headerOffset != adHeight&&paddingTop >= -(headerOffset - searchBarHeight)) {
                  searchBarRevealed = true;
               }
               // Positive padding means the header is fully shown plus extra space, so lifting the
               // finger now refreshes.
               if (paddingTop > 0) {
                  setState(PullState.LV_RELEASE_REFRESH);
               }
            }
            break;
         case LV_RELEASE_REFRESH:
            setSelection(0);
            headerView.setPadding(0, paddingTop, 0, 0);
            if (paddingTop <= 0 && paddingTop >= -headerOffset) {
               restoring = true;
               setState(PullState.LV_PULL_REFRESH);
            } else if (paddingTop < -headerOffset) {
               setState(PullState.LV_NORMAL);
            }
            break;
         }
      }
   }

   public void resetHeader() {
      headerView.setPadding(0, -headerOffset, 0, 0);
      setState(PullState.LV_NORMAL);
   }

   public void onTouchRelease(MotionEvent ev) {
      touchTracking = false;
      scrollable = true;
      restoring = false;
      switch (state) {
      case LV_RELEASE_REFRESH:
         // The header stays fully open while loading; the caller must call resetHeader when the
         // refresh ends.
         headerView.setPadding(0, 0, 0, 0);
         setState(PullState.LV_LOADING);
         notifyRefresh();
         break;
      case LV_PULL_REFRESH:
         if (searchBarRevealed) {
            // After a reveal the hidden height drops to the ad alone, so the search bar stays
            // visible in later resets.
            headerOffset = adHeight;
            searchBarRevealed = false;
         }
         headerView.setPadding(0, -headerOffset, 0, 0);
         setState(PullState.LV_NORMAL);
         break;
      default:
         break;
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (!isEnabled())
         return false;
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         onTouchDown(event);
         break;
      case MotionEvent.ACTION_MOVE:
         onTouchMove(event);
         break;
      case MotionEvent.ACTION_UP:
         onTouchRelease(event);
         break;
      default:
         break;
      }
      // While scrolling is blocked the event is consumed without reaching ListView.
      return scrollable ? super.onTouchEvent(event) : true;
   }

   private void setState(PullState s) {
      switch (s) {
      case LV_NORMAL:
         break;
      case LV_PULL_REFRESH:
         if (restoring) {
            restoring = false;
         }
         break;
      case LV_RELEASE_REFRESH:
         break;
      case LV_LOADING:
         break;
      default:
         return;
      }
      state = s;
   }

   private void notifyRefresh() {
      if (refreshListener != null) {
         refreshListener.onRefresh();
      }
   }

   public void setOnRefreshListener(RefreshListener onRefreshListener) {
      refreshListener = onRefreshListener;
   }

   public int getScrollState() {
      return scrollState;
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem,
         int visibleItemCount, int totalItemCount) {
      this.firstVisibleItem = firstVisibleItem;
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      this.scrollState = scrollState;
   }
   
   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // The host's watermark is rebuilt to match the new size.
      if(getContext() instanceof BaseActivity){
         ((BaseActivity)getContext()).buildWatermark();
      }
   }

   private void updateFriendCircleBar() {
      // Show/hide friendCircleBar based on AppConfig and the current account id
      if (AppConfig.friendCircleEnabled) {
         // For this account id the bar is hidden even when the feature is on.
         if ("9999"
               .equals(MyApplication.getApplicationInstance().settingsStore
                     .getAccountId())) {
            friendCircleBar.setVisibility(View.GONE);
         } else {
            friendCircleBar.setVisibility(View.VISIBLE);
            friendCircleBar.rootLayout.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                  if (!isEnabled()) {
                     return;
                  }
                  // Pending album selections are cleared before the circle page opens.
                  AlbumSelectionHolder.clearSelection();
                  AlbumSelectionHolder.pendingFiles.clear();
                  Intent intent = new Intent(MyApplication
                        .getApplicationInstance(), FriendCircleActivity.class);
                  // NEW_TASK is required because the start uses the application context rather
                  // than an activity.
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  MyApplication.getApplicationInstance().startActivity(intent);
               }
            });
         }

      } else {
         friendCircleBar.setVisibility(View.GONE);
      }
   }

   @Override
   public void finishNoti(String action) {
      if ("ONCON_MYENTER_CHANGEED".equals(action)) {
         updateFriendCircleBar();
      }
   }

   public void setData(ArrayList<ChatSession> data) {
      this.data = data;
   }

   /**
    * Steps through unread sessions in turn, wrapping to the first after the last. Any exception is
    * logged and the selection stays unchanged.
    */
   public void scrollToNextUnread() {
      try {
         if (ChatNotifier.getInstance().getTotalUnreadCount() > 0) {
            ArrayList<ChatSession> data2 = new ArrayList<>();
            if (this.data != null) {
               for (int i = 0; i < this.data.size(); i++) {
                  ChatSession s = this.data.get(i);
                  if (s.unreadCount.get() > 0) {
                     data2.add(s);
                  }
               }
            }
            // The cursor persists between calls; if the unread list shrank below it, it wraps to
            // 0.
            if (nextUnreadIndex < data2.size() - 1) {
               nextUnreadIndex++;
            } else {
               nextUnreadIndex = 0;
            }
            // Adds 1 because the header view occupies list position 0.
            int index = this.data.indexOf(data2.get(nextUnreadIndex)) + 1;
            setSelection(index);
         }
      } catch (Throwable e) {
         Log.error(e);
      }
   }

   public void unregisterNoti() {
      try {
         AppLifecycleManager.unregisterLocalReceiver(getContext(),
               notiReceiver);
      } catch (Throwable e) {
         Log.error(e);
      }
   }
}
