/*
 * Shows a paged mall product list with a category tab strip on top, and a search box whose focus
 * swaps the list for a search-history panel; the list supports pull-to-refresh and load-more.
 * onCreate builds the views, seeds the "all" category, starts a category load and the first goods
 * page, then wires the listeners. Each network request runs in a GoodsLoadTask, which reads
 * pageIndex, categoryId and searchKeyword from the activity and writes results into the shared
 * products and categories lists. resetPaging bumps requestSerial so that goods responses started
 * before a reset are discarded, and onGoodsLoaded advances pageIndex after each accepted goods
 * response so the next load-more asks for the following page.
 */
package com.ralreno.oncon.app.mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.DragListView;
import com.ralreno.oncon.widget.HorizontalIndicatorView;
import com.ralreno.oncon.widget.TitleSearchBar;
import com.ralreno.oncon.widget.TitleViewWithSearch;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ProductListAdapter;
import unnamed.SearchRecordAdapter;
import unnamed.MallCategory;
import unnamed.ApiResult;
import unnamed.DeviceHelper;
import unnamed.MallProduct;
import unnamed.SearchHistoryStore;
import unnamed.MallApi;
import unnamed.NetworkUtils2;

public class MallListActivity extends BaseActivity implements DragListView.OnRefreshLoadMoreListener {

    /**
     * Request types passed to GoodsLoadTask and kept in goodsListType; they are compared
     * case-insensitively to choose the API call and the result branch.
     */
    public static final String CATEGORY_LIST_TYPE = "mall_categorylist";
    public static final String GOODS_LIST_C_TYPE = "mall_goodslist_c";
    public static final String GOODS_LIST_GM_TYPE = "mall_goodslist_gm";

    public TitleViewWithSearch titleView;
    public HorizontalIndicatorView indicator;
    public LinearLayout productLayout;
    public RelativeLayout recordLayout;
    public DragListView productList;
    public View emptyView;
    public ImageView emptyIconView;//图标
    public TextView emptyInfoView;//提示信息
    public ListView recordList;
    public TextView recordClearView;
    // 订单列表按钮
    public ImageView orderListView;
    // 分类栏，有时隐藏（搜索的时候不显示）
    public RelativeLayout indicatorLayout;

    /**
     * Kept parallel to categories: title i belongs to categories.get(i), which is what lets
     * onSelect map a tab position straight to a category. Both lists start with the "all" entry at
     * index 0.
     */
    public ArrayList<String> indicatorTitles = new ArrayList<>();
    /**
     * Backing list of recordAdapter, refilled in place by filterSearchHistory with at most five
     * keywords.
     */
    public ArrayList<String> recordKeywords = new ArrayList<>();
    public SearchHistoryStore dataStore;
    public NetworkUtils2 networkStatus;
    /**
     * Backing list of productAdapter; resetPaging empties it and accepted goods responses append
     * to it.
     */
    public ArrayList<MallProduct> products = new ArrayList<>();
    public ArrayList<MallCategory> categories = new ArrayList<>();
    public ProductListAdapter productAdapter;
    public SearchRecordAdapter recordAdapter;

    public String appId="";
    public String categoryId = "all";
    public String searchKeyword = "";
    public String goodsListType =GOODS_LIST_C_TYPE;
    /**
     * One-based page requested by the next goods task. onGoodsLoaded increments it after every
     * accepted goods response, and resetPaging puts it back to 1.
     */
    public int pageIndex = 1;
    public int pageSize = 10;
    // all 分类
    public MallCategory allCategory = new MallCategory();
    // 展示搜索历史的
    public boolean searchPending = false;
    /**
     * Set by onRefresh and cleared when a goods response completes, so the failure path knows to
     * close the pull-to-refresh header.
     */
    public boolean refreshing = false;
    // 每次重置分页时递增，用于识别过期的商品请求
    private int requestSerial = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews finds the views that setValues fills, and setValues creates
        // productAdapter before reloadProductList calls resetPaging, which notifies that adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_mall_act_list);

