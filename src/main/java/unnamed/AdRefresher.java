package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.CompanyListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's companies and the app center ads in the local cache fresh: a refresh (at most
 * every STALE_MS unless forced) syncs the companies, stores both where the screens read them, and
 * hands the company result to the LISTENER_SYNC_COMPANYLIST listeners.
 */
public class AdRefresher {

    public static final long STALE_MS = 30 * 60 * 1000L;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static long lastRefresh = 0;
    private static boolean running = false;

    public static void refresh() {
        refresh(false, 0);
    }

    public static void refresh(boolean force) {
        refresh(force, 0);
    }

    /** Refreshes after delayMs (unless the ads are fresh and force is false). */
    public static void refresh(final boolean force, int delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh(force);
            }
        }, delayMs);
    }

    public static synchronized void startRefresh(boolean force) {
        if (running || (!force && System.currentTimeMillis() - lastRefresh < STALE_MS)) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResult ret = null;
                try {
                    MyApplication app = MyApplication.getApplicationInstance();
                    ret = new TeamsHubApiClient(app).queryDefault(AccountData.getInstance().getBindphonenumber());
                    if (ret.isSuccess() && ret.getData() instanceof List) {
                        new CompanyListHelper(AccountData.getInstance().getUsername())
                                .initCompanys((List<CompanyData>) ret.getData());
                    }
                    ApiResult adResult = new AppCenterApi2(app).getAdvertisementImages(
                            app.settingsStore.getEnterCode(), "100");
                    if (adResult.isSuccess() && adResult.getData() instanceof List) {
                        @SuppressWarnings("unchecked")
                        List<AppAdData> ads = (List<AppAdData>) adResult.getData();
                        if (ads != null) {
                            AllAppHelper helper = new AllAppHelper(AccountData.getInstance().getUsername());
                            helper.delAppAd();
                            for (AppAdData ad : ads) {
                                helper.addAppAd(ad);
                            }
                        }
                        lastRefresh = System.currentTimeMillis();
                    }
                } catch (Throwable t) {
                    Log.e(t);
                } finally {
                    synchronized (AdRefresher.class) {
                        running = false;
                    }
                    // The screens that wait for the company sync (a pull on My office) take its result.
                    for (Object listener : new ArrayList(MyApplication.getApplicationInstance().getListeners("LISTENER_SYNC_COMPANYLIST"))) {
                        if (listener instanceof CorpInfoCallback) {
                            ((CorpInfoCallback) listener).onCompanyListSynced(ret);
                        }
                    }
                }
            }
        }).start();
    }

    /** Forgets the last refresh (at sign-out), so the next one fetches. */
    public static synchronized void clear() {
        handler.removeCallbacksAndMessages(null);
        lastRefresh = 0;
    }
}
