/*
 * Shows a list of TitleTopCenterData passed in the "listobj" intent extra and closes on any touch
 * that no view consumes. setValues builds the adapter over items, and later updates change that
 * same list in place. updateDisplayItems or setItems store a new list in displayItems and post
 * MSG_UPDATE_LIST. The handler then copies displayItems into items and refreshes the adapter on
 * the handler's thread. A row tap shows a toast with the item's name.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.TitleTopCenterData;

import java.util.ArrayList;

import unnamed.TitleTopCenterAdapter;

public class TitleTopCenterPopWindowActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    public ListView listView;
    public TitleTopCenterAdapter adapter;
    public LinearLayout mainLayout;
    /**
     * The list the adapter wraps; after initAdapter it is refilled in place, not replaced.
     */
    public ArrayList<TitleTopCenterData> items;
    /**
     * Replacement content waiting to be copied into items by the handler.
     */
    public ArrayList<TitleTopCenterData> displayItems;

    public static final int MSG_UPDATE_LIST = 3;
    public static final int MSG_ALT_UPDATE = 4;

    public UpdateHandler handler = new UpdateHandler();

    public class UpdateHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_UPDATE_LIST:
                    // Clears and refills the adapter's own list instead of swapping lists, so the
                    // adapter keeps working on the same object.
                    getItems(TitleTopCenterPopWindowActivity.this).clear();
                    getItems(TitleTopCenterPopWindowActivity.this).addAll(getDisplayItems(TitleTopCenterPopWindowActivity.this));
                    getItemAdapter(TitleTopCenterPopWindowActivity.this).notifyDataSetChanged();
                    break;
            }
        }
    }

    private void initAdapter(){
        // A missing "listobj" extra leaves items null; an empty list is used instead so the
        // adapter has a list to wrap.
        if(items == null) {
            items = new ArrayList<TitleTopCenterData>();
        }
        if(adapter == null) {
            adapter = new TitleTopCenterAdapter(this, items);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        setListeners();
        // setValues needs listView from initViews, so these calls must stay in this order.
        setValues();
    }

    public void initContentView() {
        setContentView(R.layout.top_center_popwindow);
    }

    public ArrayList<TitleTopCenterData> getFilteredItems(){
        return displayItems;
    }


    public ArrayList<TitleTopCenterData> getAllItems(){
        return items;
    }

    public void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.main_dialog_layout);
        listView = (ListView) findViewById(R.id.titlecenter_listview);
        listView.setCacheColorHint(0); // 去除滚动时的默认背景
    }

    public void setValues() {
        items = (ArrayList<TitleTopCenterData>) this.getIntent()
                .getSerializableExtra("listobj");

        initAdapter();
    }

    public void updateDisplayItems(ArrayList<TitleTopCenterData> items){
        displayItems = items;
        // A null or empty list is stored but posts no message, so the shown items stay as they
        // were.
        if(displayItems != null && displayItems.size() > 0) {
            handler.sendEmptyMessage(MSG_UPDATE_LIST);
        }
    }

    public void setItems(ArrayList<TitleTopCenterData> items){
        this.displayItems = items;
        if(displayItems != null && displayItems.size() > 0) {
            handler.sendEmptyMessage(MSG_UPDATE_LIST);
        }
    }

    public void setListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach the activity only where no view handled them, so tapping outside the list
        // closes it.
        finish();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads items, the list the adapter shows, so the position matches the tapped row.
        Object object = items.get(position);
        if (object instanceof TitleTopCenterData) {
            TitleTopCenterData data = (TitleTopCenterData) object;
            Toast.makeText(TitleTopCenterPopWindowActivity.this.getApplicationContext(),
                    "提示：您点击的是：" + data.name,
                    Toast.LENGTH_SHORT).show();
        }

    }

    public static ArrayList getItems(TitleTopCenterPopWindowActivity activity) {
        return activity.items;
    }

    public static ArrayList getDisplayItems(TitleTopCenterPopWindowActivity activity){
        return activity.displayItems;
    }

    public static TitleTopCenterAdapter getItemAdapter(TitleTopCenterPopWindowActivity activity) {
        return activity.adapter;
    }
}
