/*
 * Shows one node of a customer organization tree as a single list: the node's customers first,
 * then its sub-departments. setValues reads the node from the Intent, puts a fresh adapter on the
 * list, and when a network is available starts RefreshTask. RefreshTask runs loadData on a
 * background thread, and loadData posts the rows with MSG_LOAD_DONE. The handler copies the rows
 * into items and then starts AuthorityTask, which posts MSG_SHOW_ADD to show the add icon when the
 * server grants "M" authority. Tapping a department opens another OrgActivity one level down, and
 * tapping a customer opens its details. A child that returns code 1 makes this node reload and
 * also return 1 when it exits.
 */
package com.ralreno.oncon.app.contact.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CustomerRepository;
import unnamed.AppConfig;
import unnamed.NetworkUtils2;
import unnamed.OrgAdapter;
import unnamed.EnterpriseCustomer;
import unnamed.DeptInfo;

public class OrgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
  /*
   * 客户组织架构树
   */
    public ListView listView;
    /**
     * Replaced with a new adapter on every setValues call; it always wraps the shared items list.
     */
    public OrgAdapter adapter = null;
    /**
     * Holds EnterpriseCustomer and DeptInfo objects together; onItemClick tells them apart by type,
     * customers first.
     */
    public ArrayList<Object> items = new ArrayList<Object>();


    public String enterCode;
    public String nodeId;// 节点id
    public String deptName;// 节点名称

    public CustomerRepository customerRepository;
    public NetworkUtils2 networkChecker;

    /**
     * Counts only the customers of the latest load, because loadData resets it to 0 and
     * departments do not add to it.
     */
    public int itemCount;
    public static final int MSG_LOAD_DONE = 1000;
    public static final int MSG_REFRESH = 1001;// 刷新界面
    public static final int MSG_ERROR_TOAST = 1002;
    public static final int MSG_NETWORK_ERROR = 1003;// 网络有问题
    public static final int MSG_NO_AUTHORITY = 1004;


    /**
     * Its OK button cancels the dialog, and the cancel listener finishes the activity, so any load
     * error ends up closing this screen.
     */
    public AlertDialog errorDialog;

    /**
     * Set once any child returns code 1. After that, leaving by the back key or the title button
     * passes code 1 up to the parent, which reloads in turn all the way up the tree.
     */
    public boolean needsResult = false;

    public static final int MSG_SHOW_ADD = 1005;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    hideProgressDialog();
                    setValues();
                    break;
                case MSG_ERROR_TOAST:
                    hideProgressDialog();
                    toastToMessage(R.string.toast_enter_del_branch_fail);
                    break;
                case MSG_NETWORK_ERROR:
                    hideProgressDialog();
                    // Shown only if not already visible, so repeated errors don't stack dialogs.
                    if (errorDialog != null && !errorDialog.isShowing()) {
                        errorDialog.setMessage(getString(R.string.enter_error_servernoresponse));
                        errorDialog.show();
                    }
                    break;
                case MSG_LOAD_DONE:
                    hideProgressDialog();

                    // Refilled in place because the adapter holds this same list object.
                    items.clear();
                    items.addAll((ArrayList<?>) msg.obj);

                    if (adapter == null) {
                        adapter = new OrgAdapter(OrgActivity.this, items);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // Refreshed because loadData may have replaced nodeId with the node_id from
                    // the server reply.
                    adapter.deptName = deptName;
                    adapter.nodeId = nodeId;
                    adapter.enterCode = enterCode;

                    // Authority is checked after every successful load, against the node id the
                    // load settled on.
                    new AuthorityTask().execute();

                    break;
                case MSG_NO_AUTHORITY:
                    toastToMessage(R.string.get_operate_authority_fail);
                    break;
                case MSG_SHOW_ADD: {

                    TitleView titleView = (TitleView) findViewById(R.id.title);
                    titleView.setRightImg(R.drawable.ic_add_contact);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView(R.layout.app_contact_customer_org_tree);
        initController();
        initViews();
        setValues();
        setListeners();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes through finishWithResult so the reload flag reaches the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void finishWithResult() {

        if (needsResult) {
            setResult(1);
        }

        finish();
    }

    public void initController() {
        customerRepository = new CustomerRepository(this);
        networkChecker = new NetworkUtils2(OrgActivity.this);
    }

    public void initViews() {


        listView = (ListView) findViewById(R.id.list);

        errorDialog = new AlertDialog.Builder(OrgActivity.this).setTitle(R.string.memo).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).create();

    }

    public void setListeners() {
        listView.setOnItemClickListener(this);
    }

    public void setValues() {
        // With no enter_code extra the enterprise code comes from the settings store. A missing
        // dept_id gives an empty nodeId, which is sent as-is to getCustomerOrg.
        enterCode = getIntent().hasExtra("enter_code") ? getIntent().getStringExtra("enter_code") : MyApplication.getInstance().settingsStore.getEnterCode();
        nodeId = getIntent().hasExtra("dept_id") ? getIntent().getStringExtra("dept_id") : "";
        deptName = getIntent().hasExtra("dept_name") ? getIntent().getStringExtra("dept_name") : "";

        // Also called from onActivityResult, so nodeId is reset from the Intent before every
        // reload.
        if (networkChecker.isNetworkAvailable()) {
            showProgressDialog(R.string.toast_fresh_customer, false);
            // loadData runs on a background thread; the loaded rows are put into items on the main
            // thread.
            new RefreshTask().execute();
        } else {
            if (errorDialog != null && !errorDialog.isShowing()) {
                errorDialog.setMessage(getString(R.string.enter_error_servernoresponse));
                errorDialog.show();
            }
        }

        adapter = new OrgAdapter(OrgActivity.this, items);

        adapter.deptName = deptName;
        adapter.nodeId = nodeId;
        adapter.enterCode = enterCode;

        listView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // The position indexes items directly, so customers occupy the first positions and
        // departments the rest, matching the order in which loadData built them.
        Object item = items.get(position);
        if (item instanceof DeptInfo) {
            Intent intent = new Intent(OrgActivity.this, OrgActivity.class);
            intent.putExtra("enter_code", enterCode);
            DeptInfo org = (DeptInfo) item;
            intent.putExtra("dept_id", org.deptId);
            intent.putExtra("dept_name", org.deptName);
            // Every child uses request code 100; onActivityResult looks only at the result code.
            startActivityForResult(intent, 100);
        } else if (item instanceof EnterpriseCustomer) {
            Intent intent = new Intent(OrgActivity.this, CustomerDetailActivity.class);
            intent.putExtra("employee_key", (EnterpriseCustomer) item);
            intent.putExtra("enter_code", enterCode);
            // The customer screen gets this node's id and name, which CustomerEditActivity can use
            // to show the branch row and set deptId.
            intent.putExtra("dept_id", nodeId);
            intent.putExtra("dept_name", deptName);
            startActivityForResult(intent, 100);
        }
    }


    /** The title's back button goes back as the back key does; its add icon (shown by MSG_SHOW_ADD) adds a customer under this node. */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finishWithResult();
        } else if (v.getId() == R.id.common_title_TV_right) {
            Intent intent = new Intent(OrgActivity.this, CustomerAddActivity.class);
            intent.putExtra("enter_code", enterCode);
            intent.putExtra("dept_id", nodeId);
            intent.putExtra("dept_name", deptName);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 comes from an edit, an add, or a sub-node that itself saw changes; any other
        // code, including a plain back press, leaves the list as it is.
        if (resultCode == 1) {
            needsResult = true;
            setValues();
        }
    }

    public void loadData() {
        itemCount = 0;
        JSONObject res = customerRepository.getCustomerOrg(nodeId);

        if (res != null && !"".equals(res)) {
            try {

                // Any status other than "0" is reported as a network error, and items is not
                // touched.
                if ("0".equals(res.getString("status"))) {
                    // Rows are collected only after a success status, so a failed reload keeps the old rows.
                    ArrayList<Object> loaded = new ArrayList<Object>();

                    // When the reply names a node id, it replaces the field, and every customer
                    // built below is tagged with it.
                    if (res.has("node_id")) {
                        nodeId = res.getString("node_id"); // 更新节点ID
                    }

                    // 先装载人
                    JSONArray custs = res.getJSONArray("custs");
                    for (int i = 0; i < custs.length(); i++) {
                        itemCount++;
                        EnterpriseCustomer cstomer = new EnterpriseCustomer();
                        JSONObject cs = custs.getJSONObject(i);
                        // Customer fields that are missing default to "". Department name and id
                        // are required, though: if one is missing, getString throws, the whole
                        // load is reported as a network error, and no rows are posted.
                        cstomer.clientId = cs.has("client_id") ? cs.getString("client_id") : "";
                        cstomer.name = cs.has("client_name") ? cs.getString("client_name") : "";
                        cstomer.nickname = cs.has("client_nickname") ? cs.getString("client_nickname") : "";
                        cstomer.sex = cs.has("client_sex") ? cs.getString("client_sex") : "";
                        cstomer.mobile = cs.has("mphone") ? cs.getString("mphone") : "";
                        cstomer.email = cs.has("email") ? cs.getString("email") : "";//邮箱
                        cstomer.deptId = nodeId;
                        cstomer.type = cs.has("priv_type") ? cs.getString("priv_type") : "";
                        cstomer.enterCode = enterCode;

                        loaded.add(cstomer);
                    }

                    JSONArray departments = res.getJSONArray("depts");
                    for (int i = 0; i < departments.length(); i++) {
                        JSONObject dep = departments.getJSONObject(i);
                        DeptInfo branch = new DeptInfo();
                        //分支机构名称
                        branch.deptName = dep.getString("dept_name");
                        //分支机构id
                        branch.deptId = dep.getString("dept_id");
                        // 企业
                        branch.enterCode = enterCode;
                        loaded.add(branch);
                    }

                    // The rows travel in msg.obj so that items is only changed on the main thread.
                    handler.obtainMessage(MSG_LOAD_DONE, loaded).sendToTarget();
                } else {
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            } catch (Exception e) {
                // 网络错误
                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
            }
        } else {
            // 网络错误
            handler.sendEmptyMessage(MSG_NETWORK_ERROR);
        }
    }

    /**
     * A thin wrapper that runs loadData off the main thread; its return value and callbacks go
     * unused, and results arrive only through handler messages.
     */
    public class RefreshTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            try {
                loadData();
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(String result) {

        }
    }

    /**
     * Runs checkAuthority off the main thread in the same way as RefreshTask.
     */
    public class AuthorityTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            try {
                checkAuthority();
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(String result) {

        }
    }

    private void checkAuthority() {
        // 判断是否有添加删除客户的权限
        JSONObject authRes = customerRepository.getAuthority(nodeId, "1");

        if (authRes != null) {
            try {
                // Both a "0" status and "M" authority (case-insensitive, so "m" also passes) are
                // needed. Otherwise, or if parsing throws, nothing is posted and the add icon does
                // not appear.
                if ("0".equals(authRes.getString("status"))
                        && "M".equalsIgnoreCase(authRes.getString("authority"))) {
                    handler.sendEmptyMessage(MSG_SHOW_ADD);
                }
            } catch (Exception e) {
            }
        }
    }

}
