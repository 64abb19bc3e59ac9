/*
 * Lets the user add, edit or delete one education record made of school, speciality, a start–end
 * year span, an academic level and a description. onCreate builds the year and level lists, fills
 * the form from an EduExperienceData passed in the intent, positions three wheels from that data,
 * attaches the wheel listeners, and then wraps the wheels in two dialogs. The wheel listeners
 * store picks in the selected* fields, the dialogs' confirm buttons copy those into the text
 * views, and save reads the text views back. Each NetworkRequestManager callback posts its
 * ApiResult to ResultHandler, which returns result code 3 (add/edit) or 4 (delete) and finishes,
 * or shows a failure toast.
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
import com.ralreno.oncon.data.EduExperienceData;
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
 * 教育经历详情页面
 */
public class EduExperienceDetailActivity extends BaseActivity {

    /**
     * Used as Message.what so ResultHandler can tell which request an ApiResult belongs to.
     */
    public final static int MODE_ADD = 0;
    public final static int MODE_EDIT = 1;
    public final static int MODE_DELETE = 2;

    /**
     * Null means add mode; setValue fills it from the intent, and a non-null value makes save call
     * update instead of insert.
     */
    public EduExperienceData data;

    /**
     * Both lists get 101 year strings; endYearList also gets one extra trailing "now" entry, so
     * the two arrays share indices for every year.
     */
    public ArrayList<String> startYearList = new ArrayList<String>();
    public ArrayList<String> endYearList = new ArrayList<String>();

    public String[] startYears;
    public String[] endYears;

    public EditText schoolEdit;
    public EditText specialityEdit;
    public EditText descriptionEdit;

    public TextView timeView;
    public TextView recordView;

    public Button deleteButton;

    public AlertDialog timeDialog;
    public AlertDialog recordDialog;

    public AlertDialog.Builder timeDialogBuilder;
    public AlertDialog.Builder recordDialogBuilder;

    public View timePickerView;
    public View recordPickerView;

    public WheelView startYearWheel;
    public WheelView endYearWheel;
    public WheelView recordWheel;

    public String[] records;

    public OnWheelChangedListener startYearListener;
    public OnWheelChangedListener endYearListener;
    public OnWheelChangedListener recordListener;

    public String selectedStartYear;
    public String selectedEndYear;
    public String selectedRecord;

