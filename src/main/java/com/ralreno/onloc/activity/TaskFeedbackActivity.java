/*
 * Shows one task feedback record as a list of label/value rows. setValues reads the record id from
 * the "TASK_FEEDBACK_ID" extra, looks the record up through TaskListAbility, and turns customer
 * name, status, content and time into text rows. It then adds a picture row and binds the rows to
 * SelfControlInfoAdapter. The right title button leaves the screen with the animations set in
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

public class TaskFeedbackActivity extends BaseActivity{
    public ArrayList<BaseSelfControlInfoEntry> entryList;
    public TitleView mTitleView;
    public SelfControlInfoListView mListView;
    public SelfControlInfoAdapter mSelfControlInfoAdapter;
    public SimpleTextViewEntry tfCustName, tfStatus, tfInfo, tfTime;
    public SimpleImageViewEntry tfPic;
    public int taskFeedId;

    @Override
    public void initViews() {
        mTitleView = (TitleView) this.findViewById(R.id.tf_tv);
        mListView = (SelfControlInfoListView) this.findViewById(R.id.tf_lv);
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
                TaskFeedbackActivity.this.onBackPressed();
                // Applies the back animations from setKeyCodeBackAnim, so leaving through this
                // button looks the same as the back key.
                overridePendingTransition(keyCodeBackInAnim,keyCodeBackOutAnim);
            }
        });
    }

    @Override
    public void setValues() {
        // Built fresh on each call, so repeated setValues calls do not duplicate rows.
        entryList = new ArrayList<BaseSelfControlInfoEntry>();
        // Falls back to 0 when the extra is absent.
        taskFeedId = getIntent().getIntExtra("TASK_FEEDBACK_ID", 0);
        TaskFeedback tff = ((TaskListAbility) mAbility).findTaskFeedback4QueryById(taskFeedId);
        // An empty record stands in when the lookup finds nothing, so the getters below can still
        // be called and the rows show empty values.
        if(tff == null){
          tff = new TaskFeedback(); 
        }
        tfCustName = new SimpleTextViewEntry(getString(R.string.cust_name),StringUtil.repNull(tff.getCustName()), this);
        entryList.add(tfCustName);
        // Only an acknowledgement status of "1", ignoring case, shows the normal text; anything
        // else, including null, shows the abnormal text.
        tfStatus = new SimpleTextViewEntry(getString(R.string.task_feedback_status),getString("1".equalsIgnoreCase(tff.getAck_stautus()) ? R.string.task_feedback_status_normal : R.string.task_feedback_status_unormal), this);
        entryList.add(tfStatus);
        tfInfo = new SimpleTextViewEntry(getString(R.string.task_feedback_info),StringUtil.repNull(tff.getAck_content()), this);
        entryList.add(tfInfo);
        tfTime = new SimpleTextViewEntry(getString(R.string.task_feedback_time),StringUtil.repNull(tff.getAck_time()), this);
        entryList.add(tfTime);
        // Picture row has three cases: no path gives an empty image, a path that loads gives the
        // bitmap plus its path, and a path that fails to load shows the lost-photo drawable.
        if(StringUtil.isNull(tff.getPicaPath())){
            tfPic = new SimpleImageViewEntry(getString(R.string.task_feedback_pic), null,"0",null, this);
        }else{
            Bitmap bitmap = ImageUtil.loadFromPath(tff.getPicaPath(),50);
            if(bitmap != null){
                tfPic = new SimpleImageViewEntry(getString(R.string.task_feedback_pic), bitmap,"0",tff.getPicaPath(), this);
            }else{
                tfPic = new SimpleImageViewEntry(getString(R.string.task_feedback_pic), null,"0",null, this);
                tfPic.setValueResourceId(R.drawable.w_common_lose_photo);
            }
        }
        // Added last, so the picture row always follows the four text rows.
        entryList.add(tfPic);
        mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);
        mSelfControlInfoAdapter.setList(entryList);
        mListView.setAdapter(mSelfControlInfoAdapter);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_task_feedback);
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
        // Back-key animations: the previous screen holds while this one slides out at the bottom.
        keyCodeBackInAnim = R.anim.w_hold;
        keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
    }

}
