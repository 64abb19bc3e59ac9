/*
 * Shows one task feedback record, opened from the fee task flow, as label/value rows in the
 * w_task_feedback_fee layout. setValues looks up the record whose id arrives in the
 * "TASK_FEEDBACK_ID" extra through TaskListAbility. It turns customer name, acknowledgement
 * status, content and time into text rows, adds a picture row, and binds them to
 * SelfControlInfoAdapter. The right title button goes back using the animations from
 * setKeyCodeBackAnim.
 */
package com.ralreno.onloc.activity;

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

public class TaskFeedbackOfFeeActivity extends BaseActivity{
    public ArrayList<BaseSelfControlInfoEntry> entryList;
    public TitleView mTitleView;
    public SelfControlInfoListView mListView;
    public SelfControlInfoAdapter mSelfControlInfoAdapter;
    public SimpleTextViewEntry tffCustName, tffStatus, tffInfo, tffTime;
    public SimpleImageViewEntry tffPic;
    public int taskFeedId;
    @Override
    public void initViews() {
        mTitleView = (TitleView) this.findViewById(R.id.tff_tv);
        mListView = (SelfControlInfoListView) this.findViewById(R.id.tff_lv);
    }

    @Override
    public void initAbility() {
        mAbility = new TaskListAbility(this);
    }

    @Override
    public void setListeners() {
        mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Uses the back animations from setKeyCodeBackAnim, matching the back key.
                TaskFeedbackOfFeeActivity.this.onBackPressed();
                overridePendingTransition(keyCodeBackInAnim,keyCodeBackOutAnim);
            }
        });
    }

    @Override
    public void setValues() {
        // A new list on each call, so calling setValues again replaces the rows rather than
        // appending.
        entryList = new ArrayList<BaseSelfControlInfoEntry>();
        // Defaults to 0 when the caller set no id.
        taskFeedId = getIntent().getIntExtra("TASK_FEEDBACK_ID", 0);
        TaskFeedback tff = ((TaskListAbility) mAbility).findTaskFeedback4QueryById(taskFeedId);
        // A missing record becomes an empty TaskFeedback, so the rows below still build, with
        // empty values.
        if(tff == null){
          tff = new TaskFeedback(); 
        }
        tffCustName = new SimpleTextViewEntry(getString(R.string.cust_name),StringUtil.repNull(tff.getCustName()), this);
        entryList.add(tffCustName);
        // Status text is normal only for "1" compared without case; null or any other value gives
        // the abnormal text.
        tffStatus = new SimpleTextViewEntry(getString(R.string.task_feedback_status),getString("1".equalsIgnoreCase(tff.getAck_stautus()) ? R.string.task_feedback_status_normal : R.string.task_feedback_status_unormal), this);
        entryList.add(tffStatus);
        tffInfo = new SimpleTextViewEntry(getString(R.string.task_feedback_info),StringUtil.repNull(tff.getAck_content()), this);
        entryList.add(tffInfo);
        tffTime = new SimpleTextViewEntry(getString(R.string.task_feedback_time),StringUtil.repNull(tff.getAck_time()), this);
        entryList.add(tffTime);
        // No path means an image row with no bitmap; a path whose image fails to load shows the
        // lost-photo drawable instead; a loaded image keeps both bitmap and path.
        if(StringUtil.isNull(tff.getPicaPath())){
            tffPic = new SimpleImageViewEntry(getString(R.string.task_feedback_pic), null,"0",null, this);
        }else{
            Bitmap bitmap = ImageUtil.loadFromPath(tff.getPicaPath(),50);
            if(bitmap != null){
                tffPic = new SimpleImageViewEntry(getString(R.string.task_feedback_pic), bitmap,"0",tff.getPicaPath(), this);
            }else{
                tffPic = new SimpleImageViewEntry(getString(R.string.task_feedback_pic), null,"0",null, this);
                tffPic.setValueResourceId(R.drawable.w_common_lose_photo);
            }
        }        
        // The picture row always comes after the four text rows.
        entryList.add(tffPic);
        mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);
        mSelfControlInfoAdapter.setList(entryList);
        mListView.setAdapter(mSelfControlInfoAdapter);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_task_feedback_fee);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.context = this;
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onRefresh() {
        super.onRefresh();
    }
    
    @Override
    public void setKeyCodeBackAnim() {
        // The previous screen holds while this one slides out at the bottom on back.
        keyCodeBackInAnim = R.anim.w_hold;
        keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
    }

}
