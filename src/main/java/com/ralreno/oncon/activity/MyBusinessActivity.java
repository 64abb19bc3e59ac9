/*
 * Shows the user's businesses in a paged LoadMoreListView, switching to an empty-state image when
 * there are none. Each resume resets to page 1, and every load-more request asks for currentPage
 * after incrementing it. Requests run on background threads and post MSG_BUSINESS_LIST to
 * ResultHandler, which replaces or appends to businesses and toggles between the list and the
 * image. businesses is the same list the adapter displays, so it is changed in place and then
 * refreshed. onCreate sets the content view, then finds the views, then wires the listeners, in
 * that order, because each step needs the one before.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ralreno.business.activity.MerchantDetailsActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.widget.LoadMoreListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.BusinessListAdapter;
import unnamed.TeamsHubApiClient;

/**
 * 我的商家
 */

public class MyBusinessActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public LoadMoreListView listView;
    public ImageView emptyImage;

    /**
     * The list instance handed to BusinessListAdapter. Changes reach the screen only through
     * refreshList.
     */
    public ArrayList<EnterData> businesses = new ArrayList<EnterData>();

    public BusinessListAdapter adapter;
    /**
     * One-based page number. ResultHandler reads it to decide between replacing the list (page 1)
     * and appending to it (later pages).
     */
    public int currentPage = 1;

    public static final int MSG_BUSINESS_LIST = 27;

    public ResultHandler handler = new ResultHandler(this);

    /**
     * Does nothing while businesses is empty. The adapter is created once on the first non-empty
     * result and only notified afterwards. Each call re-sets the empty listener, which swaps the
     * list for the image when the adapter reports it is empty.
     */
    private void refreshList() {
        if (businesses != null && businesses.size() > 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new BusinessListAdapter(this, businesses, true);
                listView.setAdapter(adapter);
            }
            adapter.setOnEmptyListener(new BusinessListAdapter.OnEmptyListener() {
                @Override
                public void onEmpty() {
                    listView.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Resets currentPage to the first page and fetches it. Note that fetchBusinessPage starts
     * its own thread, so this wrapper thread only starts another one.
     */
    private void requestFirstPage() {
        currentPage = 1;
        showProgressDialog(R.string.wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchBusinessPage("1", "", "", "", "", "", "",
                        "", currentPage + "");
            }
        }).start();
    }

    public void initContentView() {
        setContentView(R.layout.activity_orgnization_busi_tab);
    }

    public void initController() {

        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page number advances before the request, so the result arrives with
                // currentPage above 1 and is appended.
                currentPage++;
                fetchBusinessPage("1", "", "", "", "", "", "",
                        "", currentPage + "");
            }

            @Override
            public void onRefresh() {

            }
        });
    }

    public void initView() {

        listView = (LoadMoreListView) findViewById(R.id.busi_listview);
        emptyImage = (ImageView) findViewById(R.id.busi_empty_img);
        listView.pageSize = 15;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The right title button opens BusiSquareActivity for a result. Returning from it triggers
        // onResume, which reloads page 1.
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            Intent mangerIntent = new Intent(this, BusiSquareActivity.class);
            startActivityForResult(mangerIntent,
                    1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        initController();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, MerchantDetailsActivity.class);
        // Starts the details screen only when position is within businesses, passing that entry's
        // enter_code.
        if (businesses != null && businesses.size() > 0
                && businesses.size() > position) {
            intent.putExtra("enter_code", businesses.get(position).enter_code);
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and on every return to this activity, so the list always restarts
        // from page 1 behind a progress dialog.
        requestFirstPage();
    }


    private void fetchBusinessPage(String type, String code, String user, String lat, String lng,
                                   String placeId, String placeName, String account, String page) {
        // Final copies of the arguments, so the anonymous Runnable can capture them.
        final String ownerType = type;
        final String enter_code = code;
        final String usercode = user;
        final String latitude = lat;
        final String longitude = lng;
        final String baidu_id = placeId;
        final String baidu_name = placeName;
        final String accountman = account;
        final String pagenum = page;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 网络请求数据
                TeamsHubApiClient apiClient = new TeamsHubApiClient
                        (MyBusinessActivity.this);
                ApiResult result = apiClient.getCompanyList
                        (ownerType, enter_code, usercode, latitude,
                                longitude, baidu_id, baidu_name,
                                accountman, pagenum);

                // The result is posted whether or not it succeeded. The handler checks isSuccess
                // and the status itself.
                if (result.isSuccess()) {
                    handler.obtainMessage(MSG_BUSINESS_LIST, result).sendToTarget();
                } else {
                    handler.obtainMessage(MSG_BUSINESS_LIST, result).sendToTarget();
                }
            }
        }).start();
    }


    public class ResultHandler extends Handler {
        public WeakReference<MyBusinessActivity> activityRef;

        public ResultHandler(MyBusinessActivity activity) {
            super();
            activityRef = new WeakReference<MyBusinessActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Handles every page result on the main looper. The progress dialog is hidden for each
            // result, including load-more pages.
            final MyBusinessActivity activity = activityRef.get();
            if (msg.what == MSG_BUSINESS_LIST) {
                try {
                    hideProgressDialog();
                    ApiResult result = (ApiResult) msg.obj;
                    if (result.isSuccess()) {
                        ArrayList<EnterData> enters = (ArrayList<EnterData>) result
                                .getData();
                        // A non-empty page shows the list, stores the entries and passes their
                        // count to onLoadComplete. For example, page 1 with 15 entries gives 15
                        // rows, and a following page 2 with 7 gives 22 rows and onLoadComplete(7).
                        if (enters != null && enters.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.GONE);
                            // The first page replaces the list; later pages are appended.
                            if (currentPage == 1) {
                                businesses.clear();
                            }
                            businesses.addAll(enters);
                            refreshList();
                            listView.onLoadComplete(enters.size());
                        } else {
                            // An empty page also calls onLoadComplete(0) and shows the empty
                            // image, whatever page was requested.
                            listView.onLoadComplete(0);
                            listView.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.VISIBLE);
                        }


                    } else {

                        // Status "1" toasts no_busi and status "2" toasts req_param_error, and
                        // both show the empty image. Any other failure status leaves the views as
                        // they were.
                        if ("1".equals(result.getStatus())) {
                            activity.toastToMessage(R.string.no_busi);
                            listView.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.VISIBLE);
                        } else if ("2".equals(result.getStatus())) {
                            activity.toastToMessage(R.string.req_param_error);
                            listView.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (Exception e) {
                    // Any exception thrown while handling the result is shown as a toast carrying
                    // its message.
                    activity.toastToMessage(
                            "Exception!!!!! " + e.getMessage());
                }
            }


        }

    }

}
