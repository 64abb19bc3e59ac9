/*
 * Shows one of four contact lists inside a ContactMsgCenterActivity2 host, chosen by the dataClass
 * argument: customers fetched on a background thread through CustomerApi, a shortcut menu followed
 * by organizations, device contacts read once READ_CONTACTS is granted, or locally stored link-man
 * friends. The customer, phone and friend lists pass through addVisibleItems before display, and
 * each loaded list is kept both as a working list and as a backup, so the search bar can narrow it
 * and later restore it. Row clicks either open the host's share dialog in single-select mode or
 * toggle the row in the host's selection and refresh its count. The fragment joins the host's
 * refreshListeners in onCreate and leaves them in onDestroy, where it also restores the host title
 * bar.
 */
package com.ralreno.oncon.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.CommonDataAdapter;
import com.ralreno.oncon.adapter.OrganRecycleAdapter;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.data.CustomerData;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.OrgShortData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.LinkManHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatTarget;
import unnamed.AppConfig;
import unnamed.CustomerApi;
import unnamed.ApiResult;
import unnamed.DeviceHelper;
import unnamed.PermissionCallback;
import unnamed.FriendManager;

/**
 * Implementing Refreshable lets the host redraw the current list through refresh and leave search
 * mode through resetSearch.
 */
public class CommonDataFragment extends DealOnBackBaseFragment implements ContactMsgCenterActivity2.Refreshable {
    /**
     * These four values are compared verbatim with dataClass through TextUtils.equals, so callers
     * of newInstance must pass exactly one of them; any other value shows no list.
     */
    public static final String TYPE_CUSTOMER = "customer";
    public static final String TYPE_CREATE_CONTACT = "CreatContact";
    public static final String TYPE_PHONE_CONTACTS = "手机通讯录";
    public static final String TYPE_MY_FRIENDS = "我的好友";
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_DATA_CLASS = "dataclass";
    public static final String ARG_PARAM2 = "param2";
    public OrgHelper orgHelper;
    public ArrayList<Orgnization> orgList;
    /**
     * Raw list mixing OrgShortData shortcuts and Orgnization rows; a row's adapter position is its
     * index here, which shortcutClickListener relies on when it casts the entry.
     */
    public List shortcutItems = new ArrayList();
    /**
     * Set to true by applySearchFilter and back to false by resetSearch.
     */
    public boolean inSearchMode;
    public LinkManHelper linkManHelper;
    public FriendManager linkManLoader;
    public String dataClass;
    public String extraParam;
    public RecyclerView recyclerView;
    /**
     * For each list type, the first reference is the working list bound to the adapter and indexed
     * by clicks, the second holds the latest search result, and the third is the unfiltered list
     * restored on clear. At load time the backup is the same object as the working list; this
     * holds up because searching reassigns the working reference to a new list instead of editing
     * the old one.
     */
    public List<FriendData> phoneFriends, filteredPhoneFriends, phoneFriendsBackup;
    public List<CustomerData> customerList, filteredCustomers, customerListBackup;
    public List<LinkManFriend> linkManFriends, filteredLinkManFriends, linkManFriendsBackup;
    public CommonDataAdapter adapter;
    /**
     * Assigned in onAttach by a cast, so this fragment can only be attached to a
     * ContactMsgCenterActivity2.
     */
    public ContactMsgCenterActivity2 activity;
    public SearchBar searchBar;

    // 暴露过滤方法
    public static void filterInto(CommonDataFragment outer, List src, List target) {
        // Appends the visible members of src to target without clearing it first.
        outer.addVisibleItems(src, target);
    }

    /**
     * Static accessors and setters like this one are what the anonymous listeners below call to
     * read or replace the list fields.
     */
    public static List getPhoneFriends(CommonDataFragment outer) {
        return outer.phoneFriends;
    }

    public static List getPhoneFriendsBackup(CommonDataFragment outer) {
        return outer.phoneFriendsBackup;
    }

    public static List getLinkManFriends(CommonDataFragment outer) {
        return outer.linkManFriends;
    }

