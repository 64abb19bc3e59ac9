/*
 * Lists the signed-in user's organizations except the one currently selected, in a searchable
 * list, and marks each with an authorization state taken from locally stored company records.
 * Organizations come from OrgHelper, and the one whose enter code matches the current one is
 * removed. The company records are read again and posted to the handler, which copies each
 * record's auth onto the organization with the same enter code. Tapping a row opens either the
 * team-management web page or the department screen. The search bar filters the shared orgList in
 * place and restores it from a snapshot.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.MyOtherCompanyAdapter;
import com.ralreno.oncon.adapter.OrganRecycleAdapter;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AccountController;
import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.AppConstants;

public class MyOtherCompanyActivity extends BaseActivity {
    /**
     * Backing list handed to the adapter. Search and clear change it in place, so the adapter
     * keeps pointing at the same list.
     */
    public ArrayList<Orgnization> orgList;
    public RecyclerView recyclerView;
    public SearchBar searchBar;
    public MyOtherCompanyAdapter adapter;
    public TextView leftTitleView;
    public TitleView titleView;
    public ArrayList<Orgnization> searchResults;
    /**
     * Snapshot of orgList taken at the first search and used as the source for later filtering;
     * null until a search runs.
     */
    public ArrayList<Orgnization> allOrgs;

    public OrgHelper orgHelper;
    /**
     * Static, so a single lock guards helper creation across all instances of this activity.
     */
    public static final Object lock = new Object();

    public CompanyListHelper companyListHelper;
    public ArrayList<CompanyData> companyDataList = new ArrayList<CompanyData>();

    /**
     * Message what 1 carries an ArrayList<CompanyData>; a null payload leaves the list and the
     * adapter untouched.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ArrayList<CompanyData> arrayList = (ArrayList<CompanyData>) msg.obj;
                if (arrayList != null) {
                    companyDataList.clear();
                    companyDataList.addAll(arrayList);

                    // Each organization takes auth from the first record whose enterCode equals
                    // its enter_code. For example, org "A" with record ("A", auth X) gets
                    // org_state X; an organization with no match keeps its old state.
                    for (Orgnization orgnization : orgList) {
                        for (CompanyData dData : companyDataList) {
                            if (TextUtils.equals(dData.enterCode, orgnization.enter_code)) {
                                orgnization.org_state = dData.auth;
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_other_company);
        // The helper is scoped to the current username and must exist before initViews reads from
        // it.
        if (orgHelper == null) {
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        }
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.groupdata_recyclerview);
        searchBar = (SearchBar) findViewById(R.id.search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        leftTitleView = (TextView) findViewById(R.id.common_title_TV_left);
        leftTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TitleView) findViewById(R.id.title);
        // The right title button is labelled and wired only when configuration enables team
        // creation.
        if (AppConfig.SHOW_CREATE_TEAM) {
            titleView.setRightValue(getString(R.string.creat_compony_short));
            findViewById(R.id.common_title_TV_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountController.openCreateTeamPage(MyOtherCompanyActivity.this);
                }
            });
        }
        orgList = orgHelper.findAllnew();
        // drop the company that is currently selected
        Iterator<Orgnization> it = orgList.iterator();
        // Only the first organization matching the current enter code is removed. The break right
        // after remove stops the iterator from advancing over a list that was changed
        // structurally.
        while (it.hasNext()) {
            Orgnization org = it.next();
            if (MyApplication.getApplicationInstance().settingsStore.getCurrentEnterCode().equals(org.enter_code)) {
                orgList.remove(org);
                break;
            }
        }
        // Gives the adapter company data before the handler message arrives.
        companyDataList.addAll(getCompanyListHelper().findAll());
        adapter = new MyOtherCompanyAdapter(this, orgList, companyDataList);
        adapter.setOnItemListener(new OrganRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (v.getId() == R.id.qy_man) {
                    // The tag holds the row position as an Integer. It indexes orgList, which may
                    // be the filtered list at that moment.
                    int position = (Integer) v.getTag();
                    Intent no = new Intent(MyOtherCompanyActivity.this, WebViewActivity.class);
                    no.putExtra("url", AppConfig.MANAGE_TEAM_URL);
                    no.putExtra("manageentercode", orgList.get(position).enter_code);
                    no.putExtra("title", MyOtherCompanyActivity.this.getResources().getString(R.string.now_manage_team));
                    startActivity(no);
                } else if (v.getId() == R.id.root_LL) {
                    int po1 = (Integer) v.getTag();
                    String additional = orgList.get(po1).additional;
                    // additional values "1" to "3" each log their own analytics event; any other
                    // value logs nothing.
                    if ("1".equals(additional)) {
                        AnalyticsAgent.onEvent(MyOtherCompanyActivity.this, AppConstants.EVENT_ORG_TYPE_1, null, null);
                    } else if ("2".equals(additional)) {
                        AnalyticsAgent.onEvent(MyOtherCompanyActivity.this, AppConstants.EVENT_ORG_TYPE_2, null, null);
                    } else if ("3".equals(additional)) {
                        AnalyticsAgent.onEvent(MyOtherCompanyActivity.this, AppConstants.EVENT_ORG_TYPE_3, null, null);
                    }
                    // Only organizations with a positive id open the department screen.
                    if (orgList.get(po1).id > 0) {
                        Intent intent = new Intent();
                        intent.setClass(MyOtherCompanyActivity.this, DepartmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("org_enter_code", orgList.get(po1).enter_code);
                        bundle.putString("org_enter_name", orgList.get(po1).real_name);
                        intent.putExtras(bundle);
                        MyOtherCompanyActivity.this.startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(View v) {

            }

        });
        recyclerView.setAdapter(adapter);

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the hint for the edit field and gives it focus so typing can start
                // straight away.
                searchBar.searchHint.setVisibility(View.GONE);
                searchBar.searchEdit.setVisibility(View.VISIBLE);
                searchBar.searchEdit.setFocusable(true);
                searchBar.searchEdit.setFocusableInTouchMode(true);
                searchBar.searchEdit.requestFocus();
            }
        });
        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void clear() {
                searchBar.searchEdit.setVisibility(View.GONE);
                searchBar.searchHint.setVisibility(View.VISIBLE);
                // Refills the shared list from the snapshot so the adapter shows every
                // organization again.
                orgList.clear();
                orgList.addAll(allOrgs);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void search() {
                filterOrgs();
            }
        };

        // Runs last because handleMessage uses both adapter and orgList, which are set above.
        queryCompanies();
    }


    /**
     * 获取我的企业列表
     */
    private void queryCompanies() {
        try {
            // The message is handled after onCreate returns, so org_state is applied in a later
            // pass. Any exception here is caught and ignored.
            handler.obtainMessage(1, getCompanyListHelper().findAll()).sendToTarget();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void filterOrgs() {
        String keyword = searchBar.searchEdit.getText().toString();

        // keep a copy of the full list so that clearing the search can restore it
        if (allOrgs == null) {
            // The snapshot is made only once, so repeated searches filter the full list rather
            // than earlier results.
            allOrgs = new ArrayList<>(orgList);
        }
        searchResults = new ArrayList<>();
        for (Orgnization org : allOrgs) {
            // Case-sensitive substring match on enter_name. For example, keyword "Tech" keeps
            // "BigTech" but not "bigtech", and an empty keyword keeps every organization.
            if (org.enter_name.contains(keyword)) {
                searchResults.add(org);
            }
        }
        orgList.clear();
        orgList.addAll(searchResults);
        adapter.notifyDataSetChanged();
    }


    private CompanyListHelper getCompanyListHelper() {
        if (companyListHelper == null) {
            // Double-checked creation: the unsynchronized check skips locking once the helper
            // exists, and the inner check stops two callers from both creating one.
            synchronized (lock) {
                if (companyListHelper == null) {
                    companyListHelper = new CompanyListHelper(
                            AccountData.getInstance().getUsername());
                }
            }
        }
        return companyListHelper;
    }
}
