/*
 * Handles the message-retention settings. It stores the choice as "1" (three months), "2"
 * (forever) or "3" (seven days), and can also clear all message records. Choosing forever takes
 * effect at once. The three-month, seven-day and clear options each ask for confirmation in a
 * popup first. Confirming runs DeleteMessagesTask, which deletes chat messages and then the image,
 * thumbnail and voice files. The cutoff for these deletions is the chosen age, and clearing
 * deletes everything. On the main thread the task saves the new choice and moves the check mark;
 * clearing leaves the stored choice as it was.
 */
package com.ralreno.oncon.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMBatchMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMSysMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.File;

import unnamed.ChatNotifier;
import unnamed.ImDataManager;
import unnamed.PathUtils;
import unnamed.ActionPopup;
import unnamed.DateUtils2;
import unnamed.ClickGuard2;
import unnamed.FileUtils;

/**
 * 保留消息设置页面
 */

public class RetainMsgActivity extends BaseActivity {
    /**
     * Check marks; updateChoiceView and the task keep exactly one of them visible.
     */
    public ImageView threeMonthImg, foreverImg, sevenDayImg;
    public ActionPopup threeMonthPopup, sevenDayPopup, clearRecordPopup;
    public String choiceItem;
    public String option;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.retain_three_month) {
            // Popups are anchored at the bottom centre of topLayout, and the isShowing check stops
            // them from stacking on repeated taps.
            if (null != threeMonthPopup && !threeMonthPopup.isShowing())
                threeMonthPopup.showAtLocation((View) findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.retain_forever) {
            // Forever deletes nothing, so the choice is saved and the check mark moved at once,
            // without a popup.
            AccountData.getInstance().setChioceItem("2");
            threeMonthImg.setVisibility(View.GONE);
            foreverImg.setVisibility(View.VISIBLE);
            sevenDayImg.setVisibility(View.GONE);
        } else if (id == R.id.retain_seven_day) {
            if (null != sevenDayPopup && !sevenDayPopup.isShowing())
                sevenDayPopup.showAtLocation((View) findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.clearMsgRecordRL) {
            if (null != clearRecordPopup && !clearRecordPopup.isShowing())
                clearRecordPopup.showAtLocation((View) findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
    public void initContentView() {
        setContentView(R.layout.activity_retain_message);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        updateChoiceView();
    }
    private void updateChoiceView() {
        choiceItem = AccountData.getInstance().getChioceItem();
        // Hides all three marks first, then shows the one matching the stored code. A code other
        // than "1", "2" or "3" leaves no mark visible.
        threeMonthImg.setVisibility(View.GONE);
        foreverImg.setVisibility(View.GONE);
        sevenDayImg.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(choiceItem)) {
            if ("1".equals(choiceItem)) {
                threeMonthImg.setVisibility(View.VISIBLE);

            } else if ("2".equals(choiceItem)) {
                foreverImg.setVisibility(View.VISIBLE);

            } else if ("3".equals(choiceItem)) {
                sevenDayImg.setVisibility(View.VISIBLE);
            }
        } else {
            // With no stored choice, three months is shown as selected.
            threeMonthImg.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        threeMonthImg = (ImageView) findViewById(R.id.three_month_img);
        foreverImg = (ImageView) findViewById(R.id.forever_img);
        sevenDayImg = (ImageView) findViewById(R.id.seven_day_img);

        threeMonthPopup = new ActionPopup(this);
        threeMonthPopup.setMessage(R.string.delete_three_month);
        threeMonthPopup.addButton(R.string.confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        threeMonthPopup.dismiss();
                        showProgressDialog(R.string.wait,
                                false);
                        // The code passed here selects the cutoff in doInBackground and the mark
                        // set in onPostExecute.
                        new DeleteMessagesTask().execute(new String[]{"1"});
                    }
                }, false);
        sevenDayPopup = new ActionPopup(this);
        sevenDayPopup.setMessage(R.string.delete_seven_day);
        sevenDayPopup.addButton(R.string.confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sevenDayPopup.dismiss();
                        showProgressDialog(R.string.wait,
                                false);
                        new DeleteMessagesTask().execute(new String[]{"3"});
                    }
                }, false);

        clearRecordPopup = new ActionPopup(this);
        clearRecordPopup.setMessage(R.string.will_clear_msg_record);
        clearRecordPopup.addButton(
                R.string.confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearRecordPopup.dismiss();
                        showProgressDialog(
                                R.string.clear_msg_record_ing,
                                false);
                        // An empty code falls into the delete-everything branches.
                        new DeleteMessagesTask().execute(new String[]{""});
                    }
                }, false);
    }

    public class DeleteMessagesTask extends AsyncTask<String, Integer, String> {
        public String action = "";

        @Override
        public String doInBackground(String... params) {

            // Kept in a field because onPostExecute, which runs after this method, needs it to
            // choose which mark to show.
            action = params[0];
            try {
                // Messages are deleted before any files. "1" uses a three-month cutoff, "3" a
                // seven-day cutoff, and any other code deletes all messages.
                if ("1".equals(action)) {
                    ImDataManager.getInstance().deleteMessagesBefore(
                            DateUtils2.getThreeMonthsAgo());
                } else if ("3".equals(action)) {
                    ImDataManager.getInstance().deleteMessagesBefore(
                            DateUtils2.getSevenDaysAgo());
                } else {
                    ImDataManager.getInstance().deleteAllMessages();
                }
                // After deletion the notifier is reset and any open message-list screens are
                // finished.
                ChatNotifier
                        .getInstance().reset();
                MyApplication.getApplicationInstance().localeManager
                        .finishActivity(IMMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager
                        .finishActivity(IMGroupMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager
                        .finishActivity(IMBatchMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager
                        .finishActivity(IMSysMessageListActivity.class);
                // The voice directory path is read once and used by all three branches.
                String path = PathUtils
                        .getVoiceDir();
                if ("1".equals(action)) {
                    File pictFiles = new File(
                            PathUtils.getImageDir());
                    if (pictFiles.exists()) {
                        // Only files older than the three-month cutoff are deleted, each directory
                        // being checked for existence first; the cutoff is converted to a long for
                        // the comparison.
                        FileUtils.deleteOlderThan(
                                pictFiles,
                                Long.valueOf(
                                        DateUtils2.getThreeMonthsAgo())
                                        .longValue());
                    }
                    File thumbPictFiles = new File(PathUtils.getThumbnailDir());
                    if (thumbPictFiles
                            .exists()) {
                        FileUtils.deleteOlderThan(
                                thumbPictFiles,
                                Long.valueOf(
                                        DateUtils2.getThreeMonthsAgo())
                                        .longValue());
                    }
                    File voiceFiles = new File(path);
                    if (voiceFiles.exists()) {
                        FileUtils.deleteOlderThan(
                                voiceFiles,
                                Long.valueOf(
                                        DateUtils2.getThreeMonthsAgo())
                                        .longValue());
                    }
                } else if ("3".equals(action)) {
                    File pictFiles = new File(
                            PathUtils.getImageDir());
                    if (pictFiles.exists()) {
                        FileUtils.deleteOlderThan(
                                pictFiles,
                                Long.valueOf(
                                        DateUtils2.getSevenDaysAgo())
                                        .longValue());
                    }
                    File thumbPictFiles = new File(PathUtils.getThumbnailDir());
                    if (thumbPictFiles
                            .exists()) {
                        FileUtils.deleteOlderThan(
                                thumbPictFiles,
                                Long.valueOf(
                                        DateUtils2.getSevenDaysAgo())
                                        .longValue());
                    }
                    File voiceFiles = new File(path);
                    if (voiceFiles.exists()) {
                        FileUtils.deleteOlderThan(
                                voiceFiles,
                                Long.valueOf(
                                        DateUtils2.getSevenDaysAgo())
                                        .longValue());
                    }
                } else {
                    File pictFiles = new File(
                            PathUtils.getImageDir());
                    if (pictFiles.exists()) {
                        // Clearing removes the image, thumbnail and voice directories completely,
                        // rather than filtering files by age.
                        FileUtils
                                .deleteRecursively(pictFiles);
                    }
                    File thumbPictFiles = new File(PathUtils.getThumbnailDir());
                    if (thumbPictFiles
                            .exists()) {
                        FileUtils
                                .deleteRecursively(thumbPictFiles);
                    }

                    File voiceFiles = new File(path);
                    if (voiceFiles.exists()) {
                        FileUtils
                                .deleteRecursively(voiceFiles);
                    }
                }
            } catch (Exception e) {
                // A failure partway through is logged, so whatever was deleted before it stays
                // deleted.
                Log.logException(e);
            }
            // The return value is not read; onPostExecute relies on the action field.
            return "";


        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(String result) {
            // Closes the dialog from the confirm click before any other UI update.
            hideProgressDialog();
            try {
                toastToMessage(R.string.delete_success);
                // Only the age-based deletions change the stored choice; clearing all records
                // keeps the current choice and marks.
                if ("1".equals(action)) {
                    threeMonthImg.setVisibility(View.VISIBLE);
                    foreverImg.setVisibility(View.GONE);
                    sevenDayImg.setVisibility(View.GONE);
                    AccountData.getInstance().setChioceItem("1");
                } else if ("3".equals(action)) {
                    threeMonthImg.setVisibility(View.GONE);
                    foreverImg.setVisibility(View.GONE);
                    sevenDayImg.setVisibility(View.VISIBLE);
                    AccountData.getInstance().setChioceItem("3");
                }
            } catch (Exception e) {
                Log.logException(e);
            }
        }
    }

}
