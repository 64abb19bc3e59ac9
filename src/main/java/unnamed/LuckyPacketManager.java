/*
 * Drives the lucky-packet (coupon) flows of the chat app: listing, querying, opening, grabbing,
 * paying out, transferring, refunding and binding a payment account. Most public entry points show
 * a progress indicator and start one of the inner AsyncTasks, which calls CouponApi or
 * PaymentApiClient in doInBackground and updates the UI or chains the next task in onPostExecute.
 * Several entry points set an AtomicBoolean busy flag that their task clears on completion, so a
 * repeated tap is ignored while a request is in flight. Results reach other screens through
 * listeners registered under "LISTENER_LUCKYPACKET". The API client and the two database helpers
 * are created lazily under one shared lock, and the synchronized list methods update the in-memory
 * packet lists shown in chats when IM packet messages arrive.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.app.luckypacket.GroupMemberListActivity;
import com.ralreno.oncon.app.luckypacket.PacketDetailActivity;
import com.ralreno.oncon.app.luckypacket.PacketDetailSpecialActivity;
import com.ralreno.oncon.app.luckypacket.PacketPoolActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.data.db.LuckyPacketExpiredHelper;
import com.ralreno.oncon.data.db.LuckyPacketHelper;
import com.ralreno.oncon.weex.WeexSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class LuckyPacketManager extends BaseDataManager {
    /**
     * Request code for the group member picker; the calling Activity must match it in
     * onActivityResult to read the selection.
     */
    public static int groupMemberRequestCode = 1001;
    /**
     * Scene code sent as the string "1" when signing the account auth request and when reporting
     * OAuth user info.
     */
    public static int bindSceneCode = 1;
    /**
     * Type code sent as the string "2" to checkCouponSignResult after a transfer succeeds.
     */
    public static int submitTypeCode = 2;
    /**
     * Shared monitor for the three lazy getters, so each helper is built at most once even when
     * first requested from several threads.
     */
    public static final Object lock = new Object();

    public CouponApi apiClient;
    public LuckyPacketHelper packetHelper;
    public LuckyPacketExpiredHelper expiredPacketHelper;

    /**
     * The status fields below are filled only by UserStatusTask from the wallet status response,
     * with absent keys stored as empty strings.
     */
    public String userStatus;
    public String custStatus;
    public String bindStatus;
    public String clientId;
    public String orgClientId;

    /**
     * Busy flags: each is set by its entry point and cleared in the matching task's completion, so
     * while one is true a new request of that kind is dropped without any callback.
     */
    public AtomicBoolean isGrabbing = new AtomicBoolean(false);
    public AtomicBoolean isAuthorizing = new AtomicBoolean(false);
    public AtomicBoolean isSubmitting = new AtomicBoolean(false);
    public AtomicBoolean isBindingAlipay = new AtomicBoolean(false);
    public AtomicBoolean isQueryingPackets = new AtomicBoolean(false);
    public AtomicBoolean isLoadingPackets = new AtomicBoolean(false);

    /**
     * Kept for starting activities and building dialogs; several paths cast it to Activity or
     * BaseActivity, so the manager must be created with an activity context for those calls to
     * work.
     */
    public Context context;

    public LuckyPacketManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds the expired-packet store on first use for the username logged in at that moment;
     * later calls return the same instance.
     */
    private LuckyPacketExpiredHelper getExpiredHelper() {
        if (expiredPacketHelper == null) {
            synchronized (lock) {
                if (expiredPacketHelper == null) {
                    expiredPacketHelper = new LuckyPacketExpiredHelper(AccountData.getInstance().getUsername());
                }
            }
        }
        return expiredPacketHelper;
    }

    /**
     * Same lazy pattern as getExpiredHelper, for the store of packets already recorded for this
     * user.
     */
    private LuckyPacketHelper getPacketHelper() {
        if (packetHelper == null) {
            synchronized (lock) {
                if (packetHelper == null) {
                    packetHelper = new LuckyPacketHelper(AccountData.getInstance().getUsername());
                }
            }
        }
        return packetHelper;
    }

    /**
     * Lazily creates the coupon API client shared by all tasks in this manager.
     */
    private CouponApi getOrCreateApiClient() {
        if (apiClient == null) {
            synchronized (lock) {
                if (apiClient == null) {
                    apiClient = new CouponApi(context);
                }
            }
        }
        return apiClient;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    // 查询红包，type 为 "2" 时把结果保存到本地
    public void queryPackets(String type, String orderno) {
        // The flag is read and then set as two separate steps, and PacketQueryTask.onPostExecute
        // resets it whether the query succeeded or failed.
        if (isQueryingPackets.get()) {
            return;
        }
        isQueryingPackets.set(true);
        new PacketQueryTask().execute(type, orderno);
    }

    /**
     * Starts the packet pool screen; a null list is replaced by an empty ArrayList so the
     * "couponBaseInfos" extra is always present. The order number travels under the key "onconId".
     */
    public void openPacketPool(String type, String orderno, List<RedPacket> packets) {
        Intent intent = new Intent(context, PacketPoolActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("onconId", orderno);
        List<RedPacket> usable = packets == null ? new ArrayList<RedPacket>() : packets;
        intent.putExtra("couponBaseInfos", (Serializable) usable);
        context.startActivity(intent);
    }

    public void openPacketDetail(RedPacket packet) {
        // Packets of TYPE_SPECIAL get their own detail screen; every other type uses the standard
        // one. Both receive the packet under "data".
        if (RedPacket.TYPE_SPECIAL.equals(packet.type)) {
            Intent intent = new Intent(context, PacketDetailSpecialActivity.class);
            intent.putExtra("data", packet);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, PacketDetailActivity.class);
            intent.putExtra("data", packet);
            context.startActivity(intent);
        }
    }

    public void loadPacketList(String type, String orderno, PacketListCallback listener) {
        // compareAndSet makes the check and the claim one step, so of two concurrent calls only
        // one starts a loader; the other returns without ever calling its listener.
        boolean ok = isLoadingPackets.compareAndSet(false, true);
        if (ok) {
            new PacketListLoader(listener, type, orderno).start();
        }
    }

    /**
     * Background thread that fetches packets sent to a chat (listType and listOwnerId) for the
     * bound phone, keeps only usable ones not already recorded locally, sorts them by time and
     * reports through the callback.
     */
    public class PacketListLoader extends Thread {
        public String listOwnerId;
        public String listType;
        public PacketListCallback callback;

        public PacketListLoader(PacketListCallback callback, String listType, String listOwnerId) {
            this.callback = callback;
            this.listType = listType;
            this.listOwnerId = listOwnerId;
        }

        /**
         * The callback runs on this worker thread, not the UI thread, so it must post any view
         * work itself.
         */
        @Override
        public void run() {
            ApiResult response = null;
            try {
                PacketListRequest request = new PacketListRequest();
                request.phone = AccountData.getInstance().getBindphonenumber();
                request.platCode = RedPacket.CHANNEL_ZLPAY;
                request.couponStatus = RedPacket.STATUS_CLOSED;
                request.toType = listType;
                request.toId = listOwnerId;
                // If this call throws, response stays null and the callback below receives (false,
                // null).
                response = getOrCreateApiClient().queryCouponByNtfyRecv(request);
                List<RedPacket> filtered = new ArrayList<RedPacket>();
                // 过滤出可用且未记录的红包
                if (response.getData() != null && response.getData() instanceof List) {
                    List<RedPacket> source = (List<RedPacket>) response.getData();
                    for (RedPacket item : source) {
                        // isPacketRecorded hits the local store once per returned item, on this
                        // worker thread.
                        if (item.isUsable() && !isPacketRecorded(item.code)) {
                            filtered.add(item);
                        }
                    }
                    // 排序
                    Collections.sort(filtered, new PacketTimeComparator());
                }
                // The server list is replaced with the filtered one; when the data was missing or
                // not a List, it becomes an empty list, so a success with no data reports an empty
                // list rather than null.
                response.setData(filtered);
            } catch (Exception e) {
                Log.error(e);
            }
            try {
                if (response != null && response.isSuccess()) {
                    if (callback != null) {
                        List<RedPacket> result = null;
                        if (response.getData() != null && response.getData() instanceof List) {
                            result = (List<RedPacket>) response.getData();
                        }
                        callback.onResult(true, result);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            } catch (Throwable e) {
                Log.error(e);
            }

            // Reached after both try blocks, so a failed request or a throwing callback still
            // frees the flag for the next load.
            isLoadingPackets.set(false);
        }
    }

    public interface PacketListCallback {
        void onResult(boolean success, List<RedPacket> packets);
    }

    /**
     * ZLPAY packets first check the wallet user's status (UserStatusTask with the bind check on),
     * which then runs PacketPayTask only for an active user; other channels go straight to
     * PacketPayTask. The progress shown here is hidden by whichever task ends the chain.
     */
    public void checkAndOpenPacket(final RedPacket packet) {
        showProgress(R.string.wait, false);
        if (RedPacket.CHANNEL_ZLPAY.equals(packet.channel)) {
            new UserStatusTask(true).execute(packet);
        } else {
            new PacketPayTask(RedPacket.MODE_LUCKY).execute(packet);
        }
    }

    // 没有绑定账号且不是 CHANNEL_ZLPAY 渠道时，先查询绑定账号
    public void openPacket(RedPacket packet) {
        // Trace for a non-ZLPAY packet with no bound account: grabPacket runs PacketGrabTask,
        // which on finding an account stores it and calls this method again; the bound-account
        // check then reads the stored value and PacketOpenTask runs.
        if (RedPacket.CHANNEL_ZLPAY.equals(packet.channel)) {
            showProgress(R.string.wait, false);
            new PacketOpenTask().execute(packet);
        } else {
            if (TextUtils.isEmpty(MyApplication.getInstance().walletConfig.getBoundAccount())) {
                grabPacket(packet);
            } else {
                showProgress(R.string.wait, false);
                new PacketOpenTask().execute(packet);
            }
        }
    }

    /**
     * Reports the platform user id and auth code through AlipayBindTask; ignored while a bind is
     * already running.
     */
    public void bindAlipayAccount(String platUserId, String authCode) {
        if (isBindingAlipay.get()) {
            return;
        }
        isBindingAlipay.set(true);
        showProgress(R.string.wait, true);
        new AlipayBindTask().execute(platUserId, authCode);
    }

    /**
     * Builds the account-auth parameter set as JSON, has the server sign it under scene code 1,
     * and on code "0" keeps the first element of the returned String array as authInfo. Any
     * exception yields "" as the result code.
     */
    public class AlipayAuthTask extends AsyncTask<String, Integer, String> {
        public String authInfo;

        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject request = new JSONObject();
                request.put("app_id", context.getString(R.string.plat_appid));
                request.put("pid", context.getString(R.string.plat_pid));
                request.put("apiname", "com.alipay.account.auth");
                request.put("app_name", "mc");
                request.put("biz_type", "openservice");
                request.put("product_id", "APP_FAST_LOGIN");
                request.put("scope", "kuaijie");
                request.put("auth_type", "AUTHACCOUNT");

                ApiResult response = getOrCreateApiClient().signPlatImpl("com.alipay.account.auth", request.toString(), String.valueOf(bindSceneCode));
                if ("0".equals(response.getCode())) {
                    authInfo = ((String[]) response.getData())[0];
                }
                return response.getCode();
            } catch (Exception e) {
                Log.error(e);
                return "";
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        /**
         * Hides the progress from startAlipayAuth and frees isAuthorizing so authorization can be
         * started again.
         */
        @Override
        public void onPostExecute(String result) {
            hideProgress();

            isAuthorizing.set(false);

            "0".equals(result);
        }
    }

    /**
     * On code "0" the server returns a String array read positionally: index 0 token, 1 user id, 2
     * nickname, 3 avatar. A shorter array throws, which is caught and turned into the "" result.
     */
    public class AlipayBindTask extends AsyncTask<String, Integer, String> {
        public String authToken;
        public String nickName;
        public String userId;
        public String avatar;

        @Override
        public String doInBackground(String... params) {
            try {
                ApiResult response = getOrCreateApiClient().reportOauthUserInfo(params[0], params[1], String.valueOf(bindSceneCode));
                if ("0".equals(response.getCode())) {
                    String[] info = (String[]) response.getData();
                    authToken = info[0];
                    userId = info[1];
                    nickName = info[2];
                    avatar = info[3];
                }
                return response.getCode();
            } catch (Exception e) {
                Log.error(e);
                return "";
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(String result) {
            hideProgress();

            isBindingAlipay.set(false);

            if ("0".equals(result)) {
                // The token becomes the wallet's bound account, which later makes openPacket skip
                // grabPacket for non-ZLPAY packets.
                MyApplication.getInstance().walletConfig.setBoundAccount(authToken);

                // Listeners are copied into a new list before the loop so it runs over a snapshot;
                // each callback is wrapped so one throwing listener does not stop the others.
                List listeners = new ArrayList<>();
                listeners.addAll(MyApplication.getInstance().getListeners("LISTENER_LUCKYPACKET"));
                for (PacketListener listener : (List<PacketListener>) listeners) {
                    if (listener != null) {
                        try {
                            listener.onAccountBound();
                        } catch (Exception e) {
                            Log.error(e);
                        }
                    }
                }

                showToast(R.string.luckypacket_bind_success);
            } else {
                showToast(R.string.luckypacket_bind_fail);
            }
        }
    }

    /**
     * Queries the packet detail in lucky mode and always opens the detail screen on success,
     * unlike PacketPayTask which may show the popup instead.
     */
    public void payPacket(final RedPacket packet) {
        showProgress(R.string.wait, false);
        new PacketDetailTask(RedPacket.MODE_LUCKY).execute(packet);
    }

    public void savePacket(final RedPacket packet) {
        // Persists the packet in the per-user store that isPacketRecorded consults.
        getPacketHelper().add(packet);
    }

    /**
     * targetObjTxt becomes the claim task's remark and targetLinkUrl its extra; both reach
     * submitPacketTransfer after the order is created.
     */
    public void submitPacketTo(RedPacket packet, String targetObjTxt, String targetLinkUrl) {
        if (isSubmitting.get()) {
            return;
        }
        isSubmitting.set(true);
        showProgress(R.string.wait, true);
        new PacketClaimTask(targetObjTxt, targetLinkUrl).execute(packet);
    }

    /**
     * The amount and order number come from the packet, so packet.extraDetail must be non-null
     * here. isSubmitting is shared with claim, user-status and refund tasks, so any of them in
     * flight blocks this call.
     */
    public void submitPacketTransfer(RedPacket packet, String payee, String payeeName, String remark) {
        if (isSubmitting.get()) {
            return;
        }
        isSubmitting.set(true);
        showProgress(R.string.wait, true);
        new PacketTransferTask(packet.amount, payee, payeeName, packet.extraDetail.orderNo, remark).execute(packet);
    }

    /**
     * Looks up by code with a probe packet; the store's find is given the probe and a non-empty
     * targetPhone afterwards is taken as the record existing.
     */
    public boolean isPacketRecorded(String code) {
        RedPacket packet = new RedPacket();
        packet.code = code;
        getPacketHelper().find(packet);
        return !TextUtils.isEmpty(packet.targetPhone);
    }

    /**
     * Fetches the user's packets of the given type and order number; for type "2" each returned
     * item is also saved locally on the background thread before listeners hear of it.
     */
    public class PacketQueryTask extends AsyncTask<String, Integer, String> {
        public ItemGroup detail;
        public String queryType;

        @Override
        public String doInBackground(String... params) {
            try {
                queryType = params[0];
                String orderno = params[1];

                ApiResult response = getOrCreateApiClient().queryMyCoupons(queryType, orderno);
                if ("0".equals(response.getCode())) {
                    detail = (ItemGroup) response.getData();
                    if ("2".equals(queryType) && detail != null && detail.items != null) {
                        for (RedPacket item : detail.items) {
                            savePacket(item);
                        }
                    }
                }
                return response.getCode();
            } catch (Exception e) {
                Log.error(e);
                return "";
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        /**
         * Listeners are notified even when the query failed; detail is then null (or from an
         * earlier run of this same task object), so listeners must handle a null group.
         */
        @Override
        public void onPostExecute(String result) {
            isQueryingPackets.set(false);
            "0".equals(result);

            try {
                List listeners = new ArrayList<>();
                listeners.addAll(MyApplication.getInstance().getListeners("LISTENER_LUCKYPACKET"));
                for (PacketListener listener : (List<PacketListener>) listeners) {
                    if (listener != null) {
                        try {
                            listener.onPacketsQueried(queryType, detail);
                        } catch (Exception e) {
                            Log.error(e);
                        }
                    }
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }
    }

    /**
     * Transfers the amount through the payment client and, on code "0", forwards the JSON result
     * of the transfer to PacketSubmitTask for confirmation.
     */
    public class PacketTransferTask extends AsyncTask<RedPacket, Integer, String> {
        public ApiResult response;
        public RedPacket packet;
        public String amount;
        public String payee;
        public String payeeName;
        public String orderNo;
        public String remark;

        public PacketTransferTask(String amount, String payee, String payeeName, String orderNo, String remark) {
            this.amount = amount;
            this.payee = payee;
            this.payeeName = payeeName;
            this.orderNo = orderNo;
            this.remark = remark;
        }

        @Override
        public String doInBackground(RedPacket... params) {
            packet = params[0];
            // A fresh PaymentApiClient is built per run instead of the shared CouponApi.
            PaymentApiClient apiClient = new PaymentApiClient(context);
            response = apiClient.transfer(packet.bizType, amount, payee, payeeName, orderNo, remark);
            return response.getCode();
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(String result) {
            // The flag is freed before the follow-up PacketSubmitTask starts; that task is not
            // guarded by any flag.
            isSubmitting.set(false);

            if (response != null) {
                if ("0".equals(result)) {
                    try {
                        // 转账成功后提交转账结果
                        JSONObject returnObject = (JSONObject) response.getJson();

                        // Progress stays visible across the chain: shown again here and hidden
                        // only when PacketSubmitTask finishes or this branch fails.
                        showProgress(R.string.wait, false);
                        new PacketSubmitTask().execute(String.valueOf(submitTypeCode),
                                Base64Codec.encode(returnObject.toString().getBytes()), packet.channel, packet.code);
                    } catch (Throwable e) {
                        Log.error(e);
                        hideProgress();
                        showMessage(e.getMessage());
                    }
                } else {
                    hideProgress();
                    showMessage(response.getMessage());
                }
            } else {
                hideProgress();
                showToast(R.string.fail);
            }
        }
    }

    /**
     * Creates the order for a packet; on success, non-ALIPAY packets continue with a transfer,
     * ALIPAY ones just end the progress.
     */
    public class PacketClaimTask extends AsyncTask<RedPacket, Integer, String> {
        public ApiResult response;
        public RedPacket packet = null;
        public String remark;
        public String extra;

        /**
         * With this constructor remark and extra stay null, unlike the two-argument one, which
         * turns null into "".
         */
        public PacketClaimTask() {
        }

        @Override
        public String doInBackground(RedPacket... params) {
            try {
                packet = params[0];

                response = getOrCreateApiClient().createOrder(packet);

                return response.getCode();
            } catch (Exception e) {
                Log.error(e);
                return "";
            }
        }

        public PacketClaimTask(String remark, String extra) {
            this.remark = remark == null ? "" : remark;
            this.extra = extra != null ? extra : "";
        }

        @Override
        public void onPostExecute(String result) {
            // Clearing the flag first is required: submitPacketTransfer returns immediately while
            // isSubmitting is true, so the chained transfer would never start otherwise.
            isSubmitting.set(false);
            if ("0".equals(result)) {
                if (RedPacket.CHANNEL_ALIPAY.equals(packet.channel)) {
                    hideProgress();
                } else {
                    // Arguments go positionally: remark (targetObjTxt from submitPacketTo) as
                    // payee, the wallet user id as payeeName, and extra (targetLinkUrl) as the
                    // transfer remark.
                    submitPacketTransfer(packet, remark, MyApplication.getInstance().walletConfig.getWalletUserId(), extra);
                }
            } else {
                hideProgress();
                if (response != null) {
                    showMessage(response.getMessage());
                } else {
                    showToast(R.string.fail);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * Queries the wallet user's status and, depending on needsBindCheck, either continues the
     * open-packet flow or shows the transfer type picker.
     */
    public class UserStatusTask extends AsyncTask<RedPacket, Integer, String> {
        public ApiResult response;
        public RedPacket packet;
        public boolean needsBindCheck;

        public UserStatusTask(boolean needsBindCheck) {
            this.needsBindCheck = needsBindCheck;
        }

        @Override
        public String doInBackground(RedPacket... params) {
            packet = params[0];
            PaymentApiClient apiClient = new PaymentApiClient(context);
            // Uses the wallet user id from the wallet config; no try/catch here, unlike the coupon
            // tasks.
            response = apiClient.queryUserStatus(MyApplication.getInstance().walletConfig.getWalletUserId());
            return response.getCode();
        }

        @Override
        public void onPostExecute(String result) {
            isSubmitting.set(false);
            if (response != null) {
                if ("0".equals(result)) {
                    try {
                        JSONObject returnObject = (JSONObject) response.getJson();

                        userStatus = returnObject.has("userStatus") ? returnObject.getString("userStatus") : "";
                        custStatus = returnObject.has("custStatus") ? returnObject.getString("custStatus") : "";
                        // bindStatus is fixed to "0" here, so in the else branch below
                        // listTransferTypes returns only the personal type, and ZLPAY packets get
                        // bizType "0".
                        bindStatus = "0";
                        clientId = returnObject.has("clientId") ? returnObject.getString("clientId") : "";
                        orgClientId = returnObject.has("orgClientId") ? returnObject.getString("orgClientId") : "";

                        if (needsBindCheck) {
                            if (RedPacket.CHANNEL_ZLPAY.equals(packet.channel)) {
                                // userStatus "1" lets the flow continue to PacketPayTask; any
                                // other value hides the progress and offers to open the bind-card
                                // page.
                                if ("1".equals(userStatus)) {
                                    packet.bizType = bindStatus;
                                    new PacketPayTask(RedPacket.MODE_LUCKY).execute(packet);
                                } else {
                                    hideProgress();
                                    final IconConfirmDialog dialog = new IconConfirmDialog((BaseActivity) context);
                                    dialog.setIcon(R.drawable.b000);
                                    dialog.setTitle(R.string.transfer_unbind_dialog_title);
                                    dialog.setSubtitle(R.string.transfer_unbind_dialog_subtitle);

                                    dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();
                                            // Confirming opens the bind-card page through the Weex
                                            // SDK; the pending packet is not retried afterwards.
                                            WeexSDK.getInstance().openWeexActivity(AppConfig.BIND_CARD_URL);
                                        }
                                    });

                                    dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                }
                            }
                        } else {
                            // For userStatus "1" the progress is left showing; the popup is still
                            // created and shown in both cases.
                            if (!"1".equals(userStatus)) {
                                hideProgress();
                            }

                            ArrayList<TransferType> types = listTransferTypes(bindStatus);
                            final PaymentPopupWindow dialog = new PaymentPopupWindow(context);
                            dialog.show2(types, bindStatus, userStatus, packet);
                            if (!dialog.isShowing()) {
                                // Anchored to the hosting activity's topLayout view, so the
                                // activity layout must contain that id.
                                dialog.showAtLocation((View) ((BaseActivity) context).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        }
                    } catch (Throwable e) {
                        hideProgress();
                        Log.error(e);
                        showMessage(e.getMessage());
                    }
                } else {
                    hideProgress();
                    showMessage(response.getMessage());
                }
            } else {
                hideProgress();
                showToast(R.string.parameter_error);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * Queries the coupon detail and then decides on the same packet object: a usable packet gets
     * the in-place popup, any other goes to the detail screen.
     */
    public class PacketPayTask extends AsyncTask<RedPacket, Integer, String> {
        public RedPacket packet;
        public ApiResult response;
        public String type;

        public PacketPayTask(String type) {
            this.type = type;
        }

        @Override
        public String doInBackground(RedPacket... params) {
            try {
                packet = params[0];

                response = getOrCreateApiClient().queryCouponDetail(packet, type);

                return response.getCode();
            } catch (Exception e) {
                Log.error(e);
                return "";
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(String result) {
            hideProgress();
            if ("0".equals(result)) {
                if (packet.isUsable()) {
                    showPacketPopup(packet);
                } else {
                    openPacketDetail(packet);
                }
            } else {
                if (response != null) {
                    showMessage(response.getMessage());
                } else {
                    showToast(R.string.parameter_error);
                }
            }
        }
    }

    /**
     * Detail query used by payPacket; success always opens the detail screen, failure shows a
     * generic toast without the server message.
     */
    public class PacketDetailTask extends AsyncTask<RedPacket, Integer, String> {
        public RedPacket packet;
        public String type;

        public PacketDetailTask(String type) {
            this.type = type;
        }

        @Override
        public String doInBackground(RedPacket... params) {
            try {
                packet = params[0];

                return getOrCreateApiClient().queryCouponDetail(packet, type).getCode();
            } catch (Exception e) {
                Log.error(e);
                return "";
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(String result) {
            hideProgress();
            if ("0".equals(result)) {
                openPacketDetail(packet);
            } else {
                showToast(R.string.fail);
            }
        }
    }

    /**
     * Asks the server to pay the packet out to the bound phone number, then opens the detail
     * screen on code "0".
     */
    public class PacketOpenTask extends AsyncTask<RedPacket, Integer, String> {
        public ApiResult response;
        public RedPacket packet;

        @Override
        public String doInBackground(RedPacket... params) {
            try {
                packet = params[0];

                response = getOrCreateApiClient().disburseCoupon(packet, AccountData.getInstance().getBindphonenumber());

                return response.getCode();
            } catch (Exception e) {
                Log.error(e);
                return "";
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(String result) {
            hideProgress();
            if ("0".equals(result)) {
                openPacketDetail(packet);
            } else {
                if (response != null) {
                    showMessage(response.getMessage());
                } else {
                    showToast(R.string.fail);
                }
            }
        }
    }

    /**
     * Fetches any OAuth account already linked on the server; on code "0" the returned String
     * array is kept and its first element is treated as the account.
     */
    public class PacketGrabTask extends AsyncTask<RedPacket, Integer, String> {
        public String[] packetIds;
        public RedPacket packet;

        @Override
        public String doInBackground(RedPacket... params) {
            try {
                if (params != null && params.length > 0) {
                    packet = params[0];
                }

                ApiResult response = getOrCreateApiClient().queryOauthUserInfo();

                if ("0".equals(response.getCode())) {
                    packetIds = (String[]) response.getData();
                }

                return response.getCode();
            } catch (Exception e) {
                Log.error(e);
                return "";
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(String result) {
            hideProgress();

            // The flag is cleared on every outcome; a non-"0" result only ends the progress with
            // no message.
            isGrabbing.set(false);

            if ("0".equals(result)) {
                if (packetIds != null && packetIds.length != 0 && !TextUtils.isEmpty(packetIds[0])) {
                    // Storing the account first is what lets the openPacket call below take the
                    // disburse branch instead of calling grabPacket again.
                    MyApplication.getInstance().walletConfig.setBoundAccount(packetIds[0]);

                    List listeners = new ArrayList<>();
                    listeners.addAll(MyApplication.getInstance().getListeners("LISTENER_LUCKYPACKET"));
                    for (PacketListener listener : (List<PacketListener>) listeners) {
                        if (listener != null) {
                            try {
                                listener.onAccountLoaded();
                            } catch (Exception e) {
                                Log.error(e);
                            }
                        }
                    }
                    if (packet != null) {
                        openPacket(packet);
                    }
                } else {
                    // 没有绑定账号时发起授权
                    if (packet != null) {
                        startAlipayAuth();
                    }
                }
            }
        }
    }

    /**
     * Guarded by isGrabbing, which PacketGrabTask clears when it finishes.
     */
    public void grabPacket(RedPacket packet) {
        if (isGrabbing.get()) {
            return;
        }
        isGrabbing.set(true);
        showProgress(R.string.wait, true);
        new PacketGrabTask().execute(packet);
    }

    /**
     * Guarded by isAuthorizing, which AlipayAuthTask clears when it finishes.
     */
    public void startAlipayAuth() {
        if (isAuthorizing.get()) {
            return;
        }
        isAuthorizing.set(true);
        showProgress(R.string.wait, true);
        new AlipayAuthTask().execute();
    }

    /**
     * Despite the name, this only fetches wallet user info and shows the bottom payment popup for
     * the packet; it shares isSubmitting with the claim and transfer paths.
     */
    public void refundPacket(RedPacket packet) {
        if (isSubmitting.get()) {
            return;
        }
        isSubmitting.set(true);
        showProgress(R.string.wait, true);
        new PaymentInfoTask().execute(packet);
    }

    public void saveExpiredPacket(RedPacket packet) {
        getExpiredHelper().add(packet);
    }

    /**
     * Packets already in a terminal status count as handled without a lookup. Otherwise
     * targetPhone, which convertSendMessage filled with the sender, is cleared so only a value
     * written by the expired store's find marks a hit.
     */
    public boolean isExpiredPacketRecorded(LuckyPackeSendMessage coupon) {
        RedPacket packet = convertSendMessage(coupon);
        if (packet.isTerminal()) {
            return true;
        }

        packet.targetPhone = "";
        getExpiredHelper().find(packet);
        return !TextUtils.isEmpty(packet.targetPhone);
    }

    /**
     * Linear scan of the recipient list; the first exact match returns true.
     */
    public boolean isCouponReceivedBy(LuckyPackeSendMessage coupon, String objPhone) {
        for (String phone : coupon.coupon_recv) {
            if (objPhone.equals(phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Confirms a finished transfer with the server; params are read as type, orderId, templateId,
     * couponId. PacketTransferTask passes the Base64 transfer JSON in the orderId slot and the
     * packet channel in the templateId slot.
     */
    public class PacketSubmitTask extends AsyncTask<String, Integer, ApiResult> {
        public List<MessageForTxtFile> txtFiles = null;

        @Override
        public ApiResult doInBackground(String... params) {
            // Starting from an empty ApiResult means onPostExecute always gets a non-null result,
            // even when the call throws.
            ApiResult response = new ApiResult();
            try {
                String type = params[0];
                String orderId = params[1];
                String templateId = params[2];
                String couponId = params[3];

                response = getOrCreateApiClient().checkCouponSignResult(type, orderId, templateId, couponId);
                if ("0".equals(response.getCode()) && response.getExtraData() != null) {
                    txtFiles = (List) (response.getExtraData());
                    // Returned message files are saved on a separate thread so doInBackground does
                    // not wait for the writes.
                    new Thread(new MessageSaveTask(txtFiles)).start();
                }
            } catch (Exception e) {
                Log.error(e);
            }
            return response;
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgress();

            // Success finishes the hosting activity, so context must be an Activity here. Failures
            // other than HTTP 408 end silently after the progress is hidden.
            if ("0".equals(result.getCode())) {
                showToast(R.string.success);
                ((Activity) context).finish();
            } else {
                if (408 == result.httpCode) {
                    showToast(R.string.connect_timeout);
                }
            }
        }
    }

    /**
     * Shows the packet popup centred over the activity's topLayout; context must be a
     * BaseActivity.
     */
    private void showPacketPopup(final RedPacket packet) {
        final PacketDetailPopup dialog = new PacketDetailPopup((BaseActivity) context);
        dialog.setPacket(packet);
        dialog.showAtLocation((View) ((BaseActivity) context).findViewById(R.id.topLayout), Gravity.CENTER, 0, 0);
    }

    /**
     * Copies the overtime notice onto a new RedPacket field by field; packet.extraDetail must
     * already exist on a new RedPacket for the order number to be set.
     */
    public RedPacket fromOvertimeMessage(LuckyPackeOvertimeMessage message) {
        RedPacket packet = new RedPacket();
        packet.code = message.couponid;
        packet.extraDetail.orderNo = message.order_no;
        packet.type = message.coupon_type;
        packet.targetPhone = message.coupon_sender;
        packet.personType = message.ntfy_recv_type;
        packet.bindStatus = message.ntfy_recv;
        packet.expireTime = message.expire_time; // 过期时间
        packet.channel = message.plat_code; // 平台标记
        packet.status = message.coupon_status;
        return packet;
    }

    /**
     * Same mapping for a disburse notice, which carries the alert text as the blessing and has no
     * expire time.
     */
    public RedPacket fromDisburseMessage(LuckyPackeDisburseMessage message) {
        RedPacket packet = new RedPacket();
        packet.code = message.couponid;
        packet.extraDetail.orderNo = message.order_no;
        packet.type = message.coupon_type;
        packet.targetPhone = message.coupon_sender;

        packet.blessing = message.alert_msg;
        packet.personType = message.ntfy_recv_type;
        packet.bindStatus = message.ntfy_recv;
        packet.channel = message.plat_code; // 平台标记
        packet.status = message.coupon_status;
        return packet;
    }

    /**
     * Parses the chat message's text content into key/value pairs, lets LuckyPacketMsgDealer build
     * the send message, then converts it.
     */
    public RedPacket fromChatMessage(SIXmppMessage message) {
        HashMap<String, String> hashMap = OnconIMMessage.parseExtMsg(message.textContent); // 解析消息
        LuckyPacketMsgDealer dealer = new LuckyPacketMsgDealer();
        LuckyPackeSendMessage coupon = dealer.parseSendMessage(hashMap);
        return convertSendMessage(coupon);
    }

    /**
     * Maps every send-message field onto the packet as named here, for example title into count
     * and wishing into cover; recipients are appended to the packet's existing list.
     */
    public RedPacket convertSendMessage(LuckyPackeSendMessage message) {
        RedPacket packet = new RedPacket();
        packet.code = message.couponid;
        packet.amount = message.coupon_amount;
        packet.targetPhone = message.coupon_sender;
        packet.type = message.coupon_type;
        packet.recipients.addAll(message.coupon_recv);
        packet.count = message.title;
        packet.cover = message.wishing;
        packet.personType = message.ntfy_recv_type;
        packet.bindStatus = message.ntfy_recv;
        packet.channel = message.plat_code;
        packet.redPacketId = message.ntfy_sender;
        packet.senderName = message.ntfy_sender_type;
        packet.status = message.coupon_status;
        packet.expireTime = message.expire_time; // 过期时间
        return packet;
    }

    /** Records that the packet (by code) expired, so its notice is not shown again. */
    public void markOvertime(RedPacket packet) {
        // The status is set before saving so the stored record carries STATUS_REFUNDED.
        packet.status = RedPacket.STATUS_REFUNDED;
        saveExpiredPacket(packet);
    }

    /** Records that the packet (by code) was paid out to this user. */
    public void markDisbursed(RedPacket packet) {
        // The status is set before saving, so isPacketRecorded later sees the packet as handled
        // and list loads filter it out.
        packet.status = RedPacket.STATUS_DONE;
        savePacket(packet);
    }

    // 付款给当前用户的红包在列表中标记为已支付
    public synchronized boolean markDisbursed(List<RedPacket> coupons, LuckyPackeDisburseMessage message) {
        // Synchronized on the manager with the other list methods so concurrent message handlers
        // don't edit the shared list at once. Returns true only when the payout targets this
        // user's bound phone and the packet is in the list; any exception is logged and yields
        // false.
        try {
            if (!AccountData.getInstance().getBindphonenumber().equals(message.coupon_payto)) {
                return false;
            }

            if (!containsPacket(coupons, message.couponid)) {
                return false;
            }

            for (RedPacket coupon : coupons) {
                if (message.couponid.equals(coupon.code)) {
                    coupon.status = RedPacket.STATUS_DONE;
                    return true;
                }
            }
            return true;
        } catch (Throwable e) {
            Log.error(e);
        }
        return false;
    }

    /**
     * Adds a packet announced in a chat to that chat's list. A P2P chat requires a single-person
     * packet from ownerId; a group chat requires a group packet addressed to ownerId; other chat
     * types skip both checks. Duplicates by code and packets that are not usable are rejected.
     */
    public synchronized boolean addIncomingPacket(ChatConstants.ChatType chatType, String ownerId, List<RedPacket> coupons, LuckyPackeSendMessage message) {
        try {
            if (ChatConstants.ChatType.P2P.ordinal() == chatType.ordinal()) {
                if (!RedPacket.PERSON_SINGLE.equals(message.ntfy_recv_type)) {
                    return false;
                }
                if (!ownerId.equals(message.coupon_sender)) {
                    return false;
                }
            }
            if (ChatConstants.ChatType.GROUP.ordinal() == chatType.ordinal()) {
                if (!RedPacket.PERSON_GROUP.equals(message.ntfy_recv_type)) {
                    return false;
                }
                if (!ownerId.equals(message.ntfy_recv)) {
                    return false;
                }
            }
            if (containsPacket(coupons, message.couponid)) {
                return false;
            }
            RedPacket packet = convertSendMessage(message);
            if (packet.isUsable()) {
                // Inserted at index 0 so the newest packet is first; true tells the caller the
                // list changed.
                coupons.add(0, packet);
                return true;
            }
        } catch (Throwable e) {
            Log.error(e);
        }
        return false;
    }

    /**
     * Removes the paid-out packet from the list when the payout went to this user's bound phone;
     * returns true whenever the packet was present, false otherwise or on an exception.
     */
    public synchronized boolean removePacket(List<RedPacket> packets, LuckyPackeDisburseMessage message) {
        try {
            if (!AccountData.getInstance().getBindphonenumber().equals(message.coupon_payto)) {
                return false;
            }
            if (!containsPacket(packets, message.couponid)) {
                return false;
            }
            RedPacket packet = null;
            for (RedPacket p : packets) {
                if (message.couponid.equals(p.code)) {
                    packet = p;
                    break;
                }
            }
            if (packet != null) {
                packets.remove(packet);
            }
            return true;
        } catch (Throwable e) {
            Log.error(e);
        }
        return false;
    }

    /**
     * Compares by code; a list entry with a null code throws, and the synchronized callers turn
     * that into false.
     */
    private boolean containsPacket(List<RedPacket> coupons, String couponId) {
        for (RedPacket packet : coupons) {
            if (packet.code.equals(couponId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the wallet user's info and, when the data is a UserInfo, shows the bottom payment
     * popup for the packet; otherwise shows the server message.
     */
    public class PaymentInfoTask extends AsyncTask<RedPacket, Integer, ApiResult> {
        public RedPacket packet;

        @Override
        public ApiResult doInBackground(RedPacket... params) {
            packet = params[0];
            return new PaymentApiClient(context).queryUserInfo(MyApplication.getInstance().walletConfig.getWalletUserId());
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgress();

            isSubmitting.set(false);

            boolean ok = result.isSuccess();
            if (ok && result.getData() instanceof UserInfo) {
                try {
                    UserInfo info = (UserInfo) result.getData();
                    final BottomPaymentPopup dialog = new BottomPaymentPopup(context);
                    dialog.showInfo(info, packet);
                    if (!dialog.isShowing()) {
                        dialog.showAtLocation((View) ((BaseActivity) context).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } catch (Throwable e) {
                    Log.error(e);
                    showMessage(e.getMessage());
                }
            } else {
                showMessage(result.getMessage());
            }
        }
    }

    /**
     * Personal transfer is always offered; "1" adds the company type after it, e.g. "1" gives
     * [personal, company] and "0" gives [personal].
     */
    private ArrayList<TransferType> listTransferTypes(String bindStatus) {
        ArrayList<TransferType> types = new ArrayList<>();
        types.add(new TransferType(context.getString(R.string.transfer_type_personal)));
        if ("1".equals(bindStatus)) {
            types.add(1, new TransferType(context.getString(R.string.transfer_type_company)));
        }
        return types;
    }

    /**
     * The current selection is passed as a Serializable map under "selected", and the result comes
     * back to the calling activity under groupMemberRequestCode.
     */
    public void openGroupMemberPicker(String group, HashMap<String, GroupMemberData> selected) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("data", group);
        intent.putExtra("selected", (Serializable) selected);
        ((Activity) context).startActivityForResult(intent, groupMemberRequestCode);
    }

    public void openHelp() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", AppConfig.HELP_URL);
        intent.putExtra("title", context.getResources().getString(R.string.help));// 帮助中心
        context.startActivity(intent);
    }

    /**
     * Builds a packet holding only its code, the same shape used as a lookup probe by
     * isPacketRecorded.
     */
    public RedPacket newPacketById(String packetId) {
        RedPacket packet = new RedPacket();
        packet.code = packetId;
        return packet;
    }
}
