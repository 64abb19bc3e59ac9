package com.ralreno.oncon.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on the JVM: Robolectric creates the real application from the manifest, then this
 * launches the launcher activity (or the activity named as the first argument), idles the main looper,
 * follows the intent of an activity that starts another and finishes, as a device would, and prints
 * the view tree of the screen that stays and saves it as target/start-NAME.png.
 * Run: see README ("Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static final String LAUNCHER = "com.ralreno.oncon.activity.LoadingActivity";

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.activity", args[0]);
        }
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The controller of the activity that stayed at the last start (destroy it to close the screen). */
    static ActivityController<? extends Activity> current;

    /** Starts the screens as the device would and returns the activity that stays. */
    public static Activity start(String className) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), className));
        if (LAUNCHER.equals(className)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        Activity activity = null;
        for (int hop = 0; hop < 5; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller;
            try {
                controller = Robolectric.buildActivity(cls, intent).setup();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                if (activity == null) {
                    throw e;
                }
                // the screen that started it stays, as on a device where the next one crashes
                System.out.println("the next screen, " + cls.getName() + ", failed to start: " + e);
                e.printStackTrace(System.out);
                break;
            }
            activity = controller.get();
            current = controller;
            System.out.println("started " + cls.getName());
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || !activity.isFinishing()) {
                break;
            }
            if (next.getComponent() == null) {
                System.out.println("it finished and started " + next + ", which no activity of the app handles");
                break;
            }
            intent = next;
        }
        return activity;
    }

    /** Sets the signed-in account as the app's login does (username, IM name, the IM database). */
    public static void signIn(String account) {
        AccountData.getInstance().setUsername(account);
        AccountData.getInstance().setIMUsername(account);
        IMDataDB.getInstance().init(RuntimeEnvironment.getApplication(), AccountData.getInstance().getIMUsername());
    }

    @Test
    public void startApp() throws Exception {
        standin.StandIns.start();
        Robolectric.setupContentProvider(standin.CalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
        String name = System.getProperty("start.activity", LAUNCHER);
        String account = System.getProperty("start.account");
        if (account != null) {
            signIn(account);
        }
        Activity activity = start(name);
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        print(root, 0);
        save(root, new File("target/start-" + activity.getClass().getSimpleName() + ".png"));
    }

    static void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), depth + 1);
            }
        }
    }

    static void save(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }
}
