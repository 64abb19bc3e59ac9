/*
 * Shows the details of a public account the user follows and offers actions on it. onCreate opens
 * the local account store for the signed-in user, binds the views and calls loadAccount.
 * loadAccount takes the account from the intent or the store, fills the views and asks the server
 * for fresh data. Server callbacks reach the views only through handler, which updates the
 * receive-message toggle, shows report results or finishes the activity. A title-bar menu offers
 * recommend, report and clear-messages, while onClick handles the receive toggle, the send-message
 * button and unfollowing.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.publicaccount.widget.RoundHeadImageView;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;

import unnamed.ActionPopup;
import unnamed.ApiRequestTask;
import unnamed.ApiResult;
import unnamed.ApiTaskBase.FinishCallback;
import unnamed.ImDataManager;
import unnamed.NetworkUtils2;

/**
 * 
 * 公众号页面 (公众号详细信息) 状态：已关注
 * 
 */
public class PublicAccAttentionActivity extends BaseActivity {

    public static final int MSG_ATTENTION_STATE = 1000; // 公众号信息已加载
    public static final int MSG_RECEIVE_SWITCH = 1001; // 接收消息switch状态
    public static final int MSG_REPORT_RESULT = 1002; // 举报结果

    public static final int MSG_FINISH = 1003; // 不再关注成功后finish本Activity

    /**
     * Stays null until loadAccount finds the account; onClick and the menu actions return early
     * while it is null.
     */
    public PublicAccountData account;
    public String categoryId;

    public RoundHeadImageView headImage;
    public TextView nameText;
    public TextView detailNameText;
    public ImageView authIcon;
    public TextView descText;
    public RelativeLayout receiveMsgLayout;

    public ImageView receiveToggle; // 接收消息开关

	public ActionPopup moreMenu;
    public AlertDialog cancelDialog;
    public String accountId;
    public AllPublicAccountHelper accountHelper;

