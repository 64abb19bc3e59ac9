package com.ralreno.oncon.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.group.CreateGroupActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** Test helpers of the group jobs: taps on what a screen shows. */
final class GroupJobs {

    private GroupJobs() {
    }

    /** Lays the screen out as a phone would, so lists make their rows. */
    static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return root;
    }

    /** The shown text view with exactly that text, or null. */
    static TextView text(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for text on the screen (in popups too, given their root), then taps the nearest control holding it. */
    static void tap(Activity screen, View root, String text) {
        TextView[] found = new TextView[1];
        Jobs.waitFor("\"" + text + "\" shown", () -> (found[0] = text(layout(root), text)) != null);
        View v = found[0];
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * From the main screen: the messages tab's "+", the company's Sales department, Li Si and Wang Wu
     * picked, "Create group"; first with no name (refused), then with name. Returns the group chat
     * that opens.
     */
    static IMGroupMessageListActivity createGroup(FragmentMainActivity main, String name) {
        Jobs.click(main, R.id.yxTitle_Right_LL_RLRight);
        ContactMsgCenterActivity2 picker = Jobs.follow(main, ContactMsgCenterActivity2.class);
        tapIn(picker, "Example Trading Company", R.id.choose_zz);
        tap(picker, "Head Office");
        tap(picker, "Sales");
        tap(picker, "Li Si");
        tap(picker, "Wang Wu");
        Jobs.click(picker, R.id.send_btn);
        tap(picker, picker.popupMenu.getContentView(), picker.getString(R.string.create_group_title));
        CreateGroupActivity create = Jobs.follow(picker, CreateGroupActivity.class);
        Jobs.click(create, R.id.finish);
        Jobs.waitFor("the empty name refused", () -> create.getString(R.string.please_enter_groupname).equals(ShadowToast.getTextOfLatestToast()));
        Jobs.type(create, R.id.name, name);
        Jobs.click(create, R.id.finish);
        return Jobs.follow(create, IMGroupMessageListActivity.class);
    }

    /** The role of user in a group of the stand-in's Store, or null. */
    static String role(JSONObject group, String user) {
        JSONArray list = group.optJSONArray("memberlist");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (user.equals(list.optJSONObject(i).optString("userJID"))) {
                return list.optJSONObject(i).optString("role");
            }
        }
        return null;
    }

    static void tap(Activity screen, String text) {
        tap(screen, screen.getWindow().getDecorView(), text);
    }

    /** Taps the view with that id in the row that shows text. */
    static void tapIn(Activity screen, String text, int id) {
        TextView[] found = new TextView[1];
        View root = screen.getWindow().getDecorView();
        Jobs.waitFor("\"" + text + "\" shown", () -> (found[0] = text(layout(root), text)) != null);
        View row = found[0];
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
