package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.ralreno.core.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's skin: a skin package (an APK holding resources of the same names as the app's) that,
 * once applied, supplies the drawables and colors the screens ask for. Without a skin the app's
 * own resources are used.
 */
public class SkinManager {

    private static final String PREFS = "skin";
    private static final String KEY_PATH = "skin_path";

    /** A screen that restyles itself when a skin is applied. */
    public interface SkinUpdateListener {
        void onThemeUpdate();
    }

    private static SkinManager instance;
    private final List<SkinUpdateListener> observers = new CopyOnWriteArrayList<SkinUpdateListener>();

    private Context context;
    private Resources skinResources;
    private String skinPackage;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /** Keeps the application context and loads the skin applied before, if any. */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        reload();
    }

    public void attach(SkinUpdateListener observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(SkinUpdateListener observer) {
        observers.remove(observer);
    }

    /** Loads the skin package applied before again. */
    public void reload() {
        if (context == null) {
            return;
        }
        String path = prefs().getString(KEY_PATH, null);
        if (path == null || !new File(path).exists() || !load(path)) {
            skinResources = null;
            skinPackage = null;
        }
    }

    /**
     * Reloads the skin after the server told it changed; with reparse, the skin configuration in the
     * skin folder is read again too.
     */
    public static void reload(boolean reparse) {
        if (reparse) {
            File config = new File(StoragePaths.skinDir + "oncon-skin-config.xml");
            if (config.exists()) {
                ServiceKeys.loadSkinFromFile(config);
            }
        }
        getInstance().reload();
    }

    /** Loads the skin package at path in the background and makes it the current skin; the attached screens restyle. */
    public void applySkin(final String path, final ResultListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = context != null && new File(path).exists() && load(path);
                if (ok) {
                    prefs().edit().putString(KEY_PATH, path).apply();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            for (SkinUpdateListener observer : observers) {
                                observer.onThemeUpdate();
                            }
                        }
                        if (listener != null) {
                            if (ok) {
                                listener.onSuccess();
                            } else {
                                listener.onFailed();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /** The skin's drawable of the same name as the app's resource resId, else the app's own. */
    public Drawable getDrawable(int resId) {
        int skinId = skinId(resId, "drawable");
        if (skinId != 0) {
            try {
                return skinResources.getDrawable(skinId, null);
            } catch (Resources.NotFoundException e) {
                Log.e(e);
            }
        }
        return ContextCompat.getDrawable(context, resId);
    }

    /** The skin's color of the same name as the app's resource resId, else the app's own. */
    public int getColor(int resId) {
        int skinId = skinId(resId, "color");
        if (skinId != 0) {
            try {
                return skinResources.getColor(skinId, null);
            } catch (Resources.NotFoundException e) {
                Log.e(e);
            }
        }
        return ContextCompat.getColor(context, resId);
    }

    private int skinId(int resId, String type) {
        if (skinResources == null || context == null) {
            return 0;
        }
        try {
            String name = context.getResources().getResourceEntryName(resId);
            return skinResources.getIdentifier(name, type, skinPackage);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    private synchronized boolean load(String path) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            if (info == null) {
                return false;
            }
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = assets.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assets, path);
            Resources base = context.getResources();
            skinResources = new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
            skinPackage = info.packageName;
            return true;
        } catch (Exception e) {
            Log.e(e);
            return false;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
