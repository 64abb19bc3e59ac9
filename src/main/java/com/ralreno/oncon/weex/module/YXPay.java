/*
 * Bridges Weex JS calls to native payment popups: openPayView and startTransferToBank each parse a
 * JSON string, build a popup on the current activity's UI thread and pass the popup's result
 * object back through jsCallback. For opType "0", openPayView first shows a loading dialog and
 * fetches bank cards on a new thread. Only then does it open the popup with those cards, answering
 * with status "0" when the fetch fails or returns none. The progressDialog field is shared by
 * showProgressDialog and hideProgressDialog, so a dialog shown by one is dismissed by the other.
 */
package com.ralreno.oncon.weex.module;

import android.app.Activity;
import android.view.Gravity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.weex.WeexUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.CallbackData;
import unnamed.JsonException;
import unnamed.JsonUtil;
import unnamed.LoadingDialog;
import unnamed.PaymentApiClient;
import unnamed.PaymentPasswordPopup;
import unnamed.PaymentPopWindow2;

/**
 * Weex module that exposes the payment popups to JS. The methods run off the UI thread, so every
 * view is created inside runOnUiThread.
 */
public class YXPay extends WXModule {

    /**
     * Set by showProgressDialog and reset to null by hideProgressDialog once it dismisses a
     * showing dialog.
     */
    public LoadingDialog progressDialog;

