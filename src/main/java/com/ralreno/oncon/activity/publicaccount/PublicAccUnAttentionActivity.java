/*
 * Shows the details of a public account the user does not follow yet, with a follow button.
 * onCreate opens the signed-in user's local account store, binds the views and calls loadAccount.
 * loadAccount takes the account from the intent or the store and fills the views; it makes no
 * server query. Following calls the server, marks and saves the record, then posts
 * MSG_OPEN_ATTENTION. handler then opens PublicAccAttentionActivity with the updated account and
 * closes this one.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.publicaccount.widget.RoundHeadImageView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;

import unnamed.ApiRequestTask;
import unnamed.ApiResult;
import unnamed.ApiTaskBase.FinishCallback;
import unnamed.NetworkUtils2;

/**
 * 公众号页面 (公众号详细信息) 状态：未关注
 * 
 */
public class PublicAccUnAttentionActivity extends BaseActivity {

    public static final int MSG_ADD_ATTENTION = 1000;
    public static final int MSG_OPEN_ATTENTION = 1002;

    public PublicAccountData account;
    public AllPublicAccountHelper accountHelper;
    public RoundHeadImageView headImage;
    public TextView nameText;
    public TextView detailNameText;
    public ImageView authIcon;
    public TextView descText;
    public TextView addAttentionButton;

    /**
     * Created with the activity on the main thread; only MSG_OPEN_ATTENTION is acted on, and other
     * messages are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_OPEN_ATTENTION:
                    Intent intent = new Intent(PublicAccUnAttentionActivity.this,
                            PublicAccAttentionActivity.class);
                    // Passed as publicAccountData, which is the extra PublicAccAttentionActivity
                    // checks first, so that page shows this account without a store lookup.
                    intent.putExtra("publicAccountData",
                            getAccount(PublicAccUnAttentionActivity.this));
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    private void loadAccount() {

        // The extra publicAccountData takes priority over the extra id. When the id is not in the
        // local store, account stays null.
        if (getIntent().getSerializableExtra("publicAccountData") != null) {
            account = (PublicAccountData) getIntent().getSerializableExtra("publicAccountData");
        } else if (getIntent().getStringExtra("id") != null) {
            String accountId = getIntent().getStringExtra("id");
            if (accountHelper.findOne(accountId) != null) {
                account = this.accountHelper.findOne(accountId);
                account.id = accountId;
            }
        }

        if (account != null) {
            headImage.setMobile(account.id);
            nameText.setText(account.name);
            detailNameText.setText(account.name);
            descText.setText(account.desc);
            // Uses the same description format as the followed page: auth_desc "Verified" and desc
            // "News" become "      Verified  News". An empty auth_desc falls back to the
            // yixin_auth string.
            if ("1".equals(account.is_auth)) {
                authIcon.setVisibility(View.VISIBLE);

                String authDesc = null;

                if (TextUtils.isEmpty(account.auth_desc)) {
                    authDesc = MyApplication.getApplicationInstance()
                            .getString(R.string.yixin_auth);
                } else {
                    authDesc = account.auth_desc;
                }

                authDesc = authDesc + "  " + account.desc;
                descText.setText("      " + authDesc);
            } else {
                authIcon.setVisibility(View.GONE);
                descText.setText(account.desc);
            }
        } else {
            // Neither the intent nor the store gave an account, so only a toast is shown and the
            // views stay as laid out.
            toastToMessage(R.string.networktimeout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_acc_unattention);

        // The store is keyed by the signed-in username, so loadAccount and the follow callback
        // read and write that user's records.
        accountHelper = new AllPublicAccountHelper(AccountData.getInstance()
                .getUsername());

        initView();

        loadAccount();
    }

    private void initView() {
        headImage = (RoundHeadImageView) findViewById(R.id.mng_publicacc_IV_headpic);
        nameText = (TextView) findViewById(R.id.publicacc_name);
        detailNameText = (TextView) findViewById(R.id.detail_info_name);
        authIcon = (ImageView) findViewById(R.id.yixinauth);
        descText = (TextView) findViewById(R.id.detail_info_desc);
        addAttentionButton = (TextView) findViewById(R.id.add_attention);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.add_attention) { // 关注
                // Both an account and a network are needed at click time; if either is missing,
                // the same network-timeout toast is shown.
                if (account != null && NetworkUtils2.isNetworkAvailable(this)) {
                    new ApiRequestTask(this, new FinishCallback() {

                        @Override
                        public void finish(ApiResult result) {
                            // Failure leaves the page unchanged. On success the record is saved
                            // with is_attend "1" before the switch, so the store matches the new
                            // state.
                            if (result.isSuccess()) {
                                if (getAccount(PublicAccUnAttentionActivity.this) != null) {
                                    getAccount(PublicAccUnAttentionActivity.this).is_attend = "1"; // 关注
                                    getAccountHelper(PublicAccUnAttentionActivity.this).upd(
                                            getAccount(PublicAccUnAttentionActivity.this));
                                }
                                handler.obtainMessage(MSG_OPEN_ATTENTION).sendToTarget();
                            }
                        }
                    }).setAttention("1", account.id);
                } else {
                    toastToMessage(R.string.networktimeout);
                }
        } else if (id == R.id.common_title_TV_left) { // 返回
                finish();
        }
    }

    /**
     * These static accessors let the server callback reach the activity's fields.
     */
    public static PublicAccountData getAccount(PublicAccUnAttentionActivity param) {
        return param.account;
    }

    public static AllPublicAccountHelper getAccountHelper(PublicAccUnAttentionActivity param) {
        return param.accountHelper;
    }

}
