/*
 * Turns a share request received as JSON into a share on one chosen channel: external platforms
 * through the Umeng social SDK, FriendCircleSendTxtActivity, a chat with a contact, or
 * GroupShareHelper. share reads the request fields and passes them to shareWeb. shareWeb either
 * fetches a link from the server or keeps the given one, and in both cases posts a message to
 * handler. handler then calls shareUrl with the seven fields in a fixed order, or shows a toast if
 * the fetch failed, so shareUrl runs only from handler on its looper thread.
 */
package com.ralreno.core.util.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.FriendCircleSendTxtActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ApiResult;
import unnamed.BottomDialog;
import unnamed.ChatTarget;
import unnamed.GroupShareHelper;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.NetworkRequestManager;
import unnamed.ShareUtils;
import unnamed.StringUtils2;

/**
 * 分享
 * 
 */
public class ShareToSpecPlat {
    /**
     * Host activity set by the constructor; every toast, intent launch, resource lookup and dialog
     * in this class goes through it.
     */
    public Activity mActivity;

    /**
     * Message codes for handler: FAIL shows a toast, and SUCCESS carries the share arguments as a
     * String array.
     */
    public static final int GET_SHARE_URL_FAIL = 6;
    public static final int GET_SHARE_URL_SUCCESS = 7;
    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * creates this object; network callbacks from shareWeb therefore reach shareUrl on that
     * thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SHARE_URL_FAIL:
                    Toast.makeText(mActivity, R.string.get_share_templete_fail, Toast.LENGTH_SHORT).show();
                break;
                case GET_SHARE_URL_SUCCESS:
                    // The array order is set by shareWeb: share type, link, title, description,
                    // image URL, source, username. This matches shareUrl's parameters.
                    String[] args = (String[]) msg.obj;
                    shareUrl(args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
                break;
            }
        }
    };
    /**
     * Replaced each time a forward to a known username starts.
     */
    public BottomDialog forwardConfirmDialog;

    public ShareToSpecPlat(Activity activity) {
        super();
        this.mActivity = activity;
    }

    /**
     * Reads the share fields from js.params, leaving any missing field empty, and starts shareWeb.
     * It then writes status "1" into jsCallBack under "__params" as soon as the request is handed
     * off, before any link fetch or share finishes. A missing params object makes getJSONObject
     * throw JSONException to the caller.
     */
    public void share(JSONObject js, JSONObject jsCallBack) throws JSONException {

        JSONObject params = js.getJSONObject("params");

        // 标题，摘要，分享url链接，图片url，展现来源，分享人,分享到
        String title = "";
        String desc = "";
        String url = "";
        String image_url = "";
        String source = "";
        String username = "";
        String shareType = "";
        if (params.has("title")) {
            title = params.getString("title");
        }
        if (params.has("desc")) {
            desc = params.getString("desc");
        }
        if (params.has("link")) {
            url = params.getString("link");
        }
        if (params.has("img_url")) {
            image_url = params.getString("img_url");
        }
        if (params.has("source")) {
            source = params.getString("source");
        }
        if (params.has("username")) {
            username = params.getString("username");
        }
        if (params.has("share_type")) {
            shareType = params.getString("share_type");
        }
        shareWeb(shareType, url, title, desc, image_url, source, username);
        JSONObject err_msg = new JSONObject();
        // The status is itself a JSON string nested in err_msg, giving
        // {"__params":{"err_msg":"{\"status\":\"1\"}"}}.
        err_msg.put("err_msg", "{\"status\":\"" + 1 + "\"}");
        jsCallBack.put("__params", err_msg);
    }

    /**
     * Picks a channel by the numeric share type. Types 1 QQ, 2 WeChat friend, 3 WeChat moments, 4
     * Sina, 6 SMS and 7 email build a UMWeb for ShareUtils.share. Type 5 opens
     * FriendCircleSendTxtActivity, 9 forwards to a contact, and 10 calls GroupShareHelper. A
     * platform that is not configured shows a toast and stops.
     */
    private void shareUrl(String shareType, String url, String title, String desc, String image_url, String source, String username) {
        // A non-numeric type ends the call silently.
        if (!TextUtils.isDigitsOnly(shareType))
            return;
        int lauchType = Integer.parseInt(shareType);
        SHARE_MEDIA share_media = null;
        UMWeb web = null;
        switch (lauchType) { // 分享方式
            case 1:// QQ
                if (PlatformConfig.getPlatform(SHARE_MEDIA.QQ).isConfigured()) {
                    share_media = SHARE_MEDIA.QQ;
                    web = new UMWeb(url);
                    web.setTitle(StringUtils2.nonNull(title)); // 标题
                    web.setDescription(StringUtils2.nonNull(desc));// 描述
                    // With no image URL the thumbnail falls back to the bundled
                    // share_default_image drawable.
                    if (TextUtils.isEmpty(image_url)) {
                        web.setThumb(new UMImage(mActivity,
                                R.drawable.share_default_image));
                    } else {
                        web.setThumb(new UMImage(mActivity, image_url)); // 缩略图
                    }
                } else {
                    Toast.makeText(mActivity, "qq not config",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 2:// 微信好友
                if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN)
                        .isConfigured()) {
                    share_media = SHARE_MEDIA.WEIXIN;
                    web = new UMWeb(url);
                    web.setTitle(StringUtils2.nonNull(title)); // 标题
                    web.setDescription(StringUtils2.nonNull(desc));// 描述
                    if (TextUtils.isEmpty(image_url)) {
                        web.setThumb(new UMImage(mActivity,
                                R.drawable.share_default_image));
                    } else {
                        web.setThumb(new UMImage(mActivity, image_url)); // 缩略图
                    }
                } else {
                    Toast.makeText(mActivity, "wechat not config",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 3:// 朋友圈
                if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN)
                        .isConfigured()) {
                    share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    web = new UMWeb(url);
                    web.setTitle(StringUtils2.nonNull(title)); // 标题
                    web.setDescription(StringUtils2.nonNull(desc));// 描述
                    if (TextUtils.isEmpty(image_url)) {
                        web.setThumb(new UMImage(mActivity,
                                R.drawable.share_default_image));
                    } else {
                        web.setThumb(new UMImage(mActivity, image_url)); // 缩略图
                    }
                } else {
                    Toast.makeText(mActivity, "wechat not config",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 4:// 新浪
                if (PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {
                    share_media = SHARE_MEDIA.SINA;
                    web = new UMWeb(url);
                    web.setTitle(StringUtils2.nonNull(title)); // 标题
                    web.setDescription(StringUtils2.nonNull(desc));// 描述
                    if (TextUtils.isEmpty(image_url)) {
                        web.setThumb(new UMImage(mActivity,
                                R.drawable.share_default_image));
                    } else {
                        web.setThumb(new UMImage(mActivity, image_url)); // 缩略图
                    }
                } else {
                    Toast.makeText(mActivity, "qq not config",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 5:// 新信情
                // Passes the text both as the standard EXTRA_TEXT, "title link", and as separate
                // named extras; author and share text are sent empty.
                Intent intent = new Intent(mActivity, FriendCircleSendTxtActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);

                intent.putExtra("summary", title);//标题
                intent.putExtra("brief", StringUtils2.nonNull(desc));//摘要
                intent.putExtra("image_url", StringUtils2.nonNull(image_url));//图片
                intent.putExtra("url", StringUtils2.nonNull(url));//链接
                intent.putExtra("source", StringUtils2.nonNull(source));//展现来源
                intent.putExtra("author", "");//分享人
                intent.putExtra("share_text", "");//分享词

                mActivity.startActivity(intent);
                // share_media and web are still null here, so returning keeps ShareUtils.share
                // from being called.
                return; // 注意，必须return
            case 6:// 短信
                share_media = SHARE_MEDIA.SMS;
                web = new UMWeb(url);
                // SMS and email carry plain text, so the link goes into the description, led by
                // the title or, when the title is empty, by the description. Example: title "News"
                // and url "u" give title "News " and description "News u ".
                if (!TextUtils.isEmpty(title)) {
                    web.setTitle(title+ " ");
                    web.setDescription(title+ " " + url + " ");
                } else {
                    web.setTitle(desc + " ");
                    web.setDescription(desc + " " + url + " ");
                }
                break;
            case 7:// 邮箱
                share_media = SHARE_MEDIA.EMAIL;
                web = new UMWeb(url);
                if (!TextUtils.isEmpty(title)) {
                    web.setTitle(title+ " ");
                    web.setDescription(title+ " " + url + " ");
                } else {
                    web.setTitle(desc + " ");
                    web.setDescription(desc + " " + url + " ");
                }
                break;
            case 9:// 内部转给好友
                // Without a username, the user picks a recipient in ContactMsgCenterActivity2,
                // which is launched with launch code 18. With a username, a confirm dialog targets
                // that user directly.
                if (TextUtils.isEmpty(username)) {
                    Intent intent_Share = new Intent(mActivity, ContactMsgCenterActivity2.class);
                    intent_Share.putExtra("launch", 18);
                    intent_Share.putExtra("title", StringUtils2.nonNull(title));// 标题
                    intent_Share.putExtra("brief", StringUtils2.nonNull(desc));// 摘要
                    intent_Share.putExtra("image_url", StringUtils2.nonNull(image_url));// 图片
                    intent_Share.putExtra("detail_url", StringUtils2.nonNull(url));// 链接
                    intent_Share.putExtra("pub_account", StringUtils2.nonNull(source));// 展现来源
                    intent_Share.putExtra("author", "");// 分享人
                    intent_Share.putExtra("share_text", "");// 分享词
                    mActivity.startActivity(intent_Share);
                } else {
                    forwardConfirmDialog = new BottomDialog();
                    forwardConfirmDialog.setOnConfirmListener(new BottomDialog.OnConfirmListener() {
                        @Override
                        public void okDeal(String result) {
                            // On confirm, sends the link message first and then, if the dialog
                            // returned extra text, a separate text message. Each sent item is
                            // added to ImDataManager before IMMessageListActivity opens for that
                            // user.
                            SIXmppMessage item = ImManager.getInstance().getConnection().createChat(username).sendLinkMessage(
                                    SIXmppMessage.LinkMsgType.FRIEND,
                                    StringUtils2.nonNull(title),
                                    StringUtils2.nonNull(desc),
                                    StringUtils2.nonNull(url),
                                    StringUtils2.nonNull(image_url),
                                    "",
                                    "",
                                    StringUtils2.nonNull(source));
                            ImDataManager.getInstance().addMessage(username, item);
                            if (!TextUtils.isEmpty(result)) {
                                item = ImManager.getInstance().getConnection().createChat(username).sendTextMessage(result);
                                ImDataManager.getInstance().addMessage(username, item);
                            }

                            Intent intent1 = new Intent(mActivity, IMMessageListActivity.class);
                            intent1.putExtra("data", username);
                            mActivity.startActivity(intent1);
                        }

                        @Override
                        public void cancelDeal() {
                        }
                    });
                    // The dialog gets a single target built from username with
                    // AppConfig.TARGET_TYPE.
                    List<ChatTarget> data = new ArrayList<>();
                    ChatTarget u = new ChatTarget();
                    u.username = username;
                    u.type = AppConfig.TARGET_TYPE;
                    data.add(u);
                    forwardConfirmDialog.setTargets(data);
                    // 设置参数
                    Bundle arguments = new Bundle();
                    //弹窗内显示：链接标识 + 标题
                    arguments.putString("arg", mActivity.getString(R.string.rlink) + StringUtils2.nonNull(title));
                    if (!TextUtils.isEmpty(image_url)) {
                        arguments.putString("image_url", image_url);
                    }
                    arguments.putString("share_text", "");// 分享词
                    forwardConfirmDialog.setArguments(arguments);
                    // Shown with the tag "zf" through the activity's fragment manager. Its text is
                    // the rlink label followed by the title, and image_url is passed only when it
                    // is not empty.
                    forwardConfirmDialog.show(mActivity.getFragmentManager(), "zf");
                }
                // Both branches of this case do their own sending, so they return before
                // ShareUtils.share.
                return;
            case 10:// 内部转分享群
                new GroupShareHelper(mActivity).share(image_url, url, title, desc);
            default:
                break;
        }
        // Cases 1 to 4, 6 and 7 end here with share_media and web set.
        ShareUtils.share(mActivity, share_media, web);

    }
    
    // 开启时先从服务端获取分享链接，失败则提示
    private void shareWeb(String shareType, final String url, final String title, final String desc, final String image_url, String source, final String username){
        // A non-numeric type ends the request here, before any network call or posted message.
        if (!TextUtils.isDigitsOnly(shareType))
            return;
        // The original type string travels in the message; the parsed number is used only for the
        // server request.
        final String platformName = shareType;
        int lauchType = Integer.parseInt(shareType);
        // AppConfig.SHORT_URL_ENABLED chooses between fetching a link from the server and sharing
        // the given link unchanged.
        if (AppConfig.SHORT_URL_ENABLED) {
            NetworkRequestManager requestManager = new NetworkRequestManager(mActivity, new NetworkRequestManager.ResultCallback() {
                @Override
                public void finish(ApiResult result) {
                    // Only a successful result whose data is a String counts. Anything else,
                    // including null data, posts GET_SHARE_URL_FAIL, so the user sees a toast and
                    // nothing is shared.
                    if (result.isSuccess() && result.getData() != null &&
                            result.getData() instanceof String) {
                        String shorUrl = (String) result.getData();
                        // The fetched link replaces url, and the other fields keep their positions
                        // so handleMessage can pass them by index.
                        handler.obtainMessage(GET_SHARE_URL_SUCCESS, new String[] {platformName,shorUrl, title, desc, image_url, source, username})
                                .sendToTarget();
                    } else {
                        handler.sendEmptyMessage(GET_SHARE_URL_FAIL);
                    }
                }
            });
            // Sends the type re-formatted from the parsed int, so "07" reaches the server as "7",
            // together with the original link.
            requestManager.fetchPair(lauchType + "",
                    url);
        } else {
            // Posted through handler instead of calling shareUrl directly, so both paths reach
            // shareUrl the same way.
            handler.obtainMessage(GET_SHARE_URL_SUCCESS, new String[] {platformName,url, title, desc, image_url, source, username})
                    .sendToTarget();
        }
    }
}
