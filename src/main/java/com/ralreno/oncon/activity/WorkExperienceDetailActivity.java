/*
 * Shows one work-experience record for creating, editing or deleting, and fills the form from a
 * serialized "detail_data" extra when one is present. A dialog with two year wheels builds the
 * time text as "start-end", and that same text is split on "-" to preselect the wheels when
 * editing. Save, update and delete go through NetworkRequestManager, whose callbacks post messages
 * to WorkExperienceHandler. On a "0" status with a non-empty id, the handler returns the record or
 * its id to the caller through setResult and finishes.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.oncon.wheel.WheelView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.ApiResult;
import unnamed.ArrayWheelAdapter2;
import unnamed.NetworkRequestManager;
import unnamed.OnWheelChangedListener;

/**
 * 工作经历详情
 */
public class WorkExperienceDetailActivity extends BaseActivity {
    /**
     * 新增动作
     */
    public static final int ACTION_CREATE = 0;


    /**
     * 修改动作
     */
    public static final int ACTION_UPDATE = 1;


    /**
     * 删除动作
     */
    public static final int ACTION_DELETE = 2;


    /**
     * wheel view选值区间
     */
    public ArrayList<String> startYearList = new ArrayList<>();
    /**
     * Both lists hold the same 101 years, from currentYear - 100 to currentYear. initYearLists
     * appends one extra "now" string to this list only, so end index i + 1 is always the year
     * after start index i.
     */
    public ArrayList<String> endYearList = new ArrayList<>();

    /**
     * UI元素
     */
    public EditText companyEdit;//公司

    public EditText positionEdit;//职位

    /**
     * Holds the chosen range as "start-end". This text is saved as the record's time, and it must
     * be non-empty to save a new record.
     */
    public TextView timeView;//年份区间

    public EditText descriptionEdit;//描述

    public Button deleteButton;

    /**
     * 时间选择框以及选择视图
     */
    public AlertDialog timeDialog;
    public AlertDialog.Builder timeDialogBuilder;

