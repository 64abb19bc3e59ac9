/*
 * Shows the enterprises linked to the account's bound phone number and checks whether the business
 * service still needs opening. onCreate builds the screen. A worker thread then fetches the
 * company list, and parseEnterprises turns the JSON into Enterprise objects and posts the outcome
 * to resultHandler, which fills the list or shows a toast on the main thread. The title's refresh
 * button starts an account and group sync, and its result comes back as a broadcast to
 * SyncResultReceiver, which forwards it to the same handler. A separate detail query, answered
 * through messageHandler, either records that the service is open or sends an admin to
 * EnterpriseBusiOpenActivity.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.SecretActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Enterprise;
import com.ralreno.oncon.data.db.RegEnterpriseHelper;
import com.ralreno.oncon.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.EnterpriseApiClient;
import unnamed.NetworkRequestManager;
import unnamed.StringUtils2;
import unnamed.ChatMessageUtils2;
import unnamed.EnterpriseListAdapter;

public class EnterpriseValidateListActivity extends BaseActivity {

    /**
     * These are the what codes handled by resultHandler. messageHandler uses its own code 1 for
     * the detail reply, and the two do not clash because they are separate handlers.
     */
    public static final int MSG_LOAD_SUCCESS=0;
    public static final int MSG_LOAD_FAIL=1;
    public static final int MSG_LOAD_EMPTY=2;
    /**
     * This is the value of is_primary that marks an enterprise as the primary one.
     */
    public static final String FLAG_ON="1";
    /**
     * This is the action the receiver listens for, and the result extra it carries is read under
     * SYNC_RESULT_KEY.
     */
    public static String SYNC_REFRESH_ACTION = "com.ralreno.rhtx.synentercontact.refresh";
    public static final String SYNC_RESULT_KEY = "sync_result";
    public static final int MSG_SHOW_PROGRESS = 3;
    public static final int MSG_SYNC_RESULT=4;
    public static final int FLAG_ENABLED = 1;
    public ListView listView;
    public Button submitButton;
    public EnterpriseListAdapter adapter;
    /**
     * parseEnterprises fills this list on the worker thread, and the adapter built in
     * MSG_LOAD_SUCCESS shows it. The refresh button does nothing while the list is empty.
     */
    public ArrayList<Enterprise> enterprises=new ArrayList<Enterprise>();
    public RegEnterpriseHelper enterpriseDbHelper;
    public EnterpriseApiClient enterpriseService;
    public String mobileNumber;

    public TitleView titleView;
    public SyncResultReceiver syncReceiver;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters here. initViews must find the views before setListeners attaches to
        // titleView and submitButton, and setValues must fill mobileNumber before checkBusiOpen
        // reads it.
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
        checkBusiOpen();
    }

    /**
     * The bound number's details are queried only when a mobile number is known, it is not "9999",
     * and the stored settings do not already say the service is open. Once a reply sets that flag,
     * later visits skip the query.
     */
    private void checkBusiOpen(){
        if(!StringUtils2.isEmpty(mobileNumber) && !mobileNumber.equals("9999")
                && !MyApplication.getInstance().settingsStore.isBusiOpened()) {
            NetworkRequestManager nrm = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
                @Override
                public void finish(ApiResult finishCM) {
                    // The callback posts the ApiResult with code 1 to messageHandler, and that
                    // handler's handleMessage reads it.
                    getMessageHandler(EnterpriseValidateListActivity.this).obtainMessage(1, finishCM).sendToTarget();
                }
            });
            nrm.setLoadingText(getString(R.string.qry_busi_open));
            // The user cannot dismiss the loading dialog while the query runs.
            nrm.setCancelable(false);
            nrm.requestDetail(AccountData.getInstance().getBindphonenumber());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in setListeners, so the receiver stops getting sync
        // broadcasts once the screen is gone.
        AppLifecycleManager.unregisterLocalReceiver(this,syncReceiver);
    }

    /**
     * This gives the anonymous request callback a way to reach the instance's messageHandler.
     */
    public static EnterpriseValidateHandler getMessageHandler(EnterpriseValidateListActivity activity){
        return ((activity.messageHandler));
    }

    public void initController() {
        enterpriseDbHelper=new RegEnterpriseHelper(AccountData.getInstance().getUsername());
    }

    public void initContentView() {
        setContentView(R.layout.enter_validate_list);
    }

    public void initViews() {
        listView=(ListView) findViewById(R.id.validate_listview);
        titleView=(TitleView) findViewById(R.id.validate_listtitle);
        submitButton=(Button) findViewById(R.id.submit);
        enterpriseService=new EnterpriseApiClient(this);
        // The company list is fetched off the main thread. parseEnterprises reports back only
        // through resultHandler messages, so no view is touched from this thread.
        new Thread(new Runnable(){
    
            @Override
            public void run() {
                JSONObject obj= enterpriseService.listCompany(AccountData.getInstance().getBindphonenumber());
                parseEnterprises(obj);
            }
            
        }).start();
    }

    /**
     * A full resync starts only when a bound phone number exists; otherwise nothing happens, not
     * even the progress dialog. The dialog shown here stays up until the MSG_SYNC_RESULT case
     * hides it when the broadcast arrives.
     */
    public void refreshEnterprises(){
        if (!StringUtils2.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            Message msg = new Message();
            msg.what = MSG_SHOW_PROGRESS;
            resultHandler.sendMessage(msg);
            AccountData.getInstance().setLasttime("0");// 重置同步时间
            AppLifecycleManager.syncAccountData();
            AppLifecycleManager.syncGroups();
        }
    }

    public void setListeners() {
        syncReceiver = new SyncResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SYNC_REFRESH_ACTION);
        // The receiver is registered here and removed in onDestroy.
        AppLifecycleManager.registerLocalReceiver(this,syncReceiver,intentFilter);
        titleView.setLeftImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refresh is ignored until at least one enterprise has loaded. On Wi-Fi the sync
                // starts at once; otherwise the user must confirm it in a dialog first.
                if(enterprises.size()>0){
                    if(ChatMessageUtils2.isWifiConnected(EnterpriseValidateListActivity.this)){
                        refreshEnterprises();
                    }else{
                        new AlertDialog.Builder(EnterpriseValidateListActivity.this)
                                .setTitle(getString(R.string.memo))
                                .setMessage(getString(R.string.enter_validate_synctip))
                                .setPositiveButton(getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                refreshEnterprises();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).show();
                    }
                }
            }
        });
        
        
        submitButton.setOnClickListener(new View.OnClickListener(){
    
            @Override
            public void onClick(View v) {
                // An analytics event carrying the user name and bound phone number is sent before
                // SecretActivity opens.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("用户名",  AccountData.getInstance().getUsername());
                map.put("用户电话号码",  AccountData.getInstance().getBindphonenumber());
                MobclickAgent.onEvent(EnterpriseValidateListActivity.this, "enter_register_click",map);
                Intent intent=new Intent(EnterpriseValidateListActivity.this,SecretActivity.class);
                startActivity(intent);
            }
            
        });
    }

    public void setValues() {
        mobileNumber=StringUtils2.nullToEmpty(MyApplication.getInstance().settingsStore.getMobileNumber());
    }

    /**
     * This handler is created while the activity is constructed, so its messages are handled on
     * the main thread. Both the worker thread's results and the receiver's results land here.
     * Every case except MSG_SHOW_PROGRESS hides the progress dialog.
     */
    public Handler resultHandler=new Handler() {

        public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case MSG_LOAD_SUCCESS:
            hideProgressDialog();
            // Each success builds a new adapter over the enterprises list instead of reusing the
            // old one.
            adapter = new EnterpriseListAdapter(EnterpriseValidateListActivity.this, enterprises);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            break;
        case MSG_LOAD_FAIL:
            hideProgressDialog();
            toastToMessage(R.string.enter_getenter_fail);
            break;
        case MSG_LOAD_EMPTY:
            hideProgressDialog();
            toastToMessage(R.string.enter_getenter_null);
            break;
            case MSG_SHOW_PROGRESS:
                showProgressDialog(R.string.toast_enter_fresh_enter, true);
                break;
            case MSG_SYNC_RESULT:
                hideProgressDialog();
                String result = (String) msg.obj;
                // A result of "0" gives the success toast, "-2" gives no toast, and any other
                // value gives the failure toast. That includes a missing extra, which arrives as
                // null.
                if ("0".equals(result)) {
                    String text = String.format(getString(R.string.enterprise_sync_resulttip),
                            getString(R.string.success));
                    toastToMessage(text);
                } else if (!"-2".equals(result)) {
                    String text = String.format(getString(R.string.enterprise_sync_resulttip),
                            getString(R.string.fail));
                    toastToMessage(text);
                }
                break;
            }
    }
    };


    /**
     * The receiver forwards the sync result string as a MSG_SYNC_RESULT message and ignores
     * intents with any other action.
     */
    public class SyncResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String result = intent.getStringExtra(SYNC_RESULT_KEY);
            if (action.equals(SYNC_REFRESH_ACTION)) {
                Message msg = new Message();
                msg.what = MSG_SYNC_RESULT;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Null input sends MSG_LOAD_FAIL, and a status other than "0" sends MSG_LOAD_EMPTY. A status
     * of "0" with an empty data array still sends MSG_LOAD_SUCCESS with an empty list, not the
     * empty toast.
     */
    public void parseEnterprises(JSONObject obj){
        Log.debug("dev", "enterprise info:"+obj);
        if(obj!=null){
            try {
                if("0".equals(obj.getString("status"))){
                    JSONArray array = obj.getJSONArray("data");
                    // getString throws JSONException for any missing key, so every listed field is
                    // required in every item. On such an error the stack trace is printed and no
                    // message is sent. Items parsed before the bad one stay in enterprises but are
                    // never shown, because only MSG_LOAD_SUCCESS sets the adapter.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        Enterprise e = new Enterprise(j.getString("enter_name"),
                                j.getString("enter_code"),
                                j.getString("review_status"));
                        e.contact_email = j.getString("contact_email");
                        e.contact_fax = j.getString("contact_fax");
                        e.contact_mobile = j.getString("contact_mobile");
                        e.contact_name = j.getString("contact_name");
                        e.create_time = j.getString("create_time");
                        e.creator = j.getString("creator");
                        e.enter_address = j.getString("enter_address");
                        // Only the exact string "1" marks an entry as primary.
                        e.primary = FLAG_ON.equals(j.getString("is_primary")) ? true
                                : false;
                        e.remark = j.getString("remark");
                        e.validateStatus = j.getString("review_status");
                        e.authority = j.getString("authority");

                        // The image and post code are not read from the response; they are set to
                        // empty strings.
                        e.pic = "";
                        e.postCode = "";

                        enterprises.add(e);
                    }
                    resultHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                }else{
                    resultHandler.sendEmptyMessage(MSG_LOAD_EMPTY);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }else{
            resultHandler.sendEmptyMessage(MSG_LOAD_FAIL);
        }
    }

    /**
     * This field is set while the activity is constructed, before onCreate runs, so
     * checkBusiOpen's callback can reach it.
     */
    public EnterpriseValidateHandler messageHandler = new EnterpriseValidateHandler(this);

    /**
     * The handler holds the activity through a WeakReference, so a pending message does not keep a
     * destroyed activity in memory.
     */
    public static class EnterpriseValidateHandler extends Handler {
        public WeakReference<EnterpriseValidateListActivity> activityRef;

        public EnterpriseValidateHandler(EnterpriseValidateListActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EnterpriseValidateListActivity activity = activityRef.get();

            switch (msg.what){
                case 1:
                    ApiResult result = (ApiResult) msg.obj;
                    try {
                        if ("0".equals(result.getStatus())){
                            JSONObject data = (JSONObject) result.getData();
                            // The handler acts only when status is "0", audit is "2" and a flag is
                            // present. Flag "1" records that the service is open. Flag "0" with
                            // isadmin "1" opens EnterpriseBusiOpenActivity. Any other combination
                            // does nothing.
                            if (data!=null && data.has("audit") && "2".equals(data.getString("audit")) && data.has("flag")) {
                                if ("1".equals(data.getString("flag"))) {
                                    MyApplication.getInstance().settingsStore.setBusiOpened(true);
                                } else if ("0".equals(data.getString("flag")) && data.has("isadmin") && "1".equals(data.getString("isadmin"))){
                                    Intent i = new Intent(activity,EnterpriseBusiOpenActivity.class);
                                    activity.startActivity(i);
                                }
                            }
                        }
                    }catch (Exception e){
                        // Any parse or cast error in the reply is logged and otherwise ignored.
                        Log.debug(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                    break;
            }
        }
    }
}
