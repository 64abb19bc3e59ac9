package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AddressData;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.ServerApi;

/**
 * The user's shipping addresses (the address row of SelfInfoActivity): loaded from the server
 * for the bound number and listed as name, mobile and address; "no address" when there is none.
 */
public class SettingRecGoodsActivity extends BaseActivity {

    private static final int MSG_LOADED = 1;

    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private final Handler loadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOADED) {
                showAddresses((ApiResult) msg.obj);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_rec_goods);
        ListView list = findViewById(R.id.rec_goods_list);
        list.setEmptyView(findViewById(R.id.rec_goods_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        loadAddresses();
    }

    private void loadAddresses() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerApi api = new ServerApi();
                api.context = getApplicationContext();
                api.cacheHelper = new ApiClient(api.context);
                loadHandler.obtainMessage(MSG_LOADED, api.queryShippingAddresses()).sendToTarget();
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private void showAddresses(ApiResult result) {
        rows.clear();
        Object[] objects = result == null ? null : result.getObjects();
        if (result != null && result.isSuccess() && objects != null && objects.length > 0
                && objects[0] instanceof ArrayList) {
            for (AddressData a : (ArrayList<AddressData>) objects[0]) {
                rows.add(a.name + "  " + a.mobile + "\n" + a.address);
            }
        } else if (result != null && !result.isSuccess()) {
            toastToMessage(R.string.networktimeout);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