    public static List getLinkManBackup(CommonDataFragment outer) {
        return outer.linkManFriendsBackup;
    }



    /**
     * 加载并过滤联系人列表
     */
    private ArrayList<LinkManFriend> loadLinkManFriends() {
        // The helper is keyed by the username current at first use and then reused for the
        // fragment's lifetime.
        if (linkManHelper == null) {
            linkManHelper = new LinkManHelper(AccountData.getInstance().getUsername());
        }
        if (linkManLoader == null) {
            linkManLoader = new FriendManager(getContext());
        }
        // The refresh is requested first, then the list is read through linkManHelper on the same
        // thread.
        linkManLoader.refreshFriends(false);
        return queryLinkManFriends();
    }

    private ArrayList<LinkManFriend> queryLinkManFriends() {
        // If findAll returns null, addVisibleItems returns at once and the caller receives an
        // empty list.
        ArrayList<LinkManFriend> portDataList = linkManHelper.findAll();
        ArrayList<LinkManFriend> resultList = new ArrayList<>();
        addVisibleItems(portDataList, resultList);
        return resultList;
    }

    /**
     * 初始化快捷操作项
     */
    private void initShortcuts() {
        // Shortcut order is fixed: the my-friends entry, then the phone-contacts entry, then every
        // organization. For example, with both flags on and three organizations, positions 0 and 1
        // hold OrgShortData and positions 2 to 4 hold Orgnization.
        if (AppConfig.showMyFriendsEntry) {
            OrgShortData topContact = new OrgShortData();
            topContact.imgResId = R.drawable.mmferinds;
            // The click handler dispatches on txtResId: top_contact opens the TYPE_MY_FRIENDS list
            // and friend opens the TYPE_PHONE_CONTACTS list.
            topContact.txtResId = R.string.top_contact;
            shortcutItems.add(topContact);
        }

        if (AppConfig.showPhoneContactsEntry) {
            OrgShortData phoneList = new OrgShortData();
            phoneList.imgResId = R.drawable.mmphonelist;
            phoneList.txtResId = R.string.friend;
            shortcutItems.add(phoneList);
        }

        if (orgHelper == null) {
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        }
        orgList = orgHelper.findAllnew();
        shortcutItems.addAll(orgList);
        adapter = new CommonDataAdapter(getActivity(), shortcutItems);
        adapter.setOnItemClickListener(shortcutClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 请求权限读取通讯录
     */
    private void requestPhoneContacts() {
        // The list is built only inside the grant callback, so until the user answers, this
        // fragment has no adapter for phone contacts. Both outcomes start
        // ContactMsgCenterActivity2 with a fresh intent.
        DeviceHelper.requestPermissionWithCallback(activity, new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                Intent intent = new Intent(activity, ContactMsgCenterActivity2.class);
                activity.startActivity(intent);
                // phoneFriends is replaced with a new empty list, and the contacts returned by
                // ContactManager.search are filtered into it.
                setPhoneFriends(CommonDataFragment.this, new ArrayList());
                ArrayList<FriendData> allContacts = ContactManager.instance(activity).search("");
                filterInto(CommonDataFragment.this, allContacts, getPhoneFriends(CommonDataFragment.this));

                adapter = new CommonDataAdapter(activity, getPhoneFriends(CommonDataFragment.this));
                adapter.setOnItemClickListener(phoneFriendClickListener);
                recyclerView.setAdapter(adapter);
                // Backup and working list start as the same object; applySearchFilter later swaps
                // only the working reference.
                setPhoneFriendsBackup(CommonDataFragment.this, getPhoneFriends(CommonDataFragment.this));
            }

            @Override
            public void onDenied(String[] permissions) {
                Intent intent = new Intent(activity, ContactMsgCenterActivity2.class);
                activity.startActivity(intent);
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Runs on the calling thread, which is the UI thread when called from onViewCreated.
     */
    private void initLinkManList() {
        linkManFriends = loadLinkManFriends();
        adapter = new CommonDataAdapter(getActivity(), linkManFriends);
        adapter.setOnItemClickListener(linkManClickListener);
        recyclerView.setAdapter(adapter);
        linkManFriendsBackup = linkManFriends;
    }

    // 搜索时过滤数据
    public void applySearchFilter() {
        // Matching is a case-insensitive substring test on customerName, contactName or remark.
        // Each search filters the current working list, not the backup, so searches narrow step by
        // step: with customers Anna, Ann and Bob, searching an leaves Anna and Ann, then searching
        // anna leaves Anna, and only clear brings Bob back.
        inSearchMode = true;
        String keyword = searchBar.searchEdit.getText().toString();
        if (TextUtils.equals(dataClass, TYPE_CUSTOMER) && customerList != null) {
            filteredCustomers = new ArrayList<>();
            for (CustomerData data : customerList) {
                if (data.customerName.toLowerCase().contains(keyword.toLowerCase())) {
                    filteredCustomers.add(data);
                }
            }
            // The working list is replaced, so clicks index the same list the adapter now shows.
            customerList = filteredCustomers;
            adapter.setData(customerList);
        } else if (TextUtils.equals(dataClass, TYPE_PHONE_CONTACTS) && phoneFriends != null) {
            filteredPhoneFriends = new ArrayList<>();
            for (FriendData data : phoneFriends) {
                if (data.contactName.toLowerCase().contains(keyword.toLowerCase())) {
                    filteredPhoneFriends.add(data);
                }
            }
            phoneFriends = filteredPhoneFriends;
            adapter.setData(phoneFriends);
        } else if (TextUtils.equals(dataClass, TYPE_MY_FRIENDS)) {
            filteredLinkManFriends = new ArrayList<>();
            for (LinkManFriend data : linkManFriends) {
                if (data.remark.toLowerCase().contains(keyword.toLowerCase())) {
                    filteredLinkManFriends.add(data);
                }
            }
            linkManFriends = filteredLinkManFriends;
            adapter.setData(linkManFriends);
        }
    }

    /**
     * Storing the values in the arguments Bundle, rather than in fields, keeps them across
     * fragment recreation; onCreate reads them back.
     */
    public static CommonDataFragment newInstance(String dataClass, String param2) {
        CommonDataFragment fragment = new CommonDataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATA_CLASS, dataClass);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (ContactMsgCenterActivity2) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments dataClass stays null, so onViewCreated loads nothing, and search and
        // clear match no branch.
        if (getArguments() != null) {
            dataClass = getArguments().getString(ARG_DATA_CLASS);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
        // onAttach runs before onCreate, so activity is already set here.
        activity.refreshListeners.add(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mgroup_data, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the host title and shows the right title-bar value only when launchMode is 25
        // or 10, undoing the hiding done in onViewCreated.
        activity.titleView.setTitle(getString(R.string.chooser_contact_title));
        ContactMsgCenterActivity2 host = activity;
        int launchMode = host.launchMode;
        if (launchMode == 25 || launchMode == 10) {
            activity.titleView.setRightValueVisible(true);
        } else {
            activity.titleView.setRightValueVisible(false);
        }
        // Unregistering stops the host from calling refresh or resetSearch on this destroyed
        // fragment.
        activity.refreshListeners.remove(this);
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.groupdata_recyclerview);
        searchBar = (SearchBar) view.findViewById(R.id.search);
        // The right title-bar value stays hidden while this fragment is shown; onDestroy puts it
        // back per launch mode.
        activity.titleView.setRightValueVisible(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (TextUtils.equals(dataClass, TYPE_CUSTOMER)) {
            activity.titleView.setTitle(getString(R.string.m_customer));
            // The customer query runs on a worker thread; both filtering and the customerList
            // assignment happen there, and only the adapter setup is posted to the UI thread.
            new Thread() {
                @Override
                public void run() {
                    CustomerApi api = new CustomerApi(activity);
                    String unitCode = MyApplication.getApplicationInstance().settingsStore.getUnitCode();
                    String bindPhoneNumber = AccountData.getInstance().getBindphonenumber();
                    ApiResult result = api.queryCustomers(unitCode, bindPhoneNumber, null, null, null, null);
                    // Only a non-null result with status "0" shows a list; any other outcome
                    // leaves the recycler without an adapter.
                    if (result != null && result.getStatus().equals("0")) {
                        // Unchecked cast of the result data; if the data is null, addVisibleItems
                        // returns and customerList stays empty.
                        List<CustomerData> list = (List<CustomerData>) result.getData();
                        customerList = new ArrayList<>();
                        filterInto(CommonDataFragment.this,list, customerList);
                        activity.runOnUiThread(() -> {
                            adapter = new CommonDataAdapter(getActivity(), customerList);
                            adapter.setOnItemClickListener(customerClickListener);
                            recyclerView.setAdapter(adapter);
                            customerListBackup = customerList;
                        });
                    }
                }
            }.start();
        } else if (TextUtils.equals(dataClass, TYPE_CREATE_CONTACT)) {
            // The search bar is hidden for this type because applySearchFilter and clear have no
            // branch for it.
            if (activity.isSingleSelectLaunch()) {
                activity.titleView.setTitle(getString(R.string.choose_new_talk));
            } else {
                activity.titleView.setTitle(getString(R.string.creat_new_talk));
            }
            searchBar.setVisibility(View.GONE);
            initShortcuts();
        } else if (TextUtils.equals(dataClass, TYPE_PHONE_CONTACTS)) {
            requestPhoneContacts();
        } else if (TextUtils.equals(dataClass, TYPE_MY_FRIENDS)) {
            initLinkManList();
        }

        // 搜索处理
        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void clear() {
                if (TextUtils.equals(getDataClass(CommonDataFragment.this), TYPE_CUSTOMER) && customerListBackup != null) {
                    customerList = customerListBackup;
                    adapter.setData(customerList);
                    return;
                }
                if (TextUtils.equals(getDataClass(CommonDataFragment.this), TYPE_PHONE_CONTACTS) && getPhoneFriendsBackup(CommonDataFragment.this) != null) {
                    setPhoneFriends(CommonDataFragment.this, getPhoneFriendsBackup(CommonDataFragment.this));
                    adapter.setData(getPhoneFriends(CommonDataFragment.this));
                } else if (TextUtils.equals(getDataClass(CommonDataFragment.this), TYPE_MY_FRIENDS)) {
                    setLinkManFriends(CommonDataFragment.this, getLinkManBackup(CommonDataFragment.this));
                    adapter.setData(getLinkManFriends(CommonDataFragment.this));
                }
            }
            @Override
            public void search() {
                applySearchFilter();
            }
        };
    }

    /**
     * Accessor for dataClass, used by the anonymous listeners in this class.
     */
    public static String getDataClass(CommonDataFragment outer) {
        return outer.dataClass;
    }

    /**
     * These setters store the reference as given and return it.
     */
    public static List setPhoneFriendsBackup(CommonDataFragment outer, List param) {
        outer.phoneFriendsBackup = param;
        return param;
    }

    public static List setLinkManFriends(CommonDataFragment outer, List linkManFriends) {
        outer.linkManFriends = linkManFriends;
        return linkManFriends;
    }

    public static List setPhoneFriends(CommonDataFragment outer, List phoneFriends) {
        outer.phoneFriends = phoneFriends;
        return phoneFriends;
    }

    @Override
    public void refresh() {
        if (adapter!=null)
            adapter.notifyDataSetChanged();
    }


    /**
     * 联系人筛选出显示对象，主要将禁止部分联系人添加到选择列表中。
     */
    private void addVisibleItems(List source,List target){
        // When isFeatureEnabled is true every item is copied; otherwise an item is kept only if
        // its mobile field is non-empty and isBindPhone returns false for it. Objects that are not
        // LinkManFriend, CustomerData or FriendData keep phone empty and are therefore dropped.
        // Order and duplicates are kept. For example, with the feature off, a friend with an empty
        // mobile is skipped, and one whose mobile isBindPhone accepts is also skipped.
        if(source==null || target==null){
            return;
        }
        for (int i = 0 ; i < source.size() ; i ++){
            // The feature flag is read again for every item rather than once per call.
            if(activity.isFeatureEnabled()){
                target.add(source.get(i));
            }else{
                Object contact =  source.get(i);
                String phone = "";
                if(contact instanceof LinkManFriend){
                    LinkManFriend linkManFriend = (LinkManFriend) contact;
                    phone = linkManFriend.mobile;
                }else if(contact instanceof CustomerData){
                    CustomerData customerData=  (CustomerData) contact;
                    phone = customerData.mobilenum;
                }else if(contact instanceof FriendData){
                    FriendData friendData = (FriendData) contact;
                    phone = friendData.mobile;
                }

                if(!TextUtils.isEmpty(phone)){
                    if(!activity.isBindPhone(phone)){
                        target.add(contact);
                    }
                }
            }
        }
    }


    /**
     * Every branch reads the row position from the view tag, which must be an Integer. New
     * fragments are added to R.id.content and put on the back stack, so this fragment stays
     * underneath and returns on back.
     */
    public OrganRecycleAdapter.OnItemClickListener shortcutClickListener = new OrganRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v) {
            if (v.getId() == R.id.itemalyout) {
                int position = (int) v.getTag();
                // The entry is cast to OrgShortData, so this id must only come from rows backed by
                // OrgShortData.
                int launchFlagResId = ((OrgShortData) shortcutItems.get(position)).txtResId;
                if (launchFlagResId == R.string.friend) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.content, newInstance(TYPE_PHONE_CONTACTS, ""));
                    transaction.addToBackStack("CommonDataFragment9");
                    transaction.commit();
                } else if (launchFlagResId == R.string.top_contact) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.content, newInstance(TYPE_MY_FRIENDS, ""));
                    transaction.addToBackStack("CommonDataFragment8");
                    transaction.commit();
                }
            } else if (v.getId() == R.id.choose_zz) {
                // AppConfig.chooseOrgByButton picks which view opens an organization: when true
                // only choose_zz reacts, when false only qy_addpeo_itemalyout does, so each click
                // opens DepartFragment at most once.
                if (AppConfig.chooseOrgByButton) {
                    int position = (int) v.getTag();
                    Orgnization organItem = (Orgnization) shortcutItems.get(position);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.content, DepartFragment.newInstance(organItem.enter_code, organItem.real_name, "0", organItem.real_name));
                    transaction.addToBackStack("DepartFragment");
                    transaction.commit();
                }
            } else if (v.getId() == R.id.qy_addpeo_itemalyout) {
                if (!AppConfig.chooseOrgByButton) {
                    int position = (int) v.getTag();
                    Orgnization organItem = (Orgnization) shortcutItems.get(position);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.content, DepartFragment.newInstance(organItem.enter_code, organItem.real_name, "0", organItem.real_name));
                    transaction.addToBackStack("DepartFragment");
                    transaction.commit();
                }
            }
        }

        @Override
        public void onItemLongClick(View v) {

        }
    };


    /**
     * In single-select mode a click only acts when launchMode is 25 or 10, sending one ChatTarget
     * built from the row's mobile to showShareDialog. Otherwise the click toggles the row by
     * mobile number: a selected mobile is removed and peopleCount decremented; an unselected one
     * is added, and peopleCount is incremented only if addSelectedItem returns true. For example,
     * a count of 2 becomes 3 on the first tap and 2 again on the next.
     */
    public OrganRecycleAdapter.OnItemClickListener customerClickListener = new OrganRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v) {
            if (v.getId() == R.id.llx_layout) {
                int position = (int) v.getTag();
                if (activity.singleSelect) {
                    if (activity.launchMode == 25
                            || activity.launchMode == 10) {
                        // customerList is the working list, so after a search the position points
                        // into the filtered results the adapter shows.
                        CustomerData selectedCustomer = customerList.get(position);
                        List<ChatTarget> targets = new ArrayList<>();
                        ChatTarget target = new ChatTarget();
                        target.mobile = selectedCustomer.mobilenum;
                        target.type = AppConfig.mobileTargetType;
                        targets.add(target);
                        activity.showShareDialog(targets);
                    }
                } else {
                    CustomerData customer = customerList.get(position);
                    if (activity.containsMobile(customer.mobilenum)) {
                        activity.removeMobile(customer.mobilenum);
                        activity.peopleCount--;
                    } else if (activity.addSelectedItem(customer)) {
                        activity.peopleCount++;
                    }
                    // The row is redrawn first, then the host refreshes its other lists and its
                    // selected-count text.
                    adapter.notifyItemChanged(position);
                    activity.refreshAll();
                    activity.updateSelectedCountText();
                }
            } else if (v.getId() == R.id.itemalyout) {
                int position = (int) v.getTag();
                if (TextUtils.equals(getDataClass(CommonDataFragment.this), TYPE_CREATE_CONTACT)) {
                    int titleResId = ((OrgShortData) shortcutItems.get(position)).txtResId;
                    if (titleResId == R.string.friend) {

                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View v) {

        }
    };

    @Override
    public void resetSearch() {
        searchBar.clearSearch();
        inSearchMode = false;// 退出搜索状态
    }

    /**
     * Same selection rules as the customer listener, applied to the current phoneFriends list,
     * which after a search is the filtered one.
     */
    public OrganRecycleAdapter.OnItemClickListener phoneFriendClickListener = new OrganRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v) {
            if (v.getId() == R.id.llx_layout) {
                int position = (int) v.getTag();
                if (activity.singleSelect) {
                    if (activity.launchMode == 25
                            || activity.launchMode == 10) {
                        FriendData friend = (FriendData) getPhoneFriends(CommonDataFragment.this).get(position);
                        List<ChatTarget> targets = new ArrayList<>();
                        ChatTarget target = new ChatTarget();
                        target.mobile = friend.mobile;
                        target.type = AppConfig.mobileTargetType;
                        targets.add(target);
                        activity.showShareDialog(targets);
                    }
                } else {
                    FriendData friend = (FriendData) getPhoneFriends(CommonDataFragment.this).get(position);
                    if (activity.containsMobile(friend.mobile)) {
                        activity.removeMobile(friend.mobile);
                        activity.peopleCount--;
                    } else if (activity.addSelectedItem(friend)) {
                        activity.peopleCount++;
                    }
                    adapter.notifyItemChanged(position);
                    activity.refreshAll();
                    activity.updateSelectedCountText();
                }

            }
        }

        @Override
        public void onItemLongClick(View v) {

        }
    };


    /**
     * Same selection rules as the customer listener, applied to the current linkManFriends list,
     * which after a search is the filtered one.
     */
    public OrganRecycleAdapter.OnItemClickListener linkManClickListener = new OrganRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v) {
            if (v.getId() == R.id.llx_layout) {
                int position = (int) v.getTag();
                if (activity.singleSelect) {
                    if (activity.launchMode == 25
                            || activity.launchMode == 10) {
                        LinkManFriend friend = (LinkManFriend) getLinkManFriends(CommonDataFragment.this).get(position);
                        List<ChatTarget> targets = new ArrayList<>();
                        ChatTarget target = new ChatTarget();
                        target.mobile = friend.mobile;
                        target.type = AppConfig.mobileTargetType;
                        targets.add(target);
                        activity.showShareDialog(targets);
                    }
                } else {
                    LinkManFriend friend = (LinkManFriend) getLinkManFriends(CommonDataFragment.this).get(position);
                    if (activity.containsMobile(friend.mobile)) {
                        activity.removeMobile(friend.mobile);
                        activity.peopleCount--;
                    } else if (activity.addSelectedItem(friend)) {
                        activity.peopleCount++;
                    }
                    adapter.notifyItemChanged(position);
                    activity.refreshAll();
                    activity.updateSelectedCountText();
                }

            }
        }

        @Override
        public void onItemLongClick(View v) {

        }
    };



}
