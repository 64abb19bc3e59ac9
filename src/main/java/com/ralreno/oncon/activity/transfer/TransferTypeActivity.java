/*
 * Lets the user pick a transfer type and decides which choices appear from the account's status on
 * the server. onCreate inflates the layout, looks up the three option rows, then calls
 * loadTransferStatus, which runs the query on a worker thread and posts the outcome back to the UI
 * thread. A successful reply fills the five status fields and may reveal the company row; a failed
 * one shows its message as a toast. The progress dialog is hidden on both paths.
 */
package com.ralreno.oncon.activity.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.JsonException;
import unnamed.PaymentApiClient;

/**
 * 转账类型选择界面
 *
 */
public class TransferTypeActivity extends BaseActivity {

    public RelativeLayout companyRL;
    public RelativeLayout personalRL;
    public RelativeLayout alipayRL;

    /**
     * These hold values from the last successful query: null until it returns, and an empty string
     * for any key absent from the reply.
     */
    public String userStatus;
    public String custStatus;
    public String opStatus;
    public String clientId;
    public String orgClientId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        loadTransferStatus();
    }

    public void initContentView() {
        this.setContentView(R.layout.activity_transfer_type);
    }

    public void initView() {
        companyRL = (RelativeLayout) this.findViewById(R.id.transfer_company_RL);
        personalRL = (RelativeLayout) this.findViewById(R.id.transfer_personal_RL);
        alipayRL = (RelativeLayout) this.findViewById(R.id.transfer_alipay_RL);
    }

    public void setValue() {

    }

    /**
     * The network call stays off the UI thread; every view change, including hiding the dialog, is
     * posted back through runOnUiThread.
     */
    public void loadTransferStatus() {
        try {
            this.showProgressDialog(R.string.wait, false);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    PaymentApiClient client = new PaymentApiClient(TransferTypeActivity.this);
                    // The account is read from the application's settings store when the worker
                    // thread runs, not when the screen is created.
                    final ApiResult result = client.queryUserStatus(MyApplication.getApplicationInstance().settingsStore.getAccount());
                    if (result.isSuccess()) {
                        TransferTypeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TransferTypeActivity.this.hideProgressDialog();
                                JSONObject obj = null;
                                try {
                                    obj = (JSONObject) result.getData();
                                    // The has checks turn a missing key into an empty string
                                    // instead of a JSONException from getString.
                                    userStatus = obj.has("userStatus") ? obj.getString("userStatus") : "";
                                    custStatus = obj.has("custStatus") ? obj.getString("custStatus") : "";
                                    opStatus = obj.has("opStatus") ? obj.getString("opStatus") : "";
                                    clientId = obj.has("clientId") ? obj.getString("clientId") : "";
                                    orgClientId = obj.has("orgClientId") ? obj.getString("orgClientId") : "";
                                    // Only the exact string "1" shows the company row: opStatus
                                    // "1" makes it visible, while "0" or a missing key leaves it
                                    // as the layout set it.
                                    if ("1".equals(opStatus)) {
                                        TransferTypeActivity.this.companyRL.setVisibility(View.VISIBLE);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        TransferTypeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TransferTypeActivity.this.hideProgressDialog();
                                Toast.makeText(TransferTypeActivity.this,
                                        result.getMessage(), Toast.LENGTH_LONG)
                                        .show();
                            }
                        });

                    }
                }
            };
            thread.start();

        } catch (JsonException e) {
            e.printStackTrace();
        }

    }
}
