package com.ralreno.oncon.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.widget.EditableSpinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives jobs as a user does: from the login screen (the launcher's signature check stays in force,
 * so tries begin behind it), real clicks and typing, the main looper idled while worker threads
 * run, each screen that a screen starts followed into the next one.
 */
public final class Jobs {

    /** The screens opened by the job, closed by closeAll. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private Jobs() {
    }

    /** Idles the main looper until condition holds (worker threads included), or fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 20, condition);
    }

    /** As waitFor, for a step that itself waits (an IM sign-out waits 15 s for the server's stream end). */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Waits for from to start a screen, then opens it as the device would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitFor("a screen started by " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (next[0].getComponent() == null || !next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next[0] + ", not " + expected.getName());
        }
        return open(expected, next[0]);
    }

    public static void click(Activity screen, int id) {
        View v = screen.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + screen.getResources().getResourceEntryName(id));
        }
        if (!v.performClick()) {
            throw new AssertionError(screen.getResources().getResourceEntryName(id) + " has no click listener");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The user grants each permission that the app asks for (as on a device that asked before). */
    public static void grantPermissions() {
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(asked);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The login screen with mobile and password typed, the privacy agreement ticked. */
    public static LoginActivity loginScreen(String mobile, String password) {
        grantPermissions();
        return fill(open(LoginActivity.class, new Intent()), mobile, password);
    }

    /** mobile and password typed on the login screen shown, the privacy agreement ticked. */
    public static LoginActivity fill(LoginActivity login, String mobile, String password) {
        ((EditableSpinner) login.findViewById(R.id.login_ES_username)).editText.setText(mobile);
        type(login, R.id.login_ET_password, password);
        CheckBox agreement = login.findViewById(R.id.agreement);
        if (!agreement.isChecked()) {
            agreement.performClick();
        }
        return login;
    }

    /** Signs in from the login screen and returns the main screen that the login opens. */
    public static <T extends Activity> T login(String mobile, String password, Class<T> main) {
        LoginActivity login = loginScreen(mobile, password);
        click(login, R.id.login_TV_Btn_login);
        return follow(login, main);
    }

    /** Brings screen to the front again once the screen above it closed (onStop, then onRestart, onStart, onResume). */
    public static void front(Activity screen) {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == screen) {
                c.pause().stop().restart().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pauses screen as the device does when a screen opens above it. */
    public static void pause(Activity screen) {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == screen) {
                c.pause();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the screens that the job opened, so their receivers are unregistered as on a device. */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        opened.clear();
    }
}
