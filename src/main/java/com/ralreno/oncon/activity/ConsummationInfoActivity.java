/*
 * Shows and edits the signed-in account's profile. On creation it inflates the layout, binds
 * views, creates an AccountController, loads string resources, downloads the avatar on a worker
 * thread and requests the base profile; each resume refreshes the tag summary and requests work
 * and education history. Every network result is sent as a Message to ConsummationInfoHandler,
 * which runs on the looper of the thread that built the activity and writes into the activity's
 * public view fields. Clicks open pickers or sub-screens, whose results come back through
 * onActivityResult into areaCode and the profession label. Saving checks five required fields,
 * builds a UserBaseInfoData from the views and submits it; a successful save closes the screen.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.oncon.widget.RoundAngleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AccountController;
import unnamed.ActionSheetDialog;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.BaseController;
import unnamed.BitmapCache;
import unnamed.ImagePicker;
import unnamed.NetworkRequestManager;
import unnamed.StringUtils2;

/**
 * 完善个人信息页面
 */
public class ConsummationInfoActivity extends BaseActivity {

    /**
     * Area code filled either from the "label|code" work address returned by the base-info request
     * or from the area picker result; only this code, not the visible label, is sent on save.
     */
    public String areaCode;
    public String areaInfo;
    /**
     * Profession picker result: selectedInfo is shown in professionValue, while selectedId is
     * stored but not read by the save path shown here.
     */
    public String selectedInfo;
    public String selectedId;
    public EditText nameEdit;
    public TextView sexValue;
    public TextView professionValue;
    public EditText companyEdit;
    public EditText positionTitleEdit;
    public TextView personalLabelValue;
    public TextView workExperienceValue;
    public TextView eduExperienceValue;
    public TextView workPositionValue;
    /**
     * Both lists start empty, so opening the experience screen before the experience request
     * returns passes empty lists; a successful experience response replaces them.
     */
    public ArrayList<WorkExperienceData> workList = new ArrayList<>();
    public ArrayList<EduExperienceData> eduList = new ArrayList<>();
    /**
     * Index 0 corresponds to sex code "1" and index 1 to everything else, both when displaying
     * loaded data and when building the save request.
     */
    public String[] sexOptions;
    /**
     * Compared against the work-position label on save to decide whether a location was chosen.
     */
    public String nullInfoText;
    public String mustChoiseHint;
    /**
     * Placeholder text treated as "no input": a required field showing it fails validation, and an
     * optional contact field showing it is sent as an empty string.
     */
    public String mustInputHint;

    public RoundAngleImageView headImageView;
    public Bitmap headBitmap;
    public Bitmap pickedBitmap;

    public EditText emailEdit;
    public EditText wechatEdit;
    public EditText qqEdit;

    public AlertDialog.Builder sexDialogBuilder;
    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread constructing the activity; worker threads and network callbacks post here to touch
     * views.
     */
    public ConsummationInfoHandler handler = new ConsummationInfoHandler(this);

    public BaseController controller;

    // 请求码
    public static final int REQUEST_WORK_AREA = 10000;
    public static final int REQUEST_SPARE_1 = 10001;
    public static final int REQUEST_PROFESSION = 10002;
    public static final int REQUEST_SPARE_2 = 10003;

    //Message标记
    public static final int MSG_BASE_INFO = 0;//获取基本信息消息
    public static final int MSG_EXPERIENCES = 1;//获取经历信息消息
    public static final int MSG_SAVE_BASE_INFO = 2;//保存基本信息消息

    /**
     * Sex codes written into the save request; the load path likewise treats "1" as the first
     * option.
     */
    public static final String SEX_CODE_FIRST = "1";
    public static final String SEX_CODE_SECOND = "2";


