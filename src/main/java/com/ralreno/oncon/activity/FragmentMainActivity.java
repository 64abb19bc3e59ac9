package com.ralreno.oncon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMListFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.weex.WeexFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.ButtonType;
import unnamed.FriendCircleStorage;
import unnamed.MessageObserver;
import unnamed.ServiceKeys;
import unnamed.SkinButtonBean;
import unnamed.SkinParser;
import unnamed.SkinScreen;
import unnamed.TabData;
import unnamed.TabDataProvider;

/**
 * The main screen: a tab bar (TabMainPageIndicator) over a ViewPager of the tab fragments. The
 * tabs come from the skin's main screen buttons; without a skin the messages, organization, app
 * center and more tabs are shown. A click on a tab shows that tab's fragment.
 */
public class FragmentMainActivity extends FragmentBaseActivity {

    /** Name of the skin screen whose buttons are the main tabs. */
    public static final String MAIN_SCREEN = "main";
    /** Tag of the conference tab, see selectConfTab. */
    public static final String TAB_CONF = "conf";

    /** True while the main screen is in front (between onResume and onPause). */
    public static boolean sMainVisible;

    public ViewPager viewPager;
    public TabMainPageIndicator indicator;
    public MainTabAdapter tabAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_main);
        viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabMainPageIndicator) findViewById(R.id.indicator);

        tabAdapter = new MainTabAdapter(getSupportFragmentManager(), loadTabButtons());
        // All tab pages stay alive, so switching tabs keeps each page's state.
        viewPager.setOffscreenPageLimit(Math.max(1, tabAdapter.getCount()));
        viewPager.setAdapter(tabAdapter);
        indicator.setViewPager(viewPager);
        AppLifecycleManager.registerNotiReceiver(this, unreadReceiver, new IntentFilter(MessageObserver.ACTION_UNREAD_CHANGED));

        handleLaunchExtras(getIntent().getExtras());
    }

    @Override
    public void onDestroy() {
        AppLifecycleManager.unregisterNotiReceiver(this, unreadReceiver);
        super.onDestroy();
    }

    /** Shows the unread total that MessageObserver tells on the messages tab's badge. */
    public final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int index = tabAdapter.indexOf(ButtonType.IM_LIST);
            View tab = index < 0 ? null : indicator.tabContainer.getChildAt(index);
            if (tab != null) {
                int count = intent.getIntExtra("count", 0);
                TextView badge = (TextView) tab.findViewById(R.id.tab_badge);
                badge.setText(String.valueOf(count));
                badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLaunchExtras(intent.getExtras());
    }

    @Override
    public void onResume() {
        super.onResume();
        sMainVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        sMainVisible = false;
    }

    /**
     * Handles the launch extras: "ActivityWillSwitch" names the tab (AppConfig.MainTab) to show.
     */
    public void handleLaunchExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        String tab = extras.getString("ActivityWillSwitch");
        if (tab != null) {
            selectTab(tab);
        }
    }

    /** Shows the conference tab, if the main screen has one. */
    public void selectConfTab() {
        selectTab(TAB_CONF);
    }

    /** Shows the tab with the given tag; an unknown tag leaves the current tab. */
    public boolean selectTab(String tag) {
        int index = tabAdapter.indexOf(tag);
        if (index < 0) {
            return false;
        }
        indicator.setCurrentItem(index);
        return true;
    }

    /** The main screen's buttons from the skin, or the default tabs when no skin has them. */
    public List<SkinButtonBean> loadTabButtons() {
        List<SkinButtonBean> buttons = new ArrayList<SkinButtonBean>();
        try {
            SkinParser parser = (SkinParser) FriendCircleStorage.getService(ServiceKeys.SKIN_PARSER, MyApplication.getApplicationInstance());
            SkinScreen screen = parser == null ? null : parser.screens.get(MAIN_SCREEN);
            if (screen != null) {
                buttons.addAll(screen.buttons.values());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (buttons.isEmpty()) {
            buttons.add(defaultButton(ButtonType.IM_LIST, getString(R.string.msg_list)));
            buttons.add(defaultButton(ButtonType.ORGANIZATION, getString(R.string.tab_organization)));
            buttons.add(defaultButton(ButtonType.APP_CENTER, getString(R.string.appcentermyoffic)));
            buttons.add(defaultButton(ButtonType.MORE, getString(R.string.more)));
        }
        return buttons;
    }

    public static SkinButtonBean defaultButton(String action, String name) {
        SkinButtonBean bean = new SkinButtonBean();
        bean.action = action;
        bean.type = action;
        bean.name = name;
        return bean;
    }

    /** The fragment a tab button opens, chosen as BaseFragment.onClickEvent chooses the screen. */
    public static Fragment createTabFragment(SkinButtonBean bean) {
        Fragment fragment;
        if (ButtonType.WEB_LINK.equals(bean.type) || ButtonType.WEB_PAGE.equals(bean.type)
                || ButtonType.WEB_TAB.equals(bean.type) || ButtonType.TYPE_URL.equals(bean.type)
                || ButtonType.TYPE_WEB_APP.equals(bean.type)) {
            fragment = new WebFragment();
        } else if (ButtonType.MINI_APP.equals(bean.type)) {
            fragment = new WeexFragment();
        } else if (ButtonType.ORGANIZATION.equals(bean.action)) {
            fragment = new OrganizationFragment();
        } else if (ButtonType.APP_CENTER.equals(bean.action)) {
            fragment = new AppCenterNewFragment();
        } else if (ButtonType.MORE.equals(bean.action)) {
            fragment = new MoreFragment();
        } else {
            fragment = new IMListFragment();
        }
        Bundle args = new Bundle();
        args.putSerializable("skinparserbuttonbean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One page per tab button; gives the tab bar each tab's title and look (TabDataProvider).
     */
    public class MainTabAdapter extends FragmentPagerAdapter implements TabDataProvider {

        public final List<SkinButtonBean> buttons;
        public final List<TabData> tabs = new ArrayList<TabData>();

        public MainTabAdapter(FragmentManager fm, List<SkinButtonBean> buttons) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.buttons = buttons;
            for (SkinButtonBean bean : buttons) {
                TabData data = new TabData();
                data.layoutRes = R.layout.main_tab_item;
                indicator.applyTabData(bean, data);
                if (ButtonType.APP_CENTER.equals(bean.action)) {
                    data.tag = AppConfig.MainTab.AppCentre;
                } else if (bean.action != null && data.tag == null) {
                    data.tag = bean.action;
                }
                tabs.add(data);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return createTabFragment(buttons.get(position));
        }

        @Override
        public int getCount() {
            return buttons.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public TabData getTabData(int index) {
            return tabs.get(index);
        }

        public int indexOf(String tag) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tag.equals(tabs.get(i).tag)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
