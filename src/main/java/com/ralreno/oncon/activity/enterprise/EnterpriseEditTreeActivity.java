/*
 * Lets a user edit one enterprise's department tree and run department actions on it. setValues
 * takes the enterprise code from the "enterNum" extra or from settings, and EnterpriseListTask
 * then finds the matching enterprise in the server's company list. The main-thread handler next
 * starts TreeLoadTask if the user has authority, and that task rebuilds the local department and
 * employee tables from the server. Tapping a row expands or collapses it from those tables. The
 * buttons set an operation code and open a branch picker, and the chosen branch leads either to a
 * confirmed delete or to a child activity whose result code 1 reloads everything.
 */
package com.ralreno.oncon.activity.enterprise;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.EditContacts;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Enterprise;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.db.RegDeptHelper;
import com.ralreno.oncon.data.db.RegEmployeeHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BranchSelectDialog;
import unnamed.BranchTreeAdapter;
import unnamed.DeviceHelper;
import unnamed.EnterpriseApiClient;
import unnamed.EnterpriseListLoader;
import unnamed.NetworkUtils2;
import unnamed.PermissionCallback;
import unnamed.SelectionManager;
import unnamed.StringUtils2;

/**
 * 企业架构树
 */
public class EnterpriseEditTreeActivity extends BaseActivity {

    /**
     * Set to true after a successful delete and cleared at the end of setValues. onNewIntent
     * reloads only while it is true.
     */
    public static boolean needRefresh = false;
    /**
     * Reset to null in onCreate and onDestroy, and set by loadEnterpriseData only when an entry's
     * enter_code equals enterCode. While it is null, loadTreeData sends no request.
     */
    public static Enterprise currentEnterprise = null;
    public static EditMode currentMode = EditMode.MAIN;

    /**
     * CODE_ZERO is the server's success status. CODE_ONE is passed as the last removeDepartment
     * argument and marks is_primary as true.
     */
    public static final String CODE_ZERO = "0", CODE_ONE = "1";

    /**
     * Message codes the worker threads post to handler, so that views and dialogs are only touched
     * on the thread that owns them.
     */
    public static final int MSG_TREE_LOADED = 1000;
    public static final int MSG_NO_RESPONSE = 1003;
    public static final int MSG_DELETE_FAIL = 1002;
    public static final int MSG_DELETE_OK = 1001;

    /**
     * 获取企业 返回状态错误
     */
    public static final int MSG_ENTER_ERROR = 2001,
            /**
             * 获取企业
             */
    MSG_ENTER_OK = 2002,
            /**
             * 获取企业失败
             */
    MSG_ENTER_FAIL = 2003;

