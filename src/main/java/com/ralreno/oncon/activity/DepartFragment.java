/*
 * Shows one level of an organization tree as a mixed list (a path string, section labels,
 * departments, then members) and lets the user drill into departments or pick members and
 * departments. LoadDataTask fills the list for the enterprise code and parent department from the
 * arguments, and SearchTask swaps in member search results until the search is cleared. Selection
 * state, counters and the share dialog all live on the host ContactMsgCenterActivity2, so every
 * click goes through its methods and then calls refreshAll so other registered fragments redraw.
 * Opening a department adds a new instance of this fragment to the back stack, carrying a longer
 * path string.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.DeprtAdapter;
import com.ralreno.oncon.adapter.OrganRecycleAdapter;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ChatTarget;
import unnamed.WaterMarkController;

/**
 * 组织架构fragment
 */
public class DepartFragment extends DealOnBackBaseFragment implements ContactMsgCenterActivity2.Refreshable {

    public static final String ORG_ENTER_CODE = "org_enter_code";
    public static final String ORG_ENTER_NAME = "org_enter_name";
    public static final String PARENT_ID = "parentid";
    public static final String ITEM1_NAME = "item1_name";

    /**
     * Copied from the arguments in onCreate; the LoadDataTask in onViewCreated uses them as its
     * query and path label.
     */
    public String enterCode;
    public String enterName;
    public String parentId;
    public String item1Name;

    /**
     * Mixed list of String, DepartmentData and MemberData rows; click handlers index into it with
     * the adapter position stored in the row view's tag.
     */
    public List<Object> displayedList;
    public boolean searching;

    /**
     * Created in onViewCreated, so it is null before the view exists; refresh checks for that.
     */
    public DeprtAdapter adapter;

    /**
     * Created lazily by getDepartmentHelper and getMemberHelper.
     */
    public DepartmentHelper departmentHelper;
    public MemberHelper memberHelper;

    public RecyclerView recyclerView;
    public SearchBar searchBar;

    public ContactMsgCenterActivity2 activity;

