/*
 * Shows a grid of the numbers passed in as a comma-separated "onconid" extra and lets the user
 * clear that conversation's stored messages. onCreate splits the extra into memberIds and builds
 * gridParams and itemSize from dimension resources. initView then finds the views and calls
 * updateGridLayout, which sizes the grid and binds the adapter; setListeners attaches the click
 * and touch handlers afterwards. Tapping a member opens its detail by number, and onTouch stops
 * the outer ScrollView from taking gestures that land on the grid.
 */
package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.ArrayList;

import unnamed.ChatMessageUtils2;
import unnamed.FriendDataManager;
import unnamed.GroupMemberGridAdapter;
import unnamed.ImDataManager;

public class IMBatchSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * The whole string is kept because clearing messages passes it unsplit to
     * deleteThreadMessages.
     */
    public String onconId;                      // 号码，多个号码由英文逗号分开
    /**
     * Filled in onCreate with one entry per comma-separated piece, in order; grid positions index
     * straight into this list.
     */
    public ArrayList<String> memberIds;        // 群成员ID

    public GridView gridView;
    public GroupMemberGridAdapter adapter;

    public ScrollView scrollView;
    public int lastPosition = 0;
    /**
     * Created once in onCreate with 10dp top, left and right margins; updateGridLayout only
     * rewrites its height.
     */
    public LinearLayout.LayoutParams gridParams;
    /**
     * Pixel height of one grid row, from the dp87 dimension; it is multiplied by the number of
     * visible rows.
     */
    public int itemSize;

    private void updateGridLayout() {
        // 成员
        int count = memberIds.size();
        // Members are counted four per row, and rows is the ceiling of count / 4. For example, 9
        // members give 9 / 4 = 2 plus 1 for the remainder, so 3 rows.
        int size = 4;
        int rows = count / size;
        if (count % size != 0) {
            rows++;
        }

        // 最多显示4行
        if (rows > 4) {
            // The height is capped at four rows: 18 members make 5 rows but still get itemSize *
            // 4, and the rest scroll inside the grid.
            gridParams.height = itemSize * 4;
        } else {
            gridParams.height = itemSize * rows;
        }
        gridView.setLayoutParams(gridParams);

        // The adapter is created on the first call only; later calls push the list through
        // updateMembers, so the GridView keeps the same adapter instance.
        if (adapter == null) {
            adapter = new GroupMemberGridAdapter(this, memberIds, new ArrayList<>(), false);
            gridView.setAdapter(adapter);
        } else {
            adapter.updateMembers(memberIds, new ArrayList<>());
        }

        scrollView.smoothScrollTo(0, 0); // 滚动条回到顶部
    }

    /**
     * Must run after gridParams and itemSize are set in onCreate, because updateGridLayout reads
     * both.
     */
    private void initView() {
        gridView = (GridView) findViewById(R.id.im_group_setting_GridView_list);
        scrollView = (ScrollView) findViewById(R.id.im_group_setting_SV);
        updateGridLayout();
    }


    private void setListeners() {
        gridView.setOnItemClickListener(this);
        gridView.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.im_group_setting_RL_clearAllMsgs:
                // Deletes the messages of the thread keyed by the full onconId string, then
                // confirms with a toast.
                ImDataManager.getInstance().deleteThreadMessages(onconId);
                super.toastToMessage(R.string.clear_end);
                break;
            default:
                break;
        }
        // The base class handling runs after the local cases for every view id, including after
        // finish().
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_im_batch_setting);

        // Starts empty so that, without extras, the layout is sized from zero members: rows = 0
        // and height = 0.
        this.memberIds = new ArrayList<>();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            this.onconId = b.getString("onconid");
            // For example, "a,b" yields two members. String.split drops trailing empty pieces, so
            // "a,b," also yields two.
            String[] cidlist = onconId.split(",");
            if (null != cidlist && cidlist.length > 0) {
                for (String cid : cidlist) {
                    memberIds.add(cid);
                }
            }
        } else {
            onconId = null;
        }

        gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置动态属性
        gridParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
        gridParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
        gridParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
        itemSize = getResources().getDimensionPixelSize(R.dimen.dp87);
        // initView must come before setListeners, which attaches to the gridView that initView
        // looks up.
        initView();
        setListeners();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only NORMAL mode opens a detail, using the member at the same position with a country
        // code added; other modes do nothing here.
        switch (adapter.getMode()) {
            case NORMAL:
                FriendDataManager.openDetailByMobile(this, ChatMessageUtils2.addCountryCode(memberIds.get(position)));
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger is down or moving on the grid, the parent ScrollView is told not to
        // intercept, so the grid can scroll its capped rows. UP or CANCEL hands scrolling back to
        // it. Returning false lets the GridView still handle the event, including item clicks.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                scrollView.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrollView.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }
}