    /**
     * Computed once when the class loads, from the device clock, as a four-digit year; it is not
     * refreshed while the process lives.
     */
    public static int currentYear = Integer.parseInt(
                            new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()));

    /**
     * Holds the activity only weakly, so queued results do not keep it alive.
     */
    public ResultHandler resultHandler = new ResultHandler(this);

    /**
     * 初始化时间及学历信息
     */
    private void initYearAndRecordData() {
        // Index i holds currentYear - 100 + i, so index 0 is a century back and index 100 is the
        // current year, in ascending order.
        for (int i = 0; i < 101; i++) {
            startYearList.add(Integer.toString(currentYear - (100 - i)));
            endYearList.add(Integer.toString(currentYear - (100 - i)));
        }

        // This lands at index 101 of endYears, the only index startYears lacks.
        endYearList.add(getResources().getString(R.string.now));

        startYears = startYearList.toArray(new String[startYearList.size()]);
        endYears = endYearList.toArray(new String[endYearList.size()]);
        // The array order defines the level codes: the position of a string here is the code that
        // recordToCode and codeToRecord convert to and from.
        records = getResources().getStringArray(R.array.school_record);
    }

    /**
     * 初始化Dialog
     */
    private void initDialogs() {
        // Needs timePickerView already inflated by initView, which is why onCreate calls this
        // last.
        timeDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.time)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored as "start-end", the same shape initWheelSelection splits on "-"
                        // when an existing record is reopened.
                        timeView.setText(selectedStartYear + "-" + selectedEndYear);
                        timeDialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timeDialog.dismiss();
                    }
                });
        timeDialogBuilder.setView(timePickerView);
        timeDialog = timeDialogBuilder.create();

        recordDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.school_record)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordView.setText(selectedRecord);
                        recordDialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordDialog.dismiss();
                    }
                });
        recordDialogBuilder.setView(recordPickerView);
        recordDialog = recordDialogBuilder.create();
    }

    /**
     * 设置时间，学历滚动监听器
     */
    private void initWheelListeners() {
        startYearListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedStartYear = startYears[newValue];
                // Keeps the end wheel one index ahead, i.e. the next year; picking the current
                // year at index 100 moves the end wheel to index 101, the "now" entry.
                endYearWheel.setCurrentItem(newValue + 1);
            }
        };

        endYearListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedEndYear = endYears[newValue];
            }
        };

        recordListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedRecord = records[newValue];
            }
        };

        // Attached only after initWheelSelection has positioned the wheels, so that initial
        // positioning sets selectedStartYear and the others directly rather than through these
        // listeners.
        startYearWheel.addChangingListener(startYearListener);
        endYearWheel.addChangingListener(endYearListener);
        recordWheel.addChangingListener(recordListener);
    }

    /**
     * 初始化时间选择控件当前选择的item
     * 如果data是null则显示默认值
     */
    private void initWheelSelection() {
        startYearWheel.setViewAdapter(new ArrayWheelAdapter2<String>(this, startYears));
        startYearWheel.setCyclic(false);
        // If the stored time has fewer than two parts or the start year is not in the list, no
        // item is chosen here and selectedStartYear stays as it was, possibly null.
        if (data != null && !TextUtils.isEmpty(data.time)) {
            String[] times = data.time.split("-");
            if (times != null && times.length >= 2) {
                String selectedStartYearStr = times[0].trim();

                for (int i = 0; i < startYears.length; i++) {
                    if (selectedStartYearStr.equals(startYears[i])) {
                        startYearWheel.setCurrentItem(i);
                        selectedStartYear = startYears[i];
                    }
                }
            }
        } else {
            // 如果没有数据则选择默认值
            startYearWheel.setCurrentItem(startYears.length - 1);
            // Index startYears.length - 1 is 100, the current year.
            selectedStartYear = startYears[startYears.length - 1];
        }

        endYearWheel.setViewAdapter(new ArrayWheelAdapter2<String>(this, endYears));
        endYearWheel.setCyclic(false);
        if (data != null && !TextUtils.isEmpty(data.time)) {
            String[] times = data.time.split("-");
            if (times != null && times.length >= 2) {
                String selectedEndYearStr = times[1].trim();

                for (int j = 0; j < endYears.length; j++) {
                    if (selectedEndYearStr.equals(endYears[j])) {
                        endYearWheel.setCurrentItem(j);
                        selectedEndYear = endYears[j];
                    }
                }
            }
        } else {
            // 如果没有数据则选择默认值
            endYearWheel.setCurrentItem(endYears.length - 1);
            // Index endYears.length - 1 is 101, the "now" string, so a new record defaults to
            // current year through now.
            selectedEndYear = endYears[endYears.length - 1];
        }

        recordWheel.setViewAdapter(new ArrayWheelAdapter2<String>(this, records));
        recordWheel.setCyclic(false);
        if (data != null && !TextUtils.isEmpty(data.record)) {
            String selectedRecordCode = data.record.trim();
            // codeToRecord returns an empty string for a non-numeric or out-of-range code, which
            // then matches no level unless the array itself holds an empty entry.
            String selectedRecordStr = codeToRecord(selectedRecordCode);

            for (int k = 0; k < records.length; k++) {
                if (selectedRecordStr.equals(records[k])) {
                    recordWheel.setCurrentItem(k);
                    selectedRecord = records[k];
                }
            }
        } else {
            // 如果没有数据则选择默认值
            recordWheel.setCurrentItem(4);
            // Default level is index 4, which requires the school_record array to have at least
            // five entries.
            selectedRecord = records[4];
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        schoolEdit = (EditText) findViewById(R.id.school_ET);
        specialityEdit = (EditText) findViewById(R.id.specialized_ET);
        descriptionEdit = (EditText) findViewById(R.id.description);

        recordView = (TextView) findViewById(R.id.school_record_value);
        timeView = (TextView) findViewById(R.id.time_value);
        deleteButton = (Button) findViewById(R.id.delete);

        // Inflated without a parent because these views are handed to the dialogs as their
        // content.
        timePickerView = View.inflate(this, R.layout.wheel_view, null);
        startYearWheel = (WheelView) timePickerView.findViewById(R.id.startyear);
        endYearWheel = (WheelView) timePickerView.findViewById(R.id.endyear);

        recordPickerView = View.inflate(this, R.layout.wheel_view_record, null);
        recordWheel = (WheelView) recordPickerView.findViewById(R.id.record);
    }

    private void setValue() {
        // Read under the key "detail_data"; absence leaves data null and the form empty for
        // adding.
        data = (EduExperienceData) getIntent().getSerializableExtra("detail_data");

        if (data != null) {
            deleteButton.setVisibility(View.VISIBLE);

            schoolEdit.setText(data.school);
            specialityEdit.setText(data.speciality);
            // The stored value is a code, so it is turned back into the level text before display.
            recordView.setText(codeToRecord(data.record));
            timeView.setText(data.time);
            descriptionEdit.setText(data.description);
        }
    }

    public void initContentView() {
        setContentView(R.layout.activity_edu_exp_detail);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.time:
                timeDialog.show();
                break;
            case R.id.school_record:
                recordDialog.show();
                break;
            case R.id.save:
                // Edit mode overwrites the existing object in place and performs none of the
                // empty-field checks that add mode does.
                if (data != null) {
                    data.school = schoolEdit.getText().toString();
                    data.speciality = specialityEdit.getText().toString();
                    data.time = timeView.getText().toString();
                    // A level text matching none of the first five entries, including an empty
                    // view, becomes code "5".
                    data.record = recordToCode(recordView.getText().toString());
                    data.description = descriptionEdit.getText().toString();

                    update(data);
                } else {
                    // Only school, speciality and time are required; level and description may be
                    // empty.
                    if (TextUtils.isEmpty(schoolEdit.getText().toString())
                        || TextUtils.isEmpty(specialityEdit.getText().toString())
                        || TextUtils.isEmpty(timeView.getText().toString())) {
                        toastToMessage(R.string.must_input_info_not_null);
                        return;
                    }

                    // Built from the visible texts; insert keeps this object so the handler can
                    // attach the id returned by the server.
                    final EduExperienceData edu = new EduExperienceData("",
                            schoolEdit.getText().toString(), specialityEdit.getText().toString(),
                            recordToCode(recordView.getText().toString()),
                            timeView.getText().toString(), descriptionEdit.getText().toString());
                    insert(edu);
                }
                break;
            case R.id.delete:
                // Reads data.expid, so this branch depends on data being set, as it is when
                // setValue made the delete button visible.
                delete(data.expid);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the arrays and views must exist before setValue and initWheelSelection
        // use them, and the picker views before initDialogs wraps them.
        initYearAndRecordData();
        initContentView();
        initView();
        setValue();
        initWheelSelection();
        initWheelListeners();
        initDialogs();
    }

    /**
     * 删除教育经历
     */
    private void delete(String expid) {
        new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {

            @Override
            public void finish(ApiResult data) {
                // Sends the ApiResult as the message object with what = MODE_DELETE to the
                // main-thread handler.
                resultHandler.obtainMessage(EduExperienceDetailActivity.MODE_DELETE, data).sendToTarget();
            }
        }).sendRequest(expid);
    }

    /**
     * 学历转换成相应的code
     */
    private String recordToCode(String record) {
        // Compares against entries 0 to 4 in turn; any other text maps to "5", and if fewer than
        // five entries exist the caught index error leaves the code as an empty string.
        String code = "";
        try {
            if (records[0].equals(record)) {
                code = "0";
            } else if (records[1].equals(record)) {
                code = "1";
            } else if (records[2].equals(record)) {
                code = "2";
            } else if (records[3].equals(record)) {
                code = "3";
            } else if (records[4].equals(record)) {
                code = "4";
            } else {
                code = "5";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * 学历code转换为相应的value
     */
    private String codeToRecord(String code) {
        String record = "";

        try {
            // For example, "2" yields records[2]; null, non-numeric or out-of-range codes are
            // caught and yield an empty string.
            int codeInt = Integer.parseInt(code);
            record = records[codeInt];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return record;
    }

    /**
     * 插入教育经历
     * @param edu 新的教育经历
     */
    private void insert(final EduExperienceData edu) {
        new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {

            @Override
            public void finish(ApiResult data) {
                // Carries the ApiResult in obj and the submitted record in the message bundle,
                // since MODE_ADD handling needs both to build the returned data.
                Message msg = Message.obtain();
                msg.what = MODE_ADD;
                msg.obj = data;
                Bundle b = new Bundle();
                b.putSerializable("eduExperienceData", edu);
                msg.setData(b);
                resultHandler.sendMessage(msg);
            }
        }).saveEducation(edu);
    }

    /**
     * 更新教育经历
     * @param data 修改后的教育经历
     */
    private void update(EduExperienceData data) {
        new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {

            @Override
            public void finish(ApiResult data) {
                // Only the ApiResult is sent; the handler reads the edited record from
                // activity.data instead.
                resultHandler.obtainMessage(EduExperienceDetailActivity.MODE_EDIT, data).sendToTarget();
            }
        }).submitEducation(data);
    }

    /**
     * Static so it holds no implicit reference to the activity; it reaches the activity only
     * through activityRef.
     */
    public static class ResultHandler extends Handler {

        public WeakReference<EduExperienceDetailActivity> activityRef;

        public ResultHandler(EduExperienceDetailActivity activity) {
            activityRef = new WeakReference<EduExperienceDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            EduExperienceDetailActivity activity = activityRef.get();

            // Every branch below treats a null result, a status other than "0", or an empty
            // payload string as failure and shows the same toast.
            ApiResult result = (ApiResult) msg.obj;

            switch (msg.what) {
                case MODE_ADD:
                    if (result != null) {
                        // Status "0" is the success value; the payload is then read as the new
                        // record's id string.
                        if (("0").equals(result.getStatus())) {
                            String expid = (String) result.getResult();

                            if (!TextUtils.isEmpty(expid)) {
                                Bundle b = msg.getData();
                                if (b != null) {
                                    EduExperienceData e = (EduExperienceData) b.getSerializable("eduExperienceData");
                                    e.expid = expid;
                                    Intent data = new Intent();
                                    data.putExtra("exp_new", e);
                                    // Returns result code 3 with the completed record under
                                    // "exp_new" to the caller.
                                    activity.setResult(3, data);
                                    activity.finish();
                                } else {
                                    activity.toastToMessage(R.string.fail);
                                }
                            } else {
                                activity.toastToMessage(R.string.fail);
                            }
                        } else {
                            activity.toastToMessage(R.string.fail);
                        }
                    } else {
                        activity.toastToMessage(R.string.fail);
                    }
                    break;
                case MODE_EDIT:
                    if (result != null) {
                        if (("0").equals(result.getStatus())) {
                            String expid = (String) result.getResult();

                            if (!TextUtils.isEmpty(expid)) {
                                // The id returned by the server replaces the record's id before it
                                // is handed back under the same key and code as an add.
                                activity.data.expid = expid;
                                Intent data = new Intent();
                                data.putExtra("exp_new", activity.data);
                                activity.setResult(3, data);
                                activity.finish();
                            } else {
                                activity.toastToMessage(R.string.fail);
                            }
                        } else {
                            activity.toastToMessage(R.string.fail);
                        }
                    } else {
                        activity.toastToMessage(R.string.fail);
                    }
                    break;
                case MODE_DELETE:
                    if (result != null) {
                        if (("0").equals(result.getStatus())) {
                            // For deletion the payload string is passed back under "exp_id" with
                            // result code 4, distinct from code 3 used for add and edit.
                            String status = (String) result.getResult();

                            if (!TextUtils.isEmpty(status)) {
                                Intent i = new Intent();
                                i.putExtra("exp_id", status);
                                activity.setResult(4, i);
                                activity.finish();
                            } else {
                                activity.toastToMessage(R.string.fail);
                            }
                        } else {
                            activity.toastToMessage(R.string.fail);
                        }
                    } else {
                        activity.toastToMessage(R.string.fail);
                    }
                    break;
            }
        }
    }
}
