/*
 * Shows a list of announcements as an expandable list whose groups come from
 * AnnounceAbility.getAll, and refreshes that list from the server. During setup it checks the
 * phone's binding state. When that state allows, it starts the location service and posts
 * MESSAGE_WONLOC_DESPONSE so the handler starts the announcement request. Network callbacks do not
 * touch views directly: they post codes to mHandler, which stops the title's refresh animation and
 * then redraws the list, runs the success handling or shows an error dialog. Expanding a group
 * reports that announcement's number to the server and collapses every other group.
 */
package com.ralreno.onloc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.ability.AnnounceAbility;
import com.ralreno.onloc.adapter.AnnounceAdapter;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.Announce;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.EmptyViewExpandableListView;
import com.ralreno.onloc.widget.RefreshTitleView;

import java.util.ArrayList;

import unnamed.AppLifecycleManager;
import unnamed.StringUtils;
import unnamed.DeviceHelper;

/**
 * 公告信息界面
 */
public class AnnounceActivity extends BaseActivity implements AuthenUserListener{

    public EmptyViewExpandableListView mExpandableListView;
    public AnnounceAdapter mAnnounceAdapter;
    public ArrayList<Announce> entryList;
    public RefreshTitleView mTitleView;

    public final static int MESSAGE_SUCCESS = 0;
    public final static int MESSAGE_NETWORK_OVER = 1;
    public final static int MESSAGE_IF_AUTHENSUC = 2;
    public final static int MESSAGE_WONLOC_DESPONSE = 3;
    public final static int MESSAGE_STATES_SUCCESS = 4;
    public final static int MESSAGE_STATES_FAIL = 5;
    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * activity, and network outcomes are funnelled here before they touch views. Every message
     * first ends the title refresh animation. That includes MESSAGE_WONLOC_DESPONSE, which then
     * starts it again through startRequestData.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mTitleView.endRefreshAnimation();
            switch (msg.what) {
                case MESSAGE_SUCCESS:
                    // A successful fetch redraws the list through onRefresh and then runs the
                    // shared success handling.
                    onRefresh();
                    AnnounceActivity.this.publicSuc();
                    break;
                case MESSAGE_IF_AUTHENSUC:
                    // After authentication the announcements are fetched again only when
                    // BaseActivity.fromChannel is set; the success handling runs either way.
                    if(BaseActivity.fromChannel != null){
                        startRequestData();
                    }
                    AnnounceActivity.this.publicSuc();
                    break;
                case MESSAGE_NETWORK_OVER:
                    // msg.obj carries the failure text, which comes from authenFail or from a
                    // failed fetch.
                    AnnounceActivity.this.publicDilog(msg);
                    break;
                case MESSAGE_WONLOC_DESPONSE:
                    startRequestData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is assigned before super.onCreate, so the field already points at this activity
        // while the base creation runs.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setKeyCodeBackAnim() {
        keyCodeBackInAnim = R.anim.w_hold;
        keyCodeBackOutAnim = R.anim.w_activity_scale_out;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_announce_list);
    }

    @Override
    public void initViews() {
        mExpandableListView = (EmptyViewExpandableListView) findViewById(R.id.announce_lv);
        mTitleView = (RefreshTitleView) findViewById(R.id.announce_titlev);
        mExpandableListView.setEmptyView();
    }

    @Override
    public void setValues() {
        // The adapter is given this same list, and the expand listener indexes into it by group
        // position, so list order must match the group order.
        entryList = ((AnnounceAbility) mAbility).getAll();
        mAnnounceAdapter = new AnnounceAdapter(this);
        mAnnounceAdapter.setgMList(entryList);
        mExpandableListView.setAdapter(mAnnounceAdapter);
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 向网络发送请求状态接口
                String number = entryList.get(groupPosition).getNumber();
                // Reports state "5" for the expanded announcement's number through a separate
                // request.
                noticePutStatus(number, "5");
                // Collapsing every group except the one just expanded keeps at most one
                // announcement open at a time.
                for (int i = 0; i < mAnnounceAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        mExpandableListView.collapseGroup(i);
                    }
                }
            }
        });
    }

    @Override
    public void setListeners() {
        // Status codes from the phone-state check are handled as follows. "1" means bound, so
        // location starts and a fetch is posted. "2" means automatic opening failed, so the user
        // is prompted. "3" means binding is needed, so an account is opened with the device id and
        // bound phone number. "4" means no matching record. Any other status does nothing.
        w_getMobileState(new OngetMobileStatesListener() {
            @Override
            public void onGetMobileStates(NetInterfaceStatusDataStruct dataStruct) {
                if("1".equals(dataStruct.getStatus())){//获取手机状态成功，且绑定成功，恢复相关业务
                    AppLifecycleManager.startLocationService(AnnounceActivity.this);//启动定位服务
                    mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                }else if("2".equals(dataStruct.getStatus())){//IMEI自动开通失败，提示是否自动开通
                    showNoOpenAccount(StringUtil.repNull(dataStruct.getMessage()));
                }else if("3".equals(dataStruct.getStatus())){//需要IMEI绑定状态且没绑定
                    String deviceId = DeviceHelper.getDeviceIdOrFallback(AnnounceActivity.this.context);
                    // netInterface is created on first need and kept for later checks.
                    if (netInterface == null) {
                        netInterface = new NetInterface(AnnounceActivity.this);
                    }
                    // mobileOpenAccount returns its result directly, and that status is handled
                    // right here. "1" starts location and fetches, "4" shows the no-match prompt,
                    // and anything else shows the no-network prompt with the server text, empty
                    // when null.
                    NetInterfaceStatusDataStruct dataStruct2 = netInterface.mobileOpenAccount(deviceId,StringUtils.nullToEmpty( AccountData.getInstance().getBindphonenumber()));
                    if("1".equals(dataStruct2.getStatus())){//手机IMEI自动绑定/开通结果成功
                        AppLifecycleManager.startLocationService(AnnounceActivity.this);//启动定位服务
                        mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                    }else if("4".equals(dataStruct2.getStatus())){//手机REQID没有匹配数据
                        showNoMatchIMEI(StringUtil.repNull(dataStruct2.getMessage()));
                    }else{
                        showNoNet(StringUtils.nullToEmpty(dataStruct2.getMessage()));
                    }
                }else if("4".equals(dataStruct.getStatus())){//手机REQID没有匹配数据
                    showNoMatchIMEI(StringUtil.repNull(dataStruct.getMessage()));
                }
            }
            @Override
            public void onNoNet() {
                showNoNet(getResources().getString(R.string.sync_msg_no_network));
            }
        });
        mTitleView.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title's left image triggers a manual refresh.
                startRequestData();
            }
        });
    }

    @Override
    public void initAbility() {
        mAbility = new AnnounceAbility(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mExpandableListView.postInvalidate();
    }

    @Override
    public void authenSuc() {
        // Posts rather than acting directly, so the follow-up runs in handleMessage on the
        // handler's thread.
        mHandler.sendEmptyMessage(MESSAGE_IF_AUTHENSUC);
    }

    @Override
    public void authenFail(String response) {
        // The response text rides in msg.obj and is passed to publicDilog.
        Message msg = new Message();
        msg.obj = response;
        msg.what = MESSAGE_NETWORK_OVER;
        mHandler.sendMessage(msg);
    }

    /**
     * 向网络发送状态接口
     */
    private void noticePutStatus(String id, String state) {
        NetInterfaceWithUI ab = new NetInterfaceWithUI(this,
                new NetInterfaceWithUI.NetInterfaceListener() {
                    @Override
                    public void finish(NetInterfaceStatusDataStruct dataStruct) {
                        if ("1".equals(dataStruct.getStatus())) {

                        }
                    }
                });
        ab.noticePutStatus(id, state);
    }

    /**
     * 请求数据
     */
    private void startRequestData() {
        // The listener maps status "1" to MESSAGE_SUCCESS and any other status to
        // MESSAGE_NETWORK_OVER carrying the server message. handleMessage stops the spinner
        // started below in both cases.
        NetInterfaceWithUI netInterfaceWithUI = new NetInterfaceWithUI(this,
                new NetInterfaceWithUI.NetInterfaceListener() {

                    @Override
                    public void finish(NetInterfaceStatusDataStruct dataStruct) {
                        if ("1".equals(dataStruct.getStatus())) {
                            // 成功
                            mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
                        } else {
                            // 失败
                            Message msg = new Message();
                            msg.what = MESSAGE_NETWORK_OVER;
                            msg.obj = dataStruct.getMessage();
                            mHandler.sendMessage(msg);
                        }
                    }
                });
        netInterfaceWithUI.noticeInfoGet();
        mTitleView.startRefreshAnimation();
    }
}
