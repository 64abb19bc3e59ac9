/*
 * Collects a new employee's name, mobile, email, sort number and sex, and submits them to the
 * enterprise API under a branch. The starting branch comes from the key_dept extra, and the user
 * can replace it with one picked from the branch dialog. The title's right button or Enter in the
 * email field runs checkAndSubmit. After validation, submitEmployee calls the API on a worker
 * thread, stores status and description in shared fields, then posts message 0x1. The main-thread
 * handler reads those fields, reports the result and leaves the screen on success.
 */
package com.ralreno.oncon.activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.db.RegDeptHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BranchSelectDialog;
import unnamed.EnterpriseApiClient;
import unnamed.NetworkUtils2;

public class EmployeeAddActivity extends BaseActivity {
    public RadioGroup sexGroup;
    /**
     * Built as a field during construction on the main thread, so the no-argument Handler binds to
     * the main Looper and handleMessage can touch views and dialogs.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0x1) {
                // 返回加入结果
                hideProgressDialog();
                // Status "0" is success; anything else, including the "1" set when no response
                // came back, shows the failure toast with resultDesc appended.
                if ("0".equals(resultStatus)) {
                    // 添加成功
                    EnterpriseEditTreeActivity.needRefresh = true;
                    toastToMessage(R.string.toast_enter_add_branch_suc);
                    // In MAIN mode the caller gets result code 1; in LISTITEM mode the tree is
                    // relaunched with the static currentEnterprise as enter_info.
                    if (EnterpriseEditTreeActivity.currentMode == EnterpriseEditTreeActivity.EditMode.MAIN) {
                        EmployeeAddActivity.this.setResult(1);
                        EmployeeAddActivity.this.finish();
                    } else if (EnterpriseEditTreeActivity.currentMode == EnterpriseEditTreeActivity.EditMode.LISTITEM) {
                        Intent intent = new Intent(EmployeeAddActivity.this, EnterpriseEditTreeActivity.class);
                        intent.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
                        EmployeeAddActivity.this.startActivity(intent);
                    }
                    // Reached on every success path, so the screen closes even after starting the
                    // tree activity.
                    finish();
                } else {
                    toastToMessage(getString(R.string.toast_enter_add_branch_fail) + resultDesc);
                }
            }

		}

    };

    public NetworkUtils2 networkChecker;
    public EnterpriseApiClient employeeApi;
    public EnterpriseBranch selectedBranch;
    /**
     * Reused across submissions; cleared in submitEmployee so each request carries exactly the one
     * employee built there.
     */
    public ArrayList<EnterpriseEmployee> employees = new ArrayList<>();
    /**
     * Replaced from deptHelper each time the dialog opens; branchClickListener indexes this same
     * list by row position, so it must match what the dialog shows.
     */
    public ArrayList<EnterpriseBranch> branches = new ArrayList<>();

    /**
     * Written by the worker thread in submitEmployee and read by the handler only after message
     * 0x1 arrives.
     */
    public String resultStatus;
	public String resultDesc;

    public TextView branchText;
    public EditText nameEdit;
    public EditText mobileEdit;
    public EditText emailEdit;
    public EditText idEdit;

    /**
     * Set to "0" by the radio listener when female is checked.
     */
    public String sexCode = "1"; // 1 表示男,默认

