/*
 * Shows a customer's details. The customer id, number and group name arrive as intent extras, a
 * server fetch for that customer starts right away, and the attribute rows are read locally
 * through CustomerInfoAbility. When the fetch reports status "1", mHandler stops the spinner and
 * calls onRefresh; any other outcome only stops the spinner. The left title button either
 * refetches or closes the screen depending on come_from. The right one opens the add/update screen
 * for the same customer id.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.CustomerInfoAbility;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.RefreshTitleView;
import com.ralreno.onloc.widget.SelfControlInfoListView;

import java.util.ArrayList;

import unnamed.StringUtils2;

/**
 * 
 * @describe 用户详细信息
 */
public class CustomerInfoActivity extends BaseActivity {
	
	public final static int MESSAGE_SUCCESS = 0;
	public final static int MESSAGE_NETWORK_OVER = 1;
	
	/**
	 * Read from the COME_FROM extra with default 0; any value other than 0 or 1 makes the left
	 * button do nothing.
	 */
	public int come_from = 0;  // 0: 左键刷新数据；1: 左键返回

	
	public RefreshTitleView mTitleView;
	public SelfControlInfoListView mListView;
	public SelfControlInfoAdapter mSelfControlInfoAdapter;
	public TextView mCustGroupName;

	
	public ArrayList<BaseSelfControlInfoEntry> dataList;
	
	public int custId;
	public String custNumber;
	public String synchStatus;
	public String custGroupName;

	
	/**
	 * Bound to the thread that constructs the activity. Every message code stops the refresh
	 * animation, and only MESSAGE_SUCCESS also calls onRefresh.
	 */
	public Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SUCCESS:
				mTitleView.endRefreshAnimation();
			
				onRefresh();
				break;
			case MESSAGE_NETWORK_OVER:
				
				mTitleView.endRefreshAnimation();
				break;
			default:
				mTitleView.endRefreshAnimation();
				break;
			}
		}
	};
	
	
	private void startRequestData() {
		
		NetInterfaceWithUI netInterfaceWithUI = new NetInterfaceWithUI(CustomerInfoActivity.this, new NetInterfaceWithUI.NetInterfaceListener() {

			@Override
			public void finish(NetInterfaceStatusDataStruct data) {

				if ("1".equals(data.getStatus())) {
					
					mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
				} else {
					
					mHandler.sendEmptyMessage(MESSAGE_NETWORK_OVER);
				}
			}
		});
		// Looks the customer up by both number and id; custNumber is null when the CUST_NUMBER
		// extra was not supplied.
		netInterfaceWithUI.customerInfoGetById(custNumber, custId);
		
		// 起动刷新动画
		mTitleView.startRefreshAnimation();
	}
	

	@Override
	public void initAbility() {

		mAbility = new CustomerInfoAbility(this);
	}

	@Override
	public void initContentView() {
		
		setContentView(R.layout.w_cust_info);
	}

	@Override
	public void initViews() {
		
		mListView = (SelfControlInfoListView) findViewById(R.id.custinfo_attrs_tlv);
		mTitleView = (RefreshTitleView) findViewById(R.id.custinfo_title_titlev);
		mCustGroupName = (TextView) findViewById(R.id.custinfo_group_name);
		
        Intent intent = getIntent();
        custId = intent.getIntExtra("CUST_ID", 0);
        custNumber = intent.getStringExtra("CUST_NUMBER");
        synchStatus = intent.getStringExtra("SYNCH_STATUS");
        custGroupName = intent.getStringExtra("CUST_GROUP_NAME");
        come_from = intent.getIntExtra("COME_FROM", 0);
        
        // Placed after the extra reads because the request uses custId and custNumber, which are
        // only set just above.
        startRequestData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		context = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// postInvalidate only schedules a redraw of the list view and can be called from any
		// thread; it does not rebuild the adapter or reload dataList.
		mListView.postInvalidate(); 
	}

	@Override
	public void setKeyCodeBackAnim() {
		
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
	}

	@Override
	public void setListeners() {

	    mTitleView.setLeftImageOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            
	            if (come_from == 0) {
	                // 将接口内容重新发送
	                startRequestData();
	            } else if (come_from == 1) {
	                // 退出当前页
	                finish();
	            }
	        }
	    });
	    
	    mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            Intent intent = new Intent(CustomerInfoActivity.this, CustomerInfoAddUpdateActivity.class);
	            intent.putExtra("TYPE", 1);
	            intent.putExtra("CUST_ID", custId);
	            
	            startActivity(intent);
	            overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold); 
	        }
	    });
	}	
	
	@Override
	public void setValues() {
	    // The group label is shown only for a non-empty name; otherwise its visibility stays as
	    // the layout sets it.
	    if (!StringUtils2.isEmpty(custGroupName)) {
	        mCustGroupName.setText(custGroupName);
	        mCustGroupName.setVisibility(View.VISIBLE);
	    }
	    
        mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);

        // Rows are read locally by custId; without a CUST_ID extra this looks up id 0.
        dataList = ((CustomerInfoAbility) mAbility).findCustomerById(custId);

        mSelfControlInfoAdapter.setList(dataList);

        mListView.setAdapter(mSelfControlInfoAdapter);
        
        if (come_from == 1) {
            
            // With come_from 1 the left button closes the screen, so its refresh icon is replaced
            // by the back icon to match.
            mTitleView.setLeftImageSrc(R.drawable.ic_back);
        }
        

    }
	

}
