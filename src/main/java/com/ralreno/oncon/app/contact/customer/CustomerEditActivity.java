/*
 * Lets the user edit one customer record passed in through the launching Intent and save it
 * through CustomerRepository. onCreate must run initController before setValues, because setValues
 * fills the views from the customer and department name read there. Saving starts in onClick,
 * which checks the name, mobile and nickname and the network, and then calls saveCustomer.
 * saveCustomer sends the update on a background thread, stores the reply in status and respDesc,
 * and posts MSG_SAVE. The handler reads those two fields on the main thread, and on success
 * returns the edited customer to the caller.
 */
package com.ralreno.oncon.app.contact.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomerRepository;
import unnamed.NetworkUtils2;
import unnamed.EnterpriseCustomer;

/**
 * 客户信息编辑页面
 */
public class CustomerEditActivity extends BaseActivity {

    // UI references.
    public TextView chooseBranchView;
    public RadioGroup sexGroup;// 性别组
    public EditText mobileEdit;
    public EditText nameEdit;// 联系人姓名
    public EditText officePhoneEdit;
    public EditText nicknameEdit;// 昵称
    public TextView clientIdView;
    public EditText emailEdit;

    public ArrayList<EnterpriseCustomer> customerList = new ArrayList<EnterpriseCustomer>();
    public EnterpriseCustomer customer;

    /**
     * This starting value does not last, because setValues always replaces it with customer.sex;
     * after that only the radio listener changes it.
     */
    public String sex = MyApplication.getInstance().getString(R.string.detail_man);

    public String enterCode;// 企业编码
    public String deptId;
    public String deptName;
    /**
     * Written by the save thread and read by the handler once MSG_SAVE arrives; "0" means the
     * server accepted the request.
     */
    public String status;
    /**
     * Server message for the last request, or a local failure text when there was no reply; shown
     * after the failure toast.
     */
    public String respDesc;

    public NetworkUtils2 networkChecker;
    public CustomerRepository customerRepository;
    public static final int MSG_SAVE = 1;
    public static final int MSG_DELETE = 2;
    public int saveState;



