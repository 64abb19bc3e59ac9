/*
 * Lets the user pick a place from a map view and a list of search results, then returns it to the
 * calling activity. Location fixes, camera moves, typing and list scrolling all feed
 * startPoiSearch, which queries the AMap POI service around searchCenter while the search box is
 * empty and by keyword otherwise. Input-tip and POI results are kept in separate lists and merged
 * by refreshList into displayList, which the SearchAdapter shares by reference. followCamera
 * decides whether map movement re-centres the search and auto-selects the first result. On
 * confirm, pickResult captures a map snapshot and only then sets the result and finishes.
 */
package com.ralreno.oncon.app.loc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ConverGPS;

/**
 * Amap-based location picker with search and map selection.
 */
public class LocInfoActivity extends BaseActivity implements
        PoiSearch.OnPoiSearchListener, TextWatcher, Inputtips.InputtipsListener, AMapLocationListener {
    public AMap aMap;
    public RelativeLayout progressLayout;
    public ListView addrList;
    public LocSearchBar searchBar;
    public SearchAdapter adapter;
    /**
     * Merged rows shown by the list; the adapter holds this same instance, so it must be changed
     * in place (clear/addAll) and never reassigned, or the list view stops seeing updates.
     */
    public List displayList = new ArrayList();
    /**
     * Input tips from the last tips request; onGetInputtips replaces them wholesale.
     */
    public List tipResults = new ArrayList();
    /**
     * POI results; replaced when a response arrives while pageNum is 0, appended to for later
     * pages.
     */
    public List poiResults = new ArrayList();
    /**
     * True while the map drives the search: camera moves then re-centre the search and drag the
     * marker. A list tap sets it false so moving the camera to the tapped item does not trigger a
     * new search; a map touch or the clear action sets it back to true.
     */
    public AtomicBoolean followCamera = new AtomicBoolean(true);
    public Marker centerMarker;

    public String city = "";
    public AmapViewWrapper mapView = null;
    /**
     * Doubles as a "first fix" flag: onLocationChanged treats a latitude of 0 as no fix yet, and
     * clearSearchState resets it so the next fix re-initialises the search.
     */
    public double currentLatitude, currentLongitude;
    /**
     * Page index of the current POI query; 0 marks a fresh search, whose results replace the list
     * instead of being appended.
     */
    public int pageNum = 1;
    public int pageSize = 10;
    /**
     * Centre of the bounded search used while the search box is empty; updated in place by
     * setCenterPoint.
     */
    public LatLonPoint searchCenter;
    public LatLonPoint locationPoint;    // current device location

    /**
     * Crop size handed to captureScreenShot for the thumbnail returned with the result.
     */
    public int cropWidth = 636;
    public int cropHeight = 240;

    private void setupListeners() {
        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void search() {
                // Order matters here: state is cleared first so pageNum is 0 and the POI response
                // replaces the old list instead of being appended.
                hideKeyboard(LocInfoActivity.this, searchBar.searchEdit);
                String searchText = searchBar.getSearchStr();
                clearSearchState();
                requestInputTips(searchText);
                startPoiSearch(searchText, pageNum);
            }

            @Override
            public void clear() {
                String keyword = searchBar.getSearchStr();
                clearSearchState();
                // Re-enables map following so that the move back to the last location re-centres
                // the search.
                followCamera.compareAndSet(false, true);
                startPoiSearch(keyword, pageNum);
                mapView.moveToLastLocation();
            }
        };

        // load more results when scrolling to bottom
        addrList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // scrolled to bottom?
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Paging applies only to the empty-box, map-centred search, which always
                        // uses the default keyword.
                        if (isSearchEmpty()) {
                            startPoiSearch(getString(R.string.gaode_search_keyword), ++pageNum);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        addrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops map following first, so the camera move below does not re-centre the
                // search and reload the list under the user.
                followCamera.compareAndSet(true, false);
                adapter.select(position);
                LatLonPoint searchInfo = null;
                // Rows are either PoiItem or Tip; onGetInputtips keeps only tips that have a
                // point.
                if (displayList.get(position) instanceof PoiItem) {
                    searchInfo = ((PoiItem) displayList.get(position)).getLatLonPoint();
                } else if (displayList.get(position) instanceof Tip) {
                    searchInfo = ((Tip) displayList.get(position)).getPoint();
                }

                LatLng mLatLng = new LatLng(searchInfo.getLatitude(), searchInfo.getLongitude());
                LocInfoActivity.this.moveMarkerTo(mLatLng);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));

            }
        });
    }

    private boolean isSearchEmpty() {
        return TextUtils.isEmpty(searchBar.getSearchStr());
    }

    private void clearSearchState() {
        // Resets paging to a fresh first page, marks the location as not yet fixed, and drops the
        // highlighted row, since old indexes no longer match the rebuilt list.
        pageNum = 0;
        currentLatitude = 0;
        currentLongitude = 0;
        adapter.selectedIndex = -1;
    }

    @Override
    public void requestLocPermission() {
        // Below API 23 nothing is checked here. Above it, if any of the three permissions is
        // missing, all three are requested under request code 100. Only when all are granted is
        // the GPS provider checked, and a message asks the user to switch it on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 100);
            } else {
                LocationManager  locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gpsEnabled) {
                    toastToMessage(R.string.please_switch_on_location);
                }
            }
        }
    }

    private void requestInputTips(String searchText) {
        // Tips are requested without a city restriction; the answer arrives asynchronously in
        // onGetInputtips.
        InputtipsQuery inPutTip = new InputtipsQuery(searchText, "");
        Inputtips inputTips = new Inputtips(this, inPutTip);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    private void initView() {
        addrList = (ListView) findViewById(R.id.locInfo_addrs_list);
        searchBar = findViewById(R.id.search);
        searchBar.searchEdit.addTextChangedListener(this);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        // Starts with no selection (-1) and shares displayList by reference.
        adapter = new SearchAdapter(displayList, -1);
        addrList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.common_title_TV_right:
                // Confirm requires a highlighted row; selectedIndex is -1 after any new search
                // until a row is tapped or auto-selected.
                if (displayList == null || displayList.size() <= 0 || adapter.selectedIndex == -1) {
                    Toast.makeText(LocInfoActivity.this, getResources().getString(R.string.search_no_result), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Object obj = displayList.get(adapter.selectedIndex);
                    pickResult(obj);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_loc_info);
        // Views must exist before initMapView and setupListeners, whose listeners use addrList,
        // adapter and searchBar; permissions are requested last.
        initView();
        initMapView(savedInstanceState);
        setupListeners();
        requestLocPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map wrapper receives each lifecycle event so the map can release or restore its
        // resources.
        mapView.destroyMap();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS && tipList != null) {
            tipResults.clear();
            for (Tip tip : tipList) {
                // Tips without a POI id or point are dropped, so every Tip row has coordinates for
                // the marker and pickResult.
                if (tip.getPoiID() == null || tip.getPoint() == null) {
                    continue;
                }
                tipResults.add(tip);
            }
            refreshList();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Location updates are ignored while the user has typed a keyword, so a fix never replaces
        // keyword results.
        if (null != loc && isSearchEmpty()) {
            if (loc.getErrorCode() == 0) {
                double lat = loc.getLatitude();
                double lon = loc.getLongitude();

                // The point object is created once, then updated in place.
                if (locationPoint == null) {
                    locationPoint = new LatLonPoint(lat, lon);
                } else {
                    locationPoint.setLatitude(lat);
                    locationPoint.setLongitude(lon);
                }

                LatLng mLatLng = new LatLng(lat, lon);

                // initialize search center on first location fix
                if (currentLatitude == 0) {
                    city = loc.getCity();
                    currentLatitude = lat;
                    currentLongitude = lon;
                    pageNum = 0;
                    setCenterPoint(lat, lon);
                    startPoiSearch(getString(R.string.gaode_search_keyword), pageNum);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16));
                }
            } else {
                Log.error("AmapErr", getString(R.string.locError) + loc.getErrorCode() + ": " + loc.getErrorInfo());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.pauseMap();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiitem, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The spinner is hidden for every response, failed ones included.
        progressLayout.setVisibility(View.GONE);
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null) {
                List<PoiItem> poiItems = result.getPois();

                // append to list for pagination, replace on first page
                if (pageNum == 0) {
                    poiResults.clear();
                }
                poiResults.addAll(poiItems);

                // select & move map to first item if not user navigating the map
                if (followCamera.get() && isSearchEmpty() && pageNum == 0) {
                    if (poiItems.size() == 0) {
                        adapter.selectedIndex = -1;
                    } else {
                        adapter.selectedIndex = 0;
                        LatLonPoint latLonPoint = poiItems.get(0).getLatLonPoint();
                        moveMarkerTo(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                        addrList.smoothScrollToPosition(0);
                    }
                }

                refreshList();
            }
        } else {
            // On failure only the numeric result code is shown.
            Toast.makeText(LocInfoActivity.this, rCode + "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.resumeMap();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.saveState(outState);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    // start a new search and clear old highlight
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Each keystroke starts a new search from page 0, asking for both tips and POIs with the
        // trimmed text.
        clearSearchState();
        String keyword = text.toString().trim();
        requestInputTips(text.toString().trim());
        startPoiSearch(keyword, pageNum);
    }

    private void initMapView(Bundle savedInstanceState) {
        mapView = (AmapViewWrapper) findViewById(R.id.loc_map);
        mapView.onCreate(savedInstanceState);

        aMap = mapView.aMap;

        // Routes the wrapper's location updates to onLocationChanged.
        mapView.externalLocationListener = this;

        mapView.cameraChangeListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {
                // While following, the marker tracks the camera target during a drag, so it stays
                // at the map centre.
                if (followCamera.get()) {
                    // move center marker with camera while users drag the map
                    if (isSearchEmpty()) {
                        if (cameraPosition != null && centerMarker != null) {
                            centerMarker.setPosition(cameraPosition.target);
                        }
                    }
                }
            }

            @Override
            public void onCameraChangeFinish(final CameraPosition cameraPosition) {
                // When the camera settles, the search centre moves to the new target and page 0 is
                // reloaded with an empty keyword. startPoiSearch turns that into the default
                // keyword bounded around the centre.
                if (followCamera.get()) {
                    // reload POIs when camera stops (drag/zoom)
                    if (isSearchEmpty()) {
                        if (cameraPosition != null) {
                            setCenterPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                            pageNum = 0; // first page
                            adapter.selectedIndex = -1;
                            startPoiSearch("", pageNum);
                        }
                    }
                }
            }
        };

        // Any touch on the map hands control back to the map, so the next camera stop reloads
        // results.
        mapView.touchListener = new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                followCamera.compareAndSet(false, true);
            }
        };
    }

    /**
     * The pageNum parameter shadows the field and only sets the query page; the field itself is
     * not changed here.
     */
    private void startPoiSearch(String text, int pageNum) {
        progressLayout.setVisibility(View.VISIBLE);
        String searchText = text;
        if (TextUtils.isEmpty(text)) {
            searchText = getString(R.string.gaode_search_keyword);
        }
        // Queries are limited to the city from the first location fix, or "" before any fix.
        PoiSearch.Query query = new PoiSearch.Query(searchText, "", city);
        query.requireSubPois(false);
        query.setPageSize(pageSize);
        query.setPageNum(pageNum);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // A bound of radius 2000 around searchCenter is added only when the box is empty; keyword
        // searches use the city alone.
        if (isSearchEmpty()) {
            poiSearch.setBound(new PoiSearch.SearchBound(searchCenter, 2000));
        }
        poiSearch.searchPOIAsyn();
    }

    // capture map thumbnail then return selected POI to caller
    private void pickResult(Object obj) {
        if (obj instanceof PoiItem) {
            final Intent intent = new Intent();
            String name = ((PoiItem) obj).getTitle();
            String city = ((PoiItem) obj).getCityName();
            intent.putExtra("name", name);
            intent.putExtra("city", city);
            final LatLonPoint point = ((PoiItem) obj).getLatLonPoint();
            final LatLng mLatLng = new LatLng(point.getLatitude(), point.getLongitude());
            // Turns off the my-location display before the snapshot is taken.
            aMap.setMyLocationEnabled(false);
            // The result is set and the activity finished only inside the callback, so the caller
            // always gets a filePath together with the coordinates.
            mapView.captureScreenShot(mLatLng, cropWidth, cropHeight, new AmapViewWrapper.ScreenShotCallback() {
                @Override
                public void onScreenShot(String imagePath) {
                    // The coordinates passed back come from ConverGPS.convert: index 0 is written
                    // as latitude and index 1 as longitude, both as strings.
                    double[] location = ConverGPS.convert(point.getLatitude(), point.getLongitude());
                    intent.putExtra("longitude", location[1] + "");
                    intent.putExtra("latitude", location[0] + "");

                    intent.putExtra("addr", ((PoiItem) obj).getTitle());
                    intent.putExtra("address", ((PoiItem) obj).getSnippet());
                    intent.putExtra("filePath", imagePath);
                    setResult(10087, intent);
                    finish();
                }
            });
        } else if (obj instanceof Tip) {
            final Intent intent = new Intent();
            String name = ((Tip) obj).getName();
            intent.putExtra("name", name);
            // For a Tip, the "city" extra carries the tip's address, because a Tip row has no city
            // name.
            intent.putExtra("city", ((Tip) obj).getAddress());
            final LatLonPoint point = ((Tip) obj).getPoint();
            final LatLng mLatLng = new LatLng(point.getLatitude(), point.getLongitude());
            aMap.setMyLocationEnabled(false);
            mapView.captureScreenShot(mLatLng, cropWidth, cropHeight, new AmapViewWrapper.ScreenShotCallback() {
                @Override
                public void onScreenShot(String imagePath) {
                    double[] location = ConverGPS.convert(point.getLatitude(), point.getLongitude());
                    intent.putExtra("longitude", location[1] + "");
                    intent.putExtra("latitude", location[0] + "");
                    intent.putExtra("addr", ((Tip) obj).getName());
                    intent.putExtra("address", ((Tip) obj).getAddress());
                    intent.putExtra("filePath", imagePath);
                    setResult(10087, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Mutates the existing point rather than replacing it, after the first call creates it.
     */
    private void setCenterPoint(double lat, double lon) {
        if (searchCenter == null) {
            searchCenter = new LatLonPoint(lat, lon);
        } else {
            searchCenter.setLatitude(lat);
            searchCenter.setLongitude(lon);
        }
    }

    /**
     * The marker is created lazily on first use with a centred anchor, then only moved.
     */
    private void moveMarkerTo(LatLng latLng) {
        if (null == centerMarker) {
            centerMarker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.app_loc_poi_marker_pressed))
                    .anchor(0.5f, 0.5f));
        } else {
            centerMarker.setPosition(latLng);
        }
    }

    private void refreshList() {
        // Rows are always rebuilt from both lists, POIs first, so positions and selectedIndex
        // refer to this combined order.
        displayList.clear();
        // POIs first, then tips
        displayList.addAll(poiResults);
        displayList.addAll(tipResults);
        adapter.notifyDataSetChanged();
    }

    public class SearchAdapter extends BaseAdapter {
        public List<?> items;
        public int selectedIndex;

        public SearchAdapter(List<?> items, int index) {
            this.items = items;
            this.selectedIndex = index;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 1 for a POI row and 2 for a tip row; anything else falls back to the base
            // type.
            if (items.get(position) instanceof PoiItem) {
                return 1;
            }
            if (items.get(position) instanceof Tip) {
                return 2;
            }
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // highlight selected POI
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(LocInfoActivity.this, R.layout.app_loc_info_search_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.group_loc_item_name);
                holder.addrView = (TextView) convertView.findViewById(R.id.group_loc_item_addr);
                holder.chooseView = (ImageView) convertView.findViewById(R.id.choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Object obj = items.get(position);

            // Only the row whose position equals selectedIndex shows the check mark; with -1 none
            // does.
            if (selectedIndex == position) {
                // highlight selected item
                holder.chooseView.setVisibility(View.VISIBLE);
            } else {
                holder.chooseView.setVisibility(View.GONE);
            }

            if (obj instanceof PoiItem) {
                holder.nameView.setText(((PoiItem) obj).getTitle());
                holder.addrView.setText(((PoiItem) obj).getSnippet());
            } else if (obj instanceof Tip) {
                // Colours the first occurrence of the typed text inside the tip name. For the name
                // "Central Park" and search "Park", start is 8 and end is 12, so characters 8 to
                // 11 are coloured. An empty search gives start 0 and end 0, a zero-length span.
                String search = searchBar.getSearchStr();
                String name = ((Tip) obj).getName();
                int start = name.indexOf(search);
                if (start < 0) {
                    holder.nameView.setText(name);
                } else {
                    int end = start + search.length();
                    SpannableString styledText = new SpannableString(name);
                    styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#19B665")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.nameView.setText(styledText);
                }
                // Tip rows show the district on the second line, where POI rows show the snippet.
                holder.addrView.setText(((Tip) obj).getDistrict());
            }
            return convertView;
        }

        public void select(int position) {
            // Redraws all rows so the old check mark disappears and the new one shows.
            selectedIndex = position;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public TextView nameView;
            public TextView addrView;
            public ImageView chooseView;
        }
    }
}
