/*
 * Builds JSON requests for a coupon (red packet) service, posts each one to
 * TeamsHubApiClient.appCredentialUrl through the inherited postJsonResult, and turns the reply
 * into updated RedPacket fields or a replacement data value on the returned ApiResult. Every
 * request starts from buildRequestWithPlatCode, which fills the shared envelope: version, random
 * id, method name, app id, bound phone number, payment channel, device and client details. The
 * method name put in the envelope is the same one passed to postJsonResult. Several calls pick a
 * "_test" method name unless AppConfig.isProductionEnv is set. Each request method catches every
 * exception, logs it and returns whatever ApiResult it holds at that point, so callers must check
 * the code and the data type rather than expect a throw.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponApi extends BaseApi {
    /**
     * Set once in the constructor. On the ZLPAY channel with a bizType other than "1",
     * disburseCoupon calls its encryptMobile, so a null here would throw inside that try and leave
     * the call returning an unposted result.
     */
    public ContactNameResolver mobileEncryptor;

    public CouponApi(Context context) {
        super(context);
        // The resolver is fetched once per instance, and every later call on this object reuses
        // it.
        mobileEncryptor = ImDataManager.getInstance().getContactNameResolver();
    }

    //接口方法名：creat_oncon_order_test  creat_oncon_order
    public ApiResult createOrder(RedPacket packet) {
        // Returned as-is if anything throws before the post, so the caller then sees an empty
        // result rather than a server reply.
        ApiResult apiResult = new ApiResult();
        try {
            String method;
            // Test and production back ends differ only by the "_test" suffix. The chosen name
            // must go both into the envelope type and to postJsonResult, or the two would
            // disagree.
            if (!AppConfig.isProductionEnv) {
                method = "creat_oncon_order_test";
            } else {
                method = "creat_oncon_order";
            }
            // packet.channel becomes plat_code. An empty or null channel falls back to ALIPAY
            // inside buildRequestWithPlatCode.
            JSONObject postObj = buildRequestWithPlatCode("1.0", method, packet.channel);
            postObj.put("order_type", "1");
            postObj.put("total_amount", packet.amount);
            postObj.put("need_sign", "1");

            // oncon_bizinfo carries the coupon details as a nested object. Its keys are fixed by
            // the server, and the packet fields mapped to them, such as message to amt_type and
            // receiverId to total_num, are used as they stand.
            JSONObject oncon_bizinfo = new JSONObject();
            oncon_bizinfo.put("amt_type", packet.message);
            oncon_bizinfo.put("total_num", packet.receiverId);

            // Only special and transfer coupons carry an explicit recipient list from
            // packet.toJsonArray(). Every other type goes out without coupon_recv.
            if (RedPacket.TYPE_SPECIAL.equals(packet.type) || RedPacket.TYPE_TRANSFER.equals(packet.type)) {
                oncon_bizinfo.put("coupon_recv", packet.toJsonArray());
            }

            // ntfy_recv names who is notified and is built from packet.personType and
            // packet.bindStatus.
            JSONObject ntfy_recv = new JSONObject();
            ntfy_recv.put("to_type", packet.personType);
            ntfy_recv.put("to_id", packet.bindStatus);
            oncon_bizinfo.put("ntfy_recv", ntfy_recv);

            oncon_bizinfo.put("scene_id", "3");
            oncon_bizinfo.put("coupon_type", packet.type);

            oncon_bizinfo.put("title", packet.title);
            oncon_bizinfo.put("wishing", packet.cover);

            postObj.put("oncon_bizinfo", oncon_bizinfo);

            // Replaces the placeholder result. From here on, an exception returns the server's
            // result with packet possibly only partly updated.
            apiResult = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, method, "1.0", postObj);
            JSONObject dataObj = (JSONObject) apiResult.getData();
            // Packet fields change only when data is present and the code is "0". A failing code
            // leaves packet untouched while the caller still receives the reply.
            if (null != dataObj) {
                if ("0".equals(apiResult.getCode())) {
                    JSONObject orderInfoObj = dataObj.has("order_info") ? dataObj.getJSONObject("order_info") : null;
                    if (null != orderInfoObj) {
                        // Absent keys become "" rather than null. Later requests such as
                        // disburseCoupon, which send extraDetail.orderNo and code, therefore
                        // always send a string.
                        packet.extraDetail.requestNo = orderInfoObj.has("request_no") ? orderInfoObj.getString("request_no") : "";
                        packet.extraDetail.orderNo = orderInfoObj.has("order_no") ? orderInfoObj.getString("order_no") : "";
                    }
                    JSONObject bizResObj = dataObj.has("biz_res") ? dataObj.getJSONObject("biz_res") : null;
                    if (null != bizResObj) {
                        packet.code = bizResObj.has("couponid") ? bizResObj.getString("couponid") : "";
                    }

                    JSONObject implSignResObj = dataObj.has("impl_sign_res") ? dataObj.getJSONObject("impl_sign_res") : null;
                    //签名结果
                    if (null != implSignResObj && implSignResObj.has("sign_status") && "0".equals(implSignResObj.getString("sign_status"))) {
                        // Reached only when impl_sign_res reports sign_status "0". In any other
                        // case picUrl and sign keep whatever the packet held before.
                        packet.picUrl = implSignResObj.has("sign_biz_params") ? implSignResObj.getString("sign_biz_params") : "";
                        packet.sign = implSignResObj.has("sign_str") ? implSignResObj.getString("sign_str") : "";
                    }
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /**
     * Routes the base envelope through buildRequestWithPlatCode with an empty channel, so every
     * request built this way carries plat_code ALIPAY.
     */
    @Override
    public JSONObject buildRequestWithSessionAndMobile(String version, String jsCode) {
        return buildRequestWithPlatCode(version, jsCode, "");
    }

    /**
     * If filling throws, the error is logged and the partly filled object is still returned, so a
     * caller may post an envelope missing the later keys.
     */
    public JSONObject buildRequestWithPlatCode(String version, String jsCode, String plat_code) {
        JSONObject request = new JSONObject();
        try {
            request.put("version", version);//接口版本号
            // randomId() is turned into text by concatenation with "", so the server receives id
            // as a string.
            request.put("id", randomId() + "");//接口ID
            request.put("type", jsCode);//接口的jsCode
            request.put("action", "request");//接口请求
            request.put("oncon_appid", BaseApi.getAppPackageName());//应用ID
            request.put("oncon_userid", AccountData.getInstance().getBindphonenumber());
            // TextUtils.isEmpty treats null and "" alike, so both select the ALIPAY default.
            if (TextUtils.isEmpty(plat_code)) {
                request.put("plat_code", "ALIPAY");//支付渠道
            } else {
                request.put("plat_code", plat_code);//支付渠道
            }

            request.put("device_id", DeviceHelper.getDeviceIdOrFallback(context));//deviceId
            request.put("clientversion", getAppVersionName());//客户端版本
            request.put("clienttype", "app");//客户端类型
        } catch (Exception e) {
            Log.logException(e);
        }
        return request;
    }

    //接口方法名：plat_impl_params_sign
    public ApiResult signPlatImpl(String platImplCode, String implBizParams, String signBizType) {
        ApiResult apiResult = new ApiResult();
        try {
            // Uses the shared envelope with ALIPAY as plat_code. Unlike the coupon calls, this
            // method has no test variant.
            JSONObject postObj = buildRequestWithSessionAndMobile("1.0", "plat_impl_params_sign");
            postObj.put("plat_impl_code", platImplCode);
            postObj.put("impl_biz_params", implBizParams);
            postObj.put("sign_biz_type", signBizType);
            apiResult = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "plat_impl_params_sign", "1.0", postObj);
            JSONObject dataObj = (JSONObject) apiResult.getData();
            if (null != dataObj) {
                if ("0".equals(apiResult.getCode())) {
                    // The isNull check skips a JSON null impl_sign_res, which getJSONObject would
                    // otherwise reject with an exception.
                    if (dataObj.has("impl_sign_res") && !dataObj.isNull("impl_sign_res")) {
                        JSONObject implSignResObj = dataObj.has("impl_sign_res") ? dataObj.getJSONObject("impl_sign_res") : null;

                        //签名结果
                        if (null != implSignResObj && implSignResObj.has("sign_status") && "0".equals(implSignResObj.getString("sign_status"))) {
                            // On success the data becomes a two-element String array:
                            // sign_biz_params first, then sign_str, each "" when missing. In every
                            // other case data stays the JSONObject from postJsonResult, so callers
                            // must check the type before casting.
                            apiResult.setData(new String[]{implSignResObj.has("sign_biz_params") ? implSignResObj.getString("sign_biz_params") : "", implSignResObj.has("sign_str") ? implSignResObj.getString("sign_str") : ""});
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    //接口方法名：report_oauth_userinfo
    public ApiResult reportOauthUserInfo(String platUserId, String authCode, String signBizType) {
        ApiResult apiResult = new ApiResult();
        try {
            // Sends the platform user id, auth code and sign type in the shared envelope with
            // ALIPAY as plat_code.
            JSONObject postObj = buildRequestWithSessionAndMobile("1.0", "report_oauth_userinfo");
            postObj.put("plat_user_id", platUserId);
            postObj.put("auth_code", authCode);
            postObj.put("sign_biz_type", signBizType);

            apiResult = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "report_oauth_userinfo", "1.0", postObj);
            JSONObject dataObj = (JSONObject) apiResult.getData();
            if (null != dataObj) {
                if ("0".equals(apiResult.getCode())) {
                    // On code "0" the data is replaced by four strings in a fixed order: [0] id,
                    // [1] nickname, [2] mobile, [3] avatar, with "" for any missing key.
                    // queryOauthUserInfo uses the same layout, so both replies can be read by one
                    // index scheme.
                    apiResult.setData(new String[]{dataObj.has("plat_user_id") ? dataObj.getString("plat_user_id") : "",
                            dataObj.has("plat_user_nickname") ? dataObj.getString("plat_user_nickname") : "",
                            dataObj.has("plat_user_mobile") ? dataObj.getString("plat_user_mobile") : "",
                            dataObj.has("plat_user_avatar") ? dataObj.getString("plat_user_avatar") : ""});
                }
            }

        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    //接口方法名：del_oauth_info
    public ApiResult deleteOauthInfo() {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject postObj = buildRequestWithSessionAndMobile("1.0", "del_oauth_info");

            // Posts only the envelope. On code "0" the data becomes a one-element array holding
            // the plat_user_id the server returns, or "" if it is absent.
            apiResult = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "del_oauth_info", "1.0", postObj);
            JSONObject dataObj = (JSONObject) apiResult.getData();
            if (null != dataObj) {
                if ("0".equals(apiResult.getCode())) {
                    apiResult.setData(new String[]{dataObj.has("plat_user_id") ? dataObj.getString("plat_user_id") : ""});
                }
            }

        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    //接口方法名：query_oauth_userinfo
    public ApiResult queryOauthUserInfo() {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject postObj = buildRequestWithSessionAndMobile("1.0", "query_oauth_userinfo");

            // Posts only the envelope, and a successful reply is reshaped exactly as in
            // reportOauthUserInfo.
            apiResult = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "query_oauth_userinfo", "1.0", postObj);
            JSONObject dataObj = (JSONObject) apiResult.getData();
            if (null != dataObj) {
                if ("0".equals(apiResult.getCode())) {
                    apiResult.setData(new String[]{dataObj.has("plat_user_id") ? dataObj.getString("plat_user_id") : "",
                            dataObj.has("plat_user_nickname") ? dataObj.getString("plat_user_nickname") : "",
                            dataObj.has("plat_user_mobile") ? dataObj.getString("plat_user_mobile") : "",
                            dataObj.has("plat_user_avatar") ? dataObj.getString("plat_user_avatar") : ""});
                }
            }

        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    //接口方法名：query_coupon_detail_test  query_coupon_detail
    public ApiResult queryCouponDetail(RedPacket packet) {
        // Defaults the query to RedPacket.MODE_ORDINARY, whereas disburseCoupon sends MODE_LUCKY.
        return queryCouponDetail(packet, RedPacket.MODE_ORDINARY);
    }

    /*接口方法名：query_coupon_detail_test     query_coupon_detail*/
    public ApiResult queryCouponDetail(RedPacket packet, String queryType) {
        String method;
        ApiResult apiResult = new ApiResult();
        try {
            if (!AppConfig.isProductionEnv) {
                method = "query_coupon_detail_test";
            } else {
                method = "query_coupon_detail";
            }

            // packet.channel selects plat_code and packet.code names the coupon. packet.code must
            // therefore already hold a coupon id, such as one stored by createOrder or by a list
            // query.
            JSONObject postObj = buildRequestWithPlatCode("1.0", method, packet.channel);
            postObj.put("couponid", packet.code);
            postObj.put("query_type", queryType);

            apiResult = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, method, "1.0", postObj);

            JSONObject dataObj = (JSONObject) apiResult.getData();
            // Unlike createOrder, the reply is copied into packet whenever data is present,
            // without checking for code "0".
            if (null != dataObj) {
                packet.remark = dataObj.has("send_time") ? dataObj.getString("send_time") : "";
                packet.expireTime = dataObj.has("expire_time") ? dataObj.getString("expire_time") : "";
                // title, cover and blessing are filled only when the packet's own value is empty,
                // so text set locally wins. For example, a packet titled "A" keeps "A" even if the
                // reply's title is "B".
                packet.title = TextUtils.isEmpty(packet.title) ? dataObj.has("title") ? dataObj.getString("title") : "" : packet.title;
                packet.cover = TextUtils.isEmpty(packet.cover) ? dataObj.has("wishing") ? dataObj.getString("wishing") : "" : packet.cover;
                packet.blessing = TextUtils.isEmpty(packet.blessing) ? dataObj.has("sys_alert") ? dataObj.getString("sys_alert") : "" : packet.blessing;
                // These fields are always overwritten, with "" for any missing key, so stale
                // values from an earlier query never survive.
                packet.amount = dataObj.has("total_amount") ? dataObj.getString("total_amount") : "";
                packet.receiverId = dataObj.has("total_num") ? dataObj.getString("total_num") : "";
                packet.creatorId = dataObj.has("pay_num") ? dataObj.getString("pay_num") : "";
                packet.extraInfo = dataObj.has("pay_cost_time") ? dataObj.getString("pay_cost_time") : "";

                packet.pickId = dataObj.has("pay_amount") ? dataObj.getString("pay_amount") : "";
                packet.shareUrl = dataObj.has("pay_status") ? dataObj.getString("pay_status") : "";
                packet.payTime = dataObj.has("pay_time") ? dataObj.getString("pay_time") : "";
                packet.status = dataObj.has("coupon_status") ? dataObj.getString("coupon_status") : "";

                JSONArray paytoArray = dataObj.has("payto") ? dataObj.getJSONArray("payto") : null;
                // Cleared before refilling, so repeated queries on one packet never pile up
                // duplicate receivers. A reply without payto leaves the list empty.
                packet.memberList.clear();
                if (null != paytoArray) {
                    for (int i = 0; i < paytoArray.length(); i++) {
                        JSONObject rpObj = paytoArray.getJSONObject(i);
                        // Each payto entry becomes one ReceivedPacket, in reply order, with "" for
                        // any missing key.
                        ReceivedPacket rp = new ReceivedPacket();
                        rp.userId = rpObj.has("userid") ? rpObj.getString("userid") : "";
                        rp.amount = rpObj.has("amount") ? rpObj.getString("amount") : "";
                        rp.payTime = rpObj.has("pay_time") ? rpObj.getString("pay_time") : "";
                        rp.payStatus = rpObj.has("pay_status") ? rpObj.getString("pay_status") : "";
                        packet.memberList.add(rp);
                    }
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    //接口方法名：query_my_coupon

    /**
     * 查询我的红包：历史红包查询
     *
     * @param query_type 查询的类型1：发出的红包，2：收到的红包
     * @param page_num   页码
     */
    public ApiResult queryMyCoupons(String query_type, String page_num) {
        ApiResult apiResult = new ApiResult();
        try {
            // Uses ALIPAY as plat_code and has no test variant. Paging is left to the server
            // through page_num.
            JSONObject postObj = buildRequestWithSessionAndMobile("1.0", "query_my_coupon");
            postObj.put("query_type", query_type);
            postObj.put("page_num", page_num);
            apiResult = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "query_my_coupon", "1.0", postObj);
            JSONObject dataObj = (JSONObject) apiResult.getData();
            if (null != dataObj) {
                JSONArray couponArray;
                // The group's name and id fields carry the two totals for the chosen direction,
                // while the coupons themselves go into items.
                ItemGroup itemGroup = new ItemGroup();
                // Only "2" selects received coupons. "1" and any other value, including null, read
                // the sent arrays.
                if ("2".equals(query_type)) {
                    couponArray = dataObj.has("coupon_received") ? dataObj.getJSONArray("coupon_received") : null;
                    itemGroup.name = dataObj.has("coupon_total_received") ? dataObj.getString("coupon_total_received") : "";
                    itemGroup.id = dataObj.has("coupon_total_received_amount") ? dataObj.getString("coupon_total_received_amount") : "";
                } else {
                    couponArray = dataObj.has("coupon_send") ? dataObj.getJSONArray("coupon_send") : null;
                    itemGroup.name = dataObj.has("coupon_total_send") ? dataObj.getString("coupon_total_send") : "";
                    itemGroup.id = dataObj.has("coupon_total_send_amount") ? dataObj.getString("coupon_total_send_amount") : "";
                }
                if (null != couponArray) {
                    for (int i = 0; i < couponArray.length(); i++) {
                        JSONObject couponObj = couponArray.getJSONObject(i);
                        RedPacket packet = new RedPacket();

                        // Received entries add coupon_pay_amount and coupon_pay_status, stored in
                        // pickId and shareUrl. Sent entries instead add the pay count, total count
                        // and total amount. Both kinds read couponid, coupon_type, coupon_sender,
                        // coupon_sendtime and title.
                        if ("2".equals(query_type)) {
                            packet.code = couponObj.has("couponid") ? couponObj.getString("couponid") : "";
                            packet.type = couponObj.has("coupon_type") ? couponObj.getString("coupon_type") : "";
                            packet.targetPhone = couponObj.has("coupon_sender") ? couponObj.getString("coupon_sender") : "";
                            packet.pickId = couponObj.has("coupon_pay_amount") ? couponObj.getString("coupon_pay_amount") : "";
                            packet.shareUrl = couponObj.has("coupon_pay_status") ? couponObj.getString("coupon_pay_status") : "";
                            packet.remark = couponObj.has("coupon_sendtime") ? couponObj.getString("coupon_sendtime") : "";
                            packet.title = couponObj.has("title") ? couponObj.getString("title") : "";

                        } else {
                            packet.code = couponObj.has("couponid") ? couponObj.getString("couponid") : "";
                            packet.type = couponObj.has("coupon_type") ? couponObj.getString("coupon_type") : "";
                            packet.targetPhone = couponObj.has("coupon_sender") ? couponObj.getString("coupon_sender") : "";
                            packet.remark = couponObj.has("coupon_sendtime") ? couponObj.getString("coupon_sendtime") : "";
                            packet.creatorId = couponObj.has("coupon_pay_num") ? couponObj.getString("coupon_pay_num") : "";
                            packet.receiverId = couponObj.has("coupon_total_num") ? couponObj.getString("coupon_total_num") : "";
                            packet.amount = couponObj.has("coupon_total_amount") ? couponObj.getString("coupon_total_amount") : "";
                            packet.title = couponObj.has("title") ? couponObj.getString("title") : "";
                        }

                        itemGroup.items.add(packet);
                    }
                    // Data is replaced with the ItemGroup only when the coupon array exists. With
                    // no array it stays the raw JSONObject even on success, and an empty array
                    // yields a group with no items.
                    apiResult.setData(itemGroup);
                }


            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    /*接口方法名：plat_impl_res_signcheck_test   plat_impl_res_signcheck*/
    public ApiResult checkCouponSignResult(String signBizType, String platImplRes, String platCode, String couponID) {
        ApiResult apiResult = new ApiResult();
        try {
            String method;
            if (!AppConfig.isProductionEnv) {
                // Same test or production switch as createOrder; the chosen name also goes to
                // postJsonResult.
                method = "plat_impl_res_signcheck_test";
            } else {
                method = "plat_impl_res_signcheck";
            }
            // platCode may be empty, in which case ALIPAY is sent.
            JSONObject postObj = buildRequestWithPlatCode("1.0", method, platCode);
            postObj.put("sign_biz_type", signBizType);
            postObj.put("plat_impl_res", platImplRes);

            // The coupon id travels inside oncon_bizinfo, not at the top level as in
            // queryCouponDetail and disburseCoupon.
            JSONObject oncon_bizinfo = new JSONObject();
            oncon_bizinfo.put("couponid", couponID);
            postObj.put("oncon_bizinfo", oncon_bizinfo);

            apiResult = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, method, "1.0", postObj);
            JSONObject dataObj = (JSONObject) apiResult.getData();
            if (null != dataObj) {
                if ("0".equals(apiResult.getCode())) {
                    // Data becomes a one-element signcheck array before any notification parsing,
                    // so a later exception still leaves that array in place.
                    apiResult.setData(new String[]{dataObj.has("signcheck") ? dataObj.getString("signcheck") : ""});

                    //sign_biz_type为2时解析biz_res中的通知消息
                    if ("2".equals(signBizType)) {
                        JSONObject bizResObj = dataObj.has("biz_res") ? dataObj.getJSONObject("biz_res") : null;
                        if (null != bizResObj && bizResObj.has("couponsend_ntfymsg")) {

                            // getJSONArray throws if couponsend_ntfymsg is not an array. The catch
                            // then returns without setListData ever being called.
                            JSONArray ntfymsgArray = bizResObj.getJSONArray("couponsend_ntfymsg");
                            if (null != ntfymsgArray && ntfymsgArray.length() > 0) {
                                List<MessageForTxtFile> messageArray = new ArrayList<>();
                                for (int i = 0; i < ntfymsgArray.length(); i++) {

                                    // Every notification key is required: getString throws on a
                                    // missing one, which abandons the whole list rather than just
                                    // that entry.
                                    MessageForTxtFile msg = new MessageForTxtFile();
                                    JSONObject ntfyObj = ntfymsgArray.getJSONObject(i);
                                    msg.setTime(ntfyObj.getString("sendTime"));
                                    msg.messageId = ntfyObj.getString("msgId");
                                    msg.from = ntfyObj.getString("sender");
                                    msg.to = ntfyObj.getString("receiver");
                                    msg.body = ntfyObj.getString("body");
                                    messageArray.add(msg);
                                }
                                // The list is sorted by MessageForTxtFile's natural ordering, then
                                // attached as list data, separately from the signcheck array held
                                // in data.
                                Collections.sort(messageArray);
                                apiResult.setListData(messageArray);
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            Log.logException(e);
        }
        return apiResult;
    }

    //接口方法名：coupon_disburse_test  coupon_disburse
    public ApiResult disburseCoupon(RedPacket packet, String pickId) {
        String method;
        ApiResult result = new ApiResult();
        try {
            if (!AppConfig.isProductionEnv) {
                // Same "_test" switch as the other coupon calls.
                method = "coupon_disburse_test";
            } else {
                method = "coupon_disburse";
            }
            JSONObject postObj = buildRequestWithPlatCode("1.0", method, packet.channel);
            // Sends the order number and coupon id stored on the packet, which createOrder fills
            // from a successful order reply.
            postObj.put("order_no", packet.extraDetail.orderNo);
            postObj.put("couponid", packet.code);
            postObj.put("coupon_recv", pickId);
            // The query type here is always MODE_LUCKY, whatever the packet's coupon type.
            postObj.put("query_type", RedPacket.MODE_LUCKY);
            // Extra receiver fields are added only for the ZLPAY channel. bizType "1" sends the
            // bound phone number, bizType as the account type and the enter code from
            // settingsStore. Any other bizType, including null, sends only the encrypted phone as
            // plat_user_name.
            if (RedPacket.CHANNEL_ZLPAY.equals(packet.channel)) {
                if ("1".equals(packet.bizType)) {
                    postObj.put("coupon_recv_type", AccountData.getInstance().getBindphonenumber());
                    postObj.put("coupon_recv_account_type", packet.bizType);
                    postObj.put("coupon_recv_enter_code", MyApplication.getApplicationInstance().settingsStore.getEnterCode());//收款方入驻码
                } else {
                    postObj.put("plat_user_name", mobileEncryptor.encryptMobile(AccountData.getInstance().getBindphonenumber()));
                }

            }

            result = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, method, "1.0", postObj);
            JSONObject dataObj = (JSONObject) result.getData();
            // As in queryCouponDetail, data is copied without checking for code "0". The reply
            // overwrites totals and payment fields but leaves title, status, expireTime and remark
            // unchanged.
            if (null != dataObj) {
                packet.amount = dataObj.has("total_amount") ? dataObj.getString("total_amount") : "";
                packet.receiverId = dataObj.has("total_num") ? dataObj.getString("total_num") : "";
                packet.creatorId = dataObj.has("pay_num") ? dataObj.getString("pay_num") : "";
                packet.extraInfo = dataObj.has("pay_cost_time") ? dataObj.getString("pay_cost_time") : "";

                packet.pickId = dataObj.has("pay_amount") ? dataObj.getString("pay_amount") : "";
                packet.shareUrl = dataObj.has("pay_status") ? dataObj.getString("pay_status") : "";
                packet.payTime = dataObj.has("pay_time") ? dataObj.getString("pay_time") : "";

                JSONArray paytoArray = dataObj.has("payto") ? dataObj.getJSONArray("payto") : null;
                // Cleared first so the receiver list reflects only this reply.
                packet.memberList.clear();
                if (null != paytoArray) {
                    for (int i = 0; i < paytoArray.length(); i++) {
                        JSONObject rpObj = paytoArray.getJSONObject(i);
                        ReceivedPacket rp = new ReceivedPacket();
                        rp.userId = rpObj.has("userid") ? rpObj.getString("userid") : "";
                        rp.amount = rpObj.has("amount") ? rpObj.getString("amount") : "";
                        rp.payTime = rpObj.has("pay_time") ? rpObj.getString("pay_time") : "";
                        rp.payStatus = rpObj.has("pay_status") ? rpObj.getString("pay_status") : "";
                        packet.memberList.add(rp);
                    }
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return result;
    }

    /**
     * Lists coupons addressed to a notification receiver, using request.platCode as the channel.
     * On success it replaces data with a List of RedPacket built from coupon_list.
     */
    public ApiResult queryCouponByNtfyRecv(PacketListRequest request) {

        ApiResult result = new ApiResult();
        try {
            JSONObject postObj = buildRequestWithPlatCode("1.0", "query_coupon_by_ntfyrecv", request.platCode);
            postObj.put("oncon_account_type", "0");

            // Each filter is sent only when non-empty, so null and "" both mean the key is
            // omitted.
            if (!TextUtils.isEmpty(request.enterCode)) {
                postObj.put("oncon_enter_code", request.enterCode);
            }

            if (!TextUtils.isEmpty(request.couponStatus)) {
                postObj.put("coupon_status", request.couponStatus);
            }

            if (!TextUtils.isEmpty(request.startTime)) {
                postObj.put("starttime", request.startTime);
            }

            if (!TextUtils.isEmpty(request.endTime)) {
                postObj.put("endtime", request.endTime);
            }

            if (!TextUtils.isEmpty(request.couponSender)) {
                postObj.put("coupon_sender", request.couponSender);
            }

            // coupon_ntfy_recv always holds the receiver taken from request. When toType is "0", a
            // second entry with the same type and the bound phone number is appended after it.
            JSONArray recvArray = new JSONArray();

            JSONObject dataObj = new JSONObject();
            dataObj.put("to_type", request.toType);
            dataObj.put("to_id", request.toId);

            recvArray.put(dataObj);

            if ("0".equals(request.toType)) {
                JSONObject dataObj1 = new JSONObject();
                dataObj1.put("to_type", request.toType);
                dataObj1.put("to_id", AccountData.getInstance().getBindphonenumber());
                recvArray.put(dataObj1);
            }

            postObj.put("coupon_ntfy_recv", recvArray);

            result = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "query_coupon_by_ntfyrecv", "1.0", postObj);
            JSONObject resultData = (JSONObject) result.getData();
            // Without coupon_list the data stays the raw reply object. With it, data becomes a
            // List<RedPacket>, which is empty when the array is empty.
            if (resultData != null && resultData.has("coupon_list")) {
                JSONArray couponArray = resultData.getJSONArray("coupon_list");
                List<RedPacket> list = new ArrayList<>();
                if (couponArray != null) {
                    JSONObject object;
                    for (int i = 0; i < couponArray.length(); i++) {
                        object = couponArray.getJSONObject(i);
                        RedPacket redPacket = new RedPacket();
                        redPacket.code = object.has("couponid") ? object.getString("couponid") : "";
                        redPacket.targetPhone = object.has("coupon_sender") ? object.getString("coupon_sender") : "";
                        // Each coupon keeps its own plat_code as channel, so a later
                        // queryCouponDetail or disburseCoupon on that packet uses the coupon's
                        // channel.
                        redPacket.channel = object.has("plat_code") ? object.getString("plat_code") : "";
                        redPacket.remark = object.has("send_time") ? object.getString("send_time") : "";
                        redPacket.expireTime = object.has("expire_time") ? object.getString("expire_time") : "";
                        redPacket.status = object.has("coupon_status") ? object.getString("coupon_status") : "";
                        redPacket.title = object.has("title") ? object.getString("title") : "";
                        redPacket.cover = object.has("wishing") ? object.getString("wishing") : "";
                        redPacket.blessing = object.has("sys_alert") ? object.getString("sys_alert") : "";
                        redPacket.amount = object.has("total_amount") ? object.getString("total_amount") : "";
                        redPacket.receiverId = object.has("total_num") ? object.getString("total_num") : "";
                        redPacket.personType = object.has("ntfy_recv_type") ? object.getString("ntfy_recv_type") : "";
                        redPacket.type = object.has("coupon_type") ? object.getString("coupon_type") : "";

                        // coupon_recv is a comma-separated string. For example, "a,,b," splits
                        // into "a", "" and "b", because String.split drops the trailing empty
                        // piece. The inner empty piece is then skipped, giving recipients a and b.
                        String couponRecvs = object.has("coupon_recv") ? object.getString("coupon_recv") : "";

                        if (!TextUtils.isEmpty(couponRecvs)) {
                            String[] ids = couponRecvs.split(",");

                            if (ids != null && ids.length > 0) {
                                for (String id : ids) {
                                    if (!TextUtils.isEmpty(id)) {
                                        redPacket.recipients.add(id);
                                    }
                                }
                            }
                        }
                        list.add(redPacket);
                    }

                    result.setData(list);
                }
            }

        } catch (Exception e) {
            Log.logException(e);
        }

        return result;
    }

}