    /**
     * Created on the main thread, so handleMessage runs there, and background threads use it to
     * hand results back for UI work.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_SAVE:

                    hideProgressDialog();

                    // On success, result code 1 goes back with the updated customer under
                    // "employee_key", the same key initController reads it from; OrgActivity
                    // treats code 1 as a reason to reload.
                    if ("0".equals(status)) {
                        toastToMessage(getString(R.string.toast_enter_save_branch_suc));
                        setResult(1, new Intent().putExtra("employee_key", customer));
                        finish();
                    } else {
                        toastToMessage(getString(R.string.toast_enter_save_branch_fail) + respDesc);
                    }

                    break;
                // On a successful delete this opens the org tree screen before finishing, instead
                // of returning a result.
                case MSG_DELETE:
                    hideProgressDialog();
                    if ("0".equals(status)) {
                        Intent intent = new Intent(CustomerEditActivity.this, OrgActivity.class);
                        startActivity(intent);
                        toastToMessage(R.string.toast_enter_del_branch_suc);
                        finish();
                    } else {
                        toastToMessage(getString(R.string.toast_enter_del_branch_fail) + respDesc);
                    }
                    break;
                default:
                    break;
            }
        }


    };

    // ---------------
    // life cycle function
    // ----------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // editable fields.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initContentView(R.layout.app_contact_customer_edit);

        initController();
        initViews();
        setValues();
        setListeners();
    }

    public void initController() {
        networkChecker = new NetworkUtils2(this);
        customerRepository = new CustomerRepository(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            customer = (EnterpriseCustomer) extras.getSerializable("employee_key");
            // Each missing extra becomes an empty string; an empty deptName later hides the branch
            // row in setValues.
            enterCode = getIntent().hasExtra("enter_code") ? getIntent().getStringExtra("enter_code") : "";
            deptId = getIntent().hasExtra("dept_id") ? getIntent().getStringExtra("dept_id") : "";
            deptName = getIntent().hasExtra("dept_name") ? getIntent().getStringExtra("dept_name") : "";
        }
    }

    public void initViews() {

        chooseBranchView = (TextView) findViewById(R.id.chooseBTV);

        sexGroup = (RadioGroup) findViewById(R.id.sexGroup);

        nameEdit = (EditText) findViewById(R.id.name);
        mobileEdit = (EditText) findViewById(R.id.mphone);
        officePhoneEdit = (EditText) findViewById(R.id.ophone);
        nicknameEdit = (EditText) findViewById(R.id.nickname);
        clientIdView = (TextView) findViewById(R.id.client_id);
        emailEdit = (EditText) findViewById(R.id.email);
    }

    public void setListeners() {
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the same localized strings that setValues compares
                // customer.sex against, so a saved value round-trips to the same button.
                if (checkedId == R.id.radioMale) {
                    sex = MyApplication.getInstance().getString(R.string.detail_man);

                } else if (checkedId == R.id.radioFemale) {
                    sex = MyApplication.getInstance().getString(R.string.detail_woman);
                }
            }
        });
    }

    public void setValues() {
        // The branch row appears only when a department name came with the Intent.
        if (TextUtils.isEmpty(deptName)) {
            findViewById(R.id.chooseBranchLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.chooseBranchLayout).setVisibility(View.VISIBLE);
            chooseBranchView.setText(deptName);
        }

        nameEdit.setText(customer.name);
        mobileEdit.setText(customer.mobile);
        nicknameEdit.setText(customer.nickname);
        clientIdView.setText(customer.clientId);
        emailEdit.setText(customer.email);

        // Button index 0 is male and 1 is female; a stored value that matches neither string
        // leaves both unchecked and keeps the stored text in sex. setChecked also fires the
        // listener, which writes the same string back.
        sex = customer.sex;
        if (MyApplication.getInstance().getString(R.string.detail_man).equals(sex)) {
            ((RadioButton) sexGroup.getChildAt(0)).setChecked(true);
        } else if (MyApplication.getInstance().getString(R.string.detail_woman).equals(sex)) {
            ((RadioButton) sexGroup.getChildAt(1)).setChecked(true);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int viewId = v.getId();

        // The left title item leaves without saving; the right one saves.
        if (viewId == R.id.common_title_TV_left) {
            finish();
        } else if (viewId == R.id.common_title_TV_right) {
            // Store values at the time of the save attempt.
            String mobile = mobileEdit.getText().toString().trim();

            // Check for a valid name.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                toastToMessage(getString(R.string.empty_enter_name));
                return;
            }

            // Check for a valid phone.
            if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
                toastToMessage(getString(R.string.empty_enter_phone));
                return;
            }

            String contactName = nicknameEdit.getText().toString().trim();

            if (TextUtils.isEmpty(contactName)) {
                toastToMessage(getString(R.string.empty_nickname));
                return;
            }

            // Without a network the save thread is never started, so nothing changes and no
            // progress dialog appears.
            if (networkChecker.isNetworkAvailable()) {

                saveCustomer();

            } else {
                toastToMessage(R.string.im_warning_network_check);
            }
        }
    }

    // ---------------
    // wigdet function
    // ----------------
    public void saveCustomer() {

        // A non-cancelable dialog that stays up until the handler hides it on MSG_SAVE.
        showProgressDialog(R.string.toast_enter_saveing_branch, false);

        new Thread(new Runnable() {

            @Override
            public void run() {

                // The edited values go into the same customer object that is later returned to the
                // caller, so the caller sees exactly what was sent.
                customer.name = nameEdit.getText().toString().trim();
                customer.mobile = mobileEdit.getText().toString().trim();
                //邮箱
                customer.email = emailEdit.getText().toString().trim();
                //昵称
                customer.nickname = nicknameEdit.getText().toString().trim();

                customer.sex = sex;
                // deptId comes from the Intent extras and is empty when none was given.
                customer.deptId = deptId;
                JSONObject res = customerRepository.updateCustomer(customer);
                try {
                    if (res != null) {
                        status = res.getString("status");
                        respDesc = res.getString("resp_desc");
                    } else {
                        // A null reply is turned into a failure with status "1", so the handler
                        // shows the failure toast along with a fetch-failed message.
                        status = "1";
                        respDesc = getString(R.string.enter_getenter_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted after both the reply branch and the null branch, so the progress dialog
                // is dismissed whether or not the save worked.
                handler.sendEmptyMessage(MSG_SAVE);
            }
        }).start();

    }

}
