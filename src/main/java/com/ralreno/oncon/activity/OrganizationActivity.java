/*
 * Shows the contacts home screen as one sectioned list: a personal section with two fixed entries
 * and a category section of organizations read through OrgHelper, padded with placeholder team,
 * customer and service entries when they are missing. refreshData builds both sections, and it
 * runs on create and again when an ONCON_NOTI_DIALOG local broadcast is routed through finishNoti
 * into ActivityHandler. Clicks on list items dispatch on the item's runtime type (String[] pair or
 * Orgnization) to other screens. The title buttons trigger account, group and public-account
 * syncs. The search placeholder opens a search screen and hides the title until request 999
 * returns.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.ConnectionsMainActivity;
import com.ralreno.oncon.activity.publicaccount.MyPublicAccountListActivity;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.app.im.ui.IMGroupListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.service.NewRecommendAttentionService;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.AnalyticsAgent;
import unnamed.AppConstants;
import unnamed.AppLifecycleManager;
import unnamed.CategoryAdapter;
import unnamed.ConfirmCallback;
import unnamed.ConfirmDialog;
import unnamed.OrgHeaderItem;
import unnamed.PublicAccountManager;
import unnamed.SectionAdapter;
import unnamed.StringHelper;

public class OrganizationActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnLongClickListener, OnNotiReceiver.NotiListener{
    public static final int MSG_ADD_CONTACT_FAIL = 25;
    public static final int MSG_CONTACT_SYNC_DONE = 26;
    public static final int MSG_CONTACT_SYNC_FAILED = 27;
    /**
     * Posted by finishNoti for the ONCON_NOTI_DIALOG key; ActivityHandler answers it by rebuilding
     * the whole list.
     */
    public static final int MSG_NOTI_DIALOG = 1002;
    
    /**
     * items holds only Orgnization objects for the category section, and itemsSelf holds
     * String[]{label, ""} pairs for the personal section; refreshData replaces both lists on every
     * call.
     */
    public ArrayList<Object> items,itemsSelf;
    public CategoryAdapter adapterSelf;
    public ArrayList<Orgnization> orgs;
    public ListView userListview;
    public CategoryAdapter adapter;
    /**
     * Both branches below hide the header text view, so section captions are not displayed; the
     * caption text is only set when it is not "recommend_notitle".
     */
    public SectionAdapter sectionedAdapter = new SectionAdapter() {
        @Override
        public View getSectionHeaderView(String caption, int section, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            // Recycled header views keep their TextView in a ViewHolder tag, so findViewById runs
            // only when a header view is first inflated.
            if (convertView==null) {
                viewHolder = new ViewHolder();
                LayoutInflater mInflater = getLayoutInflater();  
                convertView = mInflater.inflate(R.layout.category_title, null); 
                viewHolder.categoryText = (TextView)convertView.findViewById(R.id.bigCategory);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            if(caption.equals("recommend_notitle")){
                viewHolder.categoryText.setVisibility(View.GONE);
            }else{
                viewHolder.categoryText.setVisibility(View.GONE);
                viewHolder.categoryText.setText(caption);
            }
            return convertView;
        }
        
        public class ViewHolder{
            public TextView categoryText;
        }
    };
    public OnNotiReceiver notiReceiver ;
    
    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity reachable.
     */
    public class ActivityHandler extends Handler{  
        public WeakReference<OrganizationActivity> activityRef;
        public ActivityHandler(OrganizationActivity activity) {  
            super();  
            this.activityRef = new WeakReference<OrganizationActivity>(activity);  
        }

        @Override
        public void handleMessage(Message msg) {  
            OrganizationActivity activity = activityRef.get(); 
            // MSG_NOTI_DIALOG rebuilds the list and MSG_ADD_CONTACT_FAIL shows a toast;
            // MSG_CONTACT_SYNC_DONE and any other code do nothing.
            switch (msg.what) {
            case MSG_NOTI_DIALOG:
                activity.setValues();
                break;
            case MSG_CONTACT_SYNC_DONE:
                
                break;
            case MSG_ADD_CONTACT_FAIL:
                OrganizationActivity.this.toastToMessage(R.string.add_syncontact_fail);
                break;
            default:
                break;
            }
            
        }
    
    }
    
    /**
     * The no-argument Handler constructor binds to the looper of the thread building the activity,
     * the main thread, so messages sent from broadcast callbacks run UI work there.
     */
    public OrganizationActivity.ActivityHandler handler = new ActivityHandler(OrganizationActivity.this);
    
    /**
     * Rebuilds both sections from scratch and reattaches the sectioned adapter; it needs
     * userListview to be already set by initViews.
     */
    private void refreshData(){
        if(orgHelper==null){
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        }
        orgs = orgHelper.findAll();
        // Sections are cleared first so repeated refreshes replace the two sections instead of
        // appending duplicates.
        sectionedAdapter.clearSections();
        itemsSelf = new ArrayList<Object>();
        items = new ArrayList<Object>();
        itemsSelf.add(new String[]{getString(R.string.friend),""});
        itemsSelf.add(new String[]{getString(R.string.my_group),""});
        if (itemsSelf.size() > 0) {
            adapterSelf = new CategoryAdapter(this,
                    itemsSelf);
            sectionedAdapter.addSection(this.getResources().getString(R.string.personal_title),adapterSelf);
        }
        
        int addk = 0;// 判断没数据的分组加上“我的客户”“我的服务”
        int addj = 0;
        int adds = 0;
        if (orgs != null) {
            int ki = 0;// 为了保证 自定义的 没数据存在时的显示顺序
            // Only organizations whose count parses to more than zero are kept; a null or
            // non-numeric count throws and the entry is skipped. The customer and service entries
            // get the two largest sequence keys, and the rest are numbered 0, 1, 2… in load order.
            for (int i = 0; i < orgs.size(); i++) {
                try {
                    if (Integer.parseInt(orgs.get(i).count) > 0) {
                        if(getString(R.string.my_customer).equals(orgs.get(i).enter_name)){
                            orgs.get(i).org_Seq = Integer.MAX_VALUE-2;
                        }else if(getString(R.string.my_service).equals(orgs.get(i).enter_name)){
                            orgs.get(i).org_Seq = Integer.MAX_VALUE-1;
                        }else{
                            orgs.get(i).org_Seq = ki;
                            ki++;
                        }
                        items.add(orgs.get(i));
                    }
                } catch (Exception e) {
                    // 数量无法解析的分组直接跳过
                }
            }
        }
        
        // Flags which of team, service and customer already exist among the kept organizations, so
        // placeholders are added only for the missing ones.
        for(Object item:items){
            Orgnization org = (Orgnization) item;
            if(org.enter_name.equals(getString(R.string.my_team))){
                addk = 1;
            }else if(org.enter_name.equals(getString(R.string.my_service))){
                addj = 1;
            }else if(org.enter_name.equals(getString(R.string.my_customer))){
                adds = 1;
            }
        }
        // Placeholders use id 0, which onItemClick treats as having no department screen;
        // additional "3", "1" and "2" pick the analytics event for team, customer and service.
        if (addk == 0) {
            Orgnization org = new Orgnization();
            org.id = 0;
            org.enter_name = getString(R.string.my_team);
            org.additional = "3";
            org.org_Seq = 0;
            items.add(org);
        }
        if (adds == 0) {
            Orgnization org = new Orgnization();
            org.id = 0;
            org.enter_name = getString(R.string.my_customer);
            org.additional = "1";
            org.org_Seq = Integer.MAX_VALUE-2;
            items.add(org);
        }
        if (addj == 0) {
            Orgnization org = new Orgnization();
            org.id = 0;
            org.enter_name = getString(R.string.my_service);
            org.additional = "2";
            org.org_Seq = Integer.MAX_VALUE-1;
            items.add(org);
        }
        // Sorts by org_Seq, so numbered organizations come first and customer (MAX_VALUE-2) then
        // service (MAX_VALUE-1) come last. Example: A(count 5), customer(count 2), B(count 1) give
        // A=0, customer=MAX-2, B=1, plus team placeholder at 0 and service placeholder at MAX-1.
        // The comparator never returns 0, so keys of equal value report -1.
        Collections.sort(items, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Orgnization org1 = (Orgnization)lhs;
                Orgnization org2 = (Orgnization)rhs;
                return (org1.org_Seq>org2.org_Seq?1:-1);
            }
        });
        adapter = new CategoryAdapter(this, items);
        sectionedAdapter.addSection(this.getResources().getString(R.string.category_title),adapter);
        if(adapterSelf!=null) adapterSelf.notifyDataSetChanged();
        if(adapter!=null) adapter.notifyDataSetChanged();
        // Setting the adapter again makes the ListView pick up the newly built sections.
        userListview.setAdapter(sectionedAdapter);
    }
    
    /**
     * Stops and then starts the recommendation service so that it begins again with a fresh start
     * request.
     */
    public static void restartRecommendService() {
        //重新启动推荐关注service
        Intent intent = new Intent(MyApplication.getApplicationInstance(),NewRecommendAttentionService.class);
        MyApplication.getApplicationInstance().stopService(intent);
        MyApplication.getApplicationInstance().startService(intent);
    }

    public OrgHelper orgHelper;
    public OnNotiReceiver addContactFailReceiver;
    
    @Override
    public void onCreate(Bundle bundle) {
        // Order matters: the layout must be set before initViews looks views up, and setListeners
        // and setValues use views found there.
        super.onCreate(bundle);
        initContentView();
        initViews();
        setListeners();
        setValues();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.common_title_TV_left:
            // Syncs run only when a bound phone number is stored; otherwise the left title tap
            // does nothing here.
            if(!StringHelper.isEmpty(AccountData.getInstance().getBindphonenumber())){
                restartRecommendService();
                // 手动刷新通讯录
                AppLifecycleManager.syncAccount(true);
                // 同步群组
                AppLifecycleManager.syncGroups();
                // 刷新公众账号
                new PublicAccountManager(this).shouldSync(true, false);
            }
            break;
        case R.id.common_title_TV_right:
            Intent intent = new Intent(this, AddContactActivity.class);
        	startActivity(intent);        	
            break;
        default:
            break;
        }

    }
    /**
     * 收到通知后交给 handler 处理
     */
    @Override
    public void finishNoti(String key) {
        // Receivers call back on the main thread; the work is posted to the handler, which then
        // reads the message code to pick the action.
        super.finishNoti(key);
        if ("ONCON_NOTI_DIALOG".equals(key)) {
            handler.sendEmptyMessage(MSG_NOTI_DIALOG);
        } else if("ONCON_ADDSYSCONTACT_FAIL".equals(key)){
            handler.sendEmptyMessage(MSG_ADD_CONTACT_FAIL);
        }
    }
    
    @Override
    public boolean onLongClick(View v) {
        // Same syncs as a left-title tap, except the stored last time is reset to "0" first and
        // the recommendation service is not restarted.
        if(v.getId() == R.id.common_title_TV_left){
            if(!StringHelper.isEmpty(AccountData.getInstance().getBindphonenumber())){
                AccountData.getInstance().setLasttime("0");
                // 手动刷新通讯录
                AppLifecycleManager.syncAccount(true);
                // 同步群组
                AppLifecycleManager.syncGroups();
                // 刷新公众账号
                new PublicAccountManager(this).shouldSync(true, false);
                return true;
             }
        }
        // Without a bound phone number the long press is left unconsumed.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	// Back hands the user to the launcher through AppLifecycleManager; returning true
        	// keeps the default handling from finishing this activity.
        	AppLifecycleManager.goToLauncher(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        AnalyticsAgent.setCurrentPage(AppConstants.contactsPath);
        AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.contactsShow, null, null);
    }
    
    public TitleView titleView;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code used when opening the search screen; the title hidden before
        // that launch is shown again whatever the result code.
        if(requestCode==999) {
            titleView.setVisibility(View.VISIBLE);
        }
    }
    
    
    public  SearchBar searchBar;
    public void initViews() {
        titleView = (TitleView)findViewById(R.id.title);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        userListview = (ListView) findViewById(R.id.org_listview);
        // Only the long-press listener is attached to the left title button here.
        findViewById(R.id.common_title_TV_left).setOnLongClickListener(this);
    }

    public void initContentView() {
        setContentView(R.layout.activity_orgnization);
    }


    /**
     * Registers two local receivers, one per action and listener key, which onDestroy unregisters;
     * it also turns the search bar into a tap target that launches search.
     */
    public void setListeners() {
        userListview.setOnItemClickListener(this);
        IntentFilter notiDialogFilter = new IntentFilter();
        notiDialogFilter.addAction("ONCON_NOTI_DIALOG");
        notiReceiver = new OnNotiReceiver();
        notiReceiver.addListener("ONCON_NOTI_DIALOG", this);
        AppLifecycleManager.registerLocalReceiver(this, notiReceiver, notiDialogFilter);
        
        IntentFilter addContactFailFilter = new IntentFilter();
        addContactFailFilter.addAction("ONCON_ADDSYSCONTACT_FAIL");
        addContactFailReceiver = new OnNotiReceiver();
        addContactFailReceiver.addListener("ONCON_ADDSYSCONTACT_FAIL", this);
        AppLifecycleManager.registerLocalReceiver(this, addContactFailReceiver, addContactFailFilter);
        
        // The real search input is hidden and the placeholder acts as a button; the title is
        // hidden before launching, and the zero transition makes the switch happen without
        // animation.
        searchBar.searchInput.setVisibility(View.GONE);
        searchBar.searchPlaceholder.setVisibility(View.VISIBLE);
        searchBar.searchPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.GONE);
                Intent intent = new Intent(OrganizationActivity.this, ContactSearchActivity.class);
                startActivityForResult(intent, 999);
                OrganizationActivity.this.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Entry point for list rebuilding, called from onCreate and from ActivityHandler.
     */
    public void setValues() {
        refreshData();
    }

    @Override
    public void onDestroy() {
        AppLifecycleManager.unregisterLocalReceiver(this, notiReceiver);
        AppLifecycleManager.unregisterLocalReceiver(this, addContactFailReceiver);
        super.onDestroy();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are dispatched by runtime type: headers are ignored, Orgnization rows log
        // analytics by their additional code, and String[] rows are matched by their label against
        // string resources.
        if(sectionedAdapter.getItem(position) instanceof OrgHeaderItem){
            return;
        }else if(sectionedAdapter.getItem(position) instanceof Orgnization){
            Orgnization org =  ((Orgnization) sectionedAdapter.getItem(position));
            String type = org.additional;
            if("1".equals(type)){
                AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.myCustomerClick,null, null);
            }else if("2".equals(type)){
                AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.myServiceClick,null, null);
            }else if("3".equals(type)){
                AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.myTeamClick,null, null);
            }
            // 跳转部门界面
            if (org.id > 0) {
                Intent intent = new Intent();
                intent.setClass(this, DepartmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("org_enter_code", org.enter_code);
                bundle.putString("org_enter_name", org.enter_name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
        if(sectionedAdapter.getItem(position) instanceof String[]){
            String[] info = (String[])sectionedAdapter.getItem(position);
            if(getString(R.string.friend).equals(info[0])){
                AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.friendClick,null, null);
                Intent intent1 = new Intent();
                intent1.setClass(this, FriendActivity.class);
                startActivity(intent1);
            }else if(getString(R.string.my_group).equals(info[0])){
                AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.myGroupClick,null, null);
                Intent intent1 = new Intent();
                intent1.setClass(this, IMGroupListActivity.class);
                startActivity(intent1);
            }else if(getString(R.string.public_account).equals(info[0])){
                AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.publicAccountClick, null, null);
                startActivity(new Intent(OrganizationActivity.this, MyPublicAccountListActivity.class));
            }else if(getString(R.string.mycircle).equals(info[0])){
                AnalyticsAgent.trackEvent(getApplicationContext(), AppConstants.myCircleClick, null, null);
                // The per-user "_sync_personalcontact" flag skips the confirmation dialog;
                // openConnections sets it, so the dialog appears only until connections are first
                // opened.
                if ( MyApplication.getApplicationInstance().settingsStore.getBoolean(AccountData.getInstance().getUsername()+"_sync_personalcontact")) {
                    openConnections(this);
                } else {
                    ConfirmDialog.show(this, R.string.enter_into_connections_alert,R.string.confirm,R.string.dialog_cancel,false,new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            openConnections(OrganizationActivity.this);
                        }
                        @Override
                        public void onCancel() {}
                    });
                }
            }
        }
    }

    /**
     * The connections screen opens and the per-user flag is stored even when no system contacts
     * are found; in that case only the toast is shown instead of calling onPostStart.
     */
    private void openConnections(Context context) {
        if (hasSystemContacts(context)){
            AppLifecycleManager.onPostStart();
        }else{
            Toast.makeText(context,R.string.read_contact_fail,Toast.LENGTH_SHORT).show();
        }
        MyApplication.getApplicationInstance().settingsStore.setBoolean(AccountData.getInstance().getUsername() + "_sync_personalcontact", true);
        Intent intent = new Intent(context, ConnectionsMainActivity.class);
        context.startActivity(intent);
    }

    // 判断系统通讯录中是否至少有一个联系人
    private boolean hasSystemContacts(Context context) {
        // Appending "limit 1" to the sort order caps the query at one row, because only the
        // presence of a contact matters. A null cursor counts as no contacts, and the finally
        // block closes the cursor on every path.
        String[] projection = {"display_name"};
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, "display_name asc limit 1");
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }


}