    public DepartFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a ContactMsgCenterActivity2; any other host fails this cast when the
        // fragment attaches.
        activity = (ContactMsgCenterActivity2) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            enterCode = getArguments().getString(ORG_ENTER_CODE);
            enterName = getArguments().getString(ORG_ENTER_NAME);
            parentId = getArguments().getString(PARENT_ID);
            item1Name = getArguments().getString(ITEM1_NAME);
        }
        // onAttach runs before onCreate, so activity is already set; registering here lets the
        // host call refresh when selections change elsewhere.
        activity.refreshListeners.add(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mgroup_data, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.groupdata_recyclerview);

        /**
         * 水印
         */
        if (getContext() instanceof BaseActivity) {
            // The watermark is attached only when the host is a BaseActivity with a controller and
            // the layout has a waterMark view; otherwise this step is skipped.
            WaterMarkController waterMarkController = ((BaseActivity) getContext()).waterMarkController;
            if (null != waterMarkController) {
                ImageView waterMarkView = view.findViewById(R.id.waterMark);
                if (null != waterMarkView) {
                    waterMarkController.attach(waterMarkView);
                }
            }
        }


        searchBar = view.findViewById(R.id.search);
        activity.titleView.setRightValueVisible(false);


        //设置RecyclerView为垂直线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        displayedList = new ArrayList<>();

        // The task is started before the adapter exists, but onPostExecute runs on the main thread
        // only after this callback returns, so adapter is set by the time results arrive.
        new LoadDataTask(enterCode, enterName, parentId, item1Name).execute();

        // The adapter gets the same list object that LoadDataTask later clears and refills in
        // place, so notifyDataSetChanged is enough to show the loaded rows.
        adapter = new DeprtAdapter(getContext(), displayedList);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        // Keeps the loaded list so the search bar's clear callback can put it back after
        // SearchTask has replaced displayedList.
        originalList = displayedList;

        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void clear() {
                displayedList = originalList;
                adapter.setData(displayedList);
            }

            @Override
            public void search() {
                search2();
            }
        };
    }

    /**
     * Packs the four values into the arguments bundle under the keys that onCreate reads back.
     */
    public static DepartFragment newInstance(String enterCode, String enterName, String parentId, String text) {
        DepartFragment fragment = new DepartFragment();
        Bundle args = new Bundle();
        args.putString(ORG_ENTER_CODE, enterCode);
        args.putString(ORG_ENTER_NAME, enterName);
        args.putString(PARENT_ID, parentId);
        args.putString(ITEM1_NAME, text);
        fragment.setArguments(args);
        return fragment;
    }


    private void search2() {
        searching = true;
        String keyword = searchBar.editText.getText().toString();
        // The member search is scoped by enterprise code only, not by parentId, so results can
        // come from any department.
        new SearchTask(keyword, enterCode).execute();
    }

    public OrganRecycleAdapter.OnItemClickListener itemClickListener = new OrganRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view) {
            //条目点击监听
            if (view.getId() == R.id.llx_layout) {
                // Each row stores its adapter position in the tag; it indexes displayedList, which
                // during a search holds the search results.
                int position = (int) view.getTag();
                //判断该item是部门还是成员
                if (displayedList.get(position) instanceof DepartmentData) {
                    DepartmentData data = (DepartmentData) displayedList.get(position);
                    // A department opens only while it is not itself selected, checked by its
                    // select id.
                    if (!activity.containsMobile(data.getSelectId())) {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // The child path is this level's path plus ">" and the department name,
                        // e.g. "Head Office" and "Sales" give "Head Office>Sales".
                        transaction.add(R.id.content, DepartFragment.newInstance(data.enter_code, data.deptname, data.deptid, item1Name + ">" + data.deptname));
                        // The back stack entry name is this class's simple name plus the current
                        // fragment's parentId.
                        transaction.addToBackStack(DepartFragment.class.getSimpleName() + parentId);
                        transaction.commit();
                    }
                } else if (displayedList.get(position) instanceof MemberData) {
                    MemberData data = (MemberData) displayedList.get(position);

                    if (activity.singleSelect) {
                        // In single-select mode a member tap opens the share dialog only for
                        // launch modes 25 and 10; in any other mode the tap does nothing.
                        if (activity.launchMode == 25
                                || activity.launchMode == 10) {
                            List<ChatTarget> list = new ArrayList<ChatTarget>();
                            ChatTarget target = new ChatTarget();
                            target.id = data.mobile;
                            target.type = AppConfig.TYPE_MEMBER;

                            list.add(target);
                            activity.showShareDialog(list);
                        }
                    } else {
                        //判断成员是否被选中
                        if (activity.containsMobile(data.mobile)) {
                            activity.removeMobile(data.mobile);
                            activity.peopleCount--;
                        } else {
                            if (activity.addSelectedItem(data)) {
                                activity.peopleCount++;
                            }
                        }
                        // Redraws this row, then refreshAll redraws the other registered fragments
                        // and the count text shows the new totals.
                        adapter.notifyItemChanged(position);
                        activity.refreshAll();
                        activity.updateSelectedCountText();
                    }
                }
                //选择按钮点击监听
            } else if (view.getId() == R.id.chooser) {
                // The chooser control toggles a whole department in the same way, tracked in
                // departmentCount instead of peopleCount.
                int position = (int) view.getTag();
                //判断该item是否为部门
                if (displayedList.get(position) instanceof DepartmentData) {
                    DepartmentData data = (DepartmentData) displayedList.get(position);

                    //判断部门是否被选中
                    if (activity.containsMobile(data.getSelectId())) {
                        activity.removeMobile(data.getSelectId());
                        activity.departmentCount--;
                    } else {
                        if (activity.addSelectedItem(data)) {
                            activity.departmentCount++;
                        }
                    }
                    adapter.notifyItemChanged(position);
                    activity.refreshAll();
                    activity.updateSelectedCountText();
                }
            }
        }

        @Override
        public void onItemLongClick(View view) {

        }
    };

    /**
     * The helper is built once per fragment for the logged-in user's name and reused by both
     * tasks.
     */
    private DepartmentHelper getDepartmentHelper() {
        if (departmentHelper == null)
            departmentHelper = new DepartmentHelper(
                    AccountData.getInstance().getUsername());
        return departmentHelper;
    }

    private MemberHelper getMemberHelper() {
        if (memberHelper == null)
            memberHelper = new MemberHelper(AccountData.getInstance()
                    .getUsername());
        return memberHelper;
    }


    /**
     * 加载部门数据
     */
    public class LoadDataTask extends AsyncTask<String, Integer, List> {

        /**
         * The task keeps its own copies of the query values, so it does not read the fragment's
         * fields while it runs.
         */
        public String enterCode;
        public String enterName;
        public String parentId;
        public String item1Name;

        public LoadDataTask(String enterCode, String enterName, String parentId, String item1Name) {
            super();
            this.enterCode = enterCode;
            this.enterName = enterName;
            this.parentId = parentId;
            this.item1Name = item1Name;
        }

        @Override
        public List doInBackground(String... params) {
            List linkeds = new ArrayList();
            // 先部门分组再人员分组
            try {
                List<DepartmentData> deparList = null;
                List<MemberData> memberDatas = null;
                // Both queries are skipped when enterCode is empty or enterName is "zs"; then the
                // result holds only the path string.
                if (enterCode != null && !TextUtils.isEmpty(enterCode) && !TextUtils.equals(enterName, "zs")) {
                    // 查询部门和人员
                    deparList = getDepartmentHelper().findDep(enterCode, parentId);
                    memberDatas = getMemberHelper().findMembersByEnterAndDept(enterCode, parentId);
                }

                // 组合到adapter对象
                // 路径字符串
                linkeds.add(item1Name);
                // 部门列表
                if (deparList != null) {
                    // 标识
                    linkeds.add(getString(R.string.bumen));
                    linkeds.addAll(deparList);
                }
                if (memberDatas != null) {
                    // 标识
                    linkeds.add(getString(R.string.zzyg));
                    linkeds.addAll(memberDatas);
                }

            } catch (Exception e) {
                // If a query throws, the error is logged and the list built so far is returned;
                // when findDep fails that list is empty and not even the path row is shown.
                Log.e(e);
            }
            return linkeds;
        }

        @Override
        public void onPreExecute() {
            showProgressDialog(R.string.wait, true);
        }

        @Override
        public void onPostExecute(List result) {
            hideProgressDialog();
            if (displayedList == null) {
                displayedList = new ArrayList<>();
            } else {
                // Clearing and refilling in place keeps the adapter and originalList pointing at
                // the same object as displayedList.
                displayedList.clear();
            }
            displayedList.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Set to the loaded list in onViewCreated and never replaced, so a search can always be
     * undone.
     */
    public List originalList;

    public class SearchTask extends AsyncTask<String, Integer, List> {
        public String keyword;
        public String enterCode;

        public SearchTask(String keyword, String enterCode) {
            super();
            this.keyword = keyword;
            this.enterCode = enterCode;
        }

        @Override
        public List doInBackground(String... params) {
            try {
                // On an exception the search logs the error and falls through to an empty list, so
                // the screen shows no rows instead of failing.
                return getMemberHelper().search(keyword, enterCode);
            } catch (Exception e) {
                Log.e(e);
            }
            return new ArrayList();
        }

        @Override
        public void onPreExecute() {
            showProgressDialog(R.string.wait, true);
        }

        @Override
        public void onPostExecute(List result) {
            hideProgressDialog();
            // Replaces the reference rather than filling the old list, so originalList still holds
            // the loaded level for the clear callback.
            displayedList = result;
            adapter.setData(displayedList);
        }
    }

    @Override
    public void exitSearch() {
        // Clears the search bar text and resets searching.
        searchBar.clearSearch();
        searching = false;
    }
}
