/*
 * Shows a list of friend-circle notification messages and lets the user open them, append
 * already-read ones, mark them read or clear them. onCreate runs a fixed sequence: layout and
 * clear button, controller, list and footer, then setValues. setValues picks the my-domain or
 * friend-circle list from the launch extras, loads it by the given top ids and binds it to the
 * adapter. The shared messages list backs the adapter, so later changes (appending, sorting,
 * clearing) mutate it in place and then notify the adapter. Leaving through the back button or any
 * key press marks every shown message as read.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyAppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.AppConfig;
import unnamed.AppController;
import unnamed.BlogInfo;
import unnamed.DeviceHelper;
import unnamed.FriendCircleDataProvider;
import unnamed.FriendCircleMessageAdapter;
import unnamed.FriendCircleMessageList;
import unnamed.FriendCircleStorage;

public class FriendCircleMessageActivity extends BaseActivity implements
        OnItemClickListener {

    /**
     * Launch extra that chooses the data source; setValues treats only FROM_MYDOMAIN specially and
     * uses the friend-circle list for any other or absent value.
     */
    public static final String EXTRA_FROM = "FROM";

    /**
     * 来自，朋友圈
     */
    public static final String FROM_FRIENDCIRCLE = "FROM_FRIENDCIRCLE";

    /**
     * 来自，个人居家
     */
    public static final String FROM_MYDOMAIN = "FROM_MYDOMAIN";

    /**
     * 参数，当前的topid
     */
    public static final String EXTRA_TOPIDS = "TOPIDS";

    /**
     * Backs the adapter; setValues reassigns it to the loaded list's own messages object, so edits
     * made here also change that list.
     */
    public ArrayList<BlogInfo> messages = new ArrayList<BlogInfo>();
    public FriendCircleMessageAdapter adapter;
    public ListView listView;
    public AppController controller = null;
    public View footerView;
    public TextView footerMoreText;
    public TextView clearView;

    /**
     * Replaced in setValues by the EXTRA_TOPIDS extra, which is null when that extra is absent.
     */
    public ArrayList<String> topIds = new ArrayList<String>(); // 当前topid值

    public void initController() {
        controller = new AppController(MyApplication.getApplicationInstance());
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.fc_message_list);
        // Inflated without a parent and added to the list before setValues calls setAdapter, since
        // older Android releases reject a footer added after an adapter is set.
        footerView = getLayoutInflater().inflate(R.layout.fc_listview_footer,
                null);
        footerMoreText = (TextView) footerView
                .findViewById(R.id.listview_foot_more);

        listView.addFooterView(footerView);

        // With a translucent status bar, a placeholder view is shown and sized to the status bar
        // height so the content starts below the bar.
        if (AppConfig.TRANSLUCENT_STATUS_BAR) {
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
            int statusbarHeight = DeviceHelper.getStatusBarHeight(this);
            LayoutParams params = findViewById(R.id.fake_status_bar)
                    .getLayoutParams();
            params.height = statusbarHeight;
        }
    }

    public void setListeners() {
    }

    public void setValues() {
        // Must run after initContentView and initViews, because it uses clearView, listView,
        // footerView and footerMoreText.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // showFoot:是否显示查看更多消息
            String from = extras.getString(EXTRA_FROM, FROM_FRIENDCIRCLE);
            topIds = (ArrayList<String>) extras
                    .getSerializable(EXTRA_TOPIDS);

            FriendCircleMessageList list = null;

            if (FROM_MYDOMAIN.equals(from)) {
                list = FriendCircleDataProvider.getMyDomainList(controller);
            } else {
                list = FriendCircleDataProvider.getFriendCircleList(controller);
            }

            // With no provider list, messages keeps its earlier empty list; a loaded list whose
            // messages is null is replaced by an empty one below, so the adapter never gets null.
            if (list != null) {
                list.loadByTopIds(topIds);
                messages = list.messages;
            }
            if (messages == null) {
                messages = new ArrayList<>();
            }
            // When showFoot is false and nothing is listed, the footer stays as a no-more-messages
            // notice; otherwise it is removed and read notifications cannot be appended.
            boolean isShowFoot = extras.getBoolean("showFoot", true);
            if (!isShowFoot) {
                if (messages == null || messages.size() == 0) {
                    footerMoreText.setText(R.string.no_more_msg);
                } else {
                    listView.removeFooterView(footerView);
                }
            }
        }
        // The clear button is hidden when nothing is listed; markAllAsRead shows it again only if
        // messages exist.
        if (messages == null || messages.size() <= 0) {
            clearView.setVisibility(View.GONE);
        }
        adapter = new FriendCircleMessageAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();
        initController();
        initViews();
        setValues();
        setListeners();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        // The footer sits after the last message at position messages.size(), so it is matched by
        // view rather than by index.
        if (view == footerView) {
            // footer tapped: append the already-read notifications
            ArrayList<BlogInfo> list = new ArrayList<>();
            HashMap<String, BlogInfo> map = new MyAppHelper(
                    AccountData.getInstance().getUsername())
                    .getAll_ReadFcNoti();
            if (map != null && map.size() > 0) {
                Iterator<?> it = map.keySet().iterator();
                while (it.hasNext()) {
                    String msgId = it.next().toString();
                    BlogInfo data = map.get(msgId);
                    if (data != null) {
                        // The stored post keyed by the message id is preferred; the database entry
                        // is used when nothing is stored for that id.
                        BlogInfo blogData = (BlogInfo) FriendCircleStorage.readObject(
                                msgId, MyApplication.getApplicationInstance());

                        if (blogData != null) {
                            list.add(blogData);
                        } else {
                            list.add(data);
                        }
                    }
                }
                // messages is set to a non-null list in setValues, so the read notifications are
                // appended and the footer removed even when there are no unread messages.
                if (messages != null) {
                    listView.removeFooterView(footerView);
                    messages.addAll(list);
                    // Merged read and unread items are reordered newest first.
                    Collections.sort(messages, new TimeComparator());
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // which indexes messages directly because the list view has no header views.
            Intent intent = new Intent(FriendCircleMessageActivity.this,
                    FriendCircleMessageDetailActivity.class);
            intent.putExtra("dynamic", messages.get(which));
            startActivity(intent);
        }

    }

    /**
     * Sorts by optime descending: compare(a, b) returns b's optime compared with a's, so when b's
     * optime is greater the result is positive and b goes first.
     */
    public class TimeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            BlogInfo info0 = (BlogInfo) arg0;
            BlogInfo info1 = (BlogInfo) arg1;
            return info1.optime.compareTo(info0.optime);
        }
    }

    /**
     * Sets each message's states to "1" and passes it to controller.addFcNoti, after making the
     * clear button visible; an empty list changes nothing.
     */
    private void markAllAsRead() {
        if (messages != null) {
            if (messages.size() > 0) {
                clearView.setVisibility(View.VISIBLE);
                for (int i = 0; i < messages.size(); i++) {
                    BlogInfo info = messages.get(i);
                    info.states = "1";
                    controller.addFcNoti(info);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key press, not only back, before the default handling, which finishes the
        // activity on back.
        markAllAsRead();
        return super.onKeyDown(keyCode, event);
    }

    public void initContentView() {
        setContentView(R.layout.fc_activity_friendcircle_message);
        clearView = (TextView) findViewById(R.id.friendcircle_clear);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The on-screen back button marks everything read before finishing, the same as the key
        // path in onKeyDown.
        if (id == R.id.friendcircle_back) {
            markAllAsRead();
            finish();
        } else if(id == R.id.friendcircle_clear){
            // Clearing needs confirmation; cancel only dismisses the dialog.
            new AlertDialog.Builder(this).setMessage(R.string.fc_clear_all_message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if(messages!=null && messages.size()>0){
                        for (int i = 0; i < messages.size(); i++) {
                            // Each message's stored object is deleted by postId before the list is
                            // emptied; then the controller's notifications are cleared and the
                            // adapter refreshed.
                            FriendCircleStorage.deleteObject(messages.get(i).postId, MyApplication.getApplicationInstance());
                        }
                        messages.clear();
                        controller.clearAllFcNoti2();
                        adapter.notifyDataSetChanged();
                    }
                    arg0.dismiss();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            }).create().show();
        }
    }
}
