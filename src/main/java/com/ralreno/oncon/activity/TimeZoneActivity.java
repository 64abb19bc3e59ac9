/*
 * Lists time zones read from the timezones XML resource and returns the chosen one to the caller.
 * initViews shows a loading dialog and posts the parse one second later on the activity's handler.
 * When parsing is done, a message makes the handler pass timeZoneIds to the adapter and dismiss
 * the dialog. A tapped row finishes the activity with RESULT_OK and an intent carrying the short
 * display name and the list id.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import unnamed.LoadingDialog;
import unnamed.TimeZoneAdapter;

public class TimeZoneActivity extends BaseActivity {
    public ListView listView;
    /**
     * Maps the id shown in the list (attribute 1 of each timezone element) to the value given to
     * TimeZone.getTimeZone (attribute 0).
     */
    public HashMap<String,String> timeZoneMap = new HashMap<String, String>();
    /**
     * List ids in XML order; a row position indexes into this list.
     */
    public ArrayList<String> timeZoneIds = new ArrayList<String>();
    public TimeZoneAdapter adapter;

    public static final int MSG_TIME_ZONES_LOADED = 3033;
    public TimeZoneHandler handler = new TimeZoneHandler(this);
    public LoadingDialog progressDialog;

    /**
     * Static, and holds only a weak reference, so queued messages do not keep a finished activity
     * alive; messages arriving after the activity is gone are dropped.
     */
    public static class TimeZoneHandler extends Handler{
        public WeakReference<TimeZoneActivity> activityRef;

        public TimeZoneHandler(TimeZoneActivity activity){
            activityRef = new WeakReference<TimeZoneActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeZoneActivity activity =  activityRef.get();
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TIME_ZONES_LOADED:
                    // Runs on the same thread that filled the lists, so the adapter receives the
                    // complete data.
                    activity.adapter.updateData(getTimeZoneIds(activity));
                    if (getProgressDialog(activity).isShowing()) {
                        getProgressDialog(activity)
                                .dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position gives the id and the id gives the zone value; for an unknown
                // value, TimeZone.getTimeZone returns GMT.
                String tzId = timeZoneIds.get(position);
                String tzName = timeZoneMap.get(tzId);
                TimeZone timeZone = TimeZone.getTimeZone(tzName);
                // The result string is the short standard-time name, then " ," and the list id.
                tzName = timeZone.getDisplayName(false,TimeZone.SHORT) + " ," + tzId;

                Intent intent = new Intent();
                intent.putExtra("key_time_zone", tzName);
                intent.putExtra("key_time_zone_gm", timeZone.getDisplayName(false,TimeZone.SHORT));
                setResult(RESULT_OK, intent);
                TimeZoneActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zone);
        initViews();
        setItemClickListener();
    }

    public void loadTimeZones() {
        try {
            // Cleared first so that a repeated load does not duplicate entries.
            timeZoneMap.clear();
            timeZoneIds.clear();
            XmlResourceParser parser = this.getResources().getXml(R.xml.timezones);
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG
                        && parser.getName().equals("timezone")) {
                    // Relies on the attribute order inside each timezone element, not on attribute
                    // names.
                    timeZoneMap.put(parser.getAttributeValue(1),parser.getAttributeValue(0));
                    timeZoneIds.add(parser.getAttributeValue(1));
                }
                parser.next();
            }
        }
        catch (Exception e) {
            // A parse failure is only printed; whatever was read before it stays in the lists.
            e.printStackTrace();
        }
    }

    public void initViews() {
        listView = (ListView)findViewById(R.id.countryLV);
        adapter = new TimeZoneAdapter(this, timeZoneIds,timeZoneMap);
        listView.setAdapter(adapter);

        progressDialog = new LoadingDialog(TimeZoneActivity.this,
                R.style.NormalProgressDialog);
        progressDialog
                .setLoadingText(getString(R.string.loading));
        progressDialog.show();

        // The handler was created on the main thread, so the delayed parse runs there too, one
        // second after the dialog appears, and then sends the loaded message.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTimeZones();
                handler.sendEmptyMessage(MSG_TIME_ZONES_LOADED);
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.common_title_TV_left) {
            finish();
        }
    }

    /**
     * Static accessors let the static handler reach the activity's fields.
     */
    public static ArrayList<String> getTimeZoneIds(TimeZoneActivity activity) {
        return activity.timeZoneIds;
    }

    public static HashMap<String, String> getTimeZoneMap(TimeZoneActivity activity) {
        return activity.timeZoneMap;
    }

    public static LoadingDialog getProgressDialog(TimeZoneActivity activity) {
        return activity.progressDialog;
    }
}
