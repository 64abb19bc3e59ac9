/*
 * Shows the current account's blacklisted numbers. onCreate sets the layout and finds the list,
 * then loadBlackList fetches the list through TeamsHubApiClient on a background thread. The
 * ApiResult is posted to MessageHandler, which fills the list or shows a toast. blackNumbers is
 * assigned by the handler and read by the item click listener. Tapping a number opens a detail
 * screen by mobile when the number matches a local contact or a member, tried in that order.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonBaseInfoData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.BlackListAdapter;
import unnamed.ContactNameResolver;
import unnamed.FriendDataManager;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

public class BlackListActivity extends BaseActivity {

    public ListView listView;
    public BlackListAdapter adapter;
    public ArrayList<String> blackNumbers;

    /**
     * Created during field initialization, so messages run on the main looper where the list view
     * can be touched.
     */
    public BlackListActivity.MessageHandler handler = new BlackListActivity.MessageHandler(this);

    public static final int MSG_LOAD_OK = 1;
    public static final int MSG_LOAD_ERROR = 2;

    /**
     * Static with a weak reference, so pending messages do not keep the activity reachable.
     */
    public static class MessageHandler extends Handler {

        public WeakReference<BlackListActivity> activityRef;

        public MessageHandler(BlackListActivity activity) {
            this.activityRef = new WeakReference<BlackListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BlackListActivity activity = activityRef.get();
            // Both message codes carry the ApiResult from loadBlackList in obj.
            ApiResult result = (ApiResult) msg.obj;
            switch (msg.what) {
                case MSG_LOAD_OK:
                    activity.hideProgressDialog();
                    // Replaces the whole list. A null or empty result shows no_data and leaves the
                    // adapter unset.
                    activity.blackNumbers = (ArrayList<String>) result.getData();
                    if (activity.blackNumbers != null && activity.blackNumbers.size() > 0) {
                        activity.adapter = new BlackListAdapter(
                                activity, activity.blackNumbers);
                        activity.listView.setAdapter(activity.adapter);
                    }
                    else {
                        activity.toastToMessage(activity.getResources().getString(R.string.no_data));
                    }
                    break;
                case MSG_LOAD_ERROR:
                    activity.hideProgressDialog();
                    // Falls back to the no-server-response string when the result carries no
                    // message.
                    if (TextUtils.isEmpty(result.getMessage())) {
                        activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
                    }
                    else {
                        activity.toastToMessage(result.getMessage());
                    }
                    break;
            }

        }
    }

    /**
     * The dialog shown here is hidden in both handler branches. Only status "0" counts as success;
     * any other status, including null, is routed to MSG_LOAD_ERROR.
     */
    private void loadBlackList() {
        showProgressDialog(R.string.wait, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                TeamsHubApiClient client = new TeamsHubApiClient(BlackListActivity.this);
                ApiResult result = client.getBlackList();
                if ("0".equals(result.getStatus())) {
                    Message msg = Message.obtain();
                    msg.obj = result;
                    msg.what = MSG_LOAD_OK;
                    handler.sendMessage(msg);
                }
                else {
                    Message msg = Message.obtain();
                    msg.obj = result;
                    msg.what = MSG_LOAD_ERROR;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.black_list);
    }

    private void setListener() {
        // A number found in neither contacts nor members does nothing on tap. Both branches open
        // the detail screen by the same mobile number.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (isContactNumber(blackNumbers.get(position))) {
                    FriendDataManager.openDetailByMobile(BlackListActivity.this, blackNumbers.get(position));
                }
                else if (isMemberNumber(blackNumbers.get(position))) {
                    PersonBaseInfoData personInfoData = new PersonInfoData();
                    personInfoData.mobile = blackNumbers.get(position);
                    personInfoData.name = ContactNameResolver.getInstance(MyApplication.getApplicationInstance()).getNameByMobile(blackNumbers.get(position));
                    FriendDataManager.openDetailByMobile(
                            BlackListActivity.this, personInfoData.mobile);
                }
            }
        });
    }

    /**
     * Searches the member table of the logged-in username, first with the raw number and then with
     * its normalized form. The first non-empty result returns true, so at most two queries run.
     */
    public static boolean isMemberNumber(String limitNumber) {
        // 查询成员表，确定号码是否属于其中的成员
        List<?> rs = new MemberHelper(
                AccountData
                        .getInstance().getUsername()).search(limitNumber);
        if (rs != null && rs.size() > 0) {
            return true;
        }
        else {
            limitNumber = StringUtils2.normalizeNumber(limitNumber);
            List<?> tempList = new MemberHelper(
                    AccountData
                            .getInstance().getUsername()).search(limitNumber);
            if (tempList != null && tempList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same two-step lookup as isMemberNumber, but against the local contact store.
     */
    public static boolean isContactNumber(String limitNumber) {
        // 查询联系人，确定是不是本地联系人中的一员
        List<?> rs = ContactManager.instance(
                MyApplication.getApplicationInstance()).search(limitNumber);
        if (rs != null && rs.size() > 0) {
            return true;
        }
        else {
            limitNumber = StringUtils2.normalizeNumber(limitNumber);
            List<?> tempList = ContactManager
                    .instance(MyApplication.getApplicationInstance()).search(limitNumber);
            if (tempList != null && tempList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        // The load result comes back through the handler, which cannot run until onCreate returns,
        // so setListener is always in place before any rows appear.
        loadBlackList();
        setListener();
    }

    private void initContentView() {
        initContentView(R.layout.activity_blacklist);
    }

}