    // handler
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the Looper of the thread that creates the activity,
            // so every case below runs there and may touch views.
            switch (msg.what) {
                case MSG_TREE_LOADED:
                    hideProgressDialog();
                    // initViews already creates the adapter, so this normally takes the notify
                    // path. The adapter is bound to visibleBranches, so notifying is enough to
                    // redraw.
                    if (treeAdapter == null) {
                        treeAdapter = new BranchTreeAdapter(EnterpriseEditTreeActivity.this, R.layout.enter_edit_item, visibleBranches);
                        branchListView.setAdapter(treeAdapter);
                    } else {
                        treeAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_NO_RESPONSE:
                    hideProgressDialog();
                    // Each error dialog is only shown when it is not already up, so repeated
                    // failures do not stack. Because cancelling messageDialog finishes the
                    // activity, every error reported here closes the screen once it is dismissed.
                    if (messageDialog != null && !messageDialog.isShowing()) {
                        messageDialog.setMessage(getString(R.string.enter_error_servernoresponse));
                        messageDialog.show();
                    }
                    break;
                case MSG_DELETE_OK:
                    hideProgressDialog();
                    // A successful delete reruns the whole chain, enterprise list first and then
                    // tree, rather than patching the lists locally.
                    setValues();
                    break;
                case MSG_DELETE_FAIL:
                    hideProgressDialog();
                    // respDesc is the server's resp_desc text, written by the delete thread before
                    // it posts.
                    toastToMessage(getString(R.string.toast_enter_del_branch_fail) + respDesc);
                    break;
                case MSG_ENTER_ERROR:
                    hideProgressDialog();
                    if (messageDialog != null && !messageDialog.isShowing()) {
                        messageDialog.setMessage(getString(R.string.enter_getenter_null));
                        messageDialog.show();
                    }
                    break;
                case MSG_ENTER_OK:
                    hideProgressDialog();
                    // Still null when no enterprise in the list matched enterCode, because
                    // loadEnterpriseData posts MSG_ENTER_OK even without a match.
                    if (currentEnterprise == null) {
                        if (messageDialog != null && !messageDialog.isShowing()) {
                            messageDialog.setMessage(getString(R.string.enter_getenter_noone));
                            messageDialog.show();
                        }
                    } else {
                        // The tree is only loaded when authority is the string "1". Any other
                        // value shows the no-authority message instead.
                        if ("1".equals(currentEnterprise.authority)) {
                            // 加载树
                            new TreeLoadTask().execute();
                        } else {
                            if (messageDialog != null && !messageDialog.isShowing()) {
                                messageDialog.setMessage(getString(R.string.enter_no_authority));
                                messageDialog.show();
                            }
                        }
                    }
                    break;
                case MSG_ENTER_FAIL:
                    // 获取失败
                    hideProgressDialog();
                    if (messageDialog != null && !messageDialog.isShowing()) {
                        messageDialog.setMessage(getString(R.string.enter_getenter_fail));
                        messageDialog.show();
                    }
                    break;
            }
        }
    };
    /**
     * Only used to log how long the database writes in loadTreeData take.
     */
    public long startTime;
    public BranchTreeAdapter treeAdapter = null;
    public EnterpriseListLoader loader;
    public EnterpriseBranch rootBranch;
    /**
     * allBranches is the picker's flattened list, built by collectBranches. branchList is the
     * department data written to the database. visibleBranches backs the list view and is changed
     * in place by expand and collapse.
     */
    public ArrayList<EnterpriseBranch> allBranches = new ArrayList<EnterpriseBranch>(), branchList = new ArrayList<EnterpriseBranch>(),
            visibleBranches = new ArrayList<EnterpriseBranch>();
    public View contentView;
    public TitleView titleView;
    /**
     * status and respDesc are written by the delete thread and read by the handler.
     */
    public String status, enterCode, respDesc;
    public ArrayList<EnterpriseEmployee> employeeList = new ArrayList<EnterpriseEmployee>();
    public ListView branchListView, employeeListView;
    public BranchSelectDialog branchDialog;
    public EnterpriseBranch selectedBranch;
    public Button addBranchButton, delBranchButton, modifyBranchButton, addEmployeeButton, importContactsButton;
    public int employeeCount;
    public RegDeptHelper deptHelper;
    public RegEmployeeHelper employeeHelper;
    public EnterpriseApiClient enterpriseApi;
    public AlertDialog.Builder dialogBuilder;
    public NetworkUtils2 networkChecker;
    public AlertDialog messageDialog;
    // 选择部门后的操作，2表示删除，3表示编辑，4表示添加员工，5表示通讯录导入
    public int operation = 0;
    // 取自intent的dealCode，为false时调用EditContacts.returnOpenScan()
    public boolean dealCodeFlag = true;
    /**
     * Enterprise code from the intent. When it is empty, the stored enterprise code is used
     * instead.
     */
    public String enterNum = "";

    /**
     * Runs only when the network is available; otherwise it shows a toast and sends nothing.
     * selectedBranch must already be set by branchSelectListener. The worker posts MSG_DELETE_OK
     * and sets needRefresh when status is "0", and posts MSG_DELETE_FAIL for any other status, a
     * JSON error or a null response.
     */
    public void deleteBranch() {
        if (networkChecker.isNetworkAvailable()) {
            showProgressDialog(R.string.toast_enter_deling_branch, false);
            // 启动另外线程，发送网络包，完成后更新UI
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // selectedBranch is read on the worker thread, after the confirm dialog has
                    // closed.
                    String id = selectedBranch.id;
                    JSONObject returnObj = enterpriseApi.removeDepartment(id, enterCode, AccountData.getInstance().getBindphonenumber(), CODE_ONE);
                    if (returnObj != null) {
                        try {
                            status = returnObj.getString("status");
                            respDesc = returnObj.getString("resp_desc");
                            if (CODE_ZERO.equals(status)) {
                                handler.sendEmptyMessage(MSG_DELETE_OK);
                                needRefresh = true;
                            } else {
                                handler.sendEmptyMessage(MSG_DELETE_FAIL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(MSG_DELETE_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_DELETE_FAIL);
                        respDesc = getString(R.string.enter_error_servernoresponse);
                    }
                }
            }).start();
        } else {
            toastToMessage(R.string.im_warning_network_check);
        }
    }

    /**
     * Runs on TreeLoadTask's background thread and returns the last status it read, "1" by
     * default. A value of "0" after a complete pass means both tables were replaced. If an
     * exception hits after status became "0", the method still returns "0" from the final line.
     */
    public String loadTreeData() {
        startTime = System.currentTimeMillis();
        employeeCount = 0;
        // This local status shadows the field that deleteBranch writes.
        String status = "1";
        if (currentEnterprise != null) {
            final JSONObject returnObj = enterpriseApi.getAllDeptEmployees(enterCode, AccountData.getInstance().getBindphonenumber());
            if (returnObj != null) {
                try {
                    status = returnObj.getString("status");
                    if (CODE_ZERO.equals(status)) {
                        branchList.clear();
                        employeeList.clear();
                        // A synthetic root with id "0" and level 0, named after the enterprise. It
                        // is stored with the departments so that later lookups of id "0" return
                        // it.
                        rootBranch = new EnterpriseBranch("0", enterCode, currentEnterprise.enter_name, "", 0, false, true, 1);
                        branchList.add(rootBranch);

                        // 1. 获得分支的信息
                        JSONArray dept = returnObj.getJSONArray("data1");

                        for (int i = 0; i < dept.length(); i++) {
                            JSONObject objBranch = dept.getJSONObject(i);
                            final String branchName = objBranch.getString("dept_name");
                            final String branchId = objBranch.getString("dept_id");
                            final String branchLevelStr = objBranch.getString("level");
                            final String parentBranchId = objBranch.getString("dept_pid");
                            int branchSortNumber;
                            final String branchSortNumberStr = objBranch.getString("sort_no");
                            // A bad sort_no falls back to 0. The level parse below is not guarded,
                            // so a non-numeric level throws into the outer catch and abandons the
                            // whole load.
                            try {
                                branchSortNumber = Integer.parseInt(branchSortNumberStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                branchSortNumber = 0;
                            }
                            final String empNum = objBranch.getString("emp_num");
                            EnterpriseBranch branch = new EnterpriseBranch(branchId, enterCode, branchName, parentBranchId, Integer.parseInt(branchLevelStr), false, true, branchSortNumber);
                            // An empty emp_num becomes "0" so that each branch shows a count.
                            if ("".equals(empNum)) {
                                branch.empNumber = "0";
                            } else {
                                branch.empNumber = empNum;
                            }
                            branchList.add(branch);
                        }
                        // 2. 获得员工的信息
                        JSONArray emp = returnObj.getJSONArray("data2");
                        for (int i = 0; i < emp.length(); i++) {
                            // Counts every employee across all departments. For example, three
                            // entries in data2 give the root an empNumber of "3".
                            employeeCount++;
                            JSONObject objEmployee = emp.getJSONObject(i);
                            final String employeeName = objEmployee.getString("emp_name");
                            final String employeeBranchId = objEmployee.getString("dept_id");
                            final String employeeSex = objEmployee.getString("emp_sex");
                            final String employeeLevelStr = objEmployee.getString("level");

                            final String employeePosition = objEmployee.getString("emp_position");
                            final String employeeId = objEmployee.getString("emp_id");
                            final String employeeMobile = objEmployee.getString("emp_mobile");
                            final String sortNumberStr = objEmployee.getString("sort_no");
                            int employeeSortNumber;
                            final String employeeMail = objEmployee.getString("emp_email");
                            final String enterid = objEmployee.getString("enter_id");
                            try {
                                employeeSortNumber = Integer.parseInt(sortNumberStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                employeeSortNumber = 0;
                            }
                            EnterpriseEmployee employee = new EnterpriseEmployee(employeeId, enterCode, employeeName, false, employeeBranchId, Integer.parseInt(employeeLevelStr), false, employeeMobile,
                                    employeeSortNumber);
                            // Android's JSONObject.getString turns a JSON null into the text
                            // "null", which is mapped to an empty string here.
                            if ("null".equals(employeePosition)) {
                                employee.postion = "";
                            } else {
                                employee.postion = employeePosition;
                            }
                            if ("null".equals(employeeMail)) {
                                employee.email = "";
                            } else {
                                employee.email = employeeMail;
                            }
                            employee.enterid = enterid;
                            employee.sex = employeeSex;
                            // 添加员工节点
                            employeeList.add(employee);
                        }
                        rootBranch.empNumber = employeeCount + "";
                        // 删除所有
                        deptHelper.delAll();
                        employeeHelper.delAll();
                        // 插入数据库中
                        deptHelper.insertEBTransaction(branchList);
                        employeeHelper.insertEETransaction(employeeList);
                        // selectedBranch is reset to the stored root, which is the default parent
                        // for adding a department.
                        selectedBranch = deptHelper.getEnterpriseBranchById(enterCode, "0");
                        // Posted before onPostExecute runs. onPostExecute then cuts
                        // visibleBranches back to the root row alone.
                        handler.sendEmptyMessage(MSG_TREE_LOADED);  //发送消息，更新树adapter
                        Log.debug("morgan", " 入库时间毫秒：" + (System.currentTimeMillis() - startTime));
                        return status;
                    }
                } catch (Exception e) {
                    // Any parse or database failure still refreshes the adapter, using whatever
                    // the lists held at that point.
                    handler.sendEmptyMessage(MSG_TREE_LOADED);
                }
            } else {
                // A null response shows the server-no-response dialog and keeps status at "1".
                handler.sendEmptyMessage(MSG_NO_RESPONSE);
            }
        }
        return status;
    }

    /**
     * 选择了分组之后，根据操作进行相关处理
     */
    public void onOperationSelected() {
        // Handles operation 2 with a confirm dialog. Operations 3, 4 and 5 open a child activity
        // with request code 100 and the chosen department under "key_dept".
        if (operation == 2) {
            // 删除分组
            new AlertDialog.Builder(this).setTitle(getString(R.string.memo))// 标题
                    .setMessage(String.format(getString(R.string.enter_deldept_confirm), "\"" + selectedBranch.name + "\""))// 内容
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            deleteBranch();
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        } else if (operation == 3) {
            // 编辑分组
            Intent intent = new Intent(this, EnterpriseDeptEditActivity.class);
            intent.putExtra("key_dept", selectedBranch);
            startActivityForResult(intent, 100);
        } else if (operation == 4) {
            // 添加员工
            Intent intent = new Intent(this, EmployeeAddActivity.class);
            intent.putExtra("key_dept", selectedBranch);
            startActivityForResult(intent, 100);
        } else if (operation == 5) {
            // 通讯录导入
            SelectionManager.getInstance().clear();
            // The import screen only opens once READ_CONTACTS is granted. A denial does nothing.
            DeviceHelper.requestPermission(new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permissions) {
                    Intent intent = new Intent(EnterpriseEditTreeActivity.this, com.ralreno.oncon.activity.enterprise.EnterpriseImportContactActivity.class);
                    intent.putExtra("key_dept", selectedBranch);
                    startActivityForResult(intent, 100);
                }

                @Override
                public void onDenied(String[] permissions) {
                }
            }, Manifest.permission.READ_CONTACTS);
        }
    }

    /**
     * 显示企业分组选择
     */
    public void showBranchPicker() {
        // Rebuilt from the database on every call, depth first from the root. As a result the root
        // is always at index 0, which branchSelectListener relies on.
        allBranches.clear();
        EnterpriseBranch branch = deptHelper.getEnterpriseBranchById(enterCode, "0");
        collectBranches(branch);
        // Empty only when no root row (id "0") is stored, since collectBranches returns at once on
        // null.
        if (allBranches.size() > 0) {
            if (branchDialog != null) {
                // The existing dialog is reused and given the fresh list.
                branchDialog.setBranches(allBranches);
            } else {
                branchDialog = new BranchSelectDialog(EnterpriseEditTreeActivity.this, allBranches, branchSelectListener);
            }
            branchDialog.show();
        } else {
            toastToMessage(R.string.no_branch_4_choose);
        }
    }

    public void initContentView() {
        setContentView(R.layout.enter_tree);
    }

    public void initController() {
        // Both database helpers are scoped to the current username.
        deptHelper = new RegDeptHelper(AccountData.getInstance().getUsername());
        employeeHelper = new RegEmployeeHelper(AccountData.getInstance().getUsername());
        enterpriseApi = new EnterpriseApiClient(this);
        networkChecker = new NetworkUtils2(this);
    }

    public void initViews() {
        addBranchButton = (Button) findViewById(R.id.addBranch);
        delBranchButton = (Button) findViewById(R.id.delBranch);
        modifyBranchButton = (Button) findViewById(R.id.modifyBranch);
        addEmployeeButton = (Button) findViewById(R.id.addEmployee);
        importContactsButton = (Button) findViewById(R.id.importFromContacts);
        branchListView = (ListView) findViewById(R.id.treeList);
        titleView = (TitleView) findViewById(R.id.edit_title);
        // The adapter holds the visibleBranches list itself, so adding or removing rows and then
        // calling notifyDataSetChanged updates the view.
        treeAdapter = new BranchTreeAdapter(EnterpriseEditTreeActivity.this, R.layout.enter_edit_item, visibleBranches);
        branchListView.setAdapter(treeAdapter);
        // OK calls cancel, which fires the cancel listener, so dismissing this dialog either way
        // finishes the activity.
        messageDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.memo)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child activities report a change with result code 1, which reloads everything. Other
        // codes leave the tree as it is.
        if (resultCode == 1)
            setValues();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addBranch:
                // 添加分组
                selectedBranch = deptHelper.getEnterpriseBranchById(enterCode, "0");
                if (selectedBranch != null) {
                    Intent intent = new Intent(this, EnterpriseDeptAddActivity.class);
                    intent.putExtra("key_dept", selectedBranch);
                    startActivityForResult(intent, 100);
                } else {
                    toastToMessage(R.string.no_branch_4_choose);
                }
                break;
            case R.id.delBranch:
                // 删除分组
                operation = 2;
                showBranchPicker();
                break;
            case R.id.modifyBranch:
                // 编辑分组
                operation = 3;
                showBranchPicker();
                break;
            case R.id.addEmployee:
                // 添加员工
                operation = 4;
                showBranchPicker();
                break;
            case R.id.importFromContacts:
                // 通讯录导入
                operation = 5;
                showBranchPicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any enterprise left in the static field by an earlier instance. initController
        // and initViews must run before setValues, because setValues uses networkChecker and
        // messageDialog.
        currentEnterprise = null;
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentEnterprise = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The static flag lets a delete trigger a reload when the activity is brought back with a
        // new intent.
        if (needRefresh) {
            setValues();
        }
    }

    public void setListeners() {
        addBranchButton.setOnClickListener(this);
        delBranchButton.setOnClickListener(this);
        modifyBranchButton.setOnClickListener(this);
        addEmployeeButton.setOnClickListener(this);
        importContactsButton.setOnClickListener(this);

        titleView.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterpriseEditTreeActivity.this.finish();
            }
        });
        // 当选中一个部门时，将其下属的部门，员工都弹出来
        branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap acts on the row at that position in visibleBranches, toggling its
                // expanded flag.
                EnterpriseBranch node = visibleBranches.get(position);
                if (node.expanded) {
                    // 收缩分组
                    node.expanded = false;
                    // 需要把当前节点的子节点从可见的节点中删除
                    node = visibleBranches.get(position);
                    // 找到其所有子节点
                    ArrayList<EnterpriseBranch> nodesToRemove = new ArrayList<EnterpriseBranch>();
                    // Children are the unbroken run of rows after position with a greater level.
                    // For example, with levels [0,1,2,2,1], collapsing position 1 removes
                    // positions 2 and 3 and stops at position 4.
                    for (int i = position + 1; i < visibleBranches.size(); i++) {
                        if (node.level < visibleBranches.get(i).level) {
                            // 所有的子节点
                            nodesToRemove.add(visibleBranches.get(i));
                        } else {
                            // 遇上了node的兄弟，就不是node的子节点了
                            break;
                        }
                    }
                    // 子节点全部删除
                    visibleBranches.removeAll(nodesToRemove);
                    treeAdapter.notifyDataSetChanged();
                } else {
                    // 展开分组
                    node.expanded = true;
                    // 需要展开分组，需要计算出需要展开几个分组
                    ArrayList<EnterpriseBranch> subGroups = new ArrayList<EnterpriseBranch>();
                    // 首先取出选中节点的全部员工
                    subGroups.addAll(employeeHelper.getAllByDeptid(enterCode, node.id));
                    // 然后取得选中节点的全部子部门
                    subGroups.addAll(deptHelper.getAllSub(enterCode, node.id));
                    // k keeps the original order: items go to position+1, position+2 and so on.
                    // Each inserted row starts collapsed, so that a later tap expands it.
                    int k = 1;
                    for (int j = 0; j < subGroups.size(); j++) {
                        EnterpriseBranch branchLeaf = subGroups.get(j);
                        branchLeaf.expanded = false;
                        visibleBranches.add(position + k, branchLeaf);
                        k++;
                    }
                    treeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setValues() {
        // A missing dealCode extra counts as true, so returnOpenScan only runs when the extra is
        // explicitly false.
        dealCodeFlag = getIntent().hasExtra("dealCode") ? getIntent().getBooleanExtra("dealCode", true) : true;
        enterNum = getIntent().hasExtra("enterNum") ? getIntent().getStringExtra("enterNum") : "";
        if (!dealCodeFlag) {
            EditContacts.getInstance(EnterpriseEditTreeActivity.this, null).returnOpenScan();
        }
        // enterNum wins over the stored enterprise code whenever it is not empty.
        if (StringUtils2.isEmpty(enterNum)) {
            enterCode = MyApplication.getApplicationInstance().settingsStore.getEnterpriseCode();
        } else {
            enterCode = enterNum;
        }
        if (networkChecker.isNetworkAvailable()) {
            // 加载企业信息
            showProgressDialog(R.string.toast_enter_fresh_enter, false);
            new EnterpriseListTask().execute();
        } else {
            // If the dialog is null or already showing, the fallback shows a toast and finishes at
            // once.
            if (messageDialog != null && !messageDialog.isShowing()) {
                messageDialog.setMessage(getString(R.string.im_warning_network_check));
                messageDialog.show();
            } else {
                toastToMessage(R.string.im_warning_network_check);
                finish();
            }
        }
        // Cleared right after the asynchronous load starts, not when it completes.
        needRefresh = false;
    }

    /**
     * 获取企业信息
     */
    public class EnterpriseListTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... params) {
            // loadEnterpriseData posts its own result messages. Exceptions are only logged, and
            // onPostExecute does nothing.
            try {
                loadEnterpriseData();
            } catch (Exception e) {
                Log.error(e);
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Status "0" always posts MSG_ENTER_OK, whether or not an entry matched. Any other status, or
     * a missing key that makes getString throw, posts MSG_ENTER_ERROR. A null response posts
     * MSG_ENTER_FAIL.
     */
    private void loadEnterpriseData() {
        JSONObject returnObj = enterpriseApi.listCompany(AccountData.getInstance().getBindphonenumber());
        if (returnObj != null) {
            try {
                String status = returnObj.getString("status");
                if (CODE_ZERO.equals(status)) {
                    if (returnObj.has("data")) {
                        JSONArray enters = returnObj.getJSONArray("data");
                        for (int i = 0; i < enters.length(); i++) {
                            JSONObject obj = enters.getJSONObject(i);
                            Enterprise enterprise = new Enterprise(obj.getString("enter_name"), obj.getString("enter_code"),
                                    obj.getString("review_status"));
                            enterprise.contact_email = obj.getString("contact_email");
                            enterprise.contact_fax = obj.getString("contact_fax");
                            enterprise.contact_mobile = obj.getString("contact_mobile");
                            enterprise.contact_name = obj.getString("contact_name");
                            enterprise.create_time = obj.getString("create_time");
                            enterprise.creator = obj.getString("creator");
                            enterprise.enter_address = obj.getString("enter_address");

                            // is_primary counts as true only when it is "1".
                            enterprise.primary = CODE_ONE.equals(obj.getString("is_primary"));
                            enterprise.remark = obj.getString("remark");
                            enterprise.validateStatus = obj.getString("review_status");
                            enterprise.authority = obj.getString("authority");
                            enterprise.pic = "";
                            enterprise.postCode = "";
                            // Stops at the first entry whose code matches, so later duplicates are
                            // ignored.
                            if (enterprise.enter_code.equals(enterCode)) {
                                // 获取成功
                                currentEnterprise = enterprise;
                                break;
                            }
                        }
                    }
                    handler.sendEmptyMessage(MSG_ENTER_OK);
                } else {
                    handler.sendEmptyMessage(MSG_ENTER_ERROR);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(MSG_ENTER_ERROR);
            }
        } else {
            handler.sendEmptyMessage(MSG_ENTER_FAIL);
        }
    }

    /**
     * Pre-order depth-first walk with one database query per node. For example, a root with
     * children A (which has child A1) and B yields [root, A, A1, B].
     */
    public void collectBranches(EnterpriseBranch branch) {
        if (branch == null) return;
        allBranches.add(branch);
        for (EnterpriseBranch item : deptHelper.getAllSub(enterCode, branch.id)) {
            collectBranches(item);
        }
    }

    public enum EditMode {
        LISTITEM,
        MAIN
    }

    public AdapterView.OnItemClickListener branchSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the enterprise root. Delete and edit are refused there with a toast
            // and the dialog stays open, while adding an employee or importing contacts is allowed
            // on it.
            if (position == 0) {
                if (operation == 2)
                    toastToMessage(R.string.enter_error_del_enter);
                else if (operation == 3)
                    toastToMessage(R.string.enter_error_modify_enter);
                else {
                    branchDialog.dismiss();
                    selectedBranch = allBranches.get(position);
                    onOperationSelected();
                }
            } else {
                branchDialog.dismiss();
                selectedBranch = allBranches.get(position);
                onOperationSelected();
            }
        }
    };

    /**
     * 耗时操作
     */
    public class TreeLoadTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                // Passes loadTreeData's status to onPostExecute. An exception yields "", which
                // leaves visibleBranches unchanged.
                return loadTreeData();
            } catch (Exception e) {
                Log.error(e);
                return "";
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Only a "0" result resets the view to the single root row, which the user then
            // expands. This runs on the main thread after the handler's MSG_TREE_LOADED refresh
            // was posted.
            if (TextUtils.equals(result, CODE_ZERO)) {
                visibleBranches.clear();
                visibleBranches.add(rootBranch);
                treeAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }
}
