/*
 * Edits one enterprise employee. The record arrives as the serializable extra "employee_key", its
 * current branch is looked up locally from the employee's enterCode and parentId, and the form is
 * filled from both. The user can change name, mobile, email, sort number, sex and branch, then
 * save or delete. Each request runs on a new thread that writes the shared status and respDesc
 * fields and posts a message to handler, which reports the outcome on the main thread. onCreate's
 * call order matters, because the form and the branch list read the employee and branch that
 * initController sets.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.db.RegDeptHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EnterpriseApiClient;
import unnamed.NetworkUtils2;
import unnamed.BranchSelectDialog;

public class EmployeeEditActivity extends BaseActivity {

    public NetworkUtils2 networkChecker;
    public EnterpriseApiClient employeeApi;
    /**
     * Record being edited. saveEmployee writes the form into it before sending, so it holds the
     * edits even when the request fails.
     */
    public EnterpriseEmployee employee;
    /**
     * Branch currently chosen. It starts as the employee's parent branch and is replaced by a pick
     * in branchPopup. Its id becomes employee.parentId on save.
     */
    public EnterpriseBranch branch;

    public RelativeLayout branchLayout;
    public BranchSelectDialog branchPopup;
    public TextView branchText;

    public EditText nameEdit;
    public EditText mobileEdit;
    public EditText sortNoEdit;
    public EditText emailEdit;
    public RadioGroup sexGroup;
    public Button deleteButton;

    /**
     * Outcome of the last save or delete, written by the worker thread and read by handler. "0"
     * means success; any other value makes the failure toast append respDesc.
     */
    public String status;
    public String respDesc;

    /**
     * Sex code sent on save. It is overwritten by a non-empty employee.sex in initContentView and
     * by the radio group listener.
     */
    public String sex = "1"; // 1 male; 0 female
    public RegDeptHelper deptHelper;
    public ArrayList<EnterpriseEmployee> employees = new ArrayList<EnterpriseEmployee>();
    /**
     * Branches of the employee's enterprise, in the same order given to branchPopup, so a click
     * position indexes straight into this list.
     */
    public ArrayList<EnterpriseBranch> branches = new ArrayList<EnterpriseBranch>();
    public int state;

    public static final int MSG_SAVE_DONE = 1;
    public static final int MSG_DELETE_DONE = 2;
    /**
     * Created without a Looper argument while the activity is constructed, so it handles messages
     * on the main thread, where the progress dialog and toasts can be touched.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case MSG_SAVE_DONE:
                hideProgressDialog();
                // On success the tree screen is flagged to reload, the detail screen opens with
                // the updated employee, and this screen finishes. Otherwise the server's or the
                // local failure text is appended to the toast.
                if ("0".equals(status)) {
                    EnterpriseEditTreeActivity.needRefresh = true;
                    Intent intent = new Intent(EmployeeEditActivity.this, EmployeeDetailActivity.class);
                    intent.putExtra("employee_key", employee);
                    startActivity(intent);
                    toastToMessage(getString(R.string.toast_enter_save_branch_suc));
                    finish();
                } else {
                    toastToMessage(getString(R.string.toast_enter_save_branch_fail) + respDesc);
                }
                break;
            case MSG_DELETE_DONE:
                hideProgressDialog();
                if ("0".equals(status)) {
                    // After a delete the employee no longer exists, so control returns to the tree
                    // screen for the current enterprise instead of the detail screen.
                    EnterpriseEditTreeActivity.needRefresh = true;
                    Intent intent = new Intent(EmployeeEditActivity.this, EnterpriseEditTreeActivity.class);
                    intent.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
                    startActivity(intent);
                    toastToMessage(R.string.toast_enter_del_branch_suc);
                    finish();
                } else {
                    toastToMessage(getString(R.string.toast_enter_save_branch_fail) + respDesc);
                }
                break;
            }
        }
    };

    public AdapterView.OnItemClickListener branchClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            branchPopup.dismiss();
            // position maps into branches because the same list was given to BranchSelectDialog.
            branch = branches.get(position);
            branchText.setText(branch.name);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initController must run first: initContentView dereferences employee and branch, and
        // initViews needs branch.enterCode.
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    public void initContentView() {
        setContentView(R.layout.employee_edit);

        branchText = (TextView) findViewById(R.id.chooseBTV);
        branchLayout = (RelativeLayout) findViewById(R.id.chooseBranchLayout);
        sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
        nameEdit = (EditText) findViewById(R.id.empName);
        mobileEdit = (EditText) findViewById(R.id.empMobile);
        sortNoEdit = (EditText) findViewById(R.id.empId);
        emailEdit = (EditText) findViewById(R.id.empEmail);
        deleteButton = (Button) findViewById(R.id.delButton);

        // Needs employee and branch already set by initController from the "employee_key" extra.
        branchText.setText(branch.name);
        nameEdit.setText(employee.name);
        mobileEdit.setText(employee.mobile);
        // A sort number of 0 is shown as an empty field, and saveEmployee turns an empty field
        // back into 0, so the value round-trips.
        if (employee.sort_no != 0)
            sortNoEdit.setText(employee.sort_no+"");
        emailEdit.setText(employee.email);
        // sex keeps its default "1" when the record has none. Only "0" and "1" check a button:
        // child 1 for "0", child 0 for "1". Any other value leaves both unchecked while sex still
        // holds it. The change listener is attached later in setListeners, so these setChecked
        // calls do not pass through it.
        if (!TextUtils.isEmpty(employee.sex)) {
            sex = employee.sex;
        }
        if ("0".equals(employee.sex)) {
            ((RadioButton) sexGroup.getChildAt(1)).setChecked(true);
        } else if ("1".equals(employee.sex)) {
            ((RadioButton) sexGroup.getChildAt(0)).setChecked(true);
        }
        Log.debug("EmployeeEdit", "employee:"+employee);
    }

    public void initController(){
        networkChecker=new NetworkUtils2(this);
        employeeApi = new EnterpriseApiClient(this);
        deptHelper = new RegDeptHelper(
                AccountData.getInstance().getUsername());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            employee = (EnterpriseEmployee) extras.getSerializable("employee_key");
            // Looks up the branch in the local department store by enterprise code and the
            // employee's parent id.
            branch = deptHelper.getEnterpriseBranchById(employee.enterCode, employee.parentId);
        }
    }

    public void initViews(){
        // Loads every branch of the same enterprise for the picker.
        branches = deptHelper.getAll(branch.enterCode);
        branchPopup = new BranchSelectDialog(this, branches, branchClickListener);
    }

    public void setValues(){

    }

    public void setListeners(){

        deleteButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                if(getNetworkChecker(EmployeeEditActivity.this).isNetworkAvailable()){
                    // The enterprise creator, matched by mobile number, cannot be deleted. The
                    // check uses employee.mobile, which holds the loaded value until a save
                    // attempt writes the form into it.
                    if(EnterpriseEditTreeActivity.currentEnterprise.creator.equals(employee.mobile)){
                        toastToMessage(R.string.enter_error_delete_creator);
                    }
                    else{
                        new AlertDialog.Builder(EmployeeEditActivity.this)
                        .setTitle(getString(R.string.memo))
                        .setMessage(getString(R.string.enter_delemp_confirm))
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        // deleteEmployee runs only after the confirm button.
                                        // Cancel just closes the dialog.
                                        dialog.cancel();
                                        deleteEmployee();
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                }
                else{
                    toastToMessage(R.string.im_warning_network_check);
                }

            }});
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the two radio buttons to the codes used by sex: male "1", female "0".
                if (checkedId == R.id.radioMale) {
                    sex = "1";
                } else if (checkedId == R.id.radioFemale) {
                    sex = "0";
                }
            }
        });
        branchLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The guard keeps a second tap from showing the dialog again while it is open.
                if (!branchPopup.isShowing()) {
                    branchPopup.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The title bar's left text closes without saving. The right one validates and then saves.
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {

            String mobile=mobileEdit.getText().toString().trim();
            if("".equals(nameEdit.getText().toString().trim())){
                toastToMessage(getString(R.string.empty_enter_name));
                return;
            }
            // Mobile must have at least 11 characters after trimming. For example, "1380013" (7
            // characters) is rejected, while longer values pass unchecked.
            if("".equals(mobile)||mobile.length()<11){
                toastToMessage(getString(R.string.empty_enter_phone));
                return;}

            if(networkChecker.isNetworkAvailable()){
                saveEmployee();
            }
            else{
                toastToMessage(R.string.im_warning_network_check);
            }
        }
    }

    /**
     * Static accessor for networkChecker, used by the delete listener. It returns the same
     * instance that onClick checks before saving.
     */
    public static NetworkUtils2 getNetworkChecker(EmployeeEditActivity activity) {
        return activity.networkChecker;
    }

    /**
     * Shows a non-cancelable progress dialog. Then, on a new thread, it copies the form into
     * employee, sends it with modifyMember under the bound phone number, and posts MSG_SAVE_DONE
     * whatever the outcome.
     */
    public void saveEmployee() {
        showProgressDialog(R.string.toast_enter_saveing_branch, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String nickname = nameEdit.getText().toString().trim();
                String mobile = mobileEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                String sortNo = sortNoEdit.getText().toString().trim();

                employee.name = nickname;
                employee.mobile = mobile;
                employee.email = email;
                employee.sex = sex;
                employee.parentId = branch.id;
                int i_sortNo;
                // A blank or non-numeric sort field becomes 0. For example, "12" gives 12, while
                // "" throws NumberFormatException and gives 0.
                try{
                    i_sortNo=Integer.parseInt(sortNo);
                }catch(Exception e){
                    e.printStackTrace();
                    i_sortNo=0;
                }
                employee.sort_no=i_sortNo;
                JSONObject resp = employeeApi.modifyMember(employee, employee.enterCode, AccountData.getInstance().getBindphonenumber());
                try {
                    // A null response is treated as failure, with status "1" and a local message.
                    // If a key is missing, getString throws and the exception is logged. status
                    // and respDesc then keep what was already assigned, including values from an
                    // earlier request.
                    if (resp != null) {
                        status = resp.getString("status");
                        respDesc = resp.getString("resp_desc");
                    } else {
                        status = "1";
                        respDesc = getString(R.string.enter_getenter_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(MSG_SAVE_DONE);
            }
        }).start();
    }

    public void deleteEmployee() {
        showProgressDialog(R.string.toast_enter_deling_branch, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Removes the member by empId within its enterprise. It then sets status and
                // respDesc the same way as saveEmployee before posting MSG_DELETE_DONE.
                JSONObject resp = employeeApi.removeMember(employee.empId, employee.enterCode, AccountData.getInstance().getBindphonenumber());
                if (resp != null) {
                    try {
                        status = resp.getString("status");
                        respDesc = resp.getString("resp_desc");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    status = "1";
                    respDesc = getString(R.string.enter_getenter_fail);
                }
                handler.sendEmptyMessage(MSG_DELETE_DONE);
            }
        }).start();
    }
}
