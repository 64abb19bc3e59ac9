/*
 * Binds a mobile on the worker thread started by loginWithCallback. It asks the server to start
 * the bind and, when the reply has a mobile, has the handler send an SMS to it. It then polls the
 * login step until it succeeds or runs out of tries. On success it either binds through
 * bindWeiboAccount or fills accountData and posts a login to the UI thread; failures reach the
 * callback as "-2" or "1". All result handling runs only when the controller has a login listener,
 * and the dialog is dismissed at the end.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseRegisterActivity2;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Holds the arguments of loginWithCallback so the bind can run off the UI thread.
     */
    public class BindLoginRunnable implements Runnable {

        public final AccountController controller;
        public final boolean weiboBind;
        public final AccountData accountData;
        public final boolean verifyMobile;
        public final BaseRegisterActivity2.RegisterCallback callback;

        public BindLoginRunnable(AccountController controller, boolean weiboBind,
                                 AccountData accountData, boolean verifyMobile, BaseRegisterActivity2.RegisterCallback callback) {
            this.controller = controller;
            this.weiboBind = weiboBind;
            this.accountData = accountData;
            this.verifyMobile = verifyMobile;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Reset before the first request so a count left from an earlier bind does not carry
            // over.
            AccountController.setRetryCount(controller, 0);
            ApiResult sa = AccountController.requestByModeOf(controller, "key_mode_bind");

            if (controller.getLoginListener() != null) {
                if(sa.isSuccess()) {
                    JSONObject obj = (JSONObject) sa.getData();
                    try {
                        // A successful reply without a mobile counts as a bind failure and reports
                        // "1".
                        if(!obj.isNull("mobile")) {
                            String mobile = obj.getString("mobile");
                            if (mobile != null && mobile.length() > 0) {
                                AccountController.getHandler(controller)
                                        .obtainMessage(AccountController.MSG_SHOW_HEAD_MOBILE, mobile).sendToTarget();

                                try{
                                    // Waits 5 s after asking for the SMS before the first poll of
                                    // the login step.
                                    Thread.sleep(5000);
                                }catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                sa = AccountController.requestLoginResult(controller);
                                if (!sa.isSuccess()) {
                                    // Up to 15 more polls 5 s apart, stopping at the first
                                    // success. The longest wait is 5 + 15 × 5 = 80 s over 16
                                    // polls.
                                    AccountController.setRetryCount(controller, 15);
                                    for (int i = 0; i < AccountController.getRetryCount(controller); i++) {
                                        try{
                                            Thread.sleep(5000);
                                        }catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        sa = AccountController.requestLoginResult(controller);
                                        if (sa.isSuccess()) {
                                            break;
                                        }
                                    }
                                }

                                if (sa.isSuccess()) {
                                    AnalyticsAgent.logCodeMessage(controller.context, AppConstants.EVENT_BIND_OK, null, null);
                                    JSONObject j = (JSONObject) sa.getData();
                                    if (j != null) {
                                        String phone = j.getString("mobile");

                                        if (controller.progressDialog.isShowing()) {
                                            controller.progressDialog.dismiss();
                                        }

                                        // bindWeiboAccount runs its own Looper on this thread and
                                        // does not return until that looper is quit.
                                        if (weiboBind) {
                                            controller.bindWeiboAccount(phone, sa);
                                        } else {
                                            // The account is cleared and filled with the server's
                                            // phone, password and "0086". The login is then posted
                                            // to the UI thread, and only when the controller's
                                            // context is an Activity.
                                            accountData.clearCurrAcc();
                                            accountData.setUsername(phone);
                                            accountData.setPassword(j.getString("password"));
                                            accountData.setNationalNumber("0086");

                                            if (controller.context instanceof Activity) {
                                                ((Activity) controller.context).runOnUiThread(new DelayedLoginRunnable(this));
                                            }
                                        }
                                    }
                                } else {
                                    // "-2" means the last poll got no reply or no status. Other
                                    // codes are passed on as "1".
                                    if ("-2".equals(sa.getCode())) {
                                        AccountData.getInstance().clearCurrAcc();
                                        callback.onResult("-2", "", accountData);
                                    } else {
                                        AccountData.getInstance().clearCurrAcc();
                                        callback.onResult("1", "", accountData);
                                    }
                                }
                            } else {
                                AnalyticsAgent.logCodeMessage(controller.context, AppConstants.EVENT_BIND_FAIL, null, null);
                                callback.onResult("1", "", accountData);
                            }
                        } else {
                            AnalyticsAgent.logCodeMessage(controller.context, AppConstants.EVENT_BIND_FAIL, null, null);
                            callback.onResult("1", "", accountData);
                        }
                    }catch (JSONException e) {
                        Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                } else {
                    AnalyticsAgent.logCodeMessage(controller.context, AppConstants.EVENT_BIND_FAIL, null, null);
                    callback.onResult("-2", "", accountData);
                }
            }

            // Runs in every case, including when no login listener is set.
            if (controller.progressDialog.isShowing()) {
                controller.progressDialog.dismiss();
            }
        }

    }
