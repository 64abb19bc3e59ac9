/*
 * Shows either the work or the education experiences passed in the launching intent, picked by the
 * "experience_type" extra. Tapping a row or the add button opens the matching detail screen for a
 * result. onActivityResult merges the returned entry, or a deletion, back into the list by expid.
 * It then refreshes or lazily creates the adapter and recomputes the list height.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.oncon.widget.TitleView;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.EduExperienceAdapter;
import unnamed.ListViewUtils;
import unnamed.WorkExperienceAdapter;

public class ExperienceActivity extends BaseActivity{
	public ListView listView;
	public TitleView titleView;
	public static final String WORK_EX = "work_ex";//工作经历
	public static final String EDU_EX = "edu_ex";//教育经历
	/**
	 * Request codes tell onActivityResult which detail screen answered.
	 */
	public static final int REQUEST_WORK = 1;
	public static final int REQUEST_EDU = 2;
	/**
	 * onActivityResult tests the literals 3 and 4 rather than these names, so these values must
	 * stay 3 and 4.
	 */
	public static final int RESULT_SAVED = 3;
	public static final int RESULT_DELETED = 4;
	/**
	 * Read once in setValue; selects which list, adapter and detail screen every handler uses. Any
	 * other value makes clicks and results do nothing.
	 */
	public String experienceType;

	public WorkExperienceAdapter workAdapter;
	public EduExperienceAdapter eduAdapter;
	public ArrayList<WorkExperienceData> workList = new ArrayList<WorkExperienceData>();
	public ArrayList<EduExperienceData> eduList = new ArrayList<EduExperienceData>();

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initContentView();
		initView();
		setValue();
		setListener();
	}

	public void initContentView(){
		setContentView(R.layout.activity_experience);
	}

	private void initView(){
		titleView = (TitleView)findViewById(R.id.experience_title);
		listView = (ListView)findViewById(R.id.experienceLV);
	}

	private void setListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list that matches experienceType; the entry is sent to the
				// detail screen as "detail_data".
				if(WORK_EX.equals(experienceType)){
					Intent intent = new Intent(ExperienceActivity.this, WorkExperienceDetailActivity.class);
					intent.putExtra("detail_data", (Serializable) workList.get(position));
					startActivityForResult(intent,REQUEST_WORK);
				}else if(EDU_EX.equals(experienceType)){
					Intent intent = new Intent(ExperienceActivity.this, EduExperienceDetailActivity.class);
					intent.putExtra("detail_data", (Serializable) eduList.get(position));

					startActivityForResult(intent,REQUEST_EDU);
				}
			}
		});
	}

	private void setValue(){
		experienceType = getIntent().getStringExtra("experience_type");
		if(!TextUtils.isEmpty(experienceType)){
			if(WORK_EX.equals(experienceType)){//工作经历

				titleView.setTitle(getResources().getString(R.string.my_work_experience));
				// A missing extra leaves an empty list, and the adapter is created only when there
				// are entries, so onActivityResult may have to create it later.
				workList = (ArrayList<WorkExperienceData>)getIntent().getSerializableExtra("work_list");
				if(workList == null){
					workList = new ArrayList<WorkExperienceData>();
				}
				if(workList != null && workList.size() > 0){
					workAdapter = new WorkExperienceAdapter(ExperienceActivity.this, workList);
					listView.setAdapter(workAdapter);
					ListViewUtils.setListViewHeight(listView);
				}
			}else if(EDU_EX.equals(experienceType)){//教育经历
				titleView.setTitle(getResources().getString(R.string.my_edu_experience));

				eduList = (ArrayList<EduExperienceData>)getIntent().getSerializableExtra("edu_list");
				if(eduList == null){
					eduList = new ArrayList<EduExperienceData>();
				}
				if(eduList != null && eduList.size() > 0){
					eduAdapter = new EduExperienceAdapter(ExperienceActivity.this, eduList);
					listView.setAdapter(eduAdapter);
					ListViewUtils.setListViewHeight(listView);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (R.id.common_title_TV_left == v.getId()) {
			this.finish();
		}else if(R.id.add_experience == v.getId()){//增加经历
			if(WORK_EX.equals(experienceType)){//工作经历
				// Opens the detail screen without a "detail_data" extra, unlike a row tap.
				startActivityForResult(new Intent(this, WorkExperienceDetailActivity.class), REQUEST_WORK);
			}else if(EDU_EX.equals(experienceType)){//教育经历
				startActivityForResult(new Intent(this, EduExperienceDetailActivity.class), REQUEST_EDU);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with no data are ignored. Any exception inside, such as a null expid in a
		// comparison, is printed and leaves the list as changed up to that point.
		if(data != null){
			int index = -1;
			try {
				// A saved entry replaces the entry with the same expid at its position, or is
				// appended when none matches. With [A, B, C], an edited B is removed at 1 and put
				// back at 1, while a new D ends up at index 3.
				if(REQUEST_WORK == requestCode && 3 == resultCode){//添加或修改了工作经历
					WorkExperienceData workExperienceData = (WorkExperienceData)data.getSerializableExtra("exp_new");
					if(workExperienceData != null){
						for (int i = 0; i < workList.size(); i++) {
							if(workExperienceData.expid.equals(workList.get(i).expid)){
								workList.remove(i);
								index = i;
								break;
							}
						}
						if(index >= 0){
							workList.add(index, workExperienceData);
						}else{
							workList.add(workExperienceData);
						}
						if(workAdapter != null){
							workAdapter.setData(workList);
							ListViewUtils.setListViewHeight(listView);
						}else{
							workAdapter = new WorkExperienceAdapter(ExperienceActivity.this, workList);
							listView.setAdapter(workAdapter);
							ListViewUtils.setListViewHeight(listView);
						}
					}
				}else if(REQUEST_WORK == requestCode && 4 == resultCode){//删除工作经历
					String deletExperienceid = data.getStringExtra("exp_id");
					if(!TextUtils.isEmpty(deletExperienceid)){
						for (int i = 0; i < workList.size(); i++) {
							if(deletExperienceid.equals(workList.get(i).expid)){
								workList.remove(i);
								break;
							}
						}
						if(workAdapter != null){
							workAdapter.setData(workList);
							if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
							}else{
								ListViewUtils.setListViewHeight(listView);
							}
						}else{
							workAdapter = new WorkExperienceAdapter(ExperienceActivity.this, workList);
							listView.setAdapter(workAdapter);
							if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
							}else{
								ListViewUtils.setListViewHeight(listView);
							}
						}
					}
				}else if(REQUEST_EDU == requestCode && 3 == resultCode){
					EduExperienceData eduExperienceData = (EduExperienceData)data.getSerializableExtra("exp_new");
					if(eduExperienceData != null){
						for (int i = 0; i < eduList.size(); i++) {
							if(eduExperienceData.expid.equals(eduList.get(i).expid)){
								eduList.remove(i);
								index = i;
								break;
							}
						}
						if(index >= 0){
							eduList.add(index, eduExperienceData);
						}else{
							eduList.add(eduExperienceData);
						}
						if(eduAdapter != null){
							eduAdapter.setData(eduList);
							ListViewUtils.setListViewHeight(listView);
						}else{
							eduAdapter = new EduExperienceAdapter(ExperienceActivity.this, eduList);
							listView.setAdapter(eduAdapter);
							if(eduList.size()>0){
								ListViewUtils.setListViewHeight(listView);
							}
						}
					}
				}else if(REQUEST_EDU == requestCode && 4 == resultCode){
					String deletExperienceid = data.getStringExtra("exp_id");
					if(!TextUtils.isEmpty(deletExperienceid)){
						for (int i = 0; i < eduList.size(); i++) {
							if(deletExperienceid.equals(eduList.get(i).expid)){
								eduList.remove(i);
								break;
							}
						}
						if(eduAdapter != null){
							eduAdapter.setData(eduList);
							if(eduList.size()>0){
								if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
								}else{
									ListViewUtils.setListViewHeight(listView);
								}
							}
						}else{
							eduAdapter = new EduExperienceAdapter(ExperienceActivity.this, eduList);
							listView.setAdapter(eduAdapter);
							if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
							}else{
								ListViewUtils.setListViewHeight(listView);
							}
						}
						eduAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
