/*
 * Lets the user pick a location on a Baidu map and returns it to the caller. A location fix
 * (locFinish) centers the map and starts a paged nearby POI search, and the results are appended
 * to the suggestions list, which LocationAdapter renders from the same ArrayList. Typing in the
 * search bar replaces that list with keyword-suggestion results, while dragging the map or tapping
 * back-center clears it and searches around the new point. Tapping a row marks it selected and
 * moves the marker, and the right title button sends the selected Poi or SuggestionInfo back as
 * intent extras. Nearby searches go through poiSearchManager, which is only assigned once the map
 * reports ready.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.map.CustomMapView;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.PoiSearchManager;
import unnamed.LocationService;
import unnamed.Poi;
import unnamed.PoiDetailResult;
import unnamed.PoiSearchResult;
import unnamed.SearchResultBase;

/**
 * 地图选择位置页
 */
public class LocInfoActivity extends BaseActivity implements LocationListener2, AdapterView.OnItemClickListener, View.OnClickListener, PoiSearchManager.PoiSearchListener, CustomMapView.OnMapReadyListener {

    /**
     * Wraps the Baidu map; setListeners reaches into its inner mapView for the touch and status
     * listeners, so it must be found before setListeners runs.
     */
    public CustomMapView mapView;
    public PoiSearchManager poiSearchManager = null;

    public ListView listView; // 显示的列表项
    /**
     * Raw list that mixes Poi items from nearby search with SuggestionInfo items from keyword
     * search; the adapter holds this same instance, so adding or clearing here changes what the
     * list shows after notifyDataSetChanged.
     */
    public ArrayList suggestions = new ArrayList(); //搜索结果或者搜索提醒项
    public LocationAdapter adapter = null;

    public SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();

    public static final String COORD_TYPE = "bd09ll";
    public static List<Poi> sPoiItems = new ArrayList<>();

    /**
     * Last device fix as decimal strings, empty until the first locFinish; used by the back-center
     * button and to bias keyword suggestions.
     */
    public String longitude = "";
    public String latitude = "";
    /**
     * Stays true until the first fix that has a non-empty POI list, so later fixes update city and
     * coordinates but do not recenter the map or restart the search.
     */
    public boolean firstLocate = true;
    /**
     * Page of the current nearby search; reset to 0 whenever the search center changes and
     * incremented by the scroll-to-bottom handler.
     */
    public int pageIndex = 0;
    /**
     * Center of the current nearby search, which can differ from the device fix (intent
     * coordinates or a dragged map target); onGetPoiResult also orders results around it.
     */
    public String searchLongitude = "";
    public String searchLatitude = "";
    public ImageView backCenterView;// 回到中心位置
    /**
     * Set when the intent merely contains a fromJSAPI extra, whatever its value; it chooses both
     * the initial center and the result code used by returnResult.
     */
    public boolean fromJsApi = false;// 是否来源于H5
    public String intentLongitude = "", intentLatitude = "";
    public String city = ""; // 当前城市
    public String address = ""; // 当前地址
    public static View sharedView;
    public Poi selectedItem;
    public String district = "";
    public SearchBar searchBar;

    /**
     * True after the user touches the map; the status-change finish handler re-searches only while
     * it is set, and a list tap resets it so the resulting recenter does not wipe the list.
     */
    public boolean mapTouched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLifecycleManager.releaseResources(getApplicationContext());
        setContentView(R.layout.activity_group_loc);
        // Extras are read before the map and listeners are wired, so fromJsApi and the intent
        // coordinates are in place when the first fix arrives.
        readIntentExtras();
        // 地图初始化
        mapView = findViewById(R.id.loc_map);
        // POI search manager and overlay are set up only in onMapReady, so poiSearchManager stays
        // null until the map reports ready.
        mapView.setOnMapReadyListener(this);

