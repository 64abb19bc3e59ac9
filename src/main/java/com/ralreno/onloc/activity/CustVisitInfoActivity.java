/*
 * Shows one task's customer-visit details: the header icon, title and right-hand text come from
 * intent extras, and the list below is filled from TaskListAbility. setValues casts mAbility,
 * created in initAbility, to TaskListAbility and looks up entries by the "TASK_NUMBER" extra. The
 * title bar's right image acts as a back button that plays a bottom-out animation.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.TaskListAbility;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.widget.SelfControlInfoListView;
import com.ralreno.onloc.widget.TitleView;

import java.util.ArrayList;

/**
 * 客户拜访信息
 */
public class CustVisitInfoActivity extends BaseActivity
{
	/** 标题栏，右侧图标用于返回 */
	public TitleView mTitleView;
	public ImageView iconIv; // 图片
	public TextView titleTv; // 标题
	public TextView rightTv; // 右对齐显示
	public TextView infoTv; // 信息
	public SelfControlInfoListView mSelfControlInfoListView;

	public SelfControlInfoAdapter mSelfControlInfoAdapter;
	public ArrayList<BaseSelfControlInfoEntry> dataList;
	public int taskId;
	public String taskNumber;

	@Override
	public void initAbility()
	{
		mAbility = new TaskListAbility(this);
	}

	@Override
	public void initContentView()
	{
		setContentView(R.layout.w_cust_visit_info);
	}

	@Override
	public void initViews()
	{
		iconIv = (ImageView) findViewById(R.id.bti_icon_iv);
		titleTv = (TextView) findViewById(R.id.bti_title_tv);
		rightTv = (TextView) findViewById(R.id.bti_right_tv);
		infoTv = (TextView) findViewById(R.id.bti_info_tv);
		mSelfControlInfoListView = (SelfControlInfoListView) findViewById(R.id.bti_silv);
		mTitleView = (TitleView) findViewById(R.id.ti_tv);

		mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);
		// Replaced in setValues by the list the ability returns.
		dataList = new ArrayList<BaseSelfControlInfoEntry>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate so context is already set while the base class's creation
		// runs.
		context = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRefresh()
	{
		super.onRefresh();
	}

	@Override
	public void setKeyCodeBackAnim()
	{
		// Used by the back button in setListeners.
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
	}

	@Override
	public void setListeners()
	{
		mTitleView.setRightImageOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
				// Replaces the default transition with the animations chosen in
				// setKeyCodeBackAnim.
				overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
			}
		});
	}

	@Override
	public void setValues()
	{
		Intent intent = getIntent();
		// Defaults to 0 when absent; only taskNumber is used for the lookup below.
		taskId = intent.getIntExtra("TASK_ID", 0);
		taskNumber = intent.getStringExtra("TASK_NUMBER");
		dataList = ((TaskListAbility) mAbility).findTaskList4CustVisitById(taskNumber, 2);

		// A missing extra gives 0, which is passed straight to setImageResource.
		int iconId = intent.getIntExtra("TASK_PIC_ID", 0);
		iconIv.setImageResource(iconId); // 图片icon
		titleTv.setText(intent.getStringExtra("TASK_TITLE")); // 标题
		rightTv.setText(intent.getStringExtra("TASK_RIGHTTEXT")); // 右侧文字

		// The adapter receives the list before it is attached to the list view.
		mSelfControlInfoAdapter.setList(dataList);
		mSelfControlInfoListView.setAdapter(mSelfControlInfoAdapter);
	}
}