    //选择年份时间段
    public WheelView startYearWheel;
    public WheelView endYearWheel;
    /**
     * Array copies of the year lists. They serve as wheel adapter data and turn a wheel index back
     * into its text.
     */
    public String[] startYearItems;//开始年
    public String[] endYearItems;//结束年
    public OnWheelChangedListener startYearListener;
    public OnWheelChangedListener endYearListener;
    public View wheelPickerView;
    /**
     * The wheel picks are kept as text and written to timeView only when the dialog is confirmed,
     * so cancelling leaves timeView unchanged.
     */
    public String selectedStartYear;
    public String selectedEndYear;
    /**
     * Read once when the class is initialised, so the year ranges stay fixed for the life of the
     * process even if the calendar year changes.
     */
    public static int currentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()));

    /**
     * 待显示（编辑）的数据
     */
    public WorkExperienceData experienceData;

    /**
     * 异步操作
     */
    public WorkExperienceHandler handler = new WorkExperienceHandler(this);


    /**
     * Order matters here. The year arrays must exist before the adapters use them, and the views
     * must be found before setValue fills them. setValue must load experienceData before the
     * wheels preselect from its time. The listeners are added only after that preselection, so the
     * initial setCurrentItem calls cannot move the end wheel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化选择值
        initYearLists();

        initContentView();
        initView();

        setValue();

        //初始化时间选择器
        initWheelAdapters();
        initWheelListeners();

        // Needs wheelPickerView from initView as its content.
        initTimeDialog();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.time) {
            timeDialog.show();
        } else if (id == R.id.save) {
            // Editing path: copies the form back into the loaded record and submits it, with no
            // empty-field check.
            if (experienceData != null) {
                //修改
                experienceData.company = companyEdit.getText().toString();
                experienceData.position = positionEdit.getText().toString();
                experienceData.time = timeView.getText().toString();
                experienceData.description = descriptionEdit.getText().toString();
                updateData(experienceData);
            } else {
                // Creating path: company, position and time must be filled, while description may
                // be empty.
                if (TextUtils.isEmpty(companyEdit.getText().toString())
                        || TextUtils.isEmpty(positionEdit.getText().toString())
                        || TextUtils.isEmpty(timeView.getText().toString())) {
                    //局部空
                    toastToMessage(R.string.must_input_info_not_null);
                    return;
                }
                //新增
                WorkExperienceData data = new WorkExperienceData("", companyEdit.getText().toString(),
                        positionEdit.getText().toString(), timeView.getText().toString(), descriptionEdit.getText().toString());
                saveData(data);
            }
        } else if (id == R.id.delete) {
            // Uses the id of the record loaded from the intent, since experienceData is set only
            // when editing.
            deleteData(experienceData.expid);
        }
    }

    /**
     * 初始化年份内容
     */
    private void initYearLists() {
        // Example: index 0 holds currentYear - 100 and index 100 holds currentYear.
        for (int i = 0; i < 101; i++) {
            startYearList.add(Integer.toString(currentYear - 100 + i));
            endYearList.add(Integer.toString(currentYear - 100 + i));
        }

        // Makes the end array one item longer (102) than the start array (101).
        endYearList.add(getResources().getString(R.string.now));

        //将选值列表转换
        startYearItems = startYearList.toArray(new String[startYearList.size()]);
        endYearItems = endYearList.toArray(new String[endYearList.size()]);
    }


    /**
     * 初始化布局
     */
    public void initContentView() {
        setContentView(R.layout.activity_work_exp_detail);
    }

    /**
     * 初始化UI元素
     */
    private void initView() {
        companyEdit = (EditText) findViewById(R.id.company_ET);
        positionEdit = (EditText) findViewById(R.id.position_title_ET);
        descriptionEdit = (EditText) findViewById(R.id.description);
        timeView = (TextView) findViewById(R.id.time_value);
        deleteButton = (Button) findViewById(R.id.delete);

        // The picker layout is inflated without a parent so it can be handed to the dialog as its
        // view.
        wheelPickerView = View.inflate(this, R.layout.wheel_view, null);
        startYearWheel = (WheelView) wheelPickerView.findViewById(R.id.startyear);
        endYearWheel = (WheelView) wheelPickerView.findViewById(R.id.endyear);
    }


    /**
     * 设置待编辑的值
     */
    private void setValue() {
        // A null result means a new record: the delete button keeps its layout visibility and the
        // fields stay empty.
        experienceData = (WorkExperienceData) getIntent().getSerializableExtra("detail_data");
        if (experienceData != null) {
            deleteButton.setVisibility(View.VISIBLE);
            companyEdit.setText(experienceData.company);
            positionEdit.setText(experienceData.position);
            timeView.setText(experienceData.time);
            descriptionEdit.setText(experienceData.description);
        }
    }


    /**
     * 初始化选择器元素表
     */
    private void initWheelAdapters() {

        //设置起始年选值区间
        startYearWheel.setViewAdapter(new ArrayWheelAdapter2<>(this, startYearItems));
        startYearWheel.setCyclic(false);
        // With no stored time, both wheels default to their last item: start to currentYear, end
        // to the "now" entry.
        if (experienceData == null || TextUtils.isEmpty(experienceData.time)) {
            startYearWheel.setCurrentItem(startYearItems.length - 1);
            selectedStartYear = startYearItems[startYearItems.length - 1];
        } else {
            // Splits on "-", the separator the dialog writes, so "Y1-Y2" gives Y1 and Y2. If no
            // start item matches, the wheel keeps its default item and selectedStartYear stays
            // unset.
            String[] times = experienceData.time.split("-");
            String startTime = times[0].trim();
            for (int i = 0; i < startYearItems.length; i++) {
                if (startTime.equals(startYearItems[i])) {
                    startYearWheel.setCurrentItem(i);
                    selectedStartYear = startYearItems[i];
                }
            }
        }

        //设置截止年选值区间
        endYearWheel.setViewAdapter(new ArrayWheelAdapter2<>(this, endYearItems));
        endYearWheel.setCyclic(false);
        if (experienceData == null || TextUtils.isEmpty(experienceData.time)) {
            endYearWheel.setCurrentItem(endYearItems.length - 1);
            selectedEndYear = endYearItems[endYearItems.length - 1];
        } else {
            String[] times = experienceData.time.split("-");
            // A time with no "-" returns here, so the end wheel keeps its default item and
            // selectedEndYear stays unset.
            if (times == null || times.length < 2) return;
            String endTime = times[1].trim();
            for (int i = 0; i < endYearItems.length; i++) {
                if (endTime.equals(endYearItems[i])) {
                    endYearWheel.setCurrentItem(i);
                    selectedEndYear = endYearItems[i];
                }
            }
        }
    }


    /**
     * 初始化选择器监听器
     */
    private void initWheelListeners() {
        startYearListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Example: picking start index 100 (currentYear) sets end index 101, which is the
                // "now" entry because the end array has one extra item.
                selectedStartYear = startYearItems[newValue];
                //起始年变化时候设置终止年从起始年后的一年开始
                //但最后一项是显示"至今"
                endYearWheel.setCurrentItem(newValue + 1);

            }
        };
        endYearListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only records the pick; timeView changes when the dialog is confirmed.
                selectedEndYear = endYearItems[newValue];
            }
        };
        // The start listener also repositions the end wheel, so moving the start year replaces any
        // earlier end pick.
        startYearWheel.addChangingListener(startYearListener);
        endYearWheel.addChangingListener(endYearListener);
    }


    /**
     * 初始化选择器
     */
    private void initTimeDialog() {
        timeDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.time)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes the same "start-end" format that initWheelAdapters splits when
                        // the screen is opened again.
                        timeView.setText(selectedStartYear + "-" + selectedEndYear);
                        timeDialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timeDialog.dismiss();
                    }
                });
        timeDialogBuilder.setView(wheelPickerView);
        timeDialog = timeDialogBuilder.create();
    }

    /**
     * 删除经历
     */
    private void deleteData(String expid) {
        // The expid is passed to fetchByName. The callback posts the ApiResult to the handler as
        // obj of an ACTION_DELETE message.
        new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
            @Override
            public void finish(ApiResult apiResult) {
                handler.obtainMessage(ACTION_DELETE, apiResult).sendToTarget();
            }
        }).fetchByName(expid);
    }


    /**
     * 保存经历
     */
    private void saveData(WorkExperienceData data) {
        // The record travels in the message's Bundle so the handler can set the server-assigned id
        // on it before returning it.
        new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
            @Override
            public void finish(ApiResult apiResult) {
                Message msg = android.os.Message.obtain();
                msg.what = ACTION_CREATE;
                msg.obj = apiResult;
                Bundle bundle = new Bundle();
                bundle.putSerializable("workExperienceData", data);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).saveWorkExperience(data);
    }


    /**
     * 更新经历
     */
    private void updateData(WorkExperienceData workExperienceData) {
        // The record is not put in the message; the handler reads it back from
        // activity.experienceData.
        new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
            @Override
            public void finish(ApiResult apiResult) {
                handler.obtainMessage(ACTION_UPDATE, apiResult).sendToTarget();
            }
        }).submitWorkExperience(workExperienceData);
    }


    /**
     * Handles server results on the thread that created it, which is the activity's thread since
     * it is a field initialiser. It reaches the activity through a weak reference, so a pending
     * reply does not keep the activity alive.
     */
    public static class WorkExperienceHandler extends Handler {
        public WeakReference<WorkExperienceDetailActivity> activityRef;

        public WorkExperienceHandler(WorkExperienceDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WorkExperienceDetailActivity activity = activityRef.get();
            // obj is the ApiResult from a NetworkRequestManager callback; every case reports a
            // null one as failure.
            ApiResult apiResult = (ApiResult) msg.obj;
            switch (msg.what) {
                case ACTION_CREATE://服务器成功保存获取唯一id后处理
                    if (apiResult == null) {
                        activity.toastToMessage(R.string.fail);
                        return;
                    }
                    // Only status "0" counts as success; any other status shows the fail message
                    // and keeps the screen open.
                    if (!"0".equals(apiResult.getStatus())) {
                        activity.toastToMessage(R.string.fail);
                        return;
                    }
                    // The success data is read as a String id, and an empty id also counts as
                    // failure.
                    String id_create = (String) apiResult.getData();
                    if (!TextUtils.isEmpty(id_create)) {
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            activity.toastToMessage(R.string.fail);
                            return;
                        }
                        WorkExperienceData data = (WorkExperienceData) bundle.getSerializable("workExperienceData");
                        data.expid = id_create;
                        Intent intent_create = new Intent();
                        intent_create.putExtra("exp_new", data);
                        // Create and update both use result code 3 with "exp_new", so the caller
                        // receives the full record either way.
                        activity.setResult(3, intent_create);
                        activity.finish();
                    } else {
                        activity.toastToMessage(R.string.fail);
                    }
                    break;
                case ACTION_UPDATE://服务器成功修改后处理
                    if (apiResult == null) {
                        activity.toastToMessage(R.string.fail);
                        return;
                    }
                    if (!"0".equals(apiResult.getStatus())) {
                        activity.toastToMessage(R.string.fail);
                        return;
                    }
                    String id_modify = (String) apiResult.getData();
                    if (!TextUtils.isEmpty(id_modify)) {
                        Intent intent_modify = new Intent();
                        // The id returned by the server replaces the record's expid before the
                        // record is sent back.
                        activity.experienceData.expid = id_modify;
                        intent_modify.putExtra("exp_new", activity.experienceData);
                        activity.setResult(3, intent_modify);
                        activity.finish();
                    } else {
                        activity.toastToMessage(R.string.fail);
                    }
                    break;
                case ACTION_DELETE://服务器删除成功后处理
                    if (apiResult == null) {
                        activity.toastToMessage(R.string.fail);
                        return;
                    }
                    if (!"0".equals(apiResult.getStatus())) {
                        activity.toastToMessage(R.string.fail);
                        return;
                    }
                    String id_delete = (String) apiResult.getData();
                    if (!TextUtils.isEmpty(id_delete)) {
                        Intent intent_delete = new Intent();
                        intent_delete.putExtra("exp_id", id_delete);
                        // Deletion returns result code 4 carrying only the id, under "exp_id".
                        activity.setResult(4, intent_delete);
                        activity.finish();
                    } else {
                        activity.toastToMessage(R.string.fail);
                    }
                    break;
            }
        }
    }
}
