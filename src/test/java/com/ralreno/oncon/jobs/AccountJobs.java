package com.ralreno.oncon.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The account area's steps: the "More" tab's rows, the dialogs, the toasts. */
final class AccountJobs {

    private AccountJobs() {
    }

    /** Opens the main screen's "More" tab (the fourth) and clicks its row labelled label. */
    static void moreRow(FragmentMainActivity main, String label) {
        moreTab(main);
        RecyclerView list = main.findViewById(R.id.more_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label2 = list.getChildAt(i).findViewById(R.id.morefragment_tv);
            if (label2 != null && label.contentEquals(label2.getText())) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + label + " on the More tab");
    }

    /** The stand-in servers of one test: started before it; after it the screens are closed and they stop. */
    static ExternalResource servers() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                StandIns.start();
            }

            @Override
            protected void after() {
                Jobs.closeAll();
                StandIns.stop();
            }
        };
    }

    /** Signs in and opens Settings from the "More" tab. */
    static com.ralreno.oncon.activity.SettingActivity settings(String mobile, String password) {
        FragmentMainActivity main = Jobs.login(mobile, password, FragmentMainActivity.class);
        moreRow(main, main.getString(R.string.setting));
        return Jobs.follow(main, com.ralreno.oncon.activity.SettingActivity.class);
    }

    /** Opens the main screen's "More" tab (the fourth). */
    static void moreTab(FragmentMainActivity main) {
        main.indicator.tabContainer.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the control labelled text under root (the label itself or the row that holds it). */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("no control " + text);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under root whose text is text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the row labelled label on the More tab once the server's rows show it. */
    static void serverRow(FragmentMainActivity main, String label) {
        Jobs.waitFor("the row " + label, () -> {
            try {
                moreRow(main, label);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
    }

    /** Clicks the control with id in the dialog shown last. */
    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        if (!dialog.findViewById(id).performClick()) {
            throw new AssertionError("no listener in the dialog");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast text. */
    static void toast(String text) {
        Jobs.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The SMS code that the stand-in keeps for mobile (it prints it too). */
    static String sentCode(String mobile) {
        return standin.Store.data().optJSONObject("verifyCodes").optString(mobile);
    }

    /** A code that is not the one sent. */
    static String wrongCode(String mobile) {
        String code = sentCode(mobile);
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
