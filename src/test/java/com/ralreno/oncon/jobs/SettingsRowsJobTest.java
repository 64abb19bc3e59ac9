package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.activity.AboutActivity;
import com.ralreno.oncon.activity.AccountAndSafeActivity;
import com.ralreno.oncon.activity.BlackListActivity;
import com.ralreno.oncon.activity.DisturbOpenOrCloseSetActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.GestureLockSetActivity;
import com.ralreno.oncon.activity.LanguageChangeActivity;
import com.ralreno.oncon.activity.LockPatternActivity;
import com.ralreno.oncon.activity.MoreFragment;
import com.ralreno.oncon.activity.OffMsgNoticeActivity;
import com.ralreno.oncon.activity.PrivacyActivity;
import com.ralreno.oncon.activity.RetainMsgActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.activity.SettingSkinActivity;
import com.ralreno.oncon.widget.lockpattern.LockPatternView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import standin.Store;
import unnamed.AppConfig;
import unnamed.ChatNotifier;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.LockPatternStore;
import unnamed.StoragePaths;

/**
 * D2-D4, A12, A13: each Settings row opens its screen; do-not-disturb, the SMS notice, storage and clearing the
 * history, the gesture lock switch, the language; the skin: none to apply without a skin package, else it restyles.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    private static <T extends Activity> T row(Activity from, int id, Class<T> screen) {
        Jobs.click(from, id);
        T opened = Jobs.follow(from, screen);
        assertFalse(screen.getSimpleName(), opened.isFinishing());
        return opened;
    }

    /**
     * Picks the period from `from` to `to` hours from now (at the picker's quarter hours) in the time dialog, saves
     * it, and returns the start as shown.
     */
    private static String savePeriod(DisturbOpenOrCloseSetActivity disturb, int from, int to) {
        String start = null;
        for (int row : new int[]{R.id.start_time_rl, R.id.end_time_rl}) {
            Calendar at = Calendar.getInstance();
            at.add(Calendar.HOUR_OF_DAY, row == R.id.start_time_rl ? from : to);
            Jobs.click(disturb, row);
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            assertFalse(picker.findViewById(R.id.datepicker2).isShown());
            assertEquals("Cancel", picker.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            ((TimePicker) picker.findViewById(R.id.timepicker)).setHour(at.get(Calendar.HOUR_OF_DAY));
            ((TimePicker) picker.findViewById(R.id.timepicker)).setMinute(at.get(Calendar.MINUTE) / 15 * 15);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String shown = String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE) / 15 * 15);
            assertEquals(shown, AccountJobs.text(disturb, row == R.id.start_time_rl ? R.id.start_time_tv : R.id.end_time_tv));
            start = start == null ? shown : start;
        }
        Jobs.click(disturb, R.id.common_title_TV_right);
        Jobs.waitFor("do-not-disturb saved", disturb::isFinishing);
        return start;
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        SettingActivity setting = AccountJobs.settings("13800000000", "secret1");

        Jobs.waitFor("the IM login", ImManager::isImReady);
        ShadowNotificationManager notices = shadowOf((NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE));
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            DisturbOpenOrCloseSetActivity disturb = row(setting, R.id.setting_disturb, DisturbOpenOrCloseSetActivity.class);
            Jobs.click(disturb, R.id.disturb_openclose);
            assertTrue(disturb.findViewById(R.id.setting_time_ll).isShown());
            String start = savePeriod(disturb, -1, 1); // around now
            assertEquals(start, Store.list("nodisturb").optJSONObject(0).optString("starttime"));
            li.send("13800000000", "dnd-0001", "inside the period");
            Jobs.waitFor("the text counted", () -> ChatNotifier.getInstance().getTotalUnreadCount() == 1);
            DisturbOpenOrCloseSetActivity reopened = row(setting, R.id.setting_disturb, DisturbOpenOrCloseSetActivity.class);
            assertEquals(start, AccountJobs.text(reopened, R.id.start_time_tv));
            savePeriod(reopened, 2, 3); // later today
            assertEquals(0, notices.size());
            li.send("13800000000", "dnd-0002", "outside the period");
            Jobs.waitFor("the notice", () -> notices.size() == 1);
            assertEquals("Li Si", String.valueOf(notices.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
            DisturbOpenOrCloseSetActivity third = row(setting, R.id.setting_disturb, DisturbOpenOrCloseSetActivity.class);
            Jobs.click(third, R.id.disturb_openclose);
            Jobs.click(third, R.id.common_title_TV_right);
            Jobs.waitFor("do-not-disturb off", third::isFinishing);
            assertNull(ImDataManager.getInstance().getNodisturb());
        }
        OffMsgNoticeActivity notice = row(setting, R.id.setting_offline_msg_notice, OffMsgNoticeActivity.class);
        Jobs.waitFor("the notices loaded", () -> notice.settings != null);
        Jobs.click(notice, R.id.togglebutton_smsmsgnotice);
        Jobs.waitFor("SMS notice on", () -> notice.findViewById(R.id.togglebutton_smsmsgnotice).isSelected());
        assertEquals("1", Store.account("13800000000").optString("sms_notify"));
        RetainMsgActivity storage = row(setting, R.id.setting_storage_space, RetainMsgActivity.class);
        Jobs.click(storage, R.id.retain_forever);
        assertEquals("2", AccountData.getInstance().getChioceItem());
        assertTrue(storage.findViewById(R.id.forever_img).isShown());
        Jobs.click(storage, R.id.clearMsgRecordRL);
        PopupWindow clear = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AccountJobs.clickText(clear.getContentView(), storage.getString(R.string.confirm));
        AccountJobs.toast(storage.getString(R.string.delete_success));
        SettingSkinActivity noSkin = row(setting, R.id.setting_skin_rl, SettingSkinActivity.class);
        assertFalse(noSkin.findViewById(R.id.setting_skin_apply).isShown());
        row(setting, R.id.setting_about, AboutActivity.class);
        PrivacyActivity privacy = row(setting, R.id.setting_privacy, PrivacyActivity.class);
        Jobs.click(privacy, R.id.privacy_blacklist);
        assertEquals(BlackListActivity.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());

        // last: the new language closes the other screens and opens the main screen again
        LanguageChangeActivity language = row(setting, R.id.setting_language_change, LanguageChangeActivity.class);
        ((ListView) language.findViewById(R.id.language_list)).performItemClick(null, 1, 1); // Chinese (Simplified)
        Jobs.click(language, R.id.common_title_TV_right);
        FragmentMainActivity restarted = Jobs.follow(language, FragmentMainActivity.class);
        assertEquals("zh_CN", MyApplication.getApplicationInstance().settingsStore.getLanguage());
        assertEquals("zh", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        AccountJobs.moreRow(restarted, restarted.getString(R.string.setting));
        SettingActivity again = Jobs.follow(restarted, SettingActivity.class);
        LanguageChangeActivity language2 = row(again, R.id.setting_language_change, LanguageChangeActivity.class);
        assertEquals(1, language2.selectedIndex);
        ((ListView) language2.findViewById(R.id.language_list)).performItemClick(null, 2, 2); // English
        Jobs.click(language2, R.id.common_title_TV_right);
        Jobs.follow(language2, FragmentMainActivity.class);
        assertEquals("en_US", MyApplication.getApplicationInstance().settingsStore.getLanguage());
    }

    /** The Z pattern: the top row, the diagonal back, the bottom row (cells row * 3 + column). */
    private static final int[] Z = {0, 1, 2, 4, 6, 7, 8};

    /** Draws cells on the lock screen's grid by touch: down on the first centre, a move to each next, up. */
    private static void draw(LockPatternActivity lock, int... cells) {
        LockPatternView grid = lock.findViewById(R.id.lpv_lock);
        float size = Math.min(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(),
                grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, grid.getPaddingLeft() + size * (cell % 3 + 0.5f),
                    grid.getPaddingTop() + size * (cell / 3 + 0.5f), 0);
            grid.dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // a finger's pace
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A13: the pattern set by drawing it twice; screen off and on, and Home, bring the lock screen back. */
    @Test
    public void gestureLockEngagesAfterScreenOffAndHome() throws Exception {
        SettingActivity setting = AccountJobs.settings("13800000000", "secret1");
        AccountAndSafeActivity safe = row(setting, R.id.setting_accountandsafe, AccountAndSafeActivity.class);
        GestureLockSetActivity gesture = row(safe, R.id.account_safe_gesture, GestureLockSetActivity.class);
        Jobs.click(gesture, R.id.gestruelock_openclose);
        assertTrue(MyApplication.getApplicationInstance().settingsStore.isGestureLockEnabled());
        LockPatternActivity set = Jobs.follow(gesture, LockPatternActivity.class);
        draw(set, Z);
        assertEquals(set.getString(R.string.f_confirm_new_pwd), AccountJobs.text(set, R.id.memo));
        draw(set, Z);
        assertTrue(set.isFinishing());
        Jobs.click(gesture, R.id.hand_lock_rl);
        assertEquals(GestureLockSetActivity.HAND_LOCK_MODE, MyApplication.getApplicationInstance().settingsStore.getGestureLockMode());
        assertTrue(gesture.handLockSelectIcon.isShown());
        Jobs.click(gesture, R.id.automatic_lock_rl);
        assertEquals(0, MyApplication.getApplicationInstance().settingsStore.getGestureLockMode());
        assertFalse(gesture.handLockSelectIcon.isShown());

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Jobs.front(gesture);
        LockPatternActivity lock = Jobs.follow(gesture, LockPatternActivity.class);
        assertEquals(lock.getString(R.string.f_input_pwd), AccountJobs.text(lock, R.id.memo));
        draw(lock, 0, 1, 2, 5); // a wrong one first: its clearing must not wipe the next drawing
        draw(lock, Z);
        assertTrue(lock.isFinishing());
        Jobs.front(gesture);
        assertNull(shadowOf(gesture).getNextStartedActivity());

        Thread.sleep(AppConfig.gestureLockInterval + 1000); // back from Home after the grace interval
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        Jobs.front(gesture);
        LockPatternActivity homeLock = Jobs.follow(gesture, LockPatternActivity.class);
        draw(homeLock, Z);
        assertTrue(homeLock.isFinishing());

        // Change: the old pattern drawn, then the screen left (Home) before a new one is set.
        String saved = new LockPatternStore(app).getSavedPattern();
        Jobs.click(gesture, R.id.modify_gestruelock_rl);
        LockPatternActivity change = Jobs.follow(gesture, LockPatternActivity.class);
        draw(change, Z);
        assertEquals(change.getString(R.string.f_set_pwd), AccountJobs.text(change, R.id.memo));
        Jobs.front(change);
        assertEquals(saved, new LockPatternStore(app).getSavedPattern());

        Jobs.click(gesture, R.id.gestruelock_openclose);
        assertFalse(MyApplication.getApplicationInstance().settingsStore.isGestureLockEnabled());
        assertFalse(gesture.findViewById(R.id.gestruelock_ll).isShown());
    }

    /**
     * The skin package on the phone: BlackFantacy.skin, an APK of resources named as the app's (title text
     * #FFD700, title background #202020), made with `aapt package -M AndroidManifest.xml -S res -I framework-res.apk`.
     */
    @Test
    public void appliedSkinRestylesTheMainScreen() throws Exception {
        File skin = new File(StoragePaths.skinDir + "BlackFantacy.skin");
        skin.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/BlackFantacy.skin")) {
            Files.copy(in, skin.toPath());
        }
        try {
            FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
            AccountJobs.moreRow(main, main.getString(R.string.setting));
            SettingActivity setting = Jobs.follow(main, SettingActivity.class);
            SettingSkinActivity skins = row(setting, R.id.setting_skin_rl, SettingSkinActivity.class);
            Jobs.click(skins, R.id.setting_skin_apply);
            assertTrue(skins.isFinishing());
            MoreFragment more = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                more = f instanceof MoreFragment ? (MoreFragment) f : more;
            }
            android.widget.TextView title = more.mTitleView.channel;
            Jobs.waitFor("the skin's title color", () -> title.getCurrentTextColor() == 0xFFFFD700);
        } finally {
            skin.delete();
        }
    }
}
