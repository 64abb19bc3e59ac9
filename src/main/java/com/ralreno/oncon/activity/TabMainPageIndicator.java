/*
 * Builds a horizontally scrolling strip of tabs for a ViewPager and keeps the two in step.
 * setViewPager makes the strip the pager's page-change listener and calls notifyDataSetChanged,
 * which rebuilds one TabView per page from the adapter's TabData and then selects selectedIndex. A
 * page change marks the matching tab selected and posts a runnable that smooth-scrolls that tab to
 * the centre. Other pager events are only forwarded to the outside listener. Clicks move the pager
 * unless the tab has its own click listener, and they open the login screen when no phone number
 * is bound and nothing exempts the tab.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.ButtonType;
import unnamed.FaceResourceUtil;
import unnamed.SkinAttrItem;
import unnamed.SkinButtonBean;
import unnamed.SkinInflaterFactory;
import unnamed.SkinManager;
import unnamed.TabContainerLayout;
import unnamed.TabData;
import unnamed.TabDataProvider;

public class TabMainPageIndicator extends HorizontalScrollView implements PageIndicator {

    public static final CharSequence EMPTY_TITLE = "";

    /**
     * Interface for a callback when the selected tab has been reselected.
     */
    public interface OnTabReselectedListener {

        /**
         * Callback when the selected tab has been reselected.
         *
         * @param position Position of the reselected tab.
         */
        void onTabReselected(int position);
    }

    /**
     * Pending centring scroll posted by scrollToTab; it sets itself back to null once it runs, so
     * a non-null value means a scroll is still waiting, and that is what the attach and detach
     * hooks re-post or cancel.
     */
    public Runnable scrollRunnable;
    /**
     * Holds one TabView per pager page, in page order, so a child's position in the container
     * equals its page position.
     */
    public final TabContainerLayout tabContainer;
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Last position passed to setCurrentItem; notifyDataSetChanged applies it again after
     * rebuilding the tabs.
     */
    public int selectedIndex;
    /**
     * Width computed in onMeasure from the available width and the tab count, or -1 when no
     * bounded width or only one tab is present.
     */
    public int tabWidth;

    public OnTabReselectedListener reselectedListener;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll that was still pending when the view was detached is posted again, so the
        // selected tab still ends up centred.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending scroll so it does not run while the view is off screen; the field
        // stays set so onAttachedToWindow can post it again.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width lets the tabs stretch to fill the viewport; with AT_MOST or
        // UNSPECIFIED the strip keeps its natural width and scrolls.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        final int childCount =tabContainer.getChildCount();
        // With a bounded width of 1000 px, three or more tabs give tabWidth 400 (40 percent) and
        // two tabs give 500; one tab or an unbounded width gives -1.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                tabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.40f);
            } else {
                tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            tabWidth = -1;
        }

        // The width before measuring is kept so a change can be detected after super.onMeasure.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the tab selection and the scroll before the outside listener hears of the
        // change.
        setCurrentItem(position);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must have run first, because the selection is forwarded to the pager.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        // Each tab's selected state is reset, so only the tab at item stays selected; an item
        // outside the tab range selects none and scrolls nowhere.
        for (int i = 0; i < tabCount; i++) {
            final View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * <p>Set a callback listener for {@link OnTabReselectedListener}.</p>
     *
     * @param listener The callback that will run
     */
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectedListener = listener;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing; binding a different one first removes this
        // indicator as the old pager's listener.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        // The adapter must exist because notifyDataSetChanged reads its count and tab data.
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public TabMainPageIndicator(Context context) {
        this(context, null);
    }

    public TabMainPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        tabContainer = new TabContainerLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void scrollToTab(final int tabIndex) {
        // Captured now, so the posted runnable centres the tab that was selected when it was
        // posted.
        final View child = tabContainer.getChildAt(tabIndex); // 应该是TabView的视图
        // Only the latest request survives: an earlier pending scroll is cancelled before the new
        // one is posted.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            public void run() {
                // Runs after posting, so the tab's left edge and width come from a finished
                // layout. For example, left 800 and width 400 in a 1000 px strip scroll to 800 -
                // 300 = 500, which centres the tab.
                final int scroller = child.getLeft() - (getWidth() - child.getWidth()) / 2;
                smoothScrollTo(scroller, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    /**
     * Creates the view for one page. It inflates the TabData layout, stores the index used on
     * click, sets the title when non-empty and, only inside FragmentMainActivity, applies the skin
     * drawable and colours and registers them with the activity's skin factory.
     */
    private void addTab(final int index, final TabData data) {
        final TabView tabView = new TabView(getContext());

        tabView.index = index;
        // Inflation has to come first, because tab_tv and tab_iv exist only after it.
        tabView.setLayoutRes(data.layoutRes);
        tabView.setTag(data.tag);
        tabView.data = data;
        tabView.setFocusable(true);

        TextView tv = tabView.findViewById(R.id.tab_tv);
        ImageView iv = tabView.findViewById(R.id.tab_iv);

        if(!TextUtils.isEmpty(data.title)) {
            if (tv != null) {
                tv.setText(data.title);
            }
        }

        tabView.setOnClickListener(onTabClickListener);

        if (AppLifecycleManager.isMainActivity(getContext())) {
            FragmentMainActivity context = (FragmentMainActivity)getContext();
            SkinInflaterFactory mSkinInflaterFactory = context.mSkinInflaterFactory;

            List<SkinAttrItem> sliList = new ArrayList<SkinAttrItem>();
            sliList.add(new SkinAttrItem("src", data.iconName));
            iv.setImageDrawable(SkinManager.getInstance().getDrawable(data.iconName));
            mSkinInflaterFactory.applySkinAttrs(getContext(), iv, sliList);

            List<SkinAttrItem> tlist = new ArrayList<SkinAttrItem>();
            tlist.add(new SkinAttrItem("text", data.textSkinName));
            tlist.add(new SkinAttrItem("textColor", data.textColorName));

            if (tv != null) {
                tv.setTextColor(SkinManager.getInstance().getColor(data.textColorName));
            } else {
                Log.print("TAG", "tv ======== null");
            }
            mSkinInflaterFactory.applySkinAttrs(getContext(), tv, tlist);
        }

        // A weight of 1 on every tab makes the tabs share the container width equally.
        tabContainer.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }


    @Override
    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, so earlier TabViews and their selected state are
        // discarded.
        tabContainer.removeAllViews();

        // Reads viewPager directly, so a pager must already be bound.
        final PagerAdapter adapter = viewPager.getAdapter(); // 获取ViewPager中的adapter

        TabDataProvider tabAdapter;

        // An adapter that is not a TabDataProvider yields an empty strip, but the selection still
        // goes to the pager.
        if (adapter instanceof TabDataProvider) {
            final TabDataProvider temp = (TabDataProvider) adapter;
            tabAdapter = temp;
        } else {
            tabAdapter = null;
        }

        final int count = adapter.getCount();
        for (int i = 0; tabAdapter != null && i < count; i++) {
            addTab(i, tabAdapter.getTabData(i));
        }

        // Pulls a selection beyond the page count back into range; for example, 5 with 3 pages
        // becomes 2.
        if (selectedIndex > count) {
            selectedIndex = (count - 1);
        }

        setCurrentItem(selectedIndex);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // Binding builds the tabs first, and then the initial position replaces whatever
        // selectedIndex held.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Fills data from a SkinButtonBean: an empty name gives an empty title, otherwise the name is
     * resolved through FaceResourceUtil, and the style, tag and link fields depend on the link
     * type and the button type.
     */
    public void applyTabData(final SkinButtonBean bean, final TabData data) {
        final String type = bean.type;
        data.title = TextUtils.isEmpty(bean.name) ? "" : FaceResourceUtil.resolveText(getContext(), bean.name);
        // Link buttons (web, app, grid, grid app) take their style from the button name and use
        // that name as the tag; a name not listed gets the default web style.
        if(ButtonType.URL_TYPE_WEB.equals(bean.linkType)
            || ButtonType.URL_TYPE_APP.equals(bean.linkType)
            || ButtonType.URL_TYPE_GRID.equals(bean.linkType)
            || ButtonType.URL_TYPE_GRID_APP.equals(bean.linkType)) {
            if ("web2".equals(bean.name)) {
                data.applyWeb2Style();
            } else if ("web3".equals(bean.name)) {
                data.applyWeb3Style();
            } else if ("web4".equals(bean.name)) {
                data.applyWeb4Style();
            } else if ("web5".equals(bean.name)) {
                data.applyWeb5Style();
            } else if ("web9".equals(bean.name)) {
                data.applyWeb9Style();
            } else {
                data.applyWebStyle();
            }

            data.tag = bean.name;

            // Only web and app links copy a target and the bind-check exemption; grid links keep
            // whatever link fields data already had.
            if (ButtonType.URL_TYPE_WEB.equals(bean.linkType)
                || ButtonType.URL_TYPE_APP.equals(bean.linkType)) {
                data.linkUrl = bean.linkUrl;
                data.linkType = bean.linkType;
                data.linkParam = bean.linkParam;
                data.skipBindCheck = bean.skipBindCheck;
            }

        } else {
            // Other buttons are tagged by their type; a type matching none of the branches leaves
            // the style of data unchanged.
            data.tag = bean.type;
            if (ButtonType.TEXT_INPUT.equals(type)) {
                data.applyTextInputStyle();
            } else if (ButtonType.DESK_PHONE.equals(type)) {
                data.applyDeskPhoneStyle();
            } else if (ButtonType.CONTACTS.equals(type)) {
                data.applyContactsStyle();
            } else if (ButtonType.CUSTOM_JUMP.equals(type)) {
                data.applyCustomJumpStyle();
            } else if (ButtonType.CUSTOM_PAGE.equals(type)) {
                data.applyCustomPageStyle();
            } else if (ButtonType.MOBILE_SMS.equals(type)) {
                data.applyMobileSmsStyle();
            } else if (ButtonType.CALL_REMINDER.equals(type)) {
                data.applyCallReminderStyle();
            } else if (ButtonType.MEETING_PASSWORD.equals(type)) {
                data.applyCustomJumpStyle();
            } else if (ButtonType.PHONE_CALL.equals(type)) {
                data.applyPhoneCallStyle();
            } else if (ButtonType.CLIENT_SETTINGS.equals(type)) {
                data.applyClientSettingsStyle();
            } else if (ButtonType.USER_FEEDBACK.equals(type)) {
                data.applyUserFeedbackStyle();
            } else if (ButtonType.ABOUT.equals(type)) {
                data.applyAboutStyle();
            } else if (ButtonType.PUBLISH_NOTICE.equals(type)) {
                data.applyPublishNoticeStyle();
            } else if (ButtonType.TASK_MANAGEMENT.equals(type)) {

                data.applyTaskManagementStyle();
            } else if (ButtonType.CALL_RECORDS.equals(type)) {
                data.applyWeb2Style();
            } else if (ButtonType.NOTICE_LIST.equals(type)) {
                data.applyNoticeListStyle();
            }
        }
    }

    /**
     * Tab cell that keeps its page index and TabData for the shared click handler.
     */
    public class TabView extends LinearLayout {

        public int index;

        public TabData data;

        public int layoutRes;

        public TabView(Context context) {
            super(context);
        }

        public int getTabIndex() {
            return this.index;
        }

        public void setLayoutRes(int layoutRes) {
            // addTab calls this once per tab; the inflated layout is attached as this view's
            // content.
            this.layoutRes = layoutRes;
            LayoutInflater.from(getContext()).inflate(layoutRes, this);
        }
    }

    /**
     * Shared by all tabs; each click reads its index and TabData from the clicked TabView.
     */
    public final View.OnClickListener onTabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final TabView tabView = (TabView) v;
            // Without a bound phone number only exempted tabs may be opened
            if (AppConfig.bindPhoneOptional || tabView.data.skipBindCheck || !TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()) ) {
                // The page shown before the click, compared with the tab's index to detect a
                // reselect.
                final int oldSelected = viewPager.getCurrentItem(); // 取得被选中的item的索引
                final int newSelected = tabView.getTabIndex();
                // A tab with its own click listener acts as a button: the pager stays on the old
                // page and that listener handles the click.
                if(tabView.data.clickListener != null) {
                    viewPager.setCurrentItem(oldSelected);
                    tabView.data.clickListener.onClick(v);
                } else {
                    viewPager.setCurrentItem(newSelected);
                }

                // Reselect fires whenever the clicked tab matches the current page, even when the
                // tab's own click listener has just run.
                if(oldSelected == newSelected) {
                    if (reselectedListener != null) {
                        reselectedListener.onTabReselected(newSelected);
                    }
                }

            } else {
                // A refused click opens the login screen; inside FragmentMainActivity, the extras
                // of the activity's launch intent are handled first.
                Intent intent = AppLifecycleManager.loginIntent(getContext());
                if(AppLifecycleManager.isMainActivity(getContext())) {
                    FragmentMainActivity activity = ((FragmentMainActivity) getContext());
                    activity.handleLaunchExtras(activity.getIntent().getExtras());
                }
                getContext().startActivity(intent);
            }
        }
    };
}
