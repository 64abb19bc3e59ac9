package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.onloc.adapter.CommonListAdapter;
import com.ralreno.onloc.adapter.entry.CommonListItemEntry;

import java.util.ArrayList;

/**
 * The customer list of the field-work screens: a list of customer entries.
 */
public class CustomerListView extends LinearLayout {

    public ListView dataListView;
    public CommonListAdapter adapter;

    public CustomerListView(Context context) {
        super(context);
        init(context);
    }

    public CustomerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        dataListView = new ListView(context);
        addView(dataListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new CommonListAdapter(context);
        dataListView.setAdapter(adapter);
    }

    public void setEntryList(ArrayList<CommonListItemEntry> entries) {
        adapter.setList(entries);
        adapter.notifyDataSetChanged();
    }

    public ListView getDataListView() {
        return dataListView;
    }
}
