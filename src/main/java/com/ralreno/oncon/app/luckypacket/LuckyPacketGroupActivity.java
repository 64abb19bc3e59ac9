/*
 * Hosts the two red-packet pages for a group, lucky and special, as tabs in a ViewPager. The group
 * id from the "data" extra becomes the target of both pages and selects the GroupInfo whose member
 * count they display. setValues shows the locally known count at once, then MemberCountTask
 * queries the server and pushes the count again when the query finishes. A successful result from
 * the member picker is passed on to the special page.
 */
package com.ralreno.oncon.app.luckypacket;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.adapter.ViewPageAdapter;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupInfo;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.LuckyPacketManager;

/**
 * 群组红包主页面
 */
public class LuckyPacketGroupActivity extends BaseActivity {

    private TitleView titleView = null;
    private ViewPager viewPager = null;
    private List<View> pageViews = null;
    private PacketPagerAdapter pagerAdapter = null;
    private LuckyPacketManager packetHelper = null;

    private LuckyPacketView luckyView = null;
    private SpecialPacketView specialView = null;
    /**
     * Resolved when the activity object is created; index 0 titles the lucky page and index 1 the
     * special page, matching the order in which initViews adds them to pageViews.
     */
    private String[] tabTitles = {
            MyApplication.getApplicationInstance().getResources()
                    .getString(R.string.luckypacket_lucky),
            MyApplication.getApplicationInstance().getResources()
                    .getString(R.string.luckypacket_special) };

    // 群号
    private String groupId = "";
    // 群组信息
    private GroupInfo groupInfo;

    // 查询群成员数量
    public class MemberCountTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            // Query failures are logged and ignored; onPostExecute then shows the count GroupInfo
            // already holds.
            try {
                ImManager.getInstance().getClient()
                        .chatroom_members_query(groupId);
            } catch (Exception e) {
                Log.e(e);
            }

            return "";
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            hideProgressDialog();

            // Re-reads the count after the server query, so 12 members, for example, becomes the
            // text "12" on both pages.
            String memberCount = "" + groupInfo.getCount();

            luckyView.setMemberCount(memberCount);

            specialView.setMemberCount(memberCount);

        }
    }

    public class PacketPagerAdapter extends ViewPageAdapter {
        public PacketPagerAdapter(List<View> list) {
            super(list);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles directly, so the adapter must hold exactly the two pages, in that
            // order.
            return tabTitles[position];
        }
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setBG(R.color.luckypacket_my_head_bg);
        titleView.setRightImgVisible(false);

        pageViews = new ArrayList<View>();
        luckyView = new LuckyPacketView(this);
        luckyView.targetId = getIntent().getStringExtra("data");
        pageViews.add(luckyView);
        specialView = new SpecialPacketView(this);
        specialView.targetId = getIntent().getStringExtra("data");
        pageViews.add(specialView);
        pagerAdapter = new PacketPagerAdapter(pageViews);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 keeps both pages attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setVisibility(View.VISIBLE);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void setValues() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("data");
        groupInfo = ImDataManager.getInstance()
                .getGroupInfo(groupId);

        // Shows the cached count at once, so both pages have a value before the server query
        // finishes.
        String memberCount = "" + groupInfo.getCount();
        luckyView.setMemberCount(memberCount);

        specialView.setMemberCount(memberCount);

        new MemberCountTask().execute(new String[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an accepted result from the group member picker reaches the special page; cancelled
        // results are ignored.
        if (requestCode == LuckyPacketManager.groupMemberRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                specialView.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLightMode = false;
        setContentView(R.layout.app_luckypacket_send_group);
        packetHelper = new LuckyPacketManager(this);
        // initViews must come before setValues, which writes into the page views it creates.
        initViews();
        setValues();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.common_title_TV_left) {
            finish();
        } else if (i == R.id.common_title_TV_right) {
            packetHelper.openHelp();
        }
    }
}
