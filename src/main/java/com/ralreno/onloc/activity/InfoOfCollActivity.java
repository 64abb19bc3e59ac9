/*
 * Lists collected information entries in an expandable list and registers the device for location
 * tracking. setListeners asks the base class for the mobile state; status "1", or a successful
 * account opening after "3", starts the location service and posts MESSAGE_WONLOC_DESPONSE so the
 * info template is requested from the handler. Authentication results from AuthenUserListener are
 * also routed through mHandler. setValues casts mAbility to InfoCollectAbility, so initAbility
 * must have run before it, and initViews and setValues use the views found in initContentView.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.ability.InfoCollectAbility;
import com.ralreno.onloc.adapter.InfoOfCollAdapter;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.EmptyViewExpandableListView;
import com.ralreno.onloc.widget.TitleView;

import java.util.ArrayList;

import unnamed.AppLifecycleManager;
import unnamed.StringUtils2;
import unnamed.DeviceHelper;

/**
 * 信息采集列表
 */
public class InfoOfCollActivity extends BaseActivity implements AuthenUserListener{
    /**
     * Message codes for mHandler: the failure code carries its text in obj, the other two are sent
     * empty.
     */
    public static final int MESSAGE_IF_FAILED = 0;
    public static final int MESSAGE_IF_AUTHENSUC = 1;
    public static final int MESSAGE_WONLOC_DESPONSE = 2;

    public ArrayList entryList;
    public EmptyViewExpandableListView mExpandableListView;
    public InfoOfCollAdapter mInfoOfCollAdapter;
    public TitleView mTitleView;

    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_IF_FAILED:
                    publicDilog(msg);
                    break;
                case MESSAGE_IF_AUTHENSUC:
                    publicSuc();
                    break;
                case MESSAGE_WONLOC_DESPONSE:
                    getInfoModel();
                    break;
            }
        }
    };

    /**
     * Requests the info template through NetInterfaceWithUI; the outcome arrives in the listener's
     * finish callback.
     */
    private void getInfoModel() {
        NetInterfaceWithUI netInterfaceWithUI = new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {
            @Override
            public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                if ("1".equals(netInterfaceStatusDataStruct.getStatus())) {

                }
            }
        });
        netInterfaceWithUI.infoTemplateGet();
    }

    @Override
    public void initAbility() {
        mAbility = new InfoCollectAbility(this);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_info_coll_list);
        // The views are found here rather than in initViews because both initViews and setValues
        // use them.
        mExpandableListView = (EmptyViewExpandableListView) findViewById(R.id.icl_lv);
        mTitleView = (TitleView) findViewById(R.id.icl_tv);
    }

    @Override
    public void initViews() {
        mExpandableListView.setEmptyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setListeners() {
        // Status codes from the mobile-state check: "1" starts location and loads the template,
        // "2" shows the no-account notice with the server message, "3" tries to open an account
        // for this device, "4" reports an IMEI mismatch; any other status does nothing.
        w_getMobileState(new OngetMobileStatesListener() {
            @Override
            public void onGetMobileStates(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                if ("1".equals(netInterfaceStatusDataStruct.getStatus())) {
                    AppLifecycleManager.startLocationService(InfoOfCollActivity.this);
                    mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                } else if ("2".equals(netInterfaceStatusDataStruct.getStatus())) {
                    showNoOpenAccount(StringUtil
                            .repNull(netInterfaceStatusDataStruct.getMessage()));
                } else if ("3".equals(netInterfaceStatusDataStruct.getStatus())) {
                    // Opens an account with the device id or its fallback and the bound phone
                    // number, with null turned into empty; the reply reuses the codes "1" and "4",
                    // and any other status is shown as a network problem.
                    String imeiUnique = DeviceHelper.getDeviceIdOrFallback(context);
                    // netInterface is created on first use and reused by later calls.
                    if (netInterface == null) {
                        netInterface = new NetInterface(InfoOfCollActivity.this);
                    }
                    NetInterfaceStatusDataStruct mns = netInterface.mobileOpenAccount(imeiUnique, StringUtils2.nullToEmpty(AccountData.getInstance().getBindphonenumber()));
                    if ("1".equals(mns.getStatus())) {
                        AppLifecycleManager.startLocationService(InfoOfCollActivity.this);
                        mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                    } else if ("4".equals(mns.getStatus())) {
                        showNoMatchIMEI(StringUtil
                                .repNull(mns.getMessage()));
                    } else {
                        showNoNet(StringUtils2.nullToEmpty(mns.getMessage()));
                    }
                } else if ("4".equals(netInterfaceStatusDataStruct.getStatus())) {
                    showNoMatchIMEI(StringUtil
                            .repNull(netInterfaceStatusDataStruct.getMessage()));
                }
            }

            @Override
            public void onNoNet() {
                showNoNet(getResources().getString(R.string.sync_msg_no_network));
            }
        });
        mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right title icon opens the add/update screen with _ID "0", sliding it in
                // from the bottom.
                Intent intent = new Intent(InfoOfCollActivity.this, InfoOfCollAddUpdateActivity.class);
                intent.putExtra("_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
            }
        });
    }

    @Override
    public void setValues() {
        // The adapter receives both the entry list and the ability, and the list is read from the
        // ability each time setValues runs.
        entryList = ((InfoCollectAbility)mAbility).getAllData();
        mInfoOfCollAdapter = new InfoOfCollAdapter(this, (InfoCollectAbility)mAbility);
        mInfoOfCollAdapter.setMList(entryList);
        mExpandableListView.setAdapter(mInfoOfCollAdapter);

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // On each expansion every other group is collapsed, provided the expanded group
                // reports as open; with groups 0, 1 and 2 and group 1 expanded, groups 0 and 2 are
                // collapsed.
                for (int i = 0; i < mInfoOfCollAdapter.getGroupCount(); i++) {
                    if (groupPosition != i){
                        if (mExpandableListView.isGroupExpanded(groupPosition)){
                            mExpandableListView.collapseGroup(i);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setKeyCodeBackAnim() {
        keyCodeBackInAnim =  R.anim.w_hold;
        keyCodeBackOutAnim =  R.anim.w_activity_scale_out;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void authenFail(String msg) {
        // The failure text travels in obj, and the whole Message is passed to publicDilog by the
        // handler.
        Message mg = new Message();
        mg.obj = msg;
        mg.what = MESSAGE_IF_FAILED;
        mHandler.sendMessage(mg);
    }

    @Override
    public void authenSuc() {
        // Success is posted rather than handled directly, so publicSuc runs through mHandler like
        // the other results.
        mHandler.sendEmptyMessage(MESSAGE_IF_AUTHENSUC);
    }
}
