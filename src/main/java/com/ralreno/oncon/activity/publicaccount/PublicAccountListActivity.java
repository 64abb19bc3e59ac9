/*
 * Lists public accounts by category, with one indicator tab per category. At start a background
 * thread reads the cached categories and accounts from two database helpers. If either cache is
 * empty, or any category is older than a day, it requests fresh data from the server instead.
 * fetchAccounts parses the server JSON, replaces the cached rows and posts update messages. Every
 * view change is routed through MessageHandler, and the background thread, the network callback
 * and the tab listener share the categories and accountList fields. Opening an account sets
 * needsRefresh, so onResume re-reads that category from the database on return.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CategoryData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.data.db.PublicAccountIndicatorHelper;
import com.ralreno.oncon.widget.IndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.ApiResult;
import unnamed.DateUtils2;
import unnamed.ProgressDialogHelper;
import unnamed.PublicAccountAdapter;
import unnamed.StringUtils2;

public class PublicAccountListActivity extends BaseActivity {

    public static final int MSG_REMOVE_FOOTER = 1;
    public static final int MSG_ADD_FOOTER = 2;
    public static final int MSG_REFRESH_LIST = 3;
    public static final int MSG_SHOW_LOADING = 4;
    public static final int MSG_UPDATE_CATEGORIES = 5;
    public static final int MSG_UPDATE_LIST = 6;
    public static final int MSG_SHOW_PROGRESS = 7;
    public static final int MSG_HIDE_PROGRESS = 8;
    public static final int MSG_LOAD_NETWORK = 9;
    public static final int MSG_LOAD_CATEGORY = 10;
    public static final int MSG_NETWORK_TIMEOUT = 11;

    /**
     * Replaced wholesale by the loader thread and by fetchAccounts, then read by the handler and
     * the tab listener; the tab position indexes directly into this list.
     */
    public ArrayList<CategoryData> categories;
    public ArrayList<String> categoryNames;
    public IndicatorView indicatorView;
    public ListView listView;
    public PublicAccountAdapter adapter;

    public View footerView;
    public LinearLayout loadMoreView;

    public AllPublicAccountHelper accountDbHelper;
    public PublicAccountIndicatorHelper indicatorDbHelper;
    public ArrayList<PublicAccountData> accountList;

    public Date lastUpdateTime;
    /**
     * Staleness checks parse the stored updTime and upd_time strings with this pattern, so cached
     * times must be written in the same layout or the parse throws.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Assigned only when a tab is selected; while it is still null, onResume queries category "1".
     */
    public String categoryId;
    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the activity; background work posts here instead of touching views.
     */
    public MessageHandler handler = new MessageHandler();

    /**
     * Set when an account screen is opened and cleared in onResume, so the list is re-read from
     * the database once per return.
     */
    public boolean needsRefresh;
    public String lang;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_account_list);
        accountDbHelper = new AllPublicAccountHelper(AccountData.getInstance().getUsername());
        indicatorDbHelper = new PublicAccountIndicatorHelper(AccountData.getInstance().getUsername());
        categoryNames = new ArrayList<>();
        // Keeps only the first two characters after swapping underscores for hyphens, e.g. "zh_CN"
        // becomes "zh-CN" and then "zh"; a string shorter than two characters throws here.
        lang = getLang().replace("_", "-").substring(0, 2);
        initView();
        loadInitialData();
        setListener();
    }

    private void initView() {
        indicatorView = (IndicatorView) findViewById(R.id.indicator);
        listView = (ListView) findViewById(R.id.detail_list);
        footerView = LayoutInflater.from(this).inflate(R.layout.publicacc_list_footer, null);
        // The footer is attached before updateAdapter first calls setAdapter; older ListView
        // versions accept footers only before an adapter is set.
        listView.addFooterView(footerView);
        loadMoreView = (LinearLayout) footerView.findViewById(R.id.loadmore_loading);
    }

    private void loadInitialData() {
        indicatorView.setTextColors(getResources().getColor(R.color.publicacc_sel_text), getResources().getColor(R.color.publicacc_nor_text));
        new Thread(new Runnable() {

            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                try {
                    handler.obtainMessage(MSG_SHOW_PROGRESS).sendToTarget();
                    categories = indicatorDbHelper.findAll();
                    accountList = accountDbHelper.findAll();
                    // Cached data is used only when both tables return rows; an empty or missing
                    // table sends the whole screen to the network path.
                    if (categories != null && categories.size() > 0 && accountList != null && accountList.size() > 0) {
                        // Cached data older than one day is reloaded from the server
                        for (CategoryData category : categories) {
                            lastUpdateTime = dateFormat.parse(category.updTime);
                            // The limit is 86,400,000 ms; one stale category is enough to reload
                            // everything, and a date that fails to parse ends up in the catch
                            // block.
                            if (System.currentTimeMillis() - lastUpdateTime.getTime() > 24 * 60 * 60 * 1000) {
                                handler.obtainMessage(MSG_LOAD_NETWORK).sendToTarget();
                                // The early return skips the hide message further down, so the
                                // progress dialog is dismissed here as well.
                                handler.obtainMessage(MSG_HIDE_PROGRESS).sendToTarget();
                                return;
                            }
                        }
                        // These messages are queued in order: categories, list with "1", then
                        // hide. Handling the categories message queues one more list update,
                        // carrying the first category id, behind the hide.
                        handler.obtainMessage(MSG_UPDATE_CATEGORIES).sendToTarget();
                        handler.obtainMessage(MSG_UPDATE_LIST, "1").sendToTarget();
                    } else {
                        handler.obtainMessage(MSG_LOAD_NETWORK).sendToTarget();
                    }
                    handler.obtainMessage(MSG_HIDE_PROGRESS).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }
        }).start();
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so a position equal to the adapter count is the
                // footer row; it is ignored, and so is any click before an adapter exists.
                if (adapter == null || position >= adapter.getCount()) {
                    return;
                }
                PublicAccountData data = (PublicAccountData) adapter.getItem(position);
                // An is_attend value of exactly "1" opens the attention screen; any other value,
                // including an empty string, opens the non-attention screen.
                if ("1".equals(data.is_attend)) {
                    Intent intent = new Intent(PublicAccountListActivity.this, PublicAccAttentionActivity.class);
                    intent.putExtra("publicAccountData", data);
                    needsRefresh = true;
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(PublicAccountListActivity.this, PublicAccUnAttentionActivity.class);
                    intent.putExtra("publicAccountData", data);
                    needsRefresh = true;
                    startActivity(intent);
                }
            }
        });
        indicatorView.onTabSelectedListener = new IndicatorView.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int position) {
                try {
                    // Reads this category's rows from the database. It trusts the cache only if
                    // the first row is less than a day old, and otherwise asks the handler for a
                    // network load of this category.
                    categoryId = categories.get(position).id;
                    accountList = accountDbHelper.find(categoryId);
                    if (accountList != null && accountList.size() > 0) {
                        lastUpdateTime = dateFormat.parse(accountList.get(0).upd_time);
                        if (System.currentTimeMillis() - lastUpdateTime.getTime() > 24 * 60 * 60 * 1000) {
                            handler.obtainMessage(MSG_LOAD_CATEGORY, categoryId).sendToTarget();
                        } else {
                            updateAdapter(accountList, categoryId);
                        }
                    } else {
                        // No cached rows for this category also triggers a network load.
                        handler.obtainMessage(MSG_LOAD_CATEGORY, categoryId).sendToTarget();
                    }
                } catch (Exception e) {
                    // An out-of-range position or an unparseable time is only printed, and the
                    // list keeps its previous contents.
                    e.printStackTrace();
                }
            }
        };


    }

    /**
     * Builds the adapter on first use and later just swaps its data. A null or empty category id
     * is passed on as "1" in both branches.
     */
    private synchronized void updateAdapter(ArrayList<PublicAccountData> list, String categoryId) {
        if (adapter == null) {
            adapter = new PublicAccountAdapter(this);
            adapter.setData(list, TextUtils.isEmpty(categoryId) ? "1" : categoryId);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(list, TextUtils.isEmpty(categoryId) ? "1" : categoryId);
        }
    }

    private void fetchAccounts(final String categoryId, final boolean containsCategory) {
        new ApiRequestTask(this, new ProgressDialogHelper.FinishCallback() {
            @Override
            public void finish(ApiResult result) {
                if (result.isSuccess()) {
                    try {
                        // Falls back to the requested category, or "" for a full load; a category
                        // response then replaces it with the first code received.
                        String selectedCategoryId = "";
                        if (TextUtils.isEmpty(categoryId)) {
                            selectedCategoryId = "";
                        } else {
                            selectedCategoryId = categoryId;
                        }
                        JSONObject data = (JSONObject) result.getData();
                        if (containsCategory) {
                            // Category parsing runs only for full loads. If "industry" is absent
                            // or null, categories keeps its previous value, and the cache is
                            // replaced only when the array is non-empty.
                            if (data != null && !data.isNull("industry")) {
                                JSONArray category = data.getJSONArray("industry");
                                categories = new ArrayList<>();
                                if (category.length() > 0) {
                                    for (int i = 0; i < category.length(); i++) {
                                        CategoryData categoryData = new CategoryData();
                                        JSONObject dataJSON = category.getJSONObject(i);
                                        categoryData.id = dataJSON.has("code") ? dataJSON.getString("code") : "";
                                        categoryData.name = dataJSON.has("name") ? dataJSON.getString("name") : "";
                                        // Stamps local fetch time rather than any server time, so
                                        // the one-day staleness checks count from this download.
                                        categoryData.updTime = DateUtils2.getNow("-", ":");
                                        categories.add(categoryData);
                                        if (i == 0) {
                                            selectedCategoryId = categoryData.id;
                                        }
                                    }
                                    indicatorDbHelper.delAll();
                                    indicatorDbHelper.add(categories);
                                }
                            }
                            // Queuing the categories message also leads to one more list update,
                            // with the first category id, after the one posted below.
                            if (categories != null) {
                                handler.obtainMessage(MSG_UPDATE_CATEGORIES).sendToTarget();
                            }
                        }

                        if (data != null && !data.isNull("data")) {
                            JSONArray list = data.getJSONArray("data");
                            // An empty "data" array leaves accountList and the account cache as
                            // they were.
                            if (list.length() > 0) {
                                accountList.clear();
                                for (int i = 0; i < list.length(); i++) {
                                    PublicAccountData accountData = new PublicAccountData();
                                    JSONObject dataJSON = list.getJSONObject(i);
                                    accountData.id = dataJSON.has("pubaccount_id") ? dataJSON.getString("pubaccount_id") : "";
                                    accountData.name = dataJSON.has("pubaccount_name") ? dataJSON.getString("pubaccount_name") : "";
                                    accountData.category_id = dataJSON.has("industry_code") ? dataJSON.getString("industry_code") : "";
                                    accountData.desc = dataJSON.has("pubaccount_desc") ? dataJSON.getString("pubaccount_desc") : "";
                                    accountData.is_auth = dataJSON.has("is_auth") ? dataJSON.getString("is_auth") : "";
                                    accountData.is_attend = dataJSON.has("is_attend") ? dataJSON.getString("is_attend") : "";
                                    accountData.upd_time = DateUtils2.getNow("-", ":");
                                    accountList.add(accountData);
                                }
                                // A full load clears the whole account cache. A category load
                                // deletes only rows with that category id before inserting the new
                                // list, so rows of other categories survive.
                                if (StringUtils2.isEmpty(categoryId)) {
                                    accountDbHelper.delAll();
                                    accountDbHelper.add(accountList);
                                } else {
                                    accountDbHelper.delByCategoryId(categoryId);
                                    accountDbHelper.add(accountList);
                                }
                            }
                        }
                        // The list update carries selectedCategoryId, which updateAdapter maps to
                        // "1" when it is empty.
                        if (accountList != null) {
                            Message msg = new Message();
                            msg.what = MSG_UPDATE_LIST;
                            msg.obj = selectedCategoryId;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error is reported the same way as a failed request: the dialog
                        // is hidden and the timeout toast is shown.
                        handler.sendEmptyMessage(MSG_NETWORK_TIMEOUT);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_NETWORK_TIMEOUT);
                }
            }
        }).request(categoryId, "", "10000", lang);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.common_title_TV_right:
                startActivity(new Intent(PublicAccountListActivity.this, PublicAccountSearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            // Re-reads the current category from the database, so a change made on the account
            // screen is shown; updateAdapter receives the raw id and applies the same "1" default.
            updateAdapter(accountDbHelper.find(categoryId == null ? "1" : categoryId), categoryId);
            needsRefresh = false;
        }
    }

    /**
     * Runs every view change on the handler's thread; the load cases start network requests, and
     * the list cases rebind the adapter to whatever accountList holds at that moment.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REMOVE_FOOTER:
                    listView.removeFooterView(footerView);
                    break;
                case MSG_ADD_FOOTER:
                    listView.addFooterView(footerView);
                    break;
                case MSG_SHOW_LOADING:
                    loadMoreView.setVisibility(View.VISIBLE);
                    break;
                case MSG_REFRESH_LIST:
                    // Assumes an adapter already exists; the loading row is hidden once the data
                    // change is signalled.
                    adapter.notifyDataSetChanged();
                    loadMoreView.setVisibility(View.GONE);
                    break;
                case MSG_UPDATE_CATEGORIES:
                    String c = "";
                    if (categories != null) {
                        categoryNames.clear();
                        for (int i = 0; i < categories.size(); i++) {
                            categoryNames.add(categories.get(i).name);
                            if (i == 0) {
                                c = categories.get(i).id;
                            }
                        }
                        indicatorView.setDatas(categoryNames);
                    }
                    // c stays "" when categories is null or empty, which updateAdapter turns into
                    // "1".
                    handler.obtainMessage(MSG_UPDATE_LIST, c).sendToTarget();
                    break;
                case MSG_UPDATE_LIST:
                    String cId = (String) msg.obj;
                    updateAdapter(accountList, cId);
                    break;
                case MSG_SHOW_PROGRESS:
                    showProgressDialog(R.string.wait, false);
                    break;
                case MSG_HIDE_PROGRESS:
                    hideProgressDialog();
                    break;
                case MSG_LOAD_NETWORK:
                    // An empty category id with categories requested asks for the category list
                    // together with the accounts.
                    fetchAccounts("", true);
                    break;
                case MSG_LOAD_CATEGORY:
                    String id = (String) msg.obj;
                    if (!StringUtils2.isEmpty(id)) {
                        fetchAccounts(id, false);
                    } else {
                        // A missing id falls back to category "1" for the request.
                        fetchAccounts("1", false);
                    }
                    break;
                case MSG_NETWORK_TIMEOUT:
                    // Also dismisses any progress dialog left open by the initial load before the
                    // toast is shown.
                    hideProgressDialog();
                    toastToMessage(R.string.networktimeout);
                    break;
                default:
                    break;
            }
        }

    }
}
