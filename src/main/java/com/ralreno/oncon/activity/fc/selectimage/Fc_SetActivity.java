/*
 * Lets the user choose one of three publish scopes and, for the organization scope, which
 * companies to include. On open, the screen shows the stored scope and loads the account's
 * companies into a multi-choice list. It preselects the companies already held in the static
 * AlbumSelectionHolder.selectedCompanies map. Tapping a scope row posts a message to
 * SetModeHandler, which updates scopeMode and the check icons; confirming stores scopeMode in the
 * settings.
 */
package com.ralreno.oncon.activity.fc.selectimage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;

import java.util.ArrayList;

import unnamed.CompanyListAdapter;
import unnamed.AlbumSelectionHolder;

public class Fc_SetActivity extends BaseActivity {
    /**
     * These scope values are stored through setFcPublishScope and double as message codes for
     * modeHandler.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_ORG = 1;
    public static final int MODE_ATTENTION = 2;
    /**
     * scopeMode starts as MODE_ORG. The message posted by setValue replaces it with the stored
     * scope once that message is handled, after onCreate returns.
     */
    public int scopeMode = MODE_ORG;

    public ImageView allPubIcon;
    public ImageView orgPubIcon;
    public ImageView attentionPubIcon;

    public LinearLayout orgListLayout;

    public ListView orgListView;
    public ArrayList<CompanyData> companies;
    public CompanyListHelper companyDbHelper;
    public CompanyListAdapter companyAdapter;

    public SetModeHandler modeHandler = new SetModeHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        setValue();
    }

    /**
     * Companies are reloaded from the database into the same list object, so an adapter that is
     * already attached sees the new rows after notifyDataSetChanged.
     */
    private void loadCompanies() {
        try {
            if (companyDbHelper == null) {
                companyDbHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
            }
            ArrayList<CompanyData> companyList = companyDbHelper.findAll();
            if (companies == null) {
                companies = new ArrayList<CompanyData>();
            } else {
                companies.clear();
            }
            for (int i = 0; i < companyList.size(); i++) {
                CompanyData cd = companyList.get(i);
                companies.add(cd);
                // The first primary company is selected by default only when nothing is selected
                // yet. Once it is added the map is no longer empty, so any later primary companies
                // are skipped.
                if (cd.isPrimary() && AlbumSelectionHolder.selectedCompanies.size() == 0) {
                    cd.isSelect = true;
                    AlbumSelectionHolder.selectedCompanies.put(cd.enterCode, cd);
                }
            }
            if (companyAdapter == null) {
                companyAdapter = new CompanyListAdapter(this, companies);
                orgListView.setAdapter(companyAdapter);
            } else {
                companyAdapter.notifyDataSetChanged();
            }
            // Check marks are restored by index, which works because companies was filled in the
            // same order as companyList.
            for (int i = 0; i < companyList.size(); i++) {
                CompanyData company = companyList.get(i);
                if (AlbumSelectionHolder.selectedCompanies.containsKey(company.enterCode)) {
                    orgListView.setItemChecked(i, true);
                }
            }

        } catch (Exception e) {
            // Any error while loading is printed, and the list keeps whatever it had loaded up to
            // that point.
            e.printStackTrace();
        }
    }


    public void initViews() {
        allPubIcon = (ImageView) findViewById(R.id.fc_set_allpub_iv);
        orgPubIcon = (ImageView) findViewById(R.id.fc_set_orgpub_iv);
        attentionPubIcon = (ImageView) findViewById(R.id.fc_set_attentionpub_iv);

        orgListLayout = (LinearLayout) findViewById(R.id.org_list_ll);
        orgListView = (ListView) findViewById(R.id.org_listview);
        orgListView.setItemsCanFocus(false);
        // In multiple-choice mode the list toggles an item's checked state before it calls the
        // click listener. So isItemChecked already returns the new state.
        orgListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                boolean isCheck = orgListView.isItemChecked(position);
                companies.get(position).isSelect = isCheck;
                // The shared map changes at once. Selections therefore stay even if the user
                // leaves with the back control without saving.
                if (isCheck) {
                    AlbumSelectionHolder.selectedCompanies.put(companies.get(position).enterCode,
                            companies.get(position));
                } else {
                    AlbumSelectionHolder.selectedCompanies.remove(companies.get(position).enterCode);
                }
                companyAdapter.notifyDataSetChanged();
            }
        });
    }

    public void initContentView() {
        setContentView(R.layout.fc_activity_set);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left_ll) {
            finish();
        } else if (id == R.id.common_title_left_TV_right) {
            // Saving in organization mode needs at least one selected company; otherwise a toast
            // appears and the screen stays open. The left control closes the screen without
            // storing the scope.
            if(scopeMode == MODE_ORG && AlbumSelectionHolder.selectedCompanies.size() == 0){
                toastToMessage(R.string.select_more_company);
            }else{
                MyApplication.getInstance().settingsStore.setFcPublishScope(scopeMode);
                finish();
            }
        } else if (id == R.id.fc_set_allpub_rl) {
            // The organization list's visibility changes only here, when a scope row is tapped.
            orgListView.setVisibility(View.GONE);
            modeHandler.sendEmptyMessage(MODE_ALL);
        } else if (id == R.id.fc_set_orgpub_rl) {
            orgListView.setVisibility(View.VISIBLE);
            modeHandler.sendEmptyMessage(MODE_ORG);
        } else if (id == R.id.fc_set_attentionpub_rl) {
            orgListView.setVisibility(View.GONE);
            modeHandler.sendEmptyMessage(MODE_ATTENTION);
        }
    }

    private void setValue() {
        int mode = MyApplication.getInstance().settingsStore.getFcPublishScope();
        // Any stored value other than MODE_ALL or MODE_ORG is shown as MODE_ATTENTION.
        if (mode == MODE_ALL) {
            modeHandler.sendEmptyMessage(MODE_ALL);
        } else if (mode == MODE_ORG) {
            modeHandler.sendEmptyMessage(MODE_ORG);
        } else {
            modeHandler.sendEmptyMessage(MODE_ATTENTION);
        }
        loadCompanies();
    }

    /**
     * Each known code sets scopeMode and shows only the matching check icon; any other code is
     * ignored.
     */
    public class SetModeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODE_ALL:
                    scopeMode = MODE_ALL;
                    allPubIcon.setVisibility(View.VISIBLE);
                    orgPubIcon.setVisibility(View.INVISIBLE);
                    attentionPubIcon.setVisibility(View.INVISIBLE);
                    break;
                case MODE_ORG:
                    scopeMode = MODE_ORG;
                    allPubIcon.setVisibility(View.INVISIBLE);
                    orgPubIcon.setVisibility(View.VISIBLE);
                    attentionPubIcon.setVisibility(View.INVISIBLE);
                    break;
                case MODE_ATTENTION:
                    scopeMode = MODE_ATTENTION;
                    allPubIcon.setVisibility(View.INVISIBLE);
                    orgPubIcon.setVisibility(View.INVISIBLE);
                    attentionPubIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

}