        dataStore = new SearchHistoryStore(MyApplication.getApplicationInstance());
        networkStatus = new NetworkUtils2(this);

        initViews();
        setValues();
        setListener();
    }

    private void initViews(){
        titleView = (TitleViewWithSearch)findViewById(R.id.title);
        indicator = (HorizontalIndicatorView)findViewById(R.id.indicator);
        indicator.setColors(getResources().getColor(R.color.title_bg_color), Color.BLACK);
        indicatorLayout = (RelativeLayout)findViewById(R.id.indicatorLayout);
        productLayout = (LinearLayout)findViewById(R.id.productLayout);
        recordLayout = (RelativeLayout)findViewById(R.id.recordLayout);
        productList = (DragListView)findViewById(R.id.product);
        // Inflated without a parent and then added beside the list in the list's parent, so
        // setEmptyView can show it in place of the list. Its height is the screen height minus
        // four title-bar heights.
        emptyView = LayoutInflater.from(this).inflate(R.layout.widget_empty_listview,null);
         //设置图标.
        emptyIconView = (ImageView)emptyView.findViewById(R.id.empty_info_iv);
        //文字.
        emptyInfoView = ( TextView)emptyView.findViewById(R.id.empty_info_tv);
        emptyIconView.setImageResource(R.drawable.h_ic_product_default);
        // Shows "searching" until onGoodsLoaded or the failure branch replaces the text with a
        // no-goods or network message.
        emptyInfoView.setText(R.string.mall_searching_product);
        emptyView.setVisibility(View.GONE);
        //设置这个empty视图的宽高.
        ((ViewGroup)productList.getParent()).addView(emptyView, new ViewGroup.LayoutParams(screenWidth, screenHeight- getResources().getDimensionPixelSize(R.dimen.common_title_height) * 4));
        //设置它的empty视图.
        productList.setEmptyView(emptyView);

        recordList = (ListView)findViewById(R.id.record);
        recordClearView = (TextView)findViewById(R.id.record_clear);
        orderListView = (ImageView)findViewById(R.id.order_list);
        // 图片大小 限制
        int orderWidth = getResources().getDimensionPixelSize(R.dimen.mall_orderlist_width);
        // Caps the order button at a quarter of the screen width. For example, a 1080 px screen
        // gives a 270 px cap, so a 300 px dimension is cut to 270 while a 200 px one stays at 200.
        if ( orderWidth < screenWidth / 4) {
            orderWidth = getResources().getDimensionPixelSize(R.dimen.mall_orderlist_width);
        } else {
            orderWidth = screenWidth / 4;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(orderWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        orderListView.setLayoutParams(params);
    }

    private void setListener(){
        indicator.onSelectListener = new HorizontalIndicatorView.OnSelectListener() {
            @Override
            public void onSelect(final int position) {
                // Works only because indicatorTitles and categories share the same order. Focus is
                // cleared before the text is emptied, so the TextWatcher, which acts only while
                // the box is focused, does not reopen the history panel.
                categoryId = categories.get(position).id;
                titleView.searchBar.searchEdit.clearFocus();
                hideKeyboard(MallListActivity.this, titleView.searchBar.searchEdit);
                // 清除搜索
                if (!TextUtils.isEmpty(titleView.searchBar.searchEdit.getText()))
                    titleView.searchBar.searchEdit.setText("");
                reloadProductList();
            }
        };

        // Cancel and clear both list the unfiltered history, meaning its first five stored
        // entries; clear does this only while the box is focused.
        titleView.searchBar.searchListener = new TitleSearchBar.SearchListener() {
            @Override
            public void cancel() {
                filterSearchHistory("");
            }

            @Override
            public void clear() {
                if(titleView.searchBar.searchEdit.hasFocus()){
                    filterSearchHistory("");
                }
            }

            @Override
            public void search() {
                searchGoods();
            }
        };

        titleView.searchBar.searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the box opens the history panel, filtered by whatever text is already
                // there.
                if(hasFocus){
                    String key = titleView.searchBar.searchEdit.getText().toString().trim();
                    filterSearchHistory(key);
                }
            }
        });

        titleView.searchBar.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing in the focused box refreshes the history filter; programmatic clears
                // made after clearFocus are ignored.
                if(titleView.searchBar.searchEdit.hasFocus()){
                    String key = s.toString().trim();
                   filterSearchHistory(key);
                }
            }
        });

        // The right title button starts a camera capture for this appid. showProductView installs
        // the same handler again, and showSearchRecords replaces it with a cancel action.
        titleView.getRightView().setBackgroundResource(R.drawable.ic_scan);
        titleView.getRightView().setText("");
        titleView.getRightView().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("appid", appId);
                DeviceHelper.launchCameraCapture(MallListActivity.this, i);
            }
        });

        productList.setOnRefreshListener(this);

        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond the keyword list are ignored. setText here refilters the
                // history through the TextWatcher, and searchGoods then runs the search and
                // switches back to the product view.
                if(position < recordKeywords.size()) {
                    titleView.searchBar.searchEdit.setText(recordKeywords.get(position));
                    searchGoods();
                }
            }
        });
    }

    private void setValues(){
        // appId falls back to "" when the extra is absent. It is passed to the adapter, the order
        // URL and every API call.
        appId = getIntent().hasExtra("appid") ? getIntent().getStringExtra("appid") : "";
        titleView.searchBar.searchEdit.setHint(R.string.mall_search_hint);
        indicatorTitles.add(getString(R.string.mall_all));
        indicator.setDatas(indicatorTitles);
        allCategory.id = "all";
        allCategory.name = getString(R.string.mall_all);
        categories.add(allCategory);
        // Two product columns share the width left after the left margin, right margin and the gap
        // between columns. For example, (1080 - (24 + 24 + 12)) / 2 = 510 px per item.
        int padding = getResources().getDimensionPixelSize(R.dimen.mall_product_margin_left) + getResources().getDimensionPixelSize(R.dimen.mall_product_margin_right) + getResources().getDimensionPixelSize(R.dimen.mall_product_margin_eachother);
        int width = (screenWidth - padding) / 2;
        productAdapter = new ProductListAdapter(this,products,width,appId);
        productList.setAdapter(productAdapter);
        recordAdapter = new SearchRecordAdapter(this,recordKeywords);
        recordList.setAdapter(recordAdapter);
        // The category list and the first goods page load concurrently. The category result
        // bypasses the serial check, so a reset does not discard it.
        new GoodsLoadTask().execute(CATEGORY_LIST_TYPE);
        reloadProductList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches clicks by view id. Clearing history saves an empty list first and then
        // empties the shown list.
        switch(v.getId()){
            case R.id.common_title_TV_left:
                // 左侧返回键处理
                handleBack();
                break;
            case R.id.record_clear:
                // 清空搜索历史
                dataStore.saveHistory(new ArrayList<String>());
                recordKeywords.clear();
                recordAdapter.notifyDataSetChanged();
                break;
            case R.id.order_list:
                Intent intent = new Intent(MallListActivity.this, WebViewActivity.class);
                // appId is appended directly to the order-list URL.
                intent.putExtra("url", MallApi.ORDER_LIST_URL + appId);
                startActivity(intent);
                break;

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed through handleBack. Every other key returns false.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // resetPaging invalidates any goods task still in flight, then the current mode (category
        // or keyword) is requested again from page 1. Load-more stays disabled until the response
        // arrives.
        refreshing = true;
        resetPaging();
        productList.setLoadFinished(true);
        hideRefreshViews();
        new
                GoodsLoadTask().execute(goodsListType);
    }

    @Override
    public void onLoadMore() {
        // Reuses pageIndex as onGoodsLoaded left it, so this asks for the next page. The serial is
        // not bumped, so the result is accepted unless a reset happens first.
        productList.setLoadMoreState(DragListView.LoadMoreState.LV_LOADING);
        if(pageIndex == 1) {
            hideLoadingViews();
        }
        new GoodsLoadTask().execute(goodsListType);
    }

    private void handleBack() {
        // Back unwinds in three stages. Right after a search it reopens the history panel for the
        // current text. With the panel open, it returns to the category list and reloads it.
        // Otherwise it finishes. For example, search "tea", then back three times: history panel,
        // category list, exit.
        if (searchPending) {
            searchPending = false;
            filterSearchHistory(titleView.searchBar.searchEdit.getText().toString().trim());
            return;
        }
        if (recordLayout.getVisibility() == View.VISIBLE) {
            showProductView();
            hideKeyboard(this, titleView.searchBar.searchEdit);
            if(!TextUtils.isEmpty(titleView.searchBar.searchEdit.getText()))
                titleView.searchBar.searchEdit.setText("");
            reloadProductList();
            return;
        }
        finish();
    }

    private void reloadProductList(){  //重新加载商品列表
        // Restores the tab strip that searchGoods hides, and returns to category mode for the
        // current categoryId, starting again from page 1.
        if (indicatorLayout.getVisibility() == View.GONE) {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
        resetPaging();
        productList.setRefreshState(DragListView.RefreshState.LV_LOADING);
        hideLoadingViews();

        goodsListType = GOODS_LIST_C_TYPE;
        new GoodsLoadTask().execute(goodsListType);
    }

    private void searchGoods(){  //搜索商品
        // The tab strip is hidden before the empty check, so an empty keyword shows the toast with
        // the strip still hidden.
        searchKeyword = titleView.searchBar.searchEdit.getText().toString().trim();
        // 搜索框回车，indicatorLayout隐藏
        if (indicatorLayout.getVisibility() == View.VISIBLE) {
            indicatorLayout.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(searchKeyword)){
            searchPending = true;
            resetPaging();

            // History matching ignores case, so "Tea" is not stored again after "tea". A new
            // keyword is appended at the end, while the unfiltered panel lists only the first five
            // stored entries.
            ArrayList<String> histories = dataStore.getHistory();
            boolean exist = false;
            for (int i = 0; i < histories.size(); i++) {
                if (searchKeyword.equalsIgnoreCase(histories.get(i))) {
                    exist = true;
                    break;
                }
            }
            if(exist == false){
                histories.add(searchKeyword);
                dataStore.saveHistory(histories);
            }

            showProductView();
            productList.setRefreshState(DragListView.RefreshState.LV_LOADING);
            hideLoadingViews();

            // Keyword mode persists in goodsListType, so refresh and load-more keep paging through
            // the search results until reloadProductList switches back to category mode.
            goodsListType = GOODS_LIST_GM_TYPE;
            new GoodsLoadTask().execute(goodsListType);
        }else{
            toastToMessage(R.string.mall_please_enter_goods);
        }
    }

    private void resetPaging(){
        // Tasks capture requestSerial when they are constructed, so incrementing it makes every
        // goods task already started ignore its own result.
        requestSerial++;
        pageIndex = 1;
        products.clear();
        productAdapter.notifyDataSetChanged();
        emptyInfoView.setText(R.string.mall_searching_product);
    }

    // 重新加载时
    private void hideLoadingViews(){
        productList.loadingProgressView.setVisibility(View.GONE);
        productList.loadingTextView.setVisibility(View.GONE);
        emptyInfoView.setText(R.string.mall_searching_product);
    }

    // 刷新时
    private void hideRefreshViews(){
        productList.refreshProgressView.setVisibility(View.GONE);
        productList.refreshTextView.setVisibility(View.GONE);
        emptyInfoView.setText(R.string.mall_searching_product);
    }

    /**
     * An empty key lists the first five stored keywords. Any other key lists the first five that
     * contain it, and unlike the duplicate check in searchGoods this match is case-sensitive.
     * Example: with history [apple, pear, Apple] and key "pp", only "apple" is listed.
     */
    private void filterSearchHistory(String key){
        ArrayList<String> list;
        int len;
        int count = 0;

        list = dataStore.getHistory();
        len = list.size();
        recordKeywords.clear();
        if(TextUtils.isEmpty(key)){
            for(int i = 0; i < len; i++){
                if(i < 5){
                    recordKeywords.add(list.get(i));
                }else{
                    break;
                }
            }
        }else{
            for(int i = 0; i < len; i++){
                if(count < 5){
                    String item = list.get(i);
                    if(item.contains(key)){
                        count++;
                        recordKeywords.add(item);
                    }
                }else{
                    break;
                }
            }
        }
        // Clearing searchPending makes the next back press close the panel instead of reopening
        // it.
        if (searchPending)
            searchPending = false;
        recordAdapter.notifyDataSetChanged();
        // 相关结果的搜索历史要显示的话，要判断一下
        if (recordLayout.getVisibility() != View.VISIBLE)
            showSearchRecords();
    }

    private void showProductView(){
        titleView.searchBar.searchEdit.clearFocus();
        hideKeyboard(this, titleView.searchBar.searchEdit);
        titleView.getRightView().setBackgroundResource(R.drawable.ic_scan);
        titleView.getRightView().setText("");
        titleView.getRightView().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            Intent i = new Intent();
            i.putExtra("appid", appId);
            DeviceHelper.launchCameraCapture(MallListActivity.this, i);
            }
        });
        recordLayout.setVisibility(View.GONE);
        productLayout.setVisibility(View.VISIBLE);
    }

    private void showSearchRecords(){
        recordLayout.setVisibility(View.VISIBLE);
        // While the panel is shown, the right button acts as cancel and runs the same unwinding as
        // the back key.
        titleView.getRightView().setBackgroundDrawable(null);
        titleView.getRightView().setText(R.string.cancel);
        titleView.getRightView().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // The clear-history link is hidden when nothing matched.
        if(recordKeywords.size() == 0){
            recordClearView.setVisibility(View.GONE);
        }else{
            recordClearView.setVisibility(View.VISIBLE);
        }
        productLayout.setVisibility(View.GONE);
    }

    private void onGoodsLoaded(int size){
        // Closes the refresh header and redraws with the products appended by onPostExecute.
        productList.onRefreshComplete();
        refreshing = false;
        productAdapter.notifyDataSetChanged();
        // 返回数量正好是整页时，认为还有更多数据
        if(size >= pageSize && size != 0 && size % pageSize == 0){
            productList.setLoadFinished(false);
            pageIndex++;
        }else{
            productList.setLoadFinished(true);
            pageIndex++;
        }
        // This text is visible only when products is empty, and it tells an empty catalog apart
        // from no connectivity.
        if(networkStatus.isNetworkConnected() || networkStatus.isNetworkAvailable()){
            emptyInfoView.setText(R.string.mall_no_goods);
        }else{
            emptyInfoView.setText(R.string.mall_check_network);
        }
    }

    /**
     * One task per request. serial is captured at construction on the UI thread, while requestType
     * is set in doInBackground from the first execute argument.
     */
    public class GoodsLoadTask extends AsyncTask<String, Integer, ApiResult> {

        public String requestType = "";
        private final int serial = requestSerial;

        @Override
        public ApiResult doInBackground(String... params) {
            requestType = params[0];
            MallApi api = new MallApi(MallListActivity.this);
            // The category request ignores paging; any type other than the two named ones falls
            // through to the keyword search.
            if(CATEGORY_LIST_TYPE.equalsIgnoreCase(params[0])){
                return api.queryCategoryList(appId,"");
            }else if(GOODS_LIST_C_TYPE.equalsIgnoreCase(requestType)){
                return api.queryGoodsByCategory(pageIndex, pageSize, categoryId, appId);
            }else{
                return api.queryGoodsByKeyword(pageIndex, pageSize, searchKeyword, appId);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(ApiResult result) {
            // Goods responses from before the latest resetPaging are dropped. For example, if a
            // tab is tapped while page 2 is loading, the old task holds serial 3 against the
            // current 4 and returns here. Category responses are always applied.
            if(!CATEGORY_LIST_TYPE.equalsIgnoreCase(requestType) && serial != requestSerial){
                return;
            }
            if(result.isSuccess()){
                if(CATEGORY_LIST_TYPE.equalsIgnoreCase(requestType)){
                    try{
                        // The cast and the list updates sit inside the try, so any exception is
                        // logged and leaves the current tabs unchanged.
                        ArrayList<MallCategory> apiCategories = (ArrayList<MallCategory>) result.getData();
                        if(apiCategories != null && apiCategories.size() != 0){
                            // Both lists are rebuilt in the same order with "all" first, which
                            // keeps tab positions aligned with categories. An empty result keeps
                            // the existing tabs and shows a toast.
                            categories.clear();
                            categories.add(allCategory);
                            categories.addAll(apiCategories);
                            indicatorTitles.clear();
                            indicatorTitles.add(allCategory.name);
                            for(int i = 0; i < apiCategories.size(); i++){
                                indicatorTitles.add(apiCategories.get(i).name);
                            }
                            indicator.setDatas(indicatorTitles);
                        }else{
                            toastToMessage(R.string.mall_no_category);
                        }
                    }catch(Exception e){
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                }else if(GOODS_LIST_C_TYPE.equalsIgnoreCase(requestType)){
                    try{
                        ArrayList<MallProduct> apiProducts = (ArrayList<MallProduct>) result.getData();
                        if(apiProducts != null && apiProducts.size() != 0){
                            // An empty first page just leaves the list empty so the empty view
                            // shows. An empty later page only shows a toast.
                            if(pageIndex == 1)
                                products.clear();
                            products.addAll(apiProducts);
                        }else{
                            if(pageIndex > 1){
                                toastToMessage(R.string.mall_no_goods);
                            }
                        }
                        // A null data list counts as size 0, so load-more is marked finished.
                        onGoodsLoaded(apiProducts != null ? apiProducts.size() : 0);
                    }catch(Exception e){
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                }else if(GOODS_LIST_GM_TYPE.equalsIgnoreCase(requestType)){
                    try{
                        // Same handling as the category branch, applied to keyword search results.
                        ArrayList<MallProduct> apiProducts = (ArrayList<MallProduct>) result.getData();
                        if(apiProducts != null && apiProducts.size() != 0){
                            if(pageIndex == 1)
                                products.clear();
                            products.addAll(apiProducts);
                        }else{
                            if(pageIndex > 1){
                                toastToMessage(R.string.mall_no_goods);
                            }
                        }
                        onGoodsLoaded(apiProducts != null ? apiProducts.size() : 0);
                    }catch(Exception e){
                        Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                }
            }else{
                // A category failure only shows a toast. A goods failure past page 1 offers a
                // retry on the load-more footer, while a failed first page only ends the footer
                // state.
                if(CATEGORY_LIST_TYPE.equalsIgnoreCase(requestType)){
                    //加载失败
                    toastToMessage(R.string.mall_qry_category_fail);
                }else{
                    if(pageIndex > 1){
                        toastToMessage(R.string.mall_qry_goods_fail);
                        productList.setLoadMoreState(DragListView.LoadMoreState.LV_RETRY);
                    }else{
                        // 第一次加载数据的时候隐藏重新加载提示
                        productList.setLoadMoreState(DragListView.LoadMoreState.LV_OVER);
                    }
                    // The success path closes the refresh header inside onGoodsLoaded; on failure
                    // it is closed here when a pull-to-refresh or a first-page load started this request.
                    if(refreshing || pageIndex == 1){
                        productList.onRefreshComplete();
                        refreshing = false;
                    }
                    // Same distinction as onGoodsLoaded, but for a failed query.
                    if(networkStatus.isNetworkConnected() || networkStatus.isNetworkAvailable()){
                        emptyInfoView.setText(R.string.mall_qry_goods_fail);
                    }else{
                        emptyInfoView.setText(R.string.mall_check_network);
                    }
                }
            }
        }
    }

}