    /**
     * Dismisses the tracked dialog only if it exists and is showing, then drops the reference; a
     * dialog that is not showing stays referenced. Exceptions are printed and logged, not thrown,
     * so the UI-thread callers still go on to answer JS.
     */
    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.logError(AppConfig.EMPTY, e.getMessage());
        }
    }

    /**
     * Builds the failure payload {"status":"0"}; a JsonException from put is only printed, and the
     * object is returned anyway.
     */
    private CallbackData genFailRes() {
        CallbackData res = new CallbackData();
        try {
            res.put("status", "0");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same as genFailRes, but with status "1".
     */
    private CallbackData genSuccessRes() {
        CallbackData res = new CallbackData();
        try {
            res.put("status", "1");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Reads six string fields from para, and opType picks the path. Only opType "0" queries bank
     * cards before showing the popup; any other value opens the popup at once with no card list.
     * Once parsing succeeds, the popup's finish data or a status "0" payload is what reaches
     * jsCallback, always from the UI thread.
     */
    @JSMethod(uiThread = false)
    public void openPayView(final String para, final JSCallback jsCallback) {
        try {
            WeexUtil.log(para, "req");
            final CallbackData paraJson = JsonUtil.parseObject(para);
            final String payAmount = paraJson.getString("payAmount");  // 交易金额
            final String payInfo = paraJson.getString("payInfo");
            final String payeeName = paraJson.getString("payeeName"); //收款方名称
            final String payeeID = paraJson.getString("payeeID");  // 收款方账号
            final String opType = paraJson.getString("opType"); //交易类型
            final String payType = paraJson.getString("payType");  // 交易子类型

            if ("0".equals(opType)) {
                final Activity activity = MyApplication.getApplicationInstance().localeManager.getCurrentActivity();
                // Tracked in progressDialog so the UI-thread callbacks below can hide it whichever
                // way the query ends.
                this.showProgressDialog(activity, R.string.wait, false);
                // The card query runs on a separate thread, and both outcomes return to the UI
                // thread via runOnUiThread before touching any view.
                new Thread() {
                    public void run() {
                        PaymentApiClient api = new PaymentApiClient(activity);
                        final ApiResult result = api.queryBankCards(opType, payType);
                        if (result.isSuccess()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    // The result data is used as a list of card objects; null or
                                    // an empty list takes the failure branch, so JS gets status
                                    // "0" instead of a popup.
                                    ArrayList<CallbackData> cardInfos = (ArrayList<CallbackData>) result.getData();
                                    if (cardInfos != null && cardInfos.size() > 0) {
                                        PaymentPopWindow2 popWindow = new PaymentPopWindow2(mWXSDKInstance.getContext(),
                                                new PaymentPopWindow2.FinishCallback() {

                                                    @Override
                                                    public void onFinishPayCallBack(CallbackData data) {
                                                        WeexUtil.log(data.toString(), "res");
                                                        jsCallback.invoke(data);
                                                    }
                                                });
                                        // The raw result data, the same card list, is handed to
                                        // the popup, with the two trailing empty strings passed as
                                        // they are.
                                        popWindow.bindData(payAmount, payInfo, payeeName, payeeID,
                                                opType, payType, result.getData(), "", "");
                                        if (!popWindow.isShowing()) {
                                            popWindow.showAtLocation(mWXSDKInstance.getContainerView(),
                                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                        }

                                    } else {
                                        // Two separate genFailRes objects are built, one for the
                                        // log and one for the callback.
                                        WeexUtil.log(genFailRes().toString(), "res");
                                        jsCallback.invoke(genFailRes());
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed query still hides the dialog first, then answers
                                    // status "0".
                                    hideProgressDialog();
                                    WeexUtil.log(genFailRes().toString(), "res");
                                    jsCallback.invoke(genFailRes());
                                }
                            });
                        }
                    }
                }.start();
            } else {
                // Without a card query the popup opens directly, and null is passed as its card
                // data.
                final Activity activity = MyApplication.getApplicationInstance().localeManager.getCurrentActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PaymentPopWindow2 popWindow = new PaymentPopWindow2(mWXSDKInstance.getContext(), new PaymentPopWindow2.FinishCallback() {

                            @Override
                            public void onFinishPayCallBack(CallbackData data) {
                                WeexUtil.log(data.toString(), "res");
                                jsCallback.invoke(data);
                            }
                        });
                        popWindow.bindData(payAmount, payInfo, payeeName, payeeID, opType, payType, null, "", "");
                        if (!popWindow.isShowing()) {
                            popWindow.showAtLocation(mWXSDKInstance.getContainerView(),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                });
            }

        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param resId   string资源的id
     */
    public void showProgressDialog(Activity context, int resId, boolean cancelable) {
        try {
            progressDialog = new LoadingDialog(context);
            if (progressDialog.isShowing()) {

            } else {
                progressDialog.setCancelable(cancelable);
                progressDialog.setMessage(resId);
                if (!context.isFinishing()) {
                    progressDialog.show();
                }
            }

        } catch (Throwable throwable) {
        }
    }


    /**
     * Parses para inside the UI-thread runnable and opens a payment-password popup preloaded with
     * opt_type, amount, withdrawType, bankCode and cardNo. onClose and onWithdrawDataCallBack both
     * forward their data to jsCallback, while onDataCallBack is empty, so that event sends nothing
     * to JS.
     */
    @JSMethod(uiThread = false)
    public void startTransferToBank(final String para, final JSCallback jsCallback) {
        try {
            WeexUtil.log(para, "req");

            final Activity activity = MyApplication.getApplicationInstance().localeManager.getCurrentActivity();
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Any failure here, including a malformed para, is caught below and logged as
                    // an exception; JS then gets no callback.
                    try {
                        CallbackData jsonObj = JsonUtil.parseObject(para);
                        String opt_type = jsonObj.getString("opt_type");
                        String amount = jsonObj.getString("amount");
                        String withdrawType = jsonObj.getString("withdrawType");
                        String bankCode = jsonObj.getString("bankCode");
                        String cardNo = jsonObj.getString("cardNo");
                        PaymentPasswordPopup p = new PaymentPasswordPopup(activity, new PaymentPasswordPopup.PaymentCallback() {
                            @Override
                            public void onClose(CallbackData data) {
                                WeexUtil.log(data.toString(), "res");
                                jsCallback.invoke(data);
                            }

                            @Override
                            public void onDataCallBack(CallbackData data) {
                            }

                            @Override
                            public void onWithdrawDataCallBack(CallbackData data) {
                                WeexUtil.log(data.toString(), "res");
                                jsCallback.invoke(data);
                            }
                        }, true);

                        if (!p.isShowing()) {
                            p.setTransactionInfo(opt_type, amount, withdrawType, bankCode, cardNo);
                            p.showAtLocation(mWXSDKInstance.getContainerView(),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    } catch (Throwable e) {
                        com.ralreno.core.util.Log.logException(e);
                    }
                }
            });

        } catch (JsonException e) {
            e.printStackTrace();
        }
    }
}
