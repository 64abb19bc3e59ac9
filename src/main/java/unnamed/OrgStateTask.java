package unnamed;

import android.app.Activity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.OrganizationFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;

import java.util.List;

/**
 * Fetches the user's enterprises (and the user's role in each) from the server, stores them and
 * has the contacts tab show them again. Runs on a worker thread.
 */
public class OrgStateTask implements Runnable {

    public OrganizationFragment fragment;

    public OrgStateTask(OrganizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            ApiResult result = new TeamsHubApiClient(MyApplication.getApplicationInstance())
                    .queryDefault(AccountData.getInstance().getBindphonenumber());
            if (result != null && result.isSuccess() && result.getData() instanceof List) {
                new CompanyListHelper(AccountData.getInstance().getUsername())
                        .initCompanys((List<CompanyData>) result.getData());
                Activity activity = OrganizationFragment.getHostActivity(fragment);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OrganizationFragment.reloadOrgs(fragment);
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }
}
