/*
 * Shows one customer visit record, read-only. It takes the feedback id from the launching intent,
 * looks the record up through TaskListAbility, and turns its fields into a fixed sequence of
 * label/value rows for SelfControlInfoListView. Rows are built once in setValues. The only
 * interaction is the title's right button, which closes the screen with the back animation pair.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.TaskListAbility;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.SimpleImageViewEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.common.util.ImageUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.TaskFeedback;
import com.ralreno.onloc.widget.SelfControlInfoListView;
import com.ralreno.onloc.widget.TitleView;

import java.util.ArrayList;

/**
 * 
 * @describe 客户拜访记录查看
 */
public class CustVisitViewActivity extends BaseActivity {
	
	
	/**
	 * Feedback id taken from the TASK_FEEDBACK_ID extra; it is 0 when the extra is missing.
	 */
	public int taskFeedId;
	
	public ArrayList<BaseSelfControlInfoEntry> entryList;
	
	public TitleView mTitleView;
	public SelfControlInfoListView mListView;
	public SelfControlInfoAdapter mSelfControlInfoAdapter;
	
	public SimpleTextViewEntry cvvaCustName;
	public SimpleTextViewEntry cvvaCustPost;
	public SimpleTextViewEntry cvvaRecord;
	public SimpleTextViewEntry cvvaTime;
	public SimpleTextViewEntry cvvaStatus;
	public SimpleImageViewEntry cvvaPic;
	
	@Override
	public void initAbility() {
		mAbility = new TaskListAbility(this);
	}

	@Override
	public void initContentView() {
		
		setContentView(R.layout.w_cust_visit_view);
	}

	@Override
	public void initViews() {
		
		mTitleView = (TitleView) findViewById(R.id.cvv_tv);
		mListView = (SelfControlInfoListView) findViewById(R.id.cvv_lv);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		context = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void setKeyCodeBackAnim() {
		
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
	}

	@Override
	public void setListeners() {
		// 关闭界面
		mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				onBackPressed();
				// Reuses the in/out animation pair set in setKeyCodeBackAnim for this closing
				// transition.
				overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim); 
			}
		});
	}
	
	@Override
	public void setValues() {
		
		entryList = new ArrayList<BaseSelfControlInfoEntry>();
		
		Intent intent = getIntent();
		taskFeedId = intent.getIntExtra("TASK_FEEDBACK_ID", 0); 
		
		// 跟据TASK_FEEDBACK_ID读取相关内容
		TaskFeedback feedback = ((TaskListAbility) mAbility).findTaskFeedback4QueryById(taskFeedId);
		// A missing record becomes an empty TaskFeedback, so every row below is still built, with
		// each field passed through repNull.
		if (feedback == null) {
			feedback = new TaskFeedback();
		}
		
		// 客户姓名
		cvvaCustName = new SimpleTextViewEntry(getString(R.string.cust_name), StringUtil.repNull(feedback.getCustName()), this);
		entryList.add(cvvaCustName);
		// 客户职务
		cvvaCustPost = new SimpleTextViewEntry(getString(R.string.cust_post), StringUtil.repNull(feedback.getCustPost()), this);
		entryList.add(cvvaCustPost);
		// 拜访记录
		cvvaRecord = new SimpleTextViewEntry(getString(R.string.cust_visit_record), StringUtil.repNull(feedback.getAck_content()), this);
		entryList.add(cvvaRecord);
		// 拜访时间
		cvvaTime = new SimpleTextViewEntry(getString(R.string.cust_visit_time), StringUtil.repNull(feedback.getAck_time()), this);
		entryList.add(cvvaTime);
		// 状态
		String ack_stautus = StringUtil.repNull(feedback.getAck_stautus());
		// An absent status reads as awaiting review, "6" as passed and "7" as not passed. Any
		// other non-empty value, for example "5", adds no status row at all, so the list then
		// holds five rows instead of six.
		if (!StringUtil.isNull(feedback.getAck_stautus())) {
			if ("6".equals(ack_stautus)) {
				String _ack_stautus = getString(R.string.cust_visit_status_pass);
				cvvaStatus = new SimpleTextViewEntry(getString(R.string.cust_visit_status), _ack_stautus, this);
				entryList.add(cvvaStatus);
			} else if ("7".equals(ack_stautus)) {
				String _ack_stautus = getString(R.string.cust_visit_status_nopass);
				cvvaStatus = new SimpleTextViewEntry(getString(R.string.cust_visit_status), _ack_stautus, this);
				entryList.add(cvvaStatus);
			}
		} else {
			String _ack_stautus = getString(R.string.cust_visit_status_waitaudit);
			cvvaStatus = new SimpleTextViewEntry(getString(R.string.cust_visit_status), _ack_stautus, this);
			entryList.add(cvvaStatus);
		}
		// 图片
		Bitmap bm = ImageUtil.loadFromPath(feedback.getPicaPath(), 50);
		if (bm != null) {
			cvvaPic = new SimpleImageViewEntry(getString(R.string.cust_visit_pic), bm, "0", feedback.getPicaPath(), this); 
		} else {
			cvvaPic = new SimpleImageViewEntry(getString(R.string.cust_visit_pic), null, "0", null, this); 
			cvvaPic.setValueResourceId(R.drawable.w_common_lose_photo);
		}
		entryList.add(cvvaPic);
		
		// 加到listview中
		mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);
		mSelfControlInfoAdapter.setList(entryList);
		mListView.setAdapter(mSelfControlInfoAdapter);
	}
}
