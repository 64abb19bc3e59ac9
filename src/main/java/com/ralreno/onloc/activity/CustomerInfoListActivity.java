/*
 * Shows the customer list and keeps it in step with the server. During setup it checks the
 * device's tracking account through w_getMobileState and opens an account when the server asks for
 * one. When tracking is available it starts the location service and asks NetInterfaceWithUI to
 * validate the customer data. Network and authentication callbacks post Messages to mHandler,
 * which stops the title refresh animation and then refreshes the list or shows a dialog. Tapping
 * an entry opens its detail screen, and the right title icon opens CustomerInfoAddUpdateActivity
 * in add mode.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.ability.CustomerInfoListAbility;
import com.ralreno.onloc.adapter.CommonListAdapter;
import com.ralreno.onloc.adapter.entry.CommonListItemEntry;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.CustomerListView;
import com.ralreno.onloc.widget.RefreshTitleView;

import java.util.ArrayList;

import unnamed.AppLifecycleManager;
import unnamed.StringUtils2;
import unnamed.DeviceHelper;

/**
 * 联系人列表 Activity
 */
public class CustomerInfoListActivity extends BaseActivity implements AuthenUserListener {
    
    //联系人列表从接口请求数据，加载成功
    public static final int MESSAGE_SUCCESS = 0;
    
    /**
     * The request failed; msg.obj holds the server or authentication message passed to
     * publicDilog.
     */
    public static final int MESSAGE_NETWORK_OVER = 1;
    
    /**
     * Authentication succeeded; data is requested only when fromChannel is set.
     */
    public static final int MESSAGE_IF_AUTHENSUC = 2;
    
    /**
     * Tracking is available, so customer data is requested.
     */
    public static final int MESSAGE_WONLOC_DESPONSE = 3;
    
    public ArrayList<CommonListItemEntry> entryList;
    
    public CustomerListView mCustomListView;
    
