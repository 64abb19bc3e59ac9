/*
 * Shows the messages held in the shared HistoryStore and adds more pages on request. The adapter
 * reads its count and rows straight from the store, so any change to the store shows after
 * notifyDataSetChanged. Tapping the footer text asks for the next page with the store's dates,
 * phone number and enter code. When the query reports status "0", the callback posts MSG_LOAD_DONE
 * to RefreshHandler, which refreshes the list and scrolls back to the first row that was visible
 * before. onScroll keeps that position up to date.
 */
package com.ralreno.mas.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.HistoryMessage;
import unnamed.HistoryQuery;
import unnamed.HistoryStore;
import unnamed.QueryResult;

public class MsgHistroryListActivity extends BaseActivity implements AbsListView.OnScrollListener{
	public ListView msgListView;
	public Button backButton,refreshButton;
	public TextView titleText,footerTipsText;
	public MessageAdapter messageAdapter;
	public View footerView;
	public HistoryStore historyStore;
	public HistoryQuery historyQuery;
	/**
	 * Created with the activity, so it is bound to the thread that builds the activity and its
	 * messages are handled there.
	 */
	public RefreshHandler refreshHandler = new RefreshHandler();
	public int  msgType;//短信0，彩信1
	public int visibleItemCount;
	/**
	 * Filled in by onScroll and read by RefreshHandler to restore the scroll position after new
	 * rows are added.
	 */
	public int lastVisibleIndex = 0;
	public static final int MSG_LOAD_DONE = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mas_history_list);
		// Defaults to 0 (SMS) when the extra is missing; it picks the query type and the row icon.
		msgType = getIntent().getIntExtra("msgType", 0);
		initView();
		initList();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView(){
		backButton = (Button)findViewById(R.id.mas_history_list_backBtn);
		backButton.setOnClickListener(this);
		refreshButton =(Button)findViewById(R.id.mas_history_list_refreshBtn);
		titleText = (TextView)findViewById(R.id.mas_history_list_titleText);
		msgListView =  (ListView)findViewById(R.id.mas_history_list_msgList);		
		footerView = getLayoutInflater().inflate(R.layout.addmore_view, null);
		footerTipsText = (TextView)footerView.findViewById(R.id.addmoreView_tips);
		footerTipsText.setOnClickListener(this);
	}
	
	/**
	 * 初始化列表数据
	 */
	private void initList(){
		historyStore = HistoryStore.getInstance();
		messageAdapter = new MessageAdapter();
		msgListView.setAdapter(messageAdapter);
		msgListView.setOnScrollListener(this);
		// The load-more footer is added only when the store reports more than zero results in
		// total, so an empty result shows no footer.
		if(historyStore.getTotalCount() > 0){
			msgListView.addFooterView(footerView);
		}
		titleText.setText("共"+historyStore.getTotalCount()+"条");
	}
	
	/**
	 * 加载更多数据
	 */
	private void loadMessages(){
		footerTipsText.setText("加载中...");
		footerTipsText.setClickable(false);
		// Blocks repeated taps while a page is loading; the callback makes the footer clickable
		// again whatever the status is.
		historyQuery = new HistoryQuery(MsgHistroryListActivity.this,
				new HistoryQuery.Callback() {
					@Override
					public void onResult(QueryResult result) {
						footerTipsText.setClickable(true);
						if (result.getStatus().equals("0")) {
							// What 0 means here is MSG_LOAD_DONE. On any other status the footer
							// keeps its loading text.
							refreshHandler.sendEmptyMessage(0);
						} 
					}
				});
	     if(msgType == 0){
	     // Asks for the page after the store's current page index, using the same range and
	     // account as the first query.
	     historyQuery.querySms(historyStore.getStartDate(), historyStore.getEndDate(), historyStore.getPageIndex()+1,
					historyStore.getPhoneNumber(),historyStore.getEnterCode());
	     }else{
	    	 historyQuery.queryMms(historyStore.getStartDate(), historyStore.getEndDate(), historyStore.getPageIndex()+1,
						historyStore.getPhoneNumber(),historyStore.getEnterCode());
	     }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mas_history_list_backBtn:
			finish();
			break;
		case R.id.mas_history_list_refreshBtn:
			break;
		case R.id.addmoreView_tips:
			loadMessages();
			break;
		}
		super.onClick(v);
	}
	
	
	/**
	 * 数据加载完后刷新
	 */
	public class RefreshHandler extends Handler {	
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_LOAD_DONE){
				messageAdapter.notifyDataSetChanged();
				// Equal to the first row visible at the last scroll: first 10 with 6 visible gives
				// last 15, and 15 - 6 + 1 = 10.
				msgListView.setSelection(lastVisibleIndex-visibleItemCount+1);			
				footerTipsText.setText("加载更多信息");
			}
			super.handleMessage(msg);
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last visible row, including the footer if it is on screen.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public class MessageAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return historyStore.getMessageCount();
		}

		@Override
		public Object getItem(int position) {
			return historyStore.getMessage(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for each call and fills it from the store's message at that
			// position.
			ViewHolder viewHolder = new ViewHolder();		
			HistoryMessage message = historyStore.getMessage(position);
			View view = LayoutInflater.from(MsgHistroryListActivity.this).inflate(R.layout.mas_history_listitem,null);
			viewHolder.timeText = (TextView)view.findViewById(R.id.mas_history_msgTime);
			viewHolder.contactTitleText = (TextView)view.findViewById(R.id.msgContent_mas_history_contactTitle);
			viewHolder.contentText = (TextView)view.findViewById(R.id.msgContent_mas_history_msgText);
			viewHolder.contactsText =  (TextView)view.findViewById(R.id.msgContent_mas_history_contacts);
			viewHolder.typeIcon = (ImageView)view.findViewById(R.id.mas_history_msgTypeImg);
			
			viewHolder.timeText.setText(message.time);
			viewHolder.contactTitleText.setText(message.contactTitle);
			viewHolder.contentText.setText(message.content);
			viewHolder.contactsText.setText(message.contacts);
			
			// The icon follows the screen's msgType, not the message, so every row shows the same
			// icon.
			if(msgType == 0){
				viewHolder.typeIcon.setBackgroundResource(R.drawable.sms_icon);
			}else if(msgType == 1){
				viewHolder.typeIcon.setBackgroundResource(R.drawable.mms_icon);
			}
			return view;
		}
		
		
		public class ViewHolder{
			public TextView timeText;
			public TextView contactTitleText;
			public TextView contentText; 
			public TextView contactsText;
			public ImageView typeIcon;
		}
	}
 
	
}
