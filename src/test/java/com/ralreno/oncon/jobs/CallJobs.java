package com.ralreno.oncon.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lwkandroid.rtpermission.ui.PermissionActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ContactDetailActivity;
import com.ralreno.oncon.activity.DepartmentActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.MemberActivity;
import com.ralreno.oncon.widget.BottomPopupWindowBtn;

import org.linphone.core.Core;
import org.linphone.core.RegistrationState;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.ButtonType;
import unnamed.CallManager;

/** Steps of the call jobs: the device on Wi-Fi, another user's phone, the popups of a call. */
final class CallJobs {

    private CallJobs() {
    }

    /** The device is on Wi-Fi (a call on a slow mobile network asks first) and has a camera. */
    static void wifi() {
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Signs 13800000000 in and waits for the app's SIP registration. */
    static FragmentMainActivity signIn() {
        wifi();
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("SIP registration", () -> CallManager.getRegistrationState() == RegistrationState.Ok);
        return main;
    }

    /** Another user's phone, registered on the SIP stand-in. */
    static Core phoneOf(String user) {
        Core core = new Core("sip:" + user + "@sip.example");
        core.refreshRegisters();
        Jobs.waitFor("registration of " + user, () -> true);
        return core;
    }

    /** Taps the button of the shown bottom popup whose label is text. */
    static void popupButton(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing() || !clickLabelled(popup.getContentView(), text)) {
            throw new AssertionError("no popup button " + text);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean clickLabelled(View v, String text) {
        if (v instanceof BottomPopupWindowBtn) {
            return text.contentEquals(((TextView) v.findViewById(R.id.btn)).getText())
                    && v.findViewById(R.id.btn_layout).performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickLabelled(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The permission screen answers (all granted), then the call-settings reminder is passed by "Continue". */
    static void grantAndContinue(Activity from) {
        Jobs.follow(from, PermissionActivity.class);
        Jobs.waitFor("the call settings reminder", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the Organization tab down to the detail of the member at position in the Sales department. */
    static ContactDetailActivity contactDetail(FragmentMainActivity main, int position) {
        Jobs.waitFor("the directory", () -> main.findViewById(R.id.indicator).findViewWithTag(ButtonType.ORGANIZATION) != null);
        main.findViewById(R.id.indicator).findViewWithTag(ButtonType.ORGANIZATION).performClick();
        View[] org = new View[1];
        Jobs.waitFor("the enterprise row", () -> {
            RecyclerView list = main.findViewById(R.id.cyclayout);
            if (list == null) {
                return false;
            }
            layout(list);
            return (org[0] = list.findViewById(R.id.zzjg)) != null;
        });
        org[0].performClick();
        DepartmentActivity departments = Jobs.follow(main, DepartmentActivity.class);
        ListView deps = departments.findViewById(R.id.dep_listview);
        clickItem(deps, 0);
        clickItem(deps, deps.getAdapter().getCount() - 1);
        MemberActivity members = Jobs.follow(departments, MemberActivity.class);
        clickItem(members.findViewById(R.id.mem_listview), position);
        Intent[] next = new Intent[1];
        Jobs.waitFor("the contact detail", () -> (next[0] = shadowOf(members).getNextStartedActivity()) != null);
        ResolveInfo info = members.getPackageManager().resolveActivity(next[0], 0);
        if (info == null || !ContactDetailActivity.class.getName().equals(info.activityInfo.name)) {
            throw new AssertionError("not the contact detail: " + next[0]);
        }
        return Jobs.open(ContactDetailActivity.class, next[0]);
    }

    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
    }

    private static void clickItem(ListView list, int position) {
        layout(list);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