    /**
     * Created along with the activity on the main thread, so every message it handles updates
     * views there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ATTENTION_STATE:
                    if (account != null) {
                        // Only the exact string "1" selects the toggle; null or any other value
                        // leaves it off.
                        if ("1".equals(account.is_receive)) {
                            receiveToggle.setSelected(true);
                        } else {
                            receiveToggle.setSelected(false);
                        }
                    }
                    break;
                case MSG_RECEIVE_SWITCH:
                    String isReceive = (String) msg.obj;
                    // This is the reverse test: only "0" clears the toggle, and any other value,
                    // even null, selects it.
                    if ("0".equals(isReceive)) {
                        receiveToggle.setSelected(false);
                    } else {
                        receiveToggle.setSelected(true);
                    }
                    break;
                // Builds the toast text. An empty status gives report text plus fail text, and "0"
                // gives report text plus success text. Any other status gives the server message,
                // or the fail text when that message is empty. A null result shows nothing.
                case MSG_REPORT_RESULT:
                    String rsult = null;
                    Object o = msg.obj;
                    if (o != null) {
                        ApiResult result = (ApiResult) o;
                        if (TextUtils.isEmpty(result.getStatus())) {
                            rsult = getString(R.string.report_this_content)
                                    + getString(R.string.fail);
                        } else if (result.getStatus().equals("0")) {
                            rsult = getString(R.string.report_this_content)
                                    + getString(R.string.success);
                        } else {
                            if (TextUtils.isEmpty(result.getMessage())) {

                                rsult = getString(R.string.report_this_content)
                                        + getString(R.string.fail);
                            } else {
                                rsult = result.getMessage();
                            }
                        }
                        toastToMessage(rsult);
                    }
                    break;
                case MSG_FINISH:
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The intent extra publicAccountData takes priority over the extra id; the id path reads the
     * local store and sets the id on the found record. The server query then runs either way,
     * using account.id or, if that is missing, the intent id.
     */
    @SuppressLint("NewApi")
    private void loadAccount() {

        if (getIntent().getSerializableExtra("publicAccountData") != null) {
            account = (PublicAccountData) getIntent().getSerializableExtra("publicAccountData");
            // 点击“不再关注”时需用到此参数
            categoryId = account.category_id;
        } else if (getIntent().getStringExtra("id") != null) {
            accountId = getIntent().getStringExtra("id");
            if (accountHelper.findOne(accountId) != null) {
                account = this.accountHelper.findOne(accountId);
                account.id = accountId;
            }
        }

        final ApiRequestTask ca=new ApiRequestTask(this,new FinishCallback() {
			
			@Override
			public void finish(ApiResult result) {
				// On success the server copy replaces account, but only the receive toggle is
				// refreshed; the name and description below keep the values from the local copy.
				if(result.isSuccess()){
                    account = (PublicAccountData)result.getData();
                    Message msg = Message.obtain();
                    msg.what = MSG_ATTENTION_STATE;
                    handler.sendMessage(msg);
                }
			}
		});
        ca.queryAccountInfo(account == null || account.id == null ? accountId : account.id);
        if (account != null) {
            headImage.setMobile(account.id);
            nameText.setText(account.name);
            detailNameText.setText(account.name);
            if ("1".equals(account.is_auth)) {
                authIcon.setVisibility(View.VISIBLE);
                
                String authDesc=null;
                
                if(TextUtils.isEmpty(account.auth_desc)){
                	authDesc=MyApplication.getApplicationInstance().getString(R.string.yixin_auth);
                }else{
                	authDesc=account.auth_desc;
                }
                
                // Example: auth_desc "Verified" and desc "News" give "      Verified  News", with
                // six leading spaces and two separating ones. An empty auth_desc uses the
                // yixin_auth string instead.
                authDesc= authDesc + "  " + account.desc;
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
        setContentView(R.layout.activity_public_acc_attention);

        // The store is keyed by the signed-in username, so loadAccount and unfollowing read and
        // write that user's records.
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
        receiveMsgLayout = (RelativeLayout) findViewById(R.id.recive_msg);
        receiveToggle = (ImageView) findViewById(R.id.togglebutton_recive_msg);
        // The network is checked once here. If the device is offline when the activity is created,
        // the receive-message row stays hidden for the rest of its life.
        if (NetworkUtils2.isNetworkAvailable(this)) {
            receiveMsgLayout.setVisibility(View.VISIBLE);
        } else {
            receiveMsgLayout.setVisibility(View.GONE);
        }
        receiveToggle.setOnClickListener(this);

		// Each of the three menu items dismisses the menu first and ignores the click while
		// account is null.
		moreMenu = new ActionPopup(this);
		// 推荐
		moreMenu.addItem(R.string.Recommendation, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				moreMenu.dismiss();
                if (account == null) {
                    return;
                }
                Intent recommend = new Intent(PublicAccAttentionActivity.this,
                        ContactMsgCenterActivity2.class);
                recommend.putExtra("launch", 16);
                recommend.putExtra("id", account.id);
                recommend.putExtra("name", account.name);
                startActivity(recommend);
            }
        }, false);
        // 举报
        moreMenu.addItem(R.string.Reported, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoreMenu(PublicAccAttentionActivity.this).dismiss();
                if (getAccount(PublicAccAttentionActivity.this) == null) {
                    return;
                }
                // The outcome, even a null result, goes to handler as MSG_REPORT_RESULT, which
                // turns it into a toast.
                new ApiRequestTask(PublicAccAttentionActivity.this,new FinishCallback() {
					
					@Override
					public void finish(ApiResult result) {
						handler.obtainMessage(MSG_REPORT_RESULT, result)
                        .sendToTarget();
					}
				}).reportAccount(getAccount(PublicAccAttentionActivity.this).id, "A");
			}
		}, false);
		// 清空所有消息
		moreMenu.addItem(R.string.clear_msg, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getMoreMenu(PublicAccAttentionActivity.this).dismiss();
                if (getAccount(PublicAccAttentionActivity.this) == null) {
                    return;
                }
                // Deletes the account's message thread through ImDataManager; the toast is shown
                // without checking the outcome.
                ImDataManager.getInstance().deleteThreadMessages(getAccount(PublicAccAttentionActivity.this).id);
                toastToMessage(R.string.clear_end);
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // These three buttons need account; the title buttons still work when it is null.
        if (account == null && (id == R.id.togglebutton_recive_msg
                || id == R.id.add_attention || id == R.id.cancle_attention)) {
            return;
        }
        if (id == R.id.togglebutton_recive_msg) { // 接收消息开关
                // The toggle changes only after the server reports success. When selected, "0" is
                // sent and the toggle is cleared; when not selected, "1" is sent and it is set.
                // Both go through MSG_REPORT_SWITCH's sibling message MSG_RECEIVE_SWITCH.
                if (receiveToggle.isSelected()) { // 接收
                    new ApiRequestTask(this,new FinishCallback() {
						
						@Override
						public void finish(ApiResult result) {
							 if (result.isSuccess()) {
				                    handler.obtainMessage(MSG_RECEIVE_SWITCH, "0")
				                            .sendToTarget();
				                }
						}
					}).setReceiveMessage(account.id, "0");
                } else { // 不接收
                    new ApiRequestTask(this,new FinishCallback() {
						
						@Override
						public void finish(ApiResult result) {
							 if (result.isSuccess()) {
				                    handler.obtainMessage(MSG_RECEIVE_SWITCH, "1")
				                            .sendToTarget();
				                }
						}
					}).setReceiveMessage(account.id, "1");
                }
        } else if (id == R.id.common_title_TV_left) { // 返回
                finish();
        } else if (id == R.id.common_title_TV_right) {
                // Opens the menu under the right title button unless it is already showing.
                if (moreMenu != null && !moreMenu.isShowing()) {
                    moreMenu.showAtLocation((View) findViewById(R.id.common_title_TV_right),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
        } else if (id == R.id.add_attention) { // 发消息
                // Despite its id, this button opens the chat list for the account; the display
                // name falls back to the id when the name is empty.
                Intent intent = new Intent(PublicAccAttentionActivity.this,
                        IMMessageListActivity.class);
                intent.putExtra("data", account.id);
                intent.putExtra(
                        "key_contactinfo_name",
                        TextUtils.isEmpty(account.name) ? account.id
                                : account.name);
                startActivity(intent);
        } else if (id == R.id.cancle_attention) { // 不再关注
                // A new confirm dialog is built on every click. Its message is cancel_attention,
                // then the quoted account name, then cancel_attention_not_recive_msg.
                cancelDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.cancel_attention)
                        .setMessage(
                                getResources().getString(
                                        R.string.cancel_attention)
                                        + "\""
                                        + account.name
                                        + "\""
                                        + getResources()
                                        .getString(
                                                R.string.cancel_attention_not_recive_msg))
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new ApiRequestTask(PublicAccAttentionActivity.this, new FinishCallback() {
									
									@Override
									public void finish(ApiResult result) {
										 // On success the local record is marked as not followed
										 // and saved, then MSG_FINISH closes the page. On failure
										 // nothing happens and the page stays open.
										 if (result.isSuccess()) {
						                        if (account != null) {
						                            account.is_attend = "0"; // 不再关注
						                            // account may be the server copy set in loadAccount,
						                            // so a missing category_id is restored from the
						                            // value taken from the intent before saving.
						                            if (account.category_id == null) {
						                                account.category_id = categoryId;
						                            }
						                            accountHelper.upd(account);
						                        }
						                        handler.obtainMessage(MSG_FINISH)
						                                .sendToTarget();
						                    }
									}
								}).setAttention("0", account.id);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                if (!cancelDialog.isShowing()) {
                    cancelDialog.show();
                }
        }
    }

	/**
	 * These static accessors let the listeners built in initView reach the activity's fields.
	 */
	public static ActionPopup getMoreMenu(PublicAccAttentionActivity param) {
		return param.moreMenu;
	}

	public static PublicAccountData getAccount(PublicAccAttentionActivity param) {
		return param.account;
	}

	public static String getCategoryId(PublicAccAttentionActivity param) {
		return param.categoryId;
	}

	public static AllPublicAccountHelper getAccountHelper(
			PublicAccAttentionActivity param) {
		return param.accountHelper;
	}

	public static ImageView getReceiveToggle(PublicAccAttentionActivity param) {
		return param.receiveToggle;
	}
}
