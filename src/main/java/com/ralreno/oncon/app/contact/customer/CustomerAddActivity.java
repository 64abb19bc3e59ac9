/*
 * A form for adding one customer to an enterprise department. The department and enterprise code
 * come from intent extras. The save button in the title checks the name, mobile and nickname
 * fields, then submits on an AsyncTask that calls CustomerRepository.addCustomer off the main
 * thread. The task writes the outcome into the shared fields status and respDesc and then posts
 * message 1. The main-thread handler then closes the progress dialog and either finishes with
 * result 1 or shows the failure text. In onCreate, views must exist before setValues and
 * setListeners run, because both touch them.
 */
package com.ralreno.oncon.app.contact.customer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.EnterpriseCustomer;
import unnamed.CustomerRepository;
import unnamed.NetworkUtils2;

public class CustomerAddActivity extends BaseActivity {

    public NetworkUtils2 networkController;
    public CustomerRepository customerController;

    /**
     * Holds the localized label text rather than a code. It defaults to the male label, and the
     * radio listener replaces it before submission.
     */
    public String sex = MyApplication.getApplicationInstance().getString(R.string.detail_man);
    public EditText nameEdit;
    public EditText mobileEdit;
    public EditText officePhoneEdit;
    public EditText nicknameEdit;
    public EditText emailEdit;
    public RadioGroup sexGroup;

    public TextView chooseBranchText;
    public String enterCode;
    public String deptId;
    public String deptName;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    // "0" means success. Result code 1 tells the calling screen that a customer
                    // was added.
                    if ("0".equals(status)) {
                        toastToMessage(R.string.toast_enter_add_branch_suc);
                        setResult(1);
                        finish();
                    } else {
                        toastToMessage(getString(R.string.toast_enter_add_branch_fail) + respDesc);
                    }
                    break;
            }
        }
    };
    /**
     * Written on the AsyncTask thread and read on the main thread after message 1 arrives.
     */
    public String status;
    public String respDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initContentView(R.layout.app_contact_customer_add);
        initController();
        initViews();
        setValues();
        setListeners();
    }

    public void initController() {
        networkController = new NetworkUtils2(this);
        customerController = new CustomerRepository(this);
    }



    public void initViews() {

        chooseBranchText = (TextView) findViewById(R.id.chooseBTV);
        sexGroup = (RadioGroup) findViewById(R.id.sexGroup);

        nameEdit = (EditText) findViewById(R.id.name);
        mobileEdit = (EditText) findViewById(R.id.mphone);
        officePhoneEdit = (EditText) findViewById(R.id.ophone);
        nicknameEdit = (EditText) findViewById(R.id.nickname);
        emailEdit = (EditText) findViewById(R.id.email);
    }



    public void setValues() {
        // The enterprise code falls back to the stored setting. Department id and name fall back
        // to empty strings when their extras are absent.
        enterCode = getIntent().hasExtra("enter_code") ? getIntent().getStringExtra("enter_code") : MyApplication.getApplicationInstance().settingsStore.getEnterCode();
        deptId = getIntent().hasExtra("dept_id") ? getIntent().getStringExtra("dept_id") : "";
        deptName = getIntent().hasExtra("dept_name") ? getIntent().getStringExtra("dept_name") : "";
        chooseBranchText.setText(deptName);
    }

    public void setListeners() {

        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only key events carrying ENTER submit. IME actions delivered with a null event
                // return false, so the default editor handling applies.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    submitCustomer();
                    return true;
                }
                return false;
            }
        });

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,int checkedId) {
                if (checkedId == R.id.radioMale) { // 男性
                    sex = MyApplication.getApplicationInstance().getString(R.string.detail_man);
                } else if (checkedId == R.id.radioFemale) { // 女性
                    sex = MyApplication.getApplicationInstance().getString(R.string.detail_woman);
                }

            }
        });
    }

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {//返回
            finish();
        } else if (id == R.id.common_title_TV_right) {//保存

            String mobile = mobileEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                toastToMessage(getString(R.string.empty_enter_name));
                return;
            }
            // This is a length check only. For example, "1380013" (7 characters) is rejected,
            // while any 11 or more characters pass, digits or not.
            if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
                toastToMessage(getString(R.string.empty_enter_phone));
                return;
            }

            if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
                toastToMessage(getString(R.string.empty_nickname));
                return;
            }

            // Offline, only a warning toast is shown and no task or progress dialog starts.
            if (networkController.isNetworkAvailable()) {
                submitCustomer();
            } else {
                toastToMessage(R.string.im_warning_network_check);
            }
        }

    }

    public void submitCustomer() {
        // The dialog shown here is closed only by the handler's message 1, which both the success
        // path and the failure path of the task send.
        showProgressDialog(R.string.toast_enter_adding_branch, false);

        // The parameter order (name, mobile, email, nickname) must match the params indices read
        // in doInBackground.
        new AddCustomerTask().execute(
                new String[]{nameEdit.getText().toString().trim(), mobileEdit.getText().toString().trim(), emailEdit.getText().toString().trim(), nicknameEdit.getText().toString().trim()});

    }

    public class AddCustomerTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {

            try {
                EnterpriseCustomer info = new EnterpriseCustomer();
                info.name = params[0];
                info.mobile = params[1];
                info.email = params[2];
                info.nickname = params[3];
                // sex and deptId are read from the activity fields when the task runs, not passed
                // as parameters.
                info.sex = sex;
                info.deptId = deptId;

                List<EnterpriseCustomer> employeeInfoList = new ArrayList<EnterpriseCustomer>();
                employeeInfoList.add(info);


                // Runs on the background thread. A null result is reported as failure with a fixed
                // message.
                JSONObject resultObject = customerController.addCustomer(info);

                try {
                    if (resultObject != null) {
                        // If either key is missing, the JSONException is caught and message 1 is
                        // still sent with whatever status and respDesc already hold.
                        status = resultObject.getString("status");
                        respDesc = resultObject.getString("resp_desc");
                    } else {
                        status = "1";
                        respDesc = getString(R.string.enter_getenter_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Skipped if an exception escapes before here; the catch below then reports the
                // failure so the progress dialog is closed.
                messageHandler.sendEmptyMessage(1);

            } catch (Exception e) {
                // Any exception from building or sending the request lands here, sets a failure
                // status and still posts message 1 so the dialog closes.
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                status = "1";
                respDesc = getString(R.string.enter_getenter_fail);
                messageHandler.sendEmptyMessage(1);
            }
            // The return value is ignored. Results reach the UI only through messageHandler.
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(String result) {

        }
    }
}
