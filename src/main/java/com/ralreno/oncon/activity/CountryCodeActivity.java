/*
 * Lets the user pick a country dialing code from the country_code string array, with text search
 * and a letter index bar. Loading and filtering fill lists, then post 3021 or 3022 to
 * CountryHandler, which points the adapter at allCountries or filteredCountries on the main
 * thread. Touching a letter scrolls to that letter's row and shows a large letter in a view added
 * straight to the WindowManager. OverlayHider hides that view 1500 ms later, and onDestroy removes
 * it. Tapping a row returns its code as the activity result and finishes.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.CountryCodeAdapter;
import unnamed.LoadingDialog;

public class CountryCodeActivity extends BaseActivity implements View.OnClickListener,
        MyLetterListView.OnTouchingLetterChangedListener {


    public CountryCodeAdapter adapter;
    public ListView listView;
    public MyLetterListView letterListView;
    public LoadingDialog loadingDialog;

    public SearchBar searchBar;

    public TextView overlayText;
    public OverlayHider overlayHider;

    /**
     * Rebuilt in place by doSearch and clearSearch; the adapter shows it after message 3022.
     */
    public ArrayList<String> filteredCountries = new ArrayList<>();

    /**
     * Stays null until the delayed load runs, one second after initViews.
     */
    public String[] countryCodes;

    public String lastQuery = "";

    /**
     * Full list; the adapter is built on it and switched back to it by message 3021.
     */
    public ArrayList<String> allCountries = new ArrayList<>();

    public CountryHandler handler = new CountryHandler(this);

    public static class CountryHandler extends Handler {
        public WeakReference<CountryCodeActivity> activityRef;

        public CountryHandler(CountryCodeActivity activity) {
            activityRef = new WeakReference<CountryCodeActivity>(activity);
        }

        public void handleMessage(Message msg) {
            CountryCodeActivity activity = activityRef.get();
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted once, after the delayed load, which also ends the loading dialog shown in
                // initViews.
                case 3021:
                    activity.adapter.setData(activity.allCountries);
                    activity.adapter.notifyDataSetChanged();

                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                    break;

                case 3022:
                    activity.adapter.setData(activity.filteredCountries);
                    activity.adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.country_code);
        initOverlay();
        initViews();
        setListeners();
    }

    @Override
    public void onDestroy() {
        // Drops the pending load and any queued OverlayHider so neither runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        try {
            // The overlay was added to the WindowManager apart from the activity layout, so it
            // must be removed here; any Throwable, for example when the view is not attached, is
            // only printed.
            windowManager.removeViewImmediate(overlayText);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void initOverlay() {
        overlayHider = new OverlayHider();
        overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // NOT_FOCUSABLE and NOT_TOUCHABLE keep the floating letter from taking touches or focus
        // away from the list beneath it.
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, windowParams);
    }


    private void clearSearch(){
        filteredCountries.clear();
        filteredCountries.addAll(allCountries);
        handler.sendEmptyMessage(3022);
    }

    private void doSearch(){
        String searchStr = searchBar.searchEdit.getText().toString();
        if(searchStr != null ){
            String query = searchStr.toLowerCase();
            filteredCountries.clear();
            // A search before the load finishes finds countryCodes null and leaves the filtered
            // list empty.
            if(countryCodes != null && countryCodes.length >0){
                for(String code :countryCodes){
                    // Case-insensitive substring match on the whole entry, so "kong" and "+85"
                    // both match "Hong Kong +852".
                    if(code.toLowerCase().contains(query)){
                        filteredCountries.add(code);
                    }
                }
            }

            handler.sendEmptyMessage(3022);
        }
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.countryLV);
        letterListView = (MyLetterListView) findViewById(R.id.countryMLLV);
        searchBar = (SearchBar)findViewById(R.id.search_bar);
        searchBar.searchEdit.setHint(R.string.search);

        adapter = new CountryCodeAdapter(this, allCountries);

        listView.setAdapter(adapter);
        loadingDialog = new LoadingDialog(this,
                R.style.NormalProgressDialog);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.show();
        // The array is read on the main thread one second later, while the loading dialog is
        // showing.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                countryCodes = getResources().getStringArray(R.array.country_code) ;

                for(String s :countryCodes){
                    allCountries.add(s);
                }
                handler.sendEmptyMessage(3021);

            }
        }, 1000);
    }

    public void setListeners() {
        letterListView.setOnTouchingLetterChangedListener(this);
        // A tapped row ("Hong Kong +852") hands its code to the login, which waits for key_country_code.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String country = (String) adapter.getItem(position);
                Intent intent = new Intent();
                // With no space in the entry, lastIndexOf returns -1, so the index becomes 0 and
                // the whole string is returned.
                intent.putExtra("key_country_code", country.substring(country.lastIndexOf(' ') + 1));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        searchBar.searchListener  = new  SearchBar.SearchListener() {
            @Override
            public void clear() {
                clearSearch();
            }
            @Override
            public void search() {
                doSearch();
            }
        } ;
    }


    public class OverlayHider implements Runnable {
        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // A letter missing from the adapter's index does not scroll the list but is still shown in
        // the overlay.
        if (adapter.getLetterIndex().get(s) != null) {
            int position = adapter.getLetterIndex().get(s);
            listView.setSelection(position);
        }

        overlayText.setText(s);
        overlayText.setVisibility(View.VISIBLE);
        // The earlier hider is removed, so quick touches keep the overlay visible until 1500 ms
        // after the last one.
        handler.removeCallbacks(overlayHider);
        handler.postDelayed(overlayHider, 1500);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