    /**
     * Recycles both bitmaps the screen may hold; the isRecycled checks guard against recycling one
     * that was already released, e.g. by the avatar reset in onClick.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headBitmap != null && !headBitmap.isRecycled())
            headBitmap.recycle();
        if (pickedBitmap != null && !pickedBitmap.isRecycled())
            pickedBitmap.recycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before views are looked up, and the controller
        // must exist before setValue starts the avatar download that casts it to
        // AccountController.
        super.onCreate(savedInstanceState);
        this.initContentView();
        this.initView();
        this.initController();
        this.setValue();
        this.loadBaseInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running both on every resume refreshes the summaries after returning from the tag and
        // experience screens.
        this.refreshTagSynopsis();
        loadExperiences();
    }

    /**
     * 标签摘要显示刷新
     */
    private void refreshTagSynopsis() {
        // Tags are stored as one newline-separated string. "a\nb\nc" splits into three entries and
        // shows the synopsis with "a" and 3; "a" shows just "a"; a value of only newlines splits
        // to an empty array and falls through to the null-info text.
        if (!StringUtils2.isEmpty(AccountData.getInstance().getTag())) {
            String[] tags = AccountData.getInstance().getTag().split("\n");
            if (tags != null && tags.length > 1)
                personalLabelValue.setText(this.getResources().getString(R.string.tag_synopsis, tags[0], tags.length));
            else if (tags != null && tags.length == 1)
                personalLabelValue.setText(tags[0]);
            else
                personalLabelValue.setText(this.getResources().getString(R.string.null_info));
        } else {
            personalLabelValue.setText(this.getResources().getString(R.string.null_info));
        }
    }

    private void initController() {
        // The only controller assigned, which is what makes the AccountController casts elsewhere
        // in this class hold.
        controller = new AccountController(this);
        sexDialogBuilder = new AlertDialog.Builder(this);
    }

    public void initContentView() {
        setContentView(R.layout.activity_consummation_info);
    }

    private void initView() {
        this.headImageView = (RoundAngleImageView) this.findViewById(R.id.mng_selfinfo_IV_headpic);
        this.nameEdit = (EditText) this.findViewById(R.id.name_ET);
        this.sexValue = (TextView) this.findViewById(R.id.sex_value);
        this.professionValue = (TextView) this.findViewById(R.id.profession_value);
        this.companyEdit = (EditText) this.findViewById(R.id.company_ET);
        this.positionTitleEdit = (EditText) this.findViewById(R.id.position_title_ET);
        this.personalLabelValue = (TextView) this.findViewById(R.id.personal_label_value);
        this.workExperienceValue = (TextView) this.findViewById(R.id.work_experience_value);
        this.eduExperienceValue = (TextView) this.findViewById(R.id.edu_experience_value);
        this.workPositionValue = (TextView) this.findViewById(R.id.work_position_value);
        this.emailEdit = (EditText) this.findViewById(R.id.email_ET);
        this.wechatEdit = (EditText) this.findViewById(R.id.wechat_ET);
        this.qqEdit = (EditText) this.findViewById(R.id.qq_ET);
    }

    private void setValue() {
        sexOptions = getResources().getStringArray(R.array.Sex);
        nullInfoText = getResources().getString(R.string.null_info);
        mustChoiseHint = getResources().getString(R.string.must_choise);
        mustInputHint = getResources().getString(R.string.must_input);

        // Resource strings are loaded first because the handler and the save path read them once
        // results arrive.
        this.loadHeadPicInBackground();
    }

