package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralreno.mas.activity.HistoryActivity;
import com.ralreno.mas.activity.MMSActivity;
import com.ralreno.mas.activity.MasAddTextModelActivity;
import com.ralreno.mas.activity.SMSActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;

import org.json.JSONObject;

import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.Store;

/** I1-I4: the MAS apps of My office send an SMS (with a template) and an MMS; the history shows them. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** Types a number into the recipient box and presses the keyboard's Done key. */
    static void addRecipient(EditText box, String mobile) {
        box.setText(mobile);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Jobs.waitFor("the recipient chip", () -> box.getText().length() == 0);
    }

    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void smsToTwoRecipientsWithTemplateShowsInHistory() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        SMSActivity sms = LocationJobs.openApp(main, "Group SMS", SMSActivity.class);
        addRecipient(sms.phoneInput, "13900000001");
        addRecipient(sms.phoneInput, "13900000002");

        Jobs.click(sms, R.id.mas_sms_add_model);
        MasAddTextModelActivity models = Jobs.follow(sms, MasAddTextModelActivity.class);
        ListView hot = (ListView) models.mScrollLayout.getChildAt(0);
        shadowOf(hot).populateItems();
        String template = (String) hot.getAdapter().getItem(0);
        shadowOf(hot).performItemClick(0);
        Intent picked = shadowOf(models).getResultIntent();
        assertTrue(models.isFinishing());
        shadowOf(sms).receiveResult(new Intent(sms, MasAddTextModelActivity.class), Activity.RESULT_OK, picked);
        assertEquals(template, sms.contentEdit.getText().toString());

        Jobs.click(sms, R.id.mas_sms_send_button);
        confirm();
        Jobs.waitFor("the SMS sent", sms::isFinishing);
        assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());
        JSONObject sent = Store.list("mas_messages").getJSONObject(0);
        assertEquals("13900000001,13900000002", sent.getString("receivers"));
        assertEquals(template, sent.getString("content"));
        assertEquals("mas-20001", sent.getString("cust_param"));
        assertEquals("13800000000", sent.getString("sender"));

        SMSActivity again = LocationJobs.openApp(main, "Group SMS", SMSActivity.class);
        Jobs.click(again, R.id.common_title_TV_right);
        HistoryActivity history = Jobs.follow(again, HistoryActivity.class);
        history.findViewById(R.id.sms_history_go_search).performClick();
        // the page is shown a second after it comes (HistoryActivity posts it delayed)
        Jobs.waitFor("the history page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return history.listView.getCount() == 2;
        });
        shadowOf(history.listView).populateItems();
        assertTrue(shadowOf(history.listView).findIndexOfItemContainingText(template) >= 0);

        history.startTimeView.performClick(); // another start date drops the rows, and the list hears it
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, history.listView.getCount()); // the header only
    }

    @Test
    public void smsWithoutRecipientIsRefused() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        SMSActivity sms = LocationJobs.openApp(main, "Group SMS", SMSActivity.class);
        sms.contentEdit.setText("meeting at 3pm");
        Jobs.click(sms, R.id.mas_sms_send_button);
        assertEquals("The message cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isFinishing());
        assertTrue(Store.requests("mas_send_sms").isEmpty());
    }

    @Test
    public void mmsWithTemplatePictureToTwoRecipientsNotToNone() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        MMSActivity mms = LocationJobs.openApp(main, "Group MMS", MMSActivity.class);
        Jobs.click(mms, R.id.mas_add_templet_button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Jobs.click(mms, R.id.mas_mms_send_button);
        assertEquals("Please choose recipients and enter the content", ShadowToast.getTextOfLatestToast());

        addRecipient(mms.phoneInput, "13900000001");
        addRecipient(mms.phoneInput, "13900000002");
        Jobs.waitFor("the template", () -> mms.findViewById(R.id.mas_mms_image).isShown());
        assertEquals("Holiday greeting", mms.titleEditor.getText().toString());

        Jobs.click(mms, R.id.mas_mms_send_button);
        confirm();
        Jobs.waitFor("the MMS sent", mms::isFinishing);
        JSONObject sent = Store.list("mas_messages").getJSONObject(0);
        assertEquals("mms", sent.getString("type"));
        assertEquals("13900000001,13900000002", sent.getString("receivers"));
        assertEquals("Holiday greeting", sent.getString("title"));
        assertTrue(sent.getString("image").length() > 100);

        MMSActivity next = LocationJobs.openApp(main, "Group MMS", MMSActivity.class); // a new editor, no picture chosen
        addRecipient(next.phoneInput, "13900000001");
        next.titleEditor.setText("Notice");
        next.contentEditor.setText("No picture");
        Jobs.click(next, R.id.mas_mms_send_button);
        confirm();
        Jobs.waitFor("the second MMS sent", next::isFinishing);
        assertEquals("", Store.list("mas_messages").getJSONObject(1).getString("image"));
    }

    @Test
    public void mmsKeepsItsAlbumPictureWhenTheAlbumIsOpenedAgainAndLeft() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        MMSActivity mms = LocationJobs.openApp(main, "Group MMS", MMSActivity.class);
        File picture = LocationJobs.qrPicture("mms");
        for (int resultCode : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            Jobs.click(mms, R.id.mas_add_attachment_button);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent album = shadowOf(mms).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, album.getAction());
            shadowOf(mms).receiveResult(album, resultCode,
                    resultCode == Activity.RESULT_OK ? new Intent().setData(Uri.fromFile(picture)) : null);
        }
        ImageView preview = mms.findViewById(R.id.mas_mms_image);
        assertFalse("the preview keeps the picked picture", ((BitmapDrawable) preview.getDrawable()).getBitmap().isRecycled());

        addRecipient(mms.phoneInput, "13900000001");
        mms.titleEditor.setText("Our office");
        mms.contentEditor.setText("See you there");
        Jobs.click(mms, R.id.mas_mms_send_button);
        confirm();
        Jobs.waitFor("the MMS sent", mms::isFinishing);
        assertTrue(Store.list("mas_messages").getJSONObject(0).getString("image").length() > 100);
    }
}
