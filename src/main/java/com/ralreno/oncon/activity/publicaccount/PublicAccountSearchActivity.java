/*
 * Shows the public-account search entry screen, where the user searches and then opens an account.
 * Focusing the search bar, or a timer after start-up if no search has begun, hides the title and
 * opens PublicAccountSubSearchActivity for a result. Keywords returned from it start an
 * ApiRequestTask search. The task's callback posts its list to handler, and handler makes every
 * list, footer and loading change by message code. Tapping a result row opens the followed-account
 * or not-followed page, depending on the row's is_attend value.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.ApiRequestTask;
import unnamed.ApiResult;
import unnamed.BaseRequest;
import unnamed.PublicAccountAdapter;

/**
 * 公众号 搜索界面  是 搜索入口界面
 *
 */
public class PublicAccountSearchActivity extends BaseActivity {


    /**
     * A Handler built without a Looper binds to the constructing thread's looper, which here is
     * the main thread, so background code can post UI changes through it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_SUB_SEARCH:
                    //标题隐藏  打开子搜索界面
                    titleView.setVisibility(View.GONE);
                    Intent intent = new Intent(PublicAccountSearchActivity.this, PublicAccountSubSearchActivity.class);
                    PublicAccountSearchActivity.this.startActivityForResult(intent, REQUEST_SUB_SEARCH);
                    searchBar.clearFocus();

                    break;

                case MSG_REMOVE_FOOTER:
                    resultList.removeFooterView(footerView);
                    break;
                case MSG_ADD_FOOTER:
                    resultList.addFooterView(footerView);
                    break;
                case MSG_REFRESH_LIST:
                    adapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_LOADING:
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case MSG_SHOW_RESULTS:
                    // The whole list is replaced. An empty list shows a toast but still installs
                    // an empty adapter, which clears earlier rows.
                    results = (ArrayList) msg.obj;
                    if (results.size() == 0) {
                        toastToMessage(PublicAccountSearchActivity.this.getString(R.string.search_no_public_account));
                    }
                    adapter = new PublicAccountAdapter(PublicAccountSearchActivity.this, results);
                    resultList.setAdapter(adapter);
                    break;
            }
        }
    };


    /**
     * The codes run in sequence from 1: OPEN_SUB_SEARCH 1, REMOVE_FOOTER 2, ADD_FOOTER 3,
     * REFRESH_LIST 4, SHOW_LOADING 5, SHOW_RESULTS 6. A new code must not collide with these, or
     * the handler's switch would take the wrong branch.
     */
    public static final int MSG_OPEN_SUB_SEARCH = 1;
    public static final int MSG_REMOVE_FOOTER = MSG_OPEN_SUB_SEARCH + 1;
    public static final int MSG_ADD_FOOTER = MSG_REMOVE_FOOTER + 1;
    public static final int MSG_REFRESH_LIST = MSG_ADD_FOOTER + 1;
    public static final int MSG_SHOW_LOADING = MSG_REFRESH_LIST + 1;
    public static final int MSG_SHOW_RESULTS = MSG_SHOW_LOADING + 1;


    /**
     * Passed to startActivityForResult, but onActivityResult switches on the result code, not on
     * this request code.
     */
    public static final int REQUEST_SUB_SEARCH = 1000;


    public String keywords;
    /**
     * Only the focus listener sets this. The background thread in scheduleSearchPrompt reads it to
     * decide whether to open the sub-search.
     */
    public boolean searching = false;      //是否正在进行搜索

    public TitleView titleView;
    public SearchBar searchBar;
    public ListView resultList;
    public View footerView;
    public PublicAccountAdapter adapter;
    public ArrayList<PublicAccountData> pendingResults;
    public ArrayList<PublicAccountData> results;
    public LinearLayout loadingView;

    public String language;