    public RefreshTitleView mTitleView;
    
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends the refresh animation first; for MESSAGE_WONLOC_DESPONSE,
            // startRequestData then starts it again.
            mTitleView.endRefreshAnimation();
            switch(msg.what) {
            case MESSAGE_SUCCESS:
                onRefresh();
                publicSuc();
                break;
            case MESSAGE_NETWORK_OVER:
                publicDilog(msg);
                break;
            case MESSAGE_IF_AUTHENSUC:
                if(null != fromChannel)
                    startRequestData();
                publicSuc();
                break; 
            case MESSAGE_WONLOC_DESPONSE:
                startRequestData();
                break;
            default:
                break;
            
            }
        }
    };
    
    /**
     * Sends the customer validation request and starts the title animation. Status "1" becomes
     * MESSAGE_SUCCESS, and any other status becomes MESSAGE_NETWORK_OVER carrying the server
     * message; either one ends the animation in mHandler.
     */
    private void startRequestData() {
        new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {
            
            @Override
            public void finish(NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct) {
                if("1".equals(mNetInterfaceStatusDataStruct.getStatus())) {
                    mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
                } else {
                    Message messg = new Message();
                    messg.what = MESSAGE_NETWORK_OVER;
                    messg.obj = mNetInterfaceStatusDataStruct.getMessage();
                    mHandler.sendMessage(messg);
                }
            }
        }).customerInfoValidate();
        mTitleView.startRefreshAnimation();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onRefresh() {
        super.onRefresh();
        
        // postInvalidate only schedules a redraw, so this may be called from any thread.
        mCustomListView.postInvalidate();
    }
    
    @Override
    public void initContentView() {
        setContentView(R.layout.w_cust_info_list);
    }

    @Override
    public void initViews() {
        mCustomListView = (CustomerListView) findViewById(R.id.cuslist_list_cv);
        mTitleView = (RefreshTitleView) findViewById(R.id.custlist_title_titlev);
        // Starts empty so that entryList is non-null before setValues replaces it with the
        // ability's list.
        entryList = new ArrayList<CommonListItemEntry>();
    }
    
    @Override
    public void initAbility() {
        mAbility = new CustomerInfoListAbility(this);
    }
    
    @Override
    public void setValues() {
        entryList = ((CustomerInfoListAbility) mAbility).findCustomerList();
        
        mCustomListView.setEntryList(entryList);
    }
    
    @Override
    public void setListeners() {
    	// Only statuses "1" to "4" lead anywhere; any other status is ignored and nothing more
    	// happens.
    	w_getMobileState(new OngetMobileStatesListener() {
    	    
    	    @Override
    	    public void onNoNet() {
    	        showNoNet(getResources().getString(R.string.sync_msg_no_network));
    	    }
    	    
    	    @Override
    	    public void onGetMobileStates(NetInterfaceStatusDataStruct resultStruct) {
                if("1".equals(resultStruct.getStatus())) {//可以使用追踪
                    AppLifecycleManager.startLocationService(CustomerInfoListActivity.this);
                    mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                } 
                else if ("2".equals(resultStruct.getStatus())) {//用户未开户
                    showNoOpenAccount(StringUtil.repNull(resultStruct
                            .getMessage()));
                } 
                else if ("3".equals(resultStruct.getStatus())) {//imei未开户，调用开户接口
                    // The open-account call uses the device id, or its fallback, and the bound
                    // phone number passed through safeString.
                    String imei = DeviceHelper.getDeviceIdOrFallback(context);
                    // netInterface is created once and reused on later calls.
                    if (netInterface == null) {// 新建网络操作接口
                        netInterface = new NetInterface(
                                CustomerInfoListActivity.this);
                    }
                    NetInterfaceStatusDataStruct result = netInterface.mobileOpenAccount(imei, StringUtils2.safeString(AccountData.getInstance().getBindphonenumber()));
                    if("1".equals(result.getStatus())) {//开户成功
                    	AppLifecycleManager.startLocationService(CustomerInfoListActivity.this);
                        mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                    } else if("4".equals(result.getStatus())) {//开户失败，提示imei不正确
                        showNoMatchIMEI(StringUtil.repNull(result.getMessage()));
                    } else {//开户失败，
                    	showNoNet(StringUtils2.safeString(result.getMessage()));
                    }
                }
                else if ("4".equals(resultStruct.getStatus())) {//imei不正确
                    showNoMatchIMEI(StringUtil.repNull(resultStruct
                            .getMessage()));
                } 
    	    }
    	});
    	
        mTitleView.setLeftImageOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	startRequestData();
            }
        });
        
        mCustomListView.getDataListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(CustomerInfoListActivity.this, CustomerInfoActivity.class);
                // The entry is read from the adapter currently on the list at the tapped position,
                // so it matches what is on screen.
                CommonListItemEntry cuntomerEntry = ((CommonListAdapter) mCustomListView.getDataListView().getAdapter()).getList().get(arg2);
                intent.putExtra("CUST_ID", cuntomerEntry.getTagId());
                intent.putExtra("CUST_NUMBER", cuntomerEntry.getTagNumber());
                intent.putExtra("SYNCH_STATUS", cuntomerEntry.getSpecialTag());//是否正在同步中
                startActivity(intent);
                overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
            }
        });
        
        mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent addIntent = new Intent(CustomerInfoListActivity.this, CustomerInfoAddUpdateActivity.class);
                addIntent.putExtra("TYPE", CustomerInfoAddUpdateActivity.ADD_TYPE);
                // Opened for result with request code 1003 and no CUST_ID, so the add screen works
                // with customer id 0.
                CustomerInfoListActivity.this.startActivityForResult(addIntent, 1003);
                overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
            }
        });
    }
    
    @Override
    public void setKeyCodeBackAnim() {
    	// These are the animations used when this screen is closed.
    	keyCodeBackInAnim = R.anim.w_hold;
    	keyCodeBackOutAnim = R.anim.w_activity_scale_out;
    }
    
    @Override
    public void authenSuc() {
        // Routed through mHandler so the follow-up work runs on the handler's thread rather than
        // the caller's.
        mHandler.sendEmptyMessage(MESSAGE_IF_AUTHENSUC);
    }
    
    @Override
    public void authenFail(String result) {
        // A failed authentication is shown the same way as a failed request, with result as the
        // text.
        Message messg = new Message();
        messg.obj = result;
        messg.what = MESSAGE_NETWORK_OVER;
        mHandler.sendMessage(messg);
    }
    
}