    public Runnable headRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            ConsummationInfoActivity.this.loadHeadPic();
        }
    };

    /**
     * Runs on the handler's thread via headRefreshRunnable. A missing file or a null cached bitmap
     * shows the default image; an IOException is only logged and leaves the view as it was.
     */
    private void loadHeadPic() {
        File headPic = AccountController.getHeadFile(
                AccountData.getInstance().getBindphonenumber(), ".png");
        if (!headPic.exists()) {
            headImageView.setImageResource(R.drawable.qmen);
            return;
        }
        try {
            // The bitmap kept here is the one onDestroy and the avatar reset later recycle.
            headBitmap = BitmapCache.getInstance().getBitmap(headPic.getAbsolutePath());
            if (headBitmap == null) {
                headImageView.setImageResource(R.drawable.qmen);
            } else {
                headImageView.setImageBitmap(headBitmap);
            }
        } catch (IOException e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    public void loadHeadPicInBackground() {
        // The download runs off the UI thread; afterwards the view update is posted to the handler
        // so loadHeadPic never touches views from the worker thread. It is posted whether or not
        // the download produced a file, and loadHeadPic then picks the file or the default image.
        new Thread(new Runnable() {
            public void run() {
                ((AccountController) controller).downloadHeadImage(
                        AccountData.getInstance(), "0");
                handler.post(headRefreshRunnable);
            }
        }).start();
    }

    public static class ConsummationInfoHandler extends Handler {
        /**
         * Held weakly so queued result messages do not keep a finished activity alive;
         * handleMessage drops results once it has been collected.
         */
        public WeakReference<ConsummationInfoActivity> activityRef;

        public ConsummationInfoHandler(ConsummationInfoActivity activity) {
            activityRef = new WeakReference<ConsummationInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ConsummationInfoActivity activity = activityRef.get();
            // 页面已被回收时不再处理结果
            if (activity == null) {
                return;
            }
            // Every message type carries an ApiResult, and status "0" means success; a null result
            // or any other status shows the generic failure toast.
            ApiResult result = (ApiResult) msg.obj;
            switch (msg.what) {
                case MSG_BASE_INFO://基本信息
                    if (result != null) {
                        if ("0".equals(result.getStatus())) {//获取基本信息成功
                            UserBaseInfoData data = (UserBaseInfoData) result.getData();
                            if (data != null) {
                                // Each field is written only when non-empty, so views keep their
                                // layout text for fields the server leaves blank.
                                if (!TextUtils.isEmpty(data.name)) {
                                    activity.nameEdit.setText(data.name);
                                }
                                if (!TextUtils.isEmpty(data.sex)) {
                                    // "1" maps to the first sex option; any other non-empty code,
                                    // such as "2", maps to the second.
                                    activity.sexValue.setText("1".equals(data.sex) ? activity.sexOptions[0] : activity.sexOptions[1]);
                                }
                                if (!TextUtils.isEmpty(data.direction)) {
                                    activity.professionValue.setText(data.direction);
                                }
                                if (!TextUtils.isEmpty(data.company)) {
                                    activity.companyEdit.setText(data.company);
                                }
                                if (!TextUtils.isEmpty(data.jobtitle)) {
                                    activity.positionTitleEdit.setText(data.jobtitle);
                                }
                                if (!TextUtils.isEmpty(data.workaddress)) {
                                    // The address is expected as "label|code", with the pipe
                                    // escaped because split takes a regex. "X|42" shows "X" and
                                    // sets areaCode to "42"; a value without exactly two parts
                                    // changes neither.
                                    String[] head = data.workaddress.split("\\|");
                                    if (2 == head.length) {
                                        activity.workPositionValue.setText(head[0]);
                                        activity.areaCode = head[1];
                                    }
                                }
                                if (!TextUtils.isEmpty(data.email)) {
                                    activity.emailEdit.setText(data.email);
                                }
                                if (!TextUtils.isEmpty(data.wechat)) {
                                    activity.wechatEdit.setText(data.wechat);
                                }
                                if (!TextUtils.isEmpty(data.qq)) {
                                    activity.qqEdit.setText(data.qq);
                                }
                            }
                        } else {
                            activity.toastToMessage(activity.getString(R.string.fail));
                        }
                    } else {
                        activity.toastToMessage(activity.getString(R.string.fail));
                    }
                    break;
                case MSG_EXPERIENCES://经历信息
                    if (result != null) {
                        if ("0".equals(result.getStatus())) {//获取成功
                            // Data is a two-element array: the work list first, the education list
                            // second. Any other shape is ignored without a toast.
                            Object[] ex = (Object[]) result.getData();
                            if (ex != null && 2 == ex.length) {
                                activity.workList = (ArrayList) ex[0];
                                activity.eduList = (ArrayList) ex[1];
                                // Only the first entry is summarised (its company or school); the
                                // full lists are forwarded when the experience screen is opened.
                                if (activity.workList != null && activity.workList.size() > 0) {
                                    WorkExperienceData data = activity.workList.get(0);
                                    activity.workExperienceValue.setText(data.company);
                                } else {
                                    activity.workExperienceValue.setText(activity.getString(R.string.null_info));
                                }

                                if (activity.eduList != null && activity.eduList.size() > 0) {
                                    EduExperienceData data = activity.eduList.get(0);
                                    activity.eduExperienceValue.setText(data.school);
                                } else {
                                    activity.eduExperienceValue.setText(activity.getString(R.string.null_info));
                                }
                            }
                        } else {
                            activity.toastToMessage(activity.getString(R.string.fail));
                        }
                    } else {
                        activity.toastToMessage(activity.getString(R.string.fail));
                    }
                    break;
                case MSG_SAVE_BASE_INFO:
                    if (result != null) {
                        if ("0".equals(result.getStatus())) {//保存成功
                            activity.toastToMessage(activity.getString(R.string.success));
                            // Closing the screen only on success keeps the user's edits on screen
                            // after a failed save.
                            activity.finish();
                        } else {
                            activity.toastToMessage(activity.getString(R.string.fail));
                        }
                    } else {
                        activity.toastToMessage(activity.getString(R.string.fail));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取个人信息
     */
    public void loadBaseInfo() {
        // Each request gets its own manager whose callback only forwards the result to the
        // handler, so all view updates happen in handleMessage regardless of which thread delivers
        // the callback.
        NetworkRequestManager instance = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
            @Override
            public void finish(ApiResult result) {
                handler.obtainMessage(MSG_BASE_INFO, result).sendToTarget();
            }
        });
        instance.requestBaseInfo();
    }

    /**
     * 提交个人信息
     */
    public void submitBaseInfo(UserBaseInfoData data) {
        NetworkRequestManager instance = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
            @Override
            public void finish(ApiResult result) {
                handler.obtainMessage(MSG_SAVE_BASE_INFO, result).sendToTarget();
            }
        });
        // The outcome arrives as MSG_SAVE_BASE_INFO, which closes the activity on success.
        instance.saveUserBaseInfo(data);
    }

    /**
     * 拉取经历信息
     */
    public void loadExperiences() {
        NetworkRequestManager instance = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
            @Override
            public void finish(ApiResult result) {
                handler.obtainMessage(MSG_EXPERIENCES, result).sendToTarget();
            }
        });
        // Called from onResume, so a new request is issued each time the screen returns to the
        // foreground.
        instance.loadAccountBackground();
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the branches below only add this screen's ids.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.common_title_TV_left) {
            this.finish();
        } else if (i == R.id.info_head) {
            ActionSheetDialog acSheetDialog = new ActionSheetDialog(
                    this);
            acSheetDialog
                    .setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                        // Other action-sheet indices are not handled in this listener.
                        public void onClicked(int index) {
                            // Index 2 resets the avatar: the current bitmap is recycled, the
                            // default image is shown, and that default image is passed on to
                            // uploadHeadImage.
                            if (2 == index) {
                                // The old bitmap is released before the field is pointed at the
                                // newly decoded default image, which onDestroy then recycles in
                                // turn.
                                if (headBitmap != null
                                        && !headBitmap.isRecycled())
                                    headBitmap.recycle();
                                headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qmen);
                                headImageView.setImageResource(R.drawable.qmen);
                                ((AccountController) controller)
                                        .uploadHeadImage(
                                                AccountData.getInstance()
                                                        .getBindphonenumber(),
                                                headBitmap);
                            }
                        }
                    });
            acSheetDialog.show();
        } else if (i == R.id.mng_selfinfo_IV_headpic) {
            Intent intent = new Intent(this, HeadBigActivity.class);
            intent.putExtra("data",
                    StringUtils2.getHeadData(AccountData
                            .getInstance().getBindphonenumber()));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_top, R.anim.slide_out_left);
        } else if (i == R.id.info_sex) {
            //性别单击事件
            this.sexDialogBuilder.setItems(sexOptions, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        sexValue.setText(sexOptions[0]);
                    } else {
                        sexValue.setText(sexOptions[1]);
                    }
                }
            });

            sexDialogBuilder.show();
        } else if (i == R.id.info_profession) {
            //专业领域
            startActivityForResult(new Intent(this, ProfessionInfoActivity.class),
                    REQUEST_PROFESSION);
        } else if (i == R.id.info_personal_label) {
            //个人标签
            startActivity(new Intent(this, ShowTagActivity.class));
        } else if (i == R.id.info_work_experience) {
            //工作经验
            Intent intent = new Intent(this, ExperienceActivity.class);
            // ExperienceActivity receives the type key plus only the matching list, under
            // "work_list" or "edu_list".
            intent.putExtra("experience_type", "work_ex");
            intent.putExtra("work_list", workList);
            startActivity(intent);
        } else if (i == R.id.info_edu_experience) {
            //教育经历
            Intent intent = new Intent(this, ExperienceActivity.class);
            intent.putExtra("experience_type", "edu_ex");
            intent.putExtra("edu_list", eduList);
            startActivity(intent);
        } else if (i == R.id.info_work_position) {
            //工作地点
            startActivityForResult(new Intent(this,
                    SettingAreaActivity.class), REQUEST_WORK_AREA);
        } else if (i == R.id.confirm || i == R.id.common_title_TV_right) {
            //保存按钮单击事件
            if (TextUtils.isEmpty(nameEdit.getText().toString()) || mustInputHint.equals(nameEdit.getText().toString())) {
                this.toastToMessage(R.string.must_input_info_not_null);
                return;
            }
            if (TextUtils.isEmpty(sexValue.getText().toString()) || mustInputHint.equals(sexValue.getText().toString())) {
                this.toastToMessage(R.string.must_input_info_not_null);
                return;
            }
            if (TextUtils.isEmpty(professionValue.getText().toString()) || mustInputHint.equals(professionValue.getText().toString())) {
                this.toastToMessage(R.string.must_input_info_not_null);
                return;
            }
            if (TextUtils.isEmpty(companyEdit.getText().toString()) || mustInputHint.equals(companyEdit.getText().toString())) {
                this.toastToMessage(R.string.must_input_info_not_null);
                return;
            }
            if (TextUtils.isEmpty(positionTitleEdit.getText().toString()) || mustInputHint.equals(positionTitleEdit.getText().toString())) {
                this.toastToMessage(R.string.must_input_info_not_null);
                return;
            }

            // Sex becomes "1" only when the label equals the first option, else "2". The work
            // address is sent as the bare areaCode, or "" when the label still reads as null info
            // or no code is set. A contact field still showing the must-input hint is sent as "".
            UserBaseInfoData data = new UserBaseInfoData(nameEdit.getText().toString(),
                    sexOptions[0].equals(sexValue.getText().toString()) ? SEX_CODE_FIRST : SEX_CODE_SECOND,
                    professionValue.getText().toString(),
                    companyEdit.getText().toString(),
                    positionTitleEdit.getText().toString(),
                    nullInfoText.equals(workPositionValue.getText().toString()) || TextUtils.isEmpty(areaCode) ? "" : areaCode,
                    mustInputHint.equals(emailEdit.getText().toString()) ? "" : emailEdit.getText().toString(),
                    mustInputHint.equals(wechatEdit.getText().toString()) ? "" : wechatEdit.getText().toString(),
                    mustInputHint.equals(qqEdit.getText().toString()) ? "" : qqEdit.getText().toString());

            // Submission is asynchronous; the screen stays open until the handler reports the
            // outcome.
            submitBaseInfo(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // These three request codes are handed as-is to ImagePicker together with
            // pickedBitmap, the head view and the bound phone number.
            if (requestCode == 1001
                    || requestCode == 1002
                    || requestCode == 2002) {
                ImagePicker.getInstance(this).handleActivityResult(
                        requestCode, pickedBitmap, data,
                        this.headImageView,
                        AccountData.getInstance().getBindphonenumber());
            } else if (requestCode == REQUEST_WORK_AREA) {
                // A result without data leaves the previous area label and code unchanged.
                if (data == null)
                    return;
                // Both the label and the code are replaced together so the visible location and
                // the submitted areaCode stay consistent.
                areaInfo = data.getStringExtra("areaInfo");
                areaCode = data.getStringExtra("areaCode");
                this.workPositionValue.setText(areaInfo);
            } else if (requestCode == REQUEST_PROFESSION) {
                // As with the area picker, no data means the previous profession is kept.
                if (data == null)
                    return;
                selectedInfo = data.getStringExtra("Info");
                selectedId = data.getStringExtra("ID");
                this.professionValue.setText(selectedInfo);
            }
        } catch (Exception e) {
            // Any exception from result handling is logged and swallowed, so the activity keeps
            // running with whatever state was set before the failure.
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }
}