    /**
     * 延迟后若尚未打开搜索，则自动打开子搜索界面
     */
    private void scheduleSearchPrompt() {
        // The sleep runs off the main thread, so the UI stays responsive. The prompt fires about 3
        // s after start-up (2000 ms sleep plus 1000 ms message delay). Focusing the bar in the
        // first 2 s cancels the prompt, but focusing in the last second does not remove the
        // message already queued.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                if (!searching) {
                    handler.sendEmptyMessageDelayed(MSG_OPEN_SUB_SEARCH, 1000);
                }
            }
        }).start();
    }

    private void setSearchFocusListener() {
        searchBar.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //标题隐藏  打开子搜索界面
                    titleView.setVisibility(View.GONE);
                    Intent intent = new Intent(PublicAccountSearchActivity.this, PublicAccountSubSearchActivity.class);
                    PublicAccountSearchActivity.this.startActivityForResult(intent, REQUEST_SUB_SEARCH);
                    // Clearing focus lets the next tap on the bar fire this listener again after
                    // the sub-search returns.
                    searchBar.clearFocus();
                    // Recorded after the sub-search opens, so a prompt thread that has not checked
                    // the flag yet will skip its automatic open.
                    searching = true;
                }
            }
        });
    }

    private void initView() {

        setContentView(R.layout.activity_public_account_search);
        titleView = (TitleView) findViewById(R.id.search_title);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        resultList = (ListView) findViewById(R.id.result_list);
        // The footer is inflated without a parent and attached before any adapter is set. The
        // loading view is found inside it, so the loading indicator sits at the bottom of the
        // list.
        footerView = LayoutInflater.from(this).inflate(R.layout.publicacc_list_footer, null);
        resultList.addFooterView(footerView);
        loadingView = (LinearLayout) footerView.findViewById(R.id.loadmore_loading);
        searchBar.editText.setHint(R.string.enter_public_acc_name);
    }

    private void setListener() {
        // 给item绑定点击事件，按是否已关注跳转到不同页面
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the adapter's count are the footer row. With no search done
                // yet, adapter is null, so these clicks are ignored.
                if (adapter == null || position >= adapter.getCount()) {
                    return;
                }
                PublicAccountData data = (PublicAccountData) adapter.getItem(position);
                // Only the string "1" counts as followed. Any other value, including null, opens
                // the not-followed page.
                if ("1".equals(data.is_attend)) {
                    //已关注
                    Intent intent = new Intent(PublicAccountSearchActivity.this, PublicAccAttentionActivity.class);
                    intent.putExtra("publicAccountData", data);
                    startActivity(intent);
                } else {
                    //未关注
                    Intent intent = new Intent(PublicAccountSearchActivity.this, PublicAccUnAttentionActivity.class);
                    intent.putExtra("publicAccountData", data);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode. 1001 (REQUEST_RESULT_OK) restores the title and searches with
        // the returned "keywords" extra. 1002 (RESULT_BACK) restores the title only. Any other
        // code leaves the title hidden.
        switch (resultCode) {
            case PublicAccountSubSearchActivity.REQUEST_RESULT_OK:
                titleView.setVisibility(View.VISIBLE);
                String keywords = data.getStringExtra("keywords");
                search(keywords);
                break;
            case PublicAccountSubSearchActivity.RESULT_BACK:
                titleView.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {

            // The left button in the common title bar closes this screen.
            case R.id.common_title_TV_left:
                finish();
                break;
        }
    }


    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // For example, a language string "zh_CN" becomes "zh-CN" and then "zh", which is sent with
        // every search.
        language = BaseActivity.getLang().replace("_", "-").substring(0, 2);

        initView();

        setSearchFocusListener();

        scheduleSearchPrompt();

        setListener();


    }


    /**
     * Clears the list at once by installing an adapter over a new, empty pendingResults. Results
     * from the callback go through handler, so they are applied only after this method returns and
     * cannot be overwritten by the empty adapter. A failed request posts nothing, and the list
     * stays empty.
     */
    private void search(final String keywords) {

        pendingResults = new ArrayList<PublicAccountData>();
        this.keywords = keywords;

        new ApiRequestTask(this, new BaseRequest.FinishCallback() {
            @Override
            public void finish(ApiResult result) {
                if (result.isSuccess()) {


                    ArrayList list = (ArrayList) result.getData();

                    Message msg = Message.obtain();
                    msg.what = MSG_SHOW_RESULTS;
                    msg.obj = list;
                    handler.sendMessage(msg);

                }
            }
        }).search(this.keywords, "", "10000",language);


        adapter = new PublicAccountAdapter(this, pendingResults);
        resultList.setAdapter(adapter);

    }

}