    public BranchSelectDialog branchDialog;
    public RelativeLayout chooseBranchLayout;
    public RegDeptHelper deptHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    public void initController() {
        networkChecker = new NetworkUtils2(this);
        employeeApi = new EnterpriseApiClient(this);
        // Branch lookups are scoped to the logged-in account's username.
        deptHelper = new RegDeptHelper(AccountData.getInstance().getUsername());

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // initViews reads this branch's name, and submission uses its id and enterCode, so the
            // screen relies on this extra for its starting branch.
            selectedBranch = (EnterpriseBranch) extra
                    .getSerializable("key_dept");
        }

    }

    public void initContentView() {
        setContentView(R.layout.employee_add);
    }

    public void initViews() {
        branchText = findViewById(R.id.chooseBTV);
        chooseBranchLayout = findViewById(R.id.chooseBranchLayout);
        sexGroup = findViewById(R.id.sexGroup);
        nameEdit = findViewById(R.id.empName);
        mobileEdit = findViewById(R.id.empMobile);
        idEdit = findViewById(R.id.empId);
        emailEdit = findViewById(R.id.empEmail);
        branchText.setText(selectedBranch.name);
    }

    public void setListeners() {
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only an Enter key event submits, once on key-down. Soft-keyboard actions that
                // arrive with a null event return false so the default handling runs. Both paths
                // run checkAndSubmit.
                if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Submits only on key-down; the matching key-up also returns true, so it is
                    // consumed without a second submit.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        checkAndSubmit();
                    }
                    return true;
                }
                return false;
            }
        });

        sexGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any other checked id leaves sexCode unchanged.
                        if (checkedId == R.id.radioMale) {
                            sexCode = "1";
                        } else if (checkedId == R.id.radioFemale) {
                            sexCode = "0";
                        }
                    }
                });

        chooseBranchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reloads every branch with the current branch's enterprise code, so the picker
                // always lists branches of the same enterprise.
                branches = deptHelper.getAll(selectedBranch.enterCode);
                branchDialog = new BranchSelectDialog(EmployeeAddActivity.this, branches, branchClickListener);
                branchDialog.show();
            }
        });
    }
    public AdapterView.OnItemClickListener branchClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int location,
                long id) {
            branchDialog.dismiss();
            // location is the clicked row, used as an index into branches; the new selection
            // becomes the target of the next submit.
            selectedBranch = branches.get(location);
            branchText.setText(selectedBranch.name);
        }
    };

    public void setValues() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.common_title_TV_right:
                checkAndSubmit();
                break;
            default:
                break;
        }
    }

    /** The title's submit and the Enter key: name, phone and network checked before the employee is added. */
    private void checkAndSubmit() {
        String phoneNum = mobileEdit.getText().toString().trim();
        if ("".equals(nameEdit.getText().toString().trim())) { // 姓名为空提示
            toastToMessage(getString(R.string.empty_enter_name));
        } else if ("".equals(phoneNum) || phoneNum.length() < 11) {
            toastToMessage(getString(R.string.empty_enter_phone));
        } else {

            // Checked before any progress dialog is shown, so an offline attempt only toasts.
            if (networkChecker.isNetworkConnected()) {// 网络可用，提交员工新增
                submitEmployee();
            } else { // 网络不可用，提示
                toastToMessage(R.string.im_warning_network_check);
            }
        }
    }

    public void submitEmployee() {
        // Shown on the main thread before the worker starts; the handler hides it when message 0x1
        // arrives.
        showProgressDialog(R.string.toast_enter_adding_branch, false);

        employees.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Field text is read on the worker thread at the moment it runs.
                String name = nameEdit.getText().toString().trim();
                String mobile = mobileEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                String sortNo = idEdit.getText().toString().trim();
                // Sort defaults to 0 when the id field is empty or not an integer, e.g. "" or
                // "12a" give 0 while "7" gives 7.
                int sort = 0;
                try {
                    sort = Integer.parseInt(sortNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EnterpriseEmployee employee = new EnterpriseEmployee();
                employee.name =name;
                employee.mobile =mobile;
                employee.email =email;
                employee.sort_no = sort;
                employee.sex = sexCode;
                employees.add(employee);

                // Blocking call on this worker thread with the branch id, enterprise code and the
                // account's bound phone number.
                JSONObject result_json = employeeApi.addMembers(employees, selectedBranch.id, selectedBranch.enterCode, AccountData.getInstance().getBindphonenumber());

                try {
                    // A null response is turned into failure status "1" with the
                    // enter_getenter_fail text as description.
                    if(result_json != null){
                        resultStatus = result_json.getString("status");
                        resultDesc = result_json.getString("resp_desc");
                    } else {
                        resultStatus = "1";
                        resultDesc = getString(R.string.enter_getenter_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent on every path, so the progress dialog is always hidden and a result toast
                // shown.
                handler.sendEmptyMessage(0x1);
            }
        }).start();
    }
}
