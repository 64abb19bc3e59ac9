/*
 * Builds JSON requests for payments, transfers, orders, user lookups and card lists, and posts
 * each one as text to AppConstants.API_URL. Each request method follows the same path.
 * buildRequestWithMobile or buildBasicRequest starts the JSON with a version and a request code.
 * The method then adds fields from AccountData or UserSession and from its arguments, postText
 * sends the request, and parseResponse turns the reply into an ApiResult. The card payment,
 * withdrawal and order requests also attach device info from buildDeviceInfo. Exceptions are
 * logged rather than thrown, so callers always get an ApiResult back.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentApiClient extends BaseApi {
    public PaymentApiClient(Context context) {
        super(context);
    }

    /**
     * Returns the trxDevcInf object with ip and mac. It returns null when
     * AppConstants.DEVICE_INFO_ENABLED is false or when reading device info throws anything.
     * Callers put the key only for a non-null result, so a failure here drops the field instead of
     * failing the payment.
     */
    private JSONObject buildDeviceInfo() {
        if (!AppConstants.DEVICE_INFO_ENABLED) {
            return null;
        }
        try {
            DeviceInfo2 deviceInfo = DeviceInfoProvider.getDeviceInfo();
            JSONObject json = new JSONObject();
            // The IP is chosen in order: preferredIp, then fallbackIp, then an empty string. Each
            // step skips a null or empty value.
            String ip = !TextUtils.isEmpty(deviceInfo.preferredIp) ? deviceInfo.preferredIp : (!TextUtils.isEmpty(deviceInfo.fallbackIp) ? deviceInfo.fallbackIp : "");
            json.put("ip", ip);
            json.put("mac", deviceInfo.macAddress);
            return json;
        } catch (Throwable t) {
            Log.e(t);
            return null;
        }
    }

    /**
     * Posts request 9914 to pay payAmount to the payee recCustId, named receiverName. The sender's
     * bound phone number and uuid come from AccountData. It returns the parsed reply, or the
     * ApiResult created at the start if building, posting or parsing throws.
     */
    public ApiResult payByBankCard(String custId, String optType, String password, String bankNo, String accountAlias, String bankAccessToken, String recCustId, String receiverName, String payAmount, String remark, String appId, String appParam) {
        ApiResult result = new ApiResult();
        try {
            JSONObject reqJson = buildRequestWithMobile("1.0", "9914");
            reqJson.put("mobile", AccountData.getInstance().getBindphonenumber());
            reqJson.put("opt_type", optType);
            reqJson.put("userId", AccountData.getInstance().getOnconUuid());
            // custId is sent only for opt_type "1"; other types send no custId.
            if ("1".equals(optType)) {
                reqJson.put("custId", custId);
            }
            reqJson.put("password", password);
            reqJson.put("bankCode", bankNo);
            // For bank code B000, matched case-sensitively, the card number and card token are
            // left out. Any other code sends both.
            if (!"B000".equals(bankNo)) {
                reqJson.put("cardNo", accountAlias);
                reqJson.put("bankCardToken", bankAccessToken);
            }
            // appId and appParam are added only when non-empty, so both null and an empty string
            // leave the key out.
            if (!TextUtils.isEmpty(appId)) {
                reqJson.put("appId", appId);
            }
            if (!TextUtils.isEmpty(appParam)) {
                reqJson.put("appParam", appParam);
            }
            reqJson.put("rec_custId", recCustId);
            reqJson.put("recUserNameText", receiverName);
            reqJson.put("amount", payAmount);
            reqJson.put("remark", remark);
            // If buildDeviceInfo returns null, trxDevcInf is left out and the request still goes
            // ahead.
            JSONObject deviceInfo = buildDeviceInfo();
            if (deviceInfo != null) {
                reqJson.put("trxDevcInf", deviceInfo);
            }
            String response = postText(AppConstants.API_URL, reqJson.toString());
            result = parseResponse(response);
        } catch (Exception e) {
            // On failure the error is only logged, and the caller gets the ApiResult created at
            // the start, which this method has not filled in.
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * payByBankCard as the password window calls it: the app id and parameter (its channel code and
     * business type) come before the amount, and the payee's name and id come last.
     */
    public ApiResult pay(String custId, String optType, String password, String bankNo, String accountAlias, String bankAccessToken, String appId, String appParam, String payAmount, String remark, String receiverName, String recCustId) {
        return payByBankCard(custId, optType, password, bankNo, accountAlias, bankAccessToken, recCustId, receiverName, payAmount, remark, appId, appParam);
    }

    /**
     * Posts request "9915": transfers amount to payee (bizType says a person or a company); the
     * order number ties it to the lucky packet or transfer it pays.
     */
    public ApiResult transfer(String bizType, String amount, String payee, String payeeName, String orderNo, String remark) {
        ApiResult result = new ApiResult();
        try {
            JSONObject reqJson = buildRequestWithMobile("1.0", "9915");
            // The sender's mobile and userId come from UserSession, not from AccountData as in the
            // card requests. This request sends no password and no device info.
            reqJson.put("mobile", UserSession.getMobile());
            reqJson.put("userId", UserSession.getUserId());
            reqJson.put("bizType", bizType);
            reqJson.put("amount", amount);
            reqJson.put("rec_mobile", payee);
            reqJson.put("recUserNameText", payeeName);
            reqJson.put("orderNo", orderNo);
            reqJson.put("remark", remark);
            String response = postText(AppConstants.API_URL, reqJson.toString());
            result = parseResponse(response);
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Posts request 9900 with the password, bank code and amount. It never sends custId. As in
     * payByBankCard, cardNo and bankCardToken are dropped for bank code B000.
     */
    public ApiResult submitPaymentRequest(String optType, String password, String bankNo, String accountAlias, String bankAccessToken, String amount) {
        ApiResult result = new ApiResult();
        try {
            JSONObject reqJson = buildRequestWithMobile("1.0", "9900");
            reqJson.put("mobile", AccountData.getInstance().getBindphonenumber());
            reqJson.put("opt_type", optType);
            reqJson.put("userId", AccountData.getInstance().getOnconUuid());
            reqJson.put("password", password);
            reqJson.put("bankCode", bankNo);
            if (!"B000".equals(bankNo)) {
                reqJson.put("cardNo", accountAlias);
                reqJson.put("bankCardToken", bankAccessToken);
            }
            reqJson.put("amount", amount);
            JSONObject deviceInfo = buildDeviceInfo();
            if (deviceInfo != null) {
                reqJson.put("trxDevcInf", deviceInfo);
            }
            String response = postText(AppConstants.API_URL, reqJson.toString());
            result = parseResponse(response);
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Posts request 9926, sending payment_id as fundSeqId. Unlike the other card requests, it puts
     * no mobile field itself.
     */
    public ApiResult confirmPayment(String optType, String amount, String password, String custId, String payment_id, String bankAccessToken) {
        ApiResult result = new ApiResult();
        try {
            JSONObject reqJson = buildRequestWithMobile("1.0", "9926");
            reqJson.put("userId", AccountData.getInstance().getOnconUuid());
            reqJson.put("userId", AccountData.getInstance().getOnconUuid());
            reqJson.put("opt_type", optType);
            // For opt_type "1", custId is sent and bankCardToken is forced to an empty string,
            // ignoring bankAccessToken. Other types send the given token and no custId.
            if ("1".equals(optType)) {
                reqJson.put("custId", custId);
                reqJson.put("bankCardToken", "");
            } else {
                reqJson.put("bankCardToken", bankAccessToken);
            }
            reqJson.put("fundSeqId", payment_id);
            reqJson.put("amount", amount);
            reqJson.put("password", password);
            JSONObject deviceInfo = buildDeviceInfo();
            if (deviceInfo != null) {
                reqJson.put("trxDevcInf", deviceInfo);
            }
            String response = postText(AppConstants.API_URL, reqJson.toString());
            result = parseResponse(response);
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Posts userInfoAndCard, built by buildBasicRequest rather than buildRequestWithMobile, with
     * the session userId, the given custId and publicRsaKey set to "1".
     */
    public ApiResult queryUserInfo(String custId) {
        ApiResult result = new ApiResult();
        try {
            JSONObject reqJson = buildBasicRequest("1.0", "userInfoAndCard");
            reqJson.put("userId", UserSession.getUserId());
            reqJson.put("custId", custId);
            reqJson.put("publicRsaKey", "1");
            String response = postText(AppConstants.API_URL, reqJson.toString());
            result = parseResponse(response);
            // Only a successful result is converted. The reply's data object is read by
            // UserInfo.fromJson and replaces the result's data. If the reply has no data object,
            // optJSONObject returns null and the data stays as parseResponse set it.
            if (result.isSuccess()) {
                JSONObject dataJson = ((JSONObject) result.getData()).optJSONObject("data");
                if (dataJson != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.fromJson(dataJson);
                    result.setData(userInfo);
                }
            }
        } catch (Exception e) {
            // If the cast or fromJson throws, result already holds the parsed reply, so it is
            // returned without a UserInfo.
            Log.e(e);
        }
        return result;
    }

    /**
     * Posts userstatus with the session mobile and userId and returns the reply exactly as
     * parseResponse builds it.
     */
    public ApiResult queryUserStatus(String custId) {
        ApiResult result = new ApiResult();
        try {
            JSONObject reqJson = buildRequestWithMobile("1.0", "userstatus");
            reqJson.put("mobile", UserSession.getMobile());
            reqJson.put("userId", UserSession.getUserId());
            reqJson.put("custId", custId);
            String response = postText(AppConstants.API_URL, reqJson.toString());
            result = parseResponse(response);
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    public ApiResult queryUserStatusAndCard(String custId) {
        ApiResult result = new ApiResult();
        try {
            // Posts userStatusAndCard with opt_type fixed to "1".
            JSONObject reqJson = buildRequestWithMobile("1.0", "userStatusAndCard");
            reqJson.put("mobile", UserSession.getMobile());
            reqJson.put("userId", UserSession.getUserId());
            reqJson.put("opt_type", "1");
            reqJson.put("custId", custId);
            String response = postText(AppConstants.API_URL, reqJson.toString());
            result = parseResponse(response);
            // Any non-null data is unwrapped to its data object and stored as a one-element array,
            // without checking isSuccess. getJSONObject throws when data is absent. The catch then
            // leaves the result as parseResponse returned it.
            if (result.getData() != null) {
                result.setData(new Object[]{((JSONObject) result.getData()).getJSONObject("data")});
            }
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Posts request 9534 for the user's cards and turns each entry of the reply's data array into
     * a PaymentData. cardFilter changes the result only when it is "2".
     */
    public ApiResult queryBankCards(String optType, String cardFilter) {
        ApiResult result = new ApiResult();
        try {
            JSONObject reqJson = buildRequestWithMobile("1.0", "9534");
            reqJson.put("mobile", AccountData.getInstance().getBindphonenumber());
            reqJson.put("userId", AccountData.getInstance().getOnconUuid());
            reqJson.put("opt_type", optType);
            String response = postText(AppConstants.API_URL, reqJson.toString());
            result = parseResponse(response);
            // Conversion runs whenever data is non-null, not only on success. A missing data array
            // throws, and the result keeps the form parseResponse gave it.
            if (result.getData() != null) {
                JSONArray dataArray = ((JSONObject) result.getData()).getJSONArray("data");
                List<PaymentData> paymentDataList = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject cardJson = dataArray.getJSONObject(i);
                    // With filter "2", entries whose bankNo is "b000" are skipped
                    if (!"2".equals(cardFilter) || !"b000".equalsIgnoreCase(cardJson.has("bankNo") ? cardJson.getString("bankNo") : "")) {
                        // Each field is copied only when its key exists. An absent key becomes an
                        // empty string, so a missing key never leaves a field null.
                        PaymentData paymentData = new PaymentData();
                        paymentData.bankNo = cardJson.has("bankNo") ? cardJson.getString("bankNo") : "";
                        paymentData.bankAccount = cardJson.has("bankAccount") ? cardJson.getString("bankAccount") : "";
                        paymentData.bankCardToken = cardJson.has("bankCardToken") ? cardJson.getString("bankCardToken") : "";
                        paymentData.bankType = cardJson.has("bankType") ? cardJson.getString("bankType") : "";
                        paymentData.bkaccountStatus = cardJson.has("bkaccountStatus") ? cardJson.getString("bkaccountStatus") : "";
                        paymentData.branchNo = cardJson.has("branchNo") ? cardJson.getString("branchNo") : "";
                        paymentData.cardType = cardJson.has("cardType") ? cardJson.getString("cardType") : "";
                        paymentData.clientId = cardJson.has("clientId") ? cardJson.getString("clientId") : "";
                        paymentData.holderName = cardJson.has("holderName") ? cardJson.getString("holderName") : "";
                        paymentData.idKind = cardJson.has("idKind") ? cardJson.getString("idKind") : "";
                        paymentData.idNo = cardJson.has("idNo") ? cardJson.getString("idNo") : "";
                        paymentData.mainFlag = cardJson.has("mainFlag") ? cardJson.getString("mainFlag") : "";
                        paymentData.mobileTel = cardJson.has("mobileTel") ? cardJson.getString("mobileTel") : "";
                        paymentData.moneyType = cardJson.has("moneyType") ? cardJson.getString("moneyType") : "";
                        paymentData.offlinePay = cardJson.has("offlinePay") ? cardJson.getString("offlinePay") : "";
                        paymentData.openDate = cardJson.has("openDate") ? cardJson.getString("openDate") : "";
                        paymentData.salaryFlag = cardJson.has("salaryFlag") ? cardJson.getString("salaryFlag") : "";
                        paymentData.tiedCardType = cardJson.has("tiedCardType") ? cardJson.getString("tiedCardType") : "";
                        paymentData.useType = cardJson.has("useType") ? cardJson.getString("useType") : "";
                        paymentData.bankName = cardJson.has("bankName") ? cardJson.getString("bankName") : "";
                        paymentData.personType = cardJson.has("personType") ? cardJson.getString("personType") : "";
                        paymentData.enterType = cardJson.has("enterType") ? cardJson.getString("enterType") : "";
                        paymentData.logo = cardJson.has("logo") ? cardJson.getString("logo") : "";
                        paymentData.letter = cardJson.has("letter") ? cardJson.getString("letter") : "";
                        paymentData.oneLimit = cardJson.has("oneLimit") ? cardJson.getString("oneLimit") : "";
                        paymentData.dayLimit = cardJson.has("dayLimit") ? cardJson.getString("dayLimit") : "";
                        paymentData.monthLimit = cardJson.has("monthLimit") ? cardJson.getString("monthLimit") : "";
                        paymentData.bankTime = cardJson.has("bankTime") ? cardJson.getString("bankTime") : "";
                        paymentData.remark = cardJson.has("remark") ? cardJson.getString("remark") : "";
                        paymentData.backups1 = cardJson.has("backups1") ? cardJson.getString("backups1") : "";
                        paymentData.backups2 = cardJson.has("backups2") ? cardJson.getString("backups2") : "";
                        paymentData.backups3 = cardJson.has("backups3") ? cardJson.getString("backups3") : "";
                        paymentData.backups4 = cardJson.has("backups4") ? cardJson.getString("backups4") : "";
                        paymentData.backups5 = cardJson.has("backups5") ? cardJson.getString("backups5") : "";
                        paymentDataList.add(paymentData);
                    }
                }
                // An empty data array, or one whose entries are all filtered out, yields an empty
                // list inside the one-element array.
                result.setData(new Object[]{paymentDataList});
            }
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Posts request 9901 to withdraw amount. Unlike the payment requests, bankCode and cardNo are
     * always sent, with no B000 exception, and no card token is sent. custId goes only with
     * opt_type "1".
     */
    public ApiResult withdrawToBankCard(String custId, String optType, String password, String amount, String withdrawType, String bankCode, String cardNo) {
        ApiResult result = new ApiResult();
        try {
            JSONObject reqJson = buildRequestWithMobile("1.0", "9901");
            reqJson.put("mobile", AccountData.getInstance().getBindphonenumber());
            reqJson.put("opt_type", optType);
            reqJson.put("userId", AccountData.getInstance().getOnconUuid());
            if ("1".equals(optType)) {
                reqJson.put("custId", custId);
            }
            reqJson.put("password", password);
            reqJson.put("amount", amount);
            reqJson.put("withdrawType", withdrawType);
            reqJson.put("bankCode", bankCode);
            reqJson.put("cardNo", cardNo);
            JSONObject deviceInfo = buildDeviceInfo();
            if (deviceInfo != null) {
                reqJson.put("trxDevcInf", deviceInfo);
            }
            String response = postText(AppConstants.API_URL, reqJson.toString());
            result = parseResponse(response);
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Turns the reply text into an ApiResult. errorNo is read as an int and stored as a string,
     * errorInfo defaults to an empty string, and the whole reply object becomes the data as a
     * one-element array. An empty or null reply, a reply with no errorNo, or text that is not a
     * JSON object all end with errorNo "1" and no data set. Example:
     * {"errorNo":0,"errorInfo":"ok"} gives errorNo "0" and errorInfo "ok".
     */
    @Override
    public ApiResult parseResponse(String responseText) {
        ApiResult result = new ApiResult();
        if (TextUtils.isEmpty(responseText)) {
            result.setErrorNo("1");
        } else {
            try {
                JSONObject responseJson = new JSONObject(responseText);
                if (responseJson.has("errorNo")) {
                    // getInt accepts both 0 and "0", which become "0". A non-numeric errorNo
                    // throws before anything is set, so the catch sets errorNo "1".
                    result.setErrorNo("" + responseJson.getInt("errorNo"));
                    result.setErrorInfo(responseJson.has("errorInfo") ? responseJson.getString("errorInfo") : "");
                    result.setData(new Object[]{responseJson});
                } else {
                    result.setErrorNo("1");
                }
            } catch (Exception e) {
                Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
                result.setErrorNo("1");
            }
        }
        return result;
    }

    /**
     * Posts request 9916 to place an order from PlaceOrderParams. mobile, userId and custId come
     * from UserSession, not from params. The password is read through getPassword, and the bank
     * goes under bank_no rather than the bankCode key used by the card requests.
     */
    public ApiResult placeOrder(PlaceOrderParams params) {
        ApiResult result = new ApiResult();
        try {
            JSONObject requestJson = buildRequestWithMobile("1.0", "9916");
            requestJson.put("mobile", UserSession.getMobile());
            requestJson.put("userId", UserSession.getUserId());
            requestJson.put("password", params.getPassword());
            requestJson.put("bank_no", params.bankNo);
            requestJson.put("custId", UserSession.getCustId());
            requestJson.put("instuId", params.instuId);
            requestJson.put("fundSeqId", params.fundSeqId);
            requestJson.put("orderAmount", params.orderAmount);
            requestJson.put("orderDesc", params.orderDesc);
            requestJson.put("appParam", params.appParam);
            requestJson.put("appId", params.appId);
            requestJson.put("resv", params.resv);
            JSONObject deviceInfo = buildDeviceInfo();
            if (deviceInfo != null) {
                requestJson.put("trxDevcInf", deviceInfo);
            }
            String response = postText(AppConstants.API_URL, requestJson.toString());
            result = parseResponse(response);
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Posts request 9918 with params.fundSeqId and params.oldFundSeqId (sent as oldfundSeqId)
     * along with trade_type. As in placeOrder, the identity fields come from UserSession.
     */
    public ApiResult cancelOrder(CancelOrderParams params) {
        ApiResult result = new ApiResult();
        try {
            JSONObject requestJson = buildRequestWithMobile("1.0", "9918");
            requestJson.put("mobile", UserSession.getMobile());
            requestJson.put("userId", UserSession.getUserId());
            requestJson.put("password", params.getPassword());
            requestJson.put("custId", UserSession.getCustId());
            requestJson.put("instuId", params.instuId);
            requestJson.put("orderAmount", params.orderAmount);
            requestJson.put("fundSeqId", params.fundSeqId);
            requestJson.put("oldfundSeqId", params.oldFundSeqId);
            requestJson.put("trade_type", params.tradeType);
            requestJson.put("appParam", params.appParam);
            requestJson.put("appId", params.appId);
            JSONObject deviceInfo = buildDeviceInfo();
            if (deviceInfo != null) {
                requestJson.put("trxDevcInf", deviceInfo);
            }
            String response = postText(AppConstants.API_URL, requestJson.toString());
            result = parseResponse(response);
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Posts publicRsaKey with only the session userId added. Whatever the server returns stays
     * inside the parsed reply object in the result's data.
     */
    public ApiResult queryPublicRsaKey() {
        ApiResult result = new ApiResult();
        try {
            JSONObject requestJson = buildRequestWithMobile("1.0", "publicRsaKey");
            requestJson.put("userId", UserSession.getUserId());
            String response = postText(AppConstants.API_URL, requestJson.toString());
            result = parseResponse(response);
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }
}