        initView();
        // Must run after initView, because it registers on listView, backCenterView and searchBar
        // found there.
        setListeners();
        requestLocPermission();
    }

    // 读取来自H5页面的参数
    private void readIntentExtras() {
        // 读取来自H5页面的数据
        intentLatitude = (getIntent().hasExtra("latitude")) ? getIntent().getStringExtra("latitude") : "";
        // A missing extra becomes "" rather than null, so later TextUtils.isEmpty checks cover
        // both an absent and an empty coordinate.
        intentLongitude = (getIntent().hasExtra("longitude")) ? getIntent().getStringExtra("longitude") : "";
        fromJsApi = (getIntent().hasExtra("fromJSAPI"));
    }

    private void setupMapView() {
        // Any exception from adding the overlay is logged and swallowed, so the screen keeps
        // running without it.
        try {
            mapView.addOverlayWithFlag(LocInfoActivity.this, false);//初始化时不显示popview
        } catch (Exception er) {
            Log.e(AppConfig.LOG_TAG, er.getMessage(), er);
        }
    }

    private void initLocation() {
        // 定位初始化
        poiSearchManager = PoiSearchManager.getInstance();
        poiSearchManager.setPoiSearchListener(this);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.locInfo_addrs_list);
        // -1 means nothing is selected; confirming in that state shows the no-result toast instead
        // of returning.
        adapter = new LocationAdapter(suggestions, -1);
        listView.setAdapter(adapter);

        backCenterView = (ImageView) findViewById(R.id.BackCenter);
        searchBar = (SearchBar) findViewById(R.id.search);
    }

    /**
     * Runs when a keyword suggestion search returns; on any error the current list is left
     * untouched.
     */
    public OnGetSuggestionResultListener suggestionListener = result -> {
        // 获取在线建议检索结果
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<SuggestionInfo> allSuggestions = result.getAllSuggestions();
            Iterator<SuggestionInfo> iterator = allSuggestions.iterator();
            while (iterator.hasNext()) {
                SuggestionInfo next = iterator.next();
                // Entries without coordinates are dropped because onItemClick and returnResult
                // read pt.latitude and pt.longitude directly.
                if (next.pt == null) {
                    iterator.remove();
                }
            }
            // Suggestions replace, not extend, whatever the list held, including nearby POIs, and
            // the selection is reset because old positions no longer point at the same items.
            suggestions.clear();
            suggestions.addAll(allSuggestions);
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    };

    // 发起搜索
    public void searchSuggestion(String keyword) {
        SuggestionSearchOption option = new SuggestionSearchOption();
        // citylimit(false) lets matches come from outside the current city, which is "" until a
        // fix sets it.
        option.city(city).citylimit(false).keyword(keyword);
        // latitude and longitude stay "" until the first locFinish, so a search before a fix
        // is sent without a location.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            // Example: latitude "39.9" and longitude "116.4" become LatLng(39.9, 116.4) to bias
            // results toward the user.
            option.mLocation = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        }
        suggestionSearch.requestSuggestion(option);
    }

    /**
     * Called with each location fix; coordinates are stored by string concatenation, so 116.4
     * becomes "116.4".
     */
    @Override
    public void locFinish(LocationInfo2 location) {
        if (location != null && mapView != null) {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            city = location.getCity();
            address = location.getAddress();
            district = location.getDistrict();

            // A fix without nearby POIs only shows a toast and leaves firstLocate true, so the
            // next fix that has POIs still performs the first centering.
            if (location != null && location.getPoiList() != null && location.getPoiList().size() > 0) {
                listView.setVisibility(View.VISIBLE);
                if (firstLocate) {
                    // 首次定位
                    if (fromJsApi && !TextUtils.isEmpty(intentLatitude) && !TextUtils.isEmpty(intentLongitude)) {
                        // When opened from H5 with both coordinates, the map and the search start
                        // at the caller's point instead of the device fix; the device fix is still
                        // stored for back-center.
                        pageIndex = 0;
                        searchLatitude = intentLatitude;
                        searchLongitude = intentLongitude;
                        LocationInfo2 tempLoc = new LocationInfo2();
                        tempLoc.setLatitude(Double.valueOf(intentLatitude));
                        tempLoc.setLongitude(Double.valueOf(intentLongitude));
                        mapView.setMyLocation(tempLoc);
                        searchNearby(pageIndex);
                        firstLocate = false;
                    } else {
                        pageIndex = 0;
                        searchLatitude = latitude;
                        searchLongitude = longitude;
                        mapView.setMyLocation(location);
                        searchNearby(pageIndex);
                        firstLocate = false;
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_location), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 检索请求
     */
    private void searchNearby(int page) {
        // An empty center means neither a fix nor a dragged or intent point has been set, so
        // nothing is searched.
        if (TextUtils.isEmpty(searchLatitude) || TextUtils.isEmpty(searchLongitude)) {
            Toast.makeText(this, getResources().getString(R.string.im_loc_error), Toast.LENGTH_LONG).show();
        } else {
            // 周边检索
            LocationInfo2 reverseLocInfo = new LocationInfo2();
            reverseLocInfo.setLatitude(Double.parseDouble(searchLatitude));
            reverseLocInfo.setLongitude(Double.parseDouble(searchLongitude));
            // Searches the app's keyword string within radius 1000 of the center, one page per
            // call; results come back through onGetPoiResult.
            poiSearchManager.searchPoiNearby(reverseLocInfo, getString(R.string.search_keyword), 1000, page);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // Confirm button: returns the item at the adapter's selected index, which indexes
            // suggestions directly since both share the list.
            if (suggestions != null && suggestions.size() > 0 && adapter.selectedIndexOf() != -1) {
                returnResult(suggestions.get(adapter.selectedIndexOf()));
            } else {
                Toast.makeText(this, getResources().getString(R.string.search_no_result), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        // The map is resumed before super.onResume and paused before super.onPause.
        mapView.onResumeMap();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPauseMap();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Errors of any kind from destroying the map, including Throwables that are not
        // Exceptions, are ignored so teardown finishes.
        super.onDestroy();
        LocationService.getInstance().removeListener(this);
        suggestionSearch.destroy();
        if (mapView != null) {
            mapView.stopNavigation();
        }
        if (poiSearchManager != null) {
            poiSearchManager.release();
        }
        try {
            if (mapView != null) {
                mapView.onDestroyMap();
            }
        } catch (Throwable e) {
            // 忽略地图销毁时的异常
        }

    }

    /**
     * 将选择结果返回给调用方
     *
     * @param result Poi|SuggestionInfo
     */
    private void returnResult(Object result) {
        // Both branches build the same extras and differ only in result code: RESULT_OK for H5
        // callers, 10087 otherwise. Example addr: name "Cafe" with address "Main St" gives
        // "Cafe(Main St)". An object of any other type sets no result and does not finish.
        if (fromJsApi) {
            if (result instanceof Poi) {
                Intent intent = new Intent();
                Poi p = (Poi) result;
                intent.putExtra("name", p.name);
                intent.putExtra("city", p.city);
                LocationInfo2 loc = p.location;
                // Coordinates go back as strings, matching how the latitude and longitude extras
                // are read on entry.
                intent.putExtra("longitude", loc.getLongitude() + "");
                intent.putExtra("latitude", loc.getLatitude() + "");
                intent.putExtra("addr", p.name + "(" + p.address + ")");
                setResult(RESULT_OK, intent);
                finish();
            } else if (result instanceof SuggestionInfo) {
                Intent intent = new Intent();
                SuggestionInfo sug = (SuggestionInfo) result;
                intent.putExtra("name", sug.key);
                intent.putExtra("city", sug.city);
                intent.putExtra("longitude", sug.pt.longitude + "");
                intent.putExtra("latitude", sug.pt.latitude + "");
                intent.putExtra("addr", sug.key + "(" + sug.address + ")");
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            if (result instanceof Poi) {
                Intent intent = new Intent();
                Poi p = (Poi) result;
                intent.putExtra("name", p.name);
                intent.putExtra("city", p.city);
                LocationInfo2 loc = p.location;
                intent.putExtra("longitude", loc.getLongitude() + "");
                intent.putExtra("latitude", loc.getLatitude() + "");
                intent.putExtra("addr", p.name + "(" + p.address + ")");
                setResult(10087, intent);
                finish();
            } else if (result instanceof SuggestionInfo) {
                Intent intent = new Intent();
                SuggestionInfo sug = (SuggestionInfo) result;
                intent.putExtra("name", sug.key);
                intent.putExtra("city", sug.city);
                intent.putExtra("longitude", sug.pt.longitude + "");
                intent.putExtra("latitude", sug.pt.latitude + "");
                intent.putExtra("addr", sug.key + "(" + sug.address + ")");
                setResult(10087, intent);
                finish();
            }
        }


    }

    @Override
    public void onGetPoiResult(PoiSearchResult pSearchResult) {
        // A null result or RESULT_NOT_FOUND only shows a toast; error codes other than NO_ERROR
        // fall through with no feedback.
        if (pSearchResult == null || pSearchResult.error == SearchResultBase.PoiErrorCode.RESULT_NOT_FOUND) {
            Toast.makeText(this, getResources().getString(R.string.search_no_result), Toast.LENGTH_LONG).show();
            return;
        }

        if (pSearchResult.error == SearchResultBase.PoiErrorCode.NO_ERROR) {
            // Results are appended rather than replaced, so each scroll-triggered page extends the
            // list; handlers that start a new search clear suggestions first.
            LatLng currFlagLocation = new LatLng(Double.valueOf(searchLatitude), Double.valueOf(searchLongitude));
            // 以我当前位置为标注，检索结果以标注为中心排列。
            suggestions.addAll(pSearchResult.getPoisAround(currFlagLocation));
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult pPoiDetailResult) {
        // Detail results are only shown as a short toast with name and address.
        if (pPoiDetailResult.error != SearchResultBase.PoiErrorCode.NO_ERROR) {
            Toast.makeText(this, getResources().getString(R.string.search_no_result), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, pPoiDetailResult.getName() + ": " + pPoiDetailResult.getAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a locInfo string from a child screen opened with request code 10086; whatever
        // the codes, this activity then finishes, so any returning child closes it too.
        if (requestCode == 10086 && resultCode == 10087) {
            Intent intent = new Intent();
            String string = "";
            if (data.hasExtra("locInfo")) {
                string = data.getStringExtra("locInfo");
            }
            intent.putExtra("locInfo", string);
            setResult(10087, intent);
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing mapTouched keeps the camera move caused by setMyLocation from being treated as
        // a user drag, which would clear the list.
        mapTouched = false;
        adapter.setSelectedPosition(position);
        if (suggestions.get(position) instanceof Poi) {
            mapView.setMyLocation(((Poi) suggestions.get(position)).location);
        } else if (suggestions.get(position) instanceof SuggestionInfo) {
            LocationInfo2 loc = new LocationInfo2();
            loc.setLatitude(((SuggestionInfo) suggestions.get(position)).pt.latitude);
            loc.setLongitude(((SuggestionInfo) suggestions.get(position)).pt.longitude);
            mapView.setMyLocation(loc);
        }
    }

    /**
     * Renders the mixed list with a single check-mark selection.
     */
    public class LocationAdapter extends BaseAdapter {

        public ArrayList items;
        public int selectedPosition;

        public LocationAdapter(ArrayList items, int selectedPosition) {
            this.items = items;
            this.selectedPosition = selectedPosition;
        }

        /**
         * Replaces the adapter's list; afterwards it no longer shares the activity's suggestions,
         * so changes made there would not show.
         */
        public void setItems(ArrayList items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public int selectedIndexOf() {
            return selectedPosition;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 1 marks a Poi row and 2 a SuggestionInfo row; getView uses them only to pick which
         * fields to show, and both inflate the same layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.get(position) instanceof Poi) {
                return 1;
            } else if (items.get(position) instanceof SuggestionInfo) {
                return 2;
            }
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = null;

            Object item = items.get(position);
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder; the check mark is set on every bind because a
            // recycled view may carry another row's visibility.
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(LocInfoActivity.this).inflate(R.layout.group_loc_item, null);
                holder.titleView = v.findViewById(R.id.group_loc_item_name);
                holder.addrView = v.findViewById(R.id.group_loc_item_addr);
                holder.chooseView = (ImageView) v.findViewById(R.id.choose);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            if (selectedPosition == position) {
                holder.chooseView.setVisibility(View.VISIBLE);
            } else {
                holder.chooseView.setVisibility(View.GONE);
            }

            if (getItemViewType(position) == 1) {
                holder.titleView.setText(((Poi) item).name);
                holder.addrView.setText(((Poi) item).address);
            } else if (getItemViewType(position) == 2) {
                holder.titleView.setText(((SuggestionInfo) item).key);
                holder.addrView.setText(((SuggestionInfo) item).address);
            }

            return v;
        }

        public class ViewHolder {
            public TextView titleView;
            public TextView addrView;
            public ImageView chooseView;
        }
    }

    /**
     * Only now does poiSearchManager exist, so nearby searches become possible; then the overlay
     * is added.
     */
    @Override
    public void onMapReady() {
        initLocation();
        setupMapView();
    }

    public void setListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (!suggestions.isEmpty() && view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 加载更多功能的代码
                        if (suggestions.get(0) instanceof Poi) {
                            // Only nearby POIs page, judged by the first item; pageIndex is
                            // pre-incremented so the first scroll asks for page 1 after the
                            // initial page 0.
                            searchNearby(++pageIndex);
                        } else if (suggestions.get(0) instanceof SuggestionInfo) {
                            // 搜索建议结果不加载更多
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });

        // Any touch sets the flag, and it stays set until a list tap clears it, so every camera
        // move after a touch re-searches.
        mapView.mapView.getMap().setOnMapTouchListener(event -> mapTouched = true);
        mapView.mapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Example: dragging to a target of 31.2, 121.5 sets the center to "31.2" and
                // "121.5", empties the list, clears the selection and requests page 0 there.
                if (mapTouched) {
                    LatLng llNew = mapStatus.target;
                    pageIndex = 0;
                    searchLatitude = String.valueOf(llNew.latitude);
                    searchLongitude = String.valueOf(llNew.longitude);
                    suggestions.clear();
                    adapter.setSelectedPosition(-1);
                    searchNearby(pageIndex);
                }
            }
        });

        backCenterView.setOnClickListener(v -> {
            // Needs a completed fix; without one only a toast is shown.
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                Toast.makeText(LocInfoActivity.this, getResources().getString(R.string.im_loc_error), Toast.LENGTH_LONG).show();
                return;
            }
            LocationInfo2 tempLoc = new LocationInfo2();
            tempLoc.setLatitude(Double.parseDouble(latitude));
            tempLoc.setLongitude(Double.parseDouble(longitude));
            mapView.setMyLocation(tempLoc);
            // Returns to the last device fix, not any intent point, and restarts paging from 0
            // with an empty list.
            searchLatitude = latitude;
            searchLongitude = longitude;
            pageIndex = 0;
            suggestions.clear();
            adapter.setSelectedPosition(-1);
            searchNearby(pageIndex);
        });

        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
        // search() reads the bar's text when triggered and passes it unchanged; clear() does
        // nothing, so clearing the bar leaves the current results shown.
        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void search() {
                searchSuggestion(searchBar.searchEdit.getText().toString());
            }

            @Override
            public void clear() {
            }
        };
    }
}
