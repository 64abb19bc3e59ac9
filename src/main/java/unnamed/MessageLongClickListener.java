/*
 * Builds the long-press menu for one chat message and carries out the action the user picks: copy,
 * delete one or all, collect, forward, recall, share, translate, or pass the position back to the
 * host screen. onLongClick reads the message position from the view tag, builds a label list for
 * the message's content type and puts a click listener on the shared dialogBuilder. Choices are
 * matched by comparing the tapped label with string resources, so menuItems must still hold the
 * labels on screen when a tap arrives. Deletion and translation run on plain background threads.
 * Translation results are written into the message and posted through messageHandler to the
 * MessageUpdateListener on the handler's thread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ShareAllEdit;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleSendTxtActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.ContentType;
import com.ralreno.oncon.api.SIXmppMessage.SourceType;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MyCollData;
import com.ralreno.oncon.data.db.MyCollHelper;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageLongClickListener implements View.OnLongClickListener {

    /**
     * Message codes that translateMessage posts: codeOne on success, codeThree for a failed text
     * translation and codeFour for a failed audio one. handleMessage treats all four the same way.
     */
    public final int codeOne = 1;
    public final int codeTwo = 2;
    public final int codeThree = 3;
    public final int codeFour = 4;

    /**
     * The host screen. Many actions cast it to BaseActivity for progress dialogs, toasts and
     * sharing, so those actions need it to be one.
     */
    public Context context;
    /**
     * The chat's message list. A long-pressed view's position tag indexes into it, and runMenuItem
     * reads it again at tap time with that same position, so a reorder while a menu is open would
     * act on another message.
     */
    public List<SIXmppMessage> messages;
    /**
     * The thread id that ImDataManager receives for deletion, the no-disturb lookup, collection
     * and recall.
     */
    public String chatId;
    /**
     * Only compared with BATCH: a batch chat never offers recall.
     */
    public ChatContext.ChatType chatMode;
    /**
     * The labels of the current menu, rebuilt on every long click. Click handlers look up the
     * tapped index here, so this list must hold the same entries in the same order as menuLabels.
     */
    public List<String> menuItems;
    /**
     * The array copy of menuItems that is handed to the dialog. It must be refreshed after every
     * change to menuItems.
     */
    public String[] menuLabels;
    /**
     * One builder is reused for the main menu and for the follow-up share menus. Each setItems
     * call replaces the previous items, so a follow-up dialog is the same builder shown again with
     * new items.
     */
    public AlertDialog.Builder dialogBuilder;// 对话框
    public AlertDialog.Builder shareDialogBuilder;
    /**
     * These flags gate the weibo and weixin share entries in onLongClick and its HTML branches.
     * Both start false.
     */
    public boolean canShareWeixin = false;
    public boolean canShareWeibo = false;
    /**
     * Recomputed for the pressed message at the start of every long click, so one message's recall
     * state never carries over to the next.
     */
    public boolean canRepeal = false;
    /**
     * Resource arrays, read once in the constructor. In the weixin handlers, index 0 maps to
     * WEIXIN and index 1 to WEIXIN_CIRCLE. In showShareOptions, index 0 sends inside the app and
     * any other index posts to the friend circle.
     */
    public String[] wxShareMenu;
    public String[] qqShareMenu;
    public String[] onconShareMenu;
    public String[] shareTypes;

    /**
     * Receives each message whose textTranslation was changed. clearMessageCallback sets it to
     * null so that late translation results are dropped.
     */
    public MessageUpdateListener messageCallback;
    /**
     * Receives the message position when the copymore entry is chosen. It may be null, in which
     * case that entry does nothing.
     */
    public ActionCallback actionCallback;
    public String pendingText = "";
    /**
     * This field is static, so every instance shares the helper made by the most recent
     * constructor call. That helper is bound to the account user name current at that moment.
     */
    public static MyCollHelper collHelper;

    /**
     * Loads the share menus and creates the dialog builders from the context, so the context must
     * be non-null and able to host dialogs. Each call also replaces the shared collHelper.
     */
    public MessageLongClickListener(Context context, List<SIXmppMessage> messages, String chatId, ChatContext.ChatType chatMode
            , MessageUpdateListener messageCallback, ActionCallback actionCallback) {
        this.context = context;
        this.messages = messages;
        this.chatId = chatId;
        this.chatMode = chatMode;
        this.messageCallback = messageCallback;
        this.actionCallback = actionCallback;
        wxShareMenu = context.getResources().getStringArray(R.array.wx_share_menu);
        qqShareMenu = context.getResources().getStringArray(R.array.qq_share_menu);
        onconShareMenu = context.getResources().getStringArray(R.array.oncon_share_menu);
        shareTypes = context.getResources().getStringArray(R.array.share_type);
        dialogBuilder = new AlertDialog.Builder(context);
        shareDialogBuilder = new AlertDialog.Builder(context);
        collHelper = new MyCollHelper(AccountData.getInstance().getUsername());
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this listener, and that thread must have a Looper. Translation results posted from
     * worker threads are delivered on that thread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code forwards msg.obj to the callback. The null check lets
            // clearMessageCallback silence results that arrive after the host has let go.
            switch (msg.what) {
                case codeOne:
                    if (messageCallback != null) {
                        messageCallback.onMessageUpdate((SIXmppMessage) msg.obj);
                    }
                    break;
                case codeTwo:
                    if (messageCallback != null) {
                        messageCallback.onMessageUpdate((SIXmppMessage) msg.obj);
                    }
                    break;
                case codeThree:
                    if (messageCallback != null) {
                        messageCallback.onMessageUpdate((SIXmppMessage) msg.obj);
                    }
                    break;
                case codeFour:
                    if (messageCallback != null) {
                        messageCallback.onMessageUpdate((SIXmppMessage) msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onLongClick(View v) {
        // Cleared first so that a message that may not be recalled never inherits the flag from
        // the previous long click.
        canRepeal = false;
        // The view must carry an Integer under R.id.tag_position. If the tag is missing, the
        // unboxing cast throws before any menu is built.
        int position = (int) v.getTag(R.id.tag_position);
        final SIXmppMessage selected = messages.get(position);
        if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured()) {
            BaseActivity.mShareAPI.isInstall((BaseActivity) context, SHARE_MEDIA.WEIXIN);
        }
        PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured();

        // Recall is allowed only outside batch chats, only for messages this side sent, and only
        // within 1000*60*60 = 3,600,000 ms of the message time. For example, a message sent 59
        // minutes ago (3,540,000 ms) qualifies, while one sent 61 minutes ago does not.
        boolean repeal = (chatMode != ChatContext.ChatType.BATCH) && selected.sourceType == SourceType.SEND_MESSAGE && ((System.currentTimeMillis() - selected.time) <= 1000L * 60 * 60);
        if (repeal) {
            canRepeal = true;
        }
        // This default list is kept only for ordinary text. The branches below replace it for
        // other types. Order here affects only display order, since actions are matched by label.
        menuItems = new ArrayList<String>();
        menuItems.add(context.getString(R.string.msg_long_menu_copy));
        menuItems.add(context.getString(R.string.msg_long_menu_copymore));
        menuItems.add(context.getString(R.string.msg_long_menu_delete));
        menuItems.add(context.getString(R.string.msg_long_menu_deleteall));
        menuItems.add(context.getString(R.string.msg_long_menu_coll));
        // Forward is added only when OnconIMMessage.genMsgBody returns true for this message.
        addTransmitOption(selected);
        // 根据消息类型，控制是否加入“撤回”
        if (canRepeal) {
            menuItems.add(context.getString(R.string.msg_long_menu_repeal));
        }
        if (canShareWeibo) {
            menuItems.add(context.getString(R.string.msg_long_menu_share_weibo));
        }
        if (canShareWeixin) {
            menuItems.add(context.getString(R.string.msg_long_menu_share_weixin));
        }
        if (AppConfig.TRANSLATE_ENABLED) {
            menuItems.add(context.getString(R.string.msg_long_menu_translation));
        }
        // Converted now so that the ordinary-text branch can use the default list as it stands.
        // Each other branch converts its own list again.
        menuLabels = new String[menuItems.size()];
        menuItems.toArray(menuLabels);

        // The second argument to showMenuDialog is the share type: 1001 for ordinary text, 1002
        // for images and 0 otherwise. With 0, the weixin entry does nothing and the weibo editor
        // receives no message type.
        ContentType contentType = selected.contentType;
        if (contentType == ContentType.TYPE_TEXT) {
            // Texts equal to either ChatMessageUtils constant offer only delete and clear-all.
            if (ChatMessageUtils.TEXT_A.equals(selected.textContent) || ChatMessageUtils.TEXT_B.equals(selected.textContent)) {
                menuItems = new ArrayList<String>();
                menuItems.add(context.getString(R.string.msg_long_menu_delete));
                menuItems.add(context.getString(R.string.msg_long_menu_deleteall));
                menuLabels = new String[menuItems.size()];
                menuItems.toArray(menuLabels);
                showMenuDialog(position, 0);
            } else if (TextChecker.isConfMessage(selected.textContent) || ConfInfoLoader.isConfInvite(selected.textContent)) {
                menuItems = new ArrayList<String>();
                menuItems.add(context.getString(R.string.msg_long_menu_delete));
                menuItems.add(context.getString(R.string.msg_long_menu_deleteall));
                menuItems.add(context.getString(R.string.msg_long_menu_copy));
                addTransmitOption(selected);
                menuLabels = new String[menuItems.size()];
                menuItems.toArray(menuLabels);
                showMenuDialog(position, 0);
            } else {
                // Other text keeps the full default list and shares as text.
                showMenuDialog(position, 1001);
            }
        } else if (contentType == ContentType.TYPE_IMAGE) {
            // Images have no copy entry, but they do get collect, forward, copymore, recall and
            // sharing, and they share as image type 1002.
            menuItems = new ArrayList<String>();

            menuItems.add(context.getString(R.string.msg_long_menu_delete));
            menuItems.add(context.getString(R.string.msg_long_menu_deleteall));
            menuItems.add(context.getString(R.string.msg_long_menu_coll));
            addTransmitOption(selected);
            menuItems.add(context.getString(R.string.msg_long_menu_copymore));
            // 根据消息类型，控制是否加入“撤回”
            if (canRepeal) {
                menuItems.add(context.getString(R.string.msg_long_menu_repeal));
            }
            if (canShareWeibo) {
                menuItems.add(context.getString(R.string.msg_long_menu_share_weibo));
            }
            if (canShareWeixin) {
                menuItems.add(context.getString(R.string.msg_long_menu_share_weixin));
            }

            menuLabels = new String[menuItems.size()];
            menuItems.toArray(menuLabels);
            showMenuDialog(position, 1002);
        } else if (contentType == ContentType.TYPE_VIDEO || contentType == ContentType.TYPE_FILE) {
            // Video and file messages can be deleted, forwarded, passed on as copymore or
            // recalled, but not collected or shared.
            menuItems = new ArrayList<String>();
            menuItems.add(context.getString(R.string.msg_long_menu_delete));
            menuItems.add(context.getString(R.string.msg_long_menu_deleteall));
            addTransmitOption(selected);
            menuItems.add(context.getString(R.string.msg_long_menu_copymore));
            // 根据消息类型，控制是否加入“撤回”
            if (canRepeal) {
                menuItems.add(context.getString(R.string.msg_long_menu_repeal));
            }

            menuLabels = new String[menuItems.size()];
            menuItems.toArray(menuLabels);
            showMenuDialog(position, 0);
        } else if (contentType == ContentType.TYPE_DYN_EXP
                || contentType == ContentType.TYPE_PUBLICACCOUNT_NAMECARD || contentType == ContentType.TYPE_IMAGE_TEXT
                || contentType == ContentType.TYPE_LINK_MSG || contentType == ContentType.TYPE_CONF_65) {
            // Rich message types get only copymore, delete, clear-all and, when allowed, recall.
            menuItems = new ArrayList<String>();
            menuItems.add(context.getString(R.string.msg_long_menu_copymore));
            menuItems.add(context.getString(R.string.msg_long_menu_delete));
            menuItems.add(context.getString(R.string.msg_long_menu_deleteall));

            // 根据消息类型，控制是否加入“撤回”
            if (canRepeal) {
                menuItems.add(context.getString(R.string.msg_long_menu_repeal));
            }

            menuLabels = new String[menuItems.size()];
            menuItems.toArray(menuLabels);
            showMenuDialog(position, 0);
        } else if (contentType == ContentType.TYPE_AUDIO) {
            // Audio offers speech-to-text only when translation is enabled and the message has a
            // non-empty audio path, because translateMessage reads that file.
            menuItems = new ArrayList<String>();
            menuItems.add(context.getString(R.string.msg_long_menu_copymore));
            menuItems.add(context.getString(R.string.msg_long_menu_delete));
            menuItems.add(context.getString(R.string.msg_long_menu_deleteall));
            menuItems.add(context.getString(R.string.msg_long_menu_coll));
            if (canRepeal)
                menuItems.add(context.getString(R.string.msg_long_menu_repeal));
            if (AppConfig.TRANSLATE_ENABLED && !TextUtils.isEmpty(selected.getAudioPath()))
                menuItems.add(context.getString(R.string.msg_long_menu_totxt));
            menuLabels = new String[menuItems.size()];
            menuItems.toArray(menuLabels);
            showMenuDialog(position, 0);
        } else if (contentType == ContentType.TYPE_LOC) {
            // Location messages get the same entries as audio minus the speech-to-text item.
            menuItems = new ArrayList<String>();
            menuItems.add(context.getString(R.string.msg_long_menu_copymore));
            menuItems.add(context.getString(R.string.msg_long_menu_delete));
            menuItems.add(context.getString(R.string.msg_long_menu_deleteall));
            menuItems.add(context.getString(R.string.msg_long_menu_coll));
            if (canRepeal)
                menuItems.add(context.getString(R.string.msg_long_menu_repeal));
            menuLabels = new String[menuItems.size()];
            menuItems.toArray(menuLabels);
            showMenuDialog(position, 0);
        } else if (contentType == ContentType.TYPE_HTML_TEXT_2) {
            // HTML messages build the menu here and install their own listener instead of using
            // showMenuDialog. The listener flattens the HTML before it dispatches the choice.
            menuItems = new ArrayList<String>();

            if (canShareWeibo) {
                menuItems.add(context.getString(R.string.msg_long_menu_share_weibo));
            }
            menuItems.add(context.getString(R.string.msg_long_menu_share_friend));
            if (canShareWeixin) {
                menuItems.add(context.getString(R.string.msg_long_menu_share_weixin));
            }
            addTransmitOption(selected);
            menuItems.add(context.getString(R.string.msg_long_menu_copymore));

            menuLabels = new String[menuItems.size()];
            menuItems.toArray(menuLabels);

            dialogBuilder.setItems(menuLabels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, final int i) {
                    // Works on a copy so that the message in the list keeps its encoded text. Only
                    // the copy's textContent is overwritten below.
                    SIXmppMessage tempMsg = copyMessage(selected);
                    String txt = tempMsg.textContent;
                    // Removes the fixed type 16 header, then splits on '|||'. A remainder like
                    // 'a|||b|||webhtml=X' gives three parts, so X is Base64-decoded and used as
                    // the HTML. With fewer than three parts, the stripped text itself is parsed as
                    // HTML.
                    String content = txt.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|", "");
                    String[] array = content.split("\\|\\|\\|");
                    if (array.length > 2) {// 扩展格式中带有Base64编码的HTML
                        String[] datas = array[2].replaceAll("webhtml=", "").split("\\|\\|\\|");
                        content = new String(Base64.decode(datas[0].getBytes(), Base64.DEFAULT));
                    }
                    int end = content.length();
                    // The visible text comes from the parsed HTML, and only the first URLSpan's
                    // URL is kept. Any further links are dropped.
                    Spanned spanned = Html.fromHtml(content);
                    String txtText = spanned.toString();
                    URLSpan[] urlSpans = spanned.getSpans(0, end, URLSpan.class);
                    String txtLink = null;
                    if (urlSpans != null && urlSpans.length > 0) {
                        txtLink = urlSpans[0].getURL();
                    }
                    // When the HTML has no link, txtLink stays null and only the text is used.
                    tempMsg.textContent = txtText + (txtLink != null ? txtLink : "");
                    // Weibo opens the share editor as text type 1001 with the flattened text.
                    // Weixin shares the link with the text as its title. share_friend opens the
                    // in-app share menu on the same builder.
                    if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_share_weibo))) {
                        Intent intent = new Intent(context, ShareAllEdit.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("MESSAGE_TYPE", 1001);
                        bundle.putString("MESSAGE_CONTENT", tempMsg.textContent);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_share_weixin))) {
                        shareLinkToWeixin(txtText, txtLink);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_share_friend))) {
                        // txt is the original, still-encoded content. It is passed along so that
                        // sending inside the app keeps the message format.
                        showShareOptions(tempMsg, txtText, txtLink, position, txt);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_share_mail))) {
                        shareByEmail(tempMsg);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_share_sms))) {
                        shareBySms(tempMsg);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_transmit))) {
                        // Forwarding goes through runMenuItem, which reads the original message
                        // from the list again rather than using the flattened copy.
                        runMenuItem(i, position, 0);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_copymore))) {
                        // copymore hands only the list position to actionCallback.
                        callbackAction(position);
                    }
                }
            });
        } else if (contentType == ContentType.TYPE_HTML_TEXT_GENERAL) {
            // The general HTML variant always lists forward, while the type 16 variant adds it
            // only through addTransmitOption.
            menuItems = new ArrayList<String>();
            if (canShareWeibo) {
                menuItems.add(context.getString(R.string.msg_long_menu_share_weibo));
            }
            menuItems.add(context.getString(R.string.msg_long_menu_share_friend));
            if (canShareWeixin) {
                menuItems.add(context.getString(R.string.msg_long_menu_share_weixin));
            }
            menuItems.add(context.getString(R.string.msg_long_menu_transmit));
            menuItems.add(context.getString(R.string.msg_long_menu_copymore));
            menuLabels = new String[menuItems.size()];
            menuItems.toArray(menuLabels);

            dialogBuilder.setItems(menuLabels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, final int i) {
                    SIXmppMessage tempMsg = copyMessage(selected);
                    String txt = tempMsg.textContent;
                    // Same flattening as above for type 26, except that the payload is the second
                    // part. For example, 'a|||whtml=X' splits into two parts and X is decoded.
                    String content = txt.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=26\\|\\|\\|", "");
                    String[] array = content.split("\\|\\|\\|");
                    if (array.length > 1) {// 扩展格式中带有Base64编码的HTML
                        String[] datas = array[1].replaceAll("whtml=", "").split("\\|\\|\\|");
                        content = new String(Base64.decode(datas[0].getBytes(), Base64.DEFAULT));
                    }
                    int end = content.length();
                    Spanned spanned = Html.fromHtml(content);
                    String txtText = spanned.toString();
                    URLSpan[] urlSpans = spanned.getSpans(0, end, URLSpan.class);
                    String txtLink = null;
                    if (urlSpans != null && urlSpans.length > 0) {
                        txtLink = urlSpans[0].getURL();
                    }
                    // Same concatenation as above: the text is followed directly by the first
                    // link, if there is one.
                    tempMsg.textContent = txtText + (txtLink != null ? txtLink : "");
                    if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_share_weibo))) {
                        Intent intent = new Intent(context, ShareAllEdit.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("MESSAGE_TYPE", 1001);
                        bundle.putString("MESSAGE_CONTENT", tempMsg.textContent);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_share_weixin))) {
                        shareLinkToWeixin(txtText, txtLink);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_share_friend))) {
                        showShareOptions(tempMsg, txtText, txtLink, position, txt);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_share_mail))) {
                        shareByEmail(tempMsg);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_share_sms))) {
                        shareBySms(tempMsg);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_transmit))) {
                        runMenuItem(i, position, 0);
                    } else if (menuItems.get(i).equals(context.getString(R.string.msg_long_menu_copymore))) {
                        callbackAction(position);
                    }
                }
            });
        } else {
            // Every remaining content type gets copymore, delete and clear-all.
            menuItems = new ArrayList<String>();
            menuItems.add(context.getString(R.string.msg_long_menu_copymore));
            menuItems.add(context.getString(R.string.msg_long_menu_delete));
            menuItems.add(context.getString(R.string.msg_long_menu_deleteall));
            // Among the remaining types, only TYPE_LIVE_OP_61 may be recalled, and only within the
            // one-hour window.
            if (ContentType.TYPE_LIVE_OP_61.ordinal() == selected.contentType.ordinal() && canRepeal) {
                menuItems.add(context.getString(R.string.msg_long_menu_repeal));
            }
            menuLabels = new String[menuItems.size()];
            menuItems.toArray(menuLabels);
            showMenuDialog(position, 0);
        }

        // Shows whatever items the chosen branch last set on the builder. Each branch sets them
        // once before this point.
        dialogBuilder.show();
        return true;
    }

    /**
     * Appends forward at the current end of menuItems, so where it appears depends on when the
     * caller invokes this method.
     */
    private void addTransmitOption(SIXmppMessage selected) {
        if (OnconIMMessage.genMsgBody(selected)) {
            menuItems.add(context.getString(R.string.msg_long_menu_transmit));
        }
    }

    /**
     * A second menu on the same builder. Index 0 sends inside the app, and every other index goes
     * to the friend circle. Within each, a link wins over an image, and an image wins over plain
     * text.
     */
    private void showShareOptions(final SIXmppMessage tempMsg, final String txtText, final String txtLink, final int position, final String txt) {
        dialogBuilder.setItems(onconShareMenu,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // With a link, the chat picker opens in launch mode 10 with the
                                // raw content and the type ordinal. Without a link, only messages
                                // that have no image path are forwarded, so an image without a
                                // link does nothing here.
                                if (!TextUtils.isEmpty(txtLink)) {
                                    Intent intent = new Intent(context, ContactMsgCenterActivity2.class);
                                    intent.putExtra("launch", 10);
                                    intent.putExtra("contentType", tempMsg.contentType.ordinal());
                                    intent.putExtra("content", txt);
                                    context.startActivity(intent);
                                } else if (TextUtils.isEmpty(tempMsg.imagePath)) {//发送文字
                                    // Forwards the original message; when a link is absent, a
                                    // text without an image falls here.
                                    ImManager.forward(context, messages.get(position));
                                }
                                break;
                            default:
                                // A link opens the friend-circle dialog. An image opens the image
                                // post screen. Otherwise the text post screen receives the
                                // flattened text.
                                if (!TextUtils.isEmpty(txtLink)) {//发送链接
                                    openFriendCircleDialog(ContactCache.SendType.SEND_FRIEND_CIRCLE, tempMsg, txtText, txtLink);
                                } else if (!TextUtils.isEmpty(tempMsg.imagePath)) {//发送图片
                                    // Clears the shared album selection before the image post
                                    // screen opens. The image itself is not passed in the intent.
                                    AlbumSelectionHolder.selected.clear() ;
                                    Intent intent = new Intent(context, FriendCircleNewSendImgTxtActivity.class);
                                    context.startActivity(intent);
                                } else {//发送文字
                                    Intent intent = new Intent(context, FriendCircleSendTxtActivity.class);
                                    intent.putExtra("content", tempMsg.textContent);
                                    context.startActivity(intent);
                                }
                                break;
                        }
                    }
                });
        dialogBuilder.show();
    }

    /**
     * Does nothing unless the context is an Activity, because this shows a dialog. The flattened
     * text is passed in two slots, together with the sender, nickname, link and image path.
     */
    private void openFriendCircleDialog(ContactCache.SendType sendType, SIXmppMessage tempMsg, String txtText, String txtLink) {
        if (context instanceof Activity) {
            ContactCache dialog = new ContactCache(context);
            dialog.setData(tempMsg.id, txtText, txtText, tempMsg.from, tempMsg.nickname, txtLink, tempMsg.imagePath, false, 13, false);
            dialog.setSendType(sendType);
            dialog.show();
        }
    }

    /**
     * Offers a two-target weixin menu only when both WEIXIN and WEIXIN_CIRCLE are configured.
     * Otherwise it shows the not-supported toast.
     */
    private void shareLinkToWeixin(final String txtText, final String txtLink) {
        PlatformConfig.Platform weixinPlatform = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
        PlatformConfig.Platform weixinCircle = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        if (weixinPlatform.isConfigured() && weixinCircle.isConfigured()) {
            dialogBuilder.setItems(wxShareMenu,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Builds a web share from the link. An index other than 0 or 1 leaves
                            // media null.
                            UMWeb web = new UMWeb(txtLink);
                            SHARE_MEDIA media = null;
                            switch (which) {
                                case 0:
                                    media = SHARE_MEDIA.WEIXIN;
                                    break;
                                case 1:
                                    media = SHARE_MEDIA.WEIXIN_CIRCLE;
                                    break;
                            }
                            // The text is always the title and becomes the description only when
                            // it is non-empty. The thumbnail is always the fixed drawable
                            // icon_group_small.
                            web.setTitle(txtText);//标题
                            if (!StringUtils.isEmpty(txtText)) {
                                web.setDescription(txtText);
                            }
                            UMImage thumb = new UMImage(context, R.drawable.icon_group_small);
                            web.setThumb(thumb);  //缩略图
                            ShareUtils.share((BaseActivity) context, media, web);

                        }
                    });
            dialogBuilder.show();
        } else {
            Toast.makeText(context, R.string.share_platform_not_support, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only installs the listener; the caller shows the dialog. The position and share type are
     * captured now so that the tap acts on the message that was pressed.
     */
    private void showMenuDialog(final int position, final int shareType) {
        dialogBuilder.setItems(menuLabels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                runMenuItem(which, position, shareType);
            }

        });
    }

    /**
     * Dispatches on the tapped label's text rather than its index, so the same action works
     * wherever it sits in a branch's list.
     */
    private void runMenuItem(int which, int position, int shareType) {
        // Read again from the list at tap time, using the position captured when the menu opened.
        final SIXmppMessage selected = messages.get(position);
        String itemText = menuItems.get(which);
        if (context.getString(R.string.msg_long_menu_copy).equals(itemText)) {//复制文本内容到剪贴板
            copyTextContent(selected);
        } else if (context.getString(R.string.msg_long_menu_delete).equals(itemText)) {//删除
            deleteMessage(selected);
        } else if (context.getString(R.string.msg_long_menu_deleteall).equals(itemText)) {//清空所有聊天记录
            this.deleteAllMessages();
        } else if (context.getString(R.string.msg_long_menu_coll).equals(itemText)) {//收藏
            this.addToFavorites(selected);
        } else if (context.getString(R.string.msg_long_menu_transmit).equals(itemText)) {//转发
            ImManager.forward(context, selected);
        } else if (context.getString(R.string.msg_long_menu_repeal).equals(itemText)) {//撤回
            this.repealMessage(selected);
        } else if (context.getString(R.string.msg_long_menu_share_weibo).equals(itemText)) {//分享到微博
            openShareEditor(selected, shareType);
        } else if (context.getString(R.string.msg_long_menu_share_weixin).equals(itemText)) {//分享到微信
            // Weixin sharing depends on the share type: 1001 shares text and 1002 shares an image.
            // Any other value does nothing.
            if (shareType == 1001) {
                shareTextToWeixin(selected);
            } else if (shareType == 1002) {
                shareImageToWeixin(selected);
            }
        } else if (context.getString(R.string.msg_long_menu_share_mail).equals(itemText)) {//分享到邮箱
            shareByEmail(selected);
        } else if (context.getString(R.string.msg_long_menu_share_sms).equals(itemText)) {//分享到短信
            shareBySms(selected);
        } else if (context.getString(R.string.msg_long_menu_translation).equals(itemText)) {
            translateMessage(selected);
        } else if (context.getString(R.string.msg_long_menu_totxt).equals(itemText)) {
            translateMessage(selected);
        } else if (context.getString(R.string.msg_long_menu_copymore).equals(itemText)) {
            callbackAction(position);
        }
    }

    /**
     * Skipped silently when no action callback is set.
     */
    private void callbackAction(int position){
        if(actionCallback !=null){
            actionCallback.onAction(position);
        }
    }

    /**
     * Runs the translation request on a new thread, then stores the result or a failure string in
     * the message's textTranslation. It then posts the same message object to messageHandler.
     */
    private void translateMessage(final SIXmppMessage selected) {
        if (selected.contentType == ContentType.TYPE_AUDIO) {
            new Thread() {//音频转换
                public void run() {
                    String bstr = null;
                    // The file uploaded is the one named by the audio path with every '.ilbc'
                    // removed. If the file is missing or unreadable, bstr stays null and the
                    // request is still sent with null.
                    File file = new File(selected.getAudioPath().replace(".ilbc", ""));
                    if (file.exists()) {
                        FileInputStream fis;
                        try {
                            fis = new FileInputStream(file);
                            // Copies the whole file in 1000-byte chunks until read returns -1.
                            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
                            byte[] buffer = new byte[1000];
                            int count = 0;
                            while ((count = fis.read(buffer)) >= 0) {
                                baos.write(buffer, 0, count);
                            }
                            fis.close();
                            baos.close();
                            // NO_WRAP keeps the Base64 text on a single line with no line breaks.
                            bstr = new String(Base64.encode(baos.toByteArray(), Base64.NO_WRAP));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    TranslateApi api = new TranslateApi(context);
                    // The source and target languages both come from the app language with '_'
                    // turned into '-', so zh_CN becomes zh-CN.
                    ApiResult result = api.translateAudio(bstr, ".caf", BaseActivity.getLang().replace("_", "-"), BaseActivity.getLang().replace("_", "-"), "1");
                    if (result.isSuccess()) {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = codeOne;
                        if (result.getData() instanceof JSONObject) {
                            JSONObject json = (JSONObject) result.getData();
                            if (json.has("translatedData")) {
                                try {
                                    // Written into the shared message before sendMessage so that
                                    // the handler callback sees it. A successful result without
                                    // translatedData still posts codeOne with the field left
                                    // unchanged.
                                    selected.textTranslation = json.getString("translatedData");
                                } catch (JSONException e) {
                                    Log.i(e);
                                }
                            }
                        }
                        msg.obj = selected;
                        messageHandler.sendMessage(msg);
                    } else {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = codeFour;
                        // On failure, the localized failure string becomes the translation, so the
                        // update shows that text in place of a result.
                        selected.textTranslation = context.getString(R.string.msg_translation_fail);
                        msg.obj = selected;
                        messageHandler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            new Thread() {//文本转换
                public void run() {
                    TranslateApi api = new TranslateApi(context);
                    // For text, the source language is 'auto' and the target is the app language,
                    // formatted as above.
                    ApiResult result = api.translateText(selected.textContent, "auto", BaseActivity.getLang().replace("_", "-"), "1");
                    if (result.isSuccess()) {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = codeOne;
                        if (result.getData() instanceof JSONObject) {
                            JSONObject json = (JSONObject) result.getData();
                            if (json.has("translatedData")) {
                                try {
                                    selected.textTranslation = json.getString("translatedData");
                                } catch (JSONException e) {
                                    Log.i(e);
                                }
                            }
                        }
                        msg.obj = selected;
                        messageHandler.sendMessage(msg);
                    } else {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = codeThree;
                        selected.textTranslation = context.getString(R.string.msg_translation_fail);
                        msg.obj = selected;
                        messageHandler.sendMessage(msg);
                    }
                }
            }.start();
        }
    }

    // 复制一份消息对象
    private SIXmppMessage copyMessage(SIXmppMessage message) {
        // Copies only from, contentType, id, imagePath, nickname and textContent. Time,
        // sourceType, thumbnailPath and every other field keep their defaults, so the copy serves
        // only paths that read those six.
        SIXmppMessage selected = new SIXmppMessage();
        selected.from = message.from;
        selected.contentType = message.contentType;
        selected.id = message.id;
        selected.imagePath = message.imagePath;
        selected.nickname = message.nickname;
        selected.textContent = message.textContent;
        return selected;
    }

    /**
     * 拷贝文本内容到剪贴板
     */
    @SuppressWarnings("deprecation")
    private void copyTextContent(SIXmppMessage selected) {
        // Copies textContent exactly as stored in the message.
        String content = selected.textContent;
        ClipboardUtils.copy(context, content);
    }

    /**
     * 保存到收藏
     *
     * @param selected
     */
    private void addToFavorites(SIXmppMessage selected) {
        // The thread's no-disturb flag is read first so that it is saved along with the entry.
        boolean disturb = ImDataManager.getInstance().isThreadNodisturb(chatId);
        List<MyCollData> list = collHelper.queryAllMessageOfThread();
        // Scans every collected message. If this id is already present, the method returns with no
        // insert and no toast.
        for (MyCollData data : list) {
            if (data.id.equals(selected.id)) {
                return;
            }
        }
        // The success toast follows the insert and needs the context to be a BaseActivity.
        collHelper.insertMessage(chatId, disturb, selected);
        ((BaseActivity) context).toastToMessage(R.string.coll_success);
    }

    /**
     * 分享消息到短信
     *
     * @param selected
     */
    private void shareBySms(final SIXmppMessage selected) {
        // SMS sharing carries only the text. Any image is left out.
        ShareContent content = new ShareContent();
        content.mText = selected.textContent;
        ShareUtils.share((BaseActivity) context, SHARE_MEDIA.SMS, content);
    }

    /**
     * 分享文本消息到微信
     *
     * @param selected
     */
    private void shareTextToWeixin(final SIXmppMessage selected) {
        // Same configuration gate as shareLinkToWeixin. The chosen index goes straight to
        // WeixinShareUtils as the target.
        PlatformConfig.Platform weixinPlatform = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
        PlatformConfig.Platform weixinCircle = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        if (weixinPlatform.isConfigured() && weixinCircle.isConfigured()) {
            dialogBuilder.setItems(wxShareMenu,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WeixinShareUtils.shareText(context, which, selected.textContent);
                        }
                    });
            dialogBuilder.show();
        } else {
            Toast.makeText(context, R.string.share_platform_not_support, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享消息到邮件
     *
     * @param selected
     */
    private void shareByEmail(final SIXmppMessage selected) {
        // Email sharing always carries the text and attaches the image only when imagePath is
        // non-empty.
        ShareContent content = new ShareContent();
        content.mText = selected.textContent;
        if (!TextUtils.isEmpty(selected.imagePath)) {
            content.mMedia = new UMImage(context, selected.imagePath);
        }
        ShareUtils.share((BaseActivity) context, SHARE_MEDIA.EMAIL, content);
    }

    /**
     * 分享图片消息到微信
     *
     * @param selected
     */
    private void shareImageToWeixin(final SIXmppMessage selected) {
        // Shares the full image path together with the thumbnail path, and uses the same
        // two-platform gate as text sharing.
        PlatformConfig.Platform weixinPlatform = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
        PlatformConfig.Platform weixinCircle = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        if (weixinPlatform.isConfigured() && weixinCircle.isConfigured()) {
            dialogBuilder.setItems(wxShareMenu,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WeixinShareUtils.shareImage(context, which, selected.imagePath, selected.thumbnailPath);
                        }
                    });
            dialogBuilder.show();
        } else {
            Toast.makeText(context, R.string.share_platform_not_support, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据消息内容分享到对应的APP
     *
     * @param selected
     * @param type
     */
    private void openShareEditor(final SIXmppMessage selected, int type) {
        // Type 1003 fills the same fields as 1002, and 1004 sends the type alone. Any other type,
        // such as the 0 used for most messages, sends an empty bundle.
        Intent intent = new Intent(context, ShareAllEdit.class);
        Bundle bundle = new Bundle();
        switch (type) {
            case 1001:
                bundle.putInt("MESSAGE_TYPE", 1001);
                bundle.putString("MESSAGE_CONTENT", selected.textContent);
                break;
            case 1002:
                bundle.putInt("MESSAGE_TYPE", 1002);
                bundle.putString("MESSAGE_IMAGE_PATH", selected.imagePath);
                bundle.putString("MESSAGE_IMAGE_THUM", selected.thumbnailPath);
                break;
            case 1003:
                bundle.putInt("MESSAGE_TYPE", 1003);
                bundle.putString("MESSAGE_IMAGE_PATH", selected.imagePath);
                bundle.putString("MESSAGE_IMAGE_THUM", selected.thumbnailPath);
                break;
            case 1004:
                bundle.putInt("MESSAGE_TYPE", 1004);
                break;
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 删除单条消息
     *
     * @param selected
     */
    private void deleteMessage(final SIXmppMessage selected) {
        ((BaseActivity) context).showProgressDialog(R.string.wait,false);
        // The progress dialog appears on the calling thread before the work starts. The finally
        // block hides it on the UI thread even when deletion throws, and errors are only printed.
        new Thread() {
            public void run() {
                try {
                    ImDataManager.getInstance().deleteMessageFromThread(chatId, selected.id);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ((BaseActivity) context)
                            .runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ((BaseActivity) context).hideProgressDialog();
                                }
                            });
                }
            }
        }.start();
    }

    /**
     * 删除所有聊天记录
     */
    private void deleteAllMessages() {
        ((BaseActivity) context).showProgressDialog(R.string.wait,false);
        // Clears the whole thread for chatId, with the same show, work and hide order as
        // deleteMessage.
        new Thread() {
            public void run() {
                try {
                    ImDataManager.getInstance().deleteThreadMessages(chatId);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ((BaseActivity) context)
                            .runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ((BaseActivity) context).hideProgressDialog();
                                }
                            });
                }
            }
        }.start();
    }

    /**
     * 发送撤回消息
     *
     * @param selected
     */
    private void repealMessage(final SIXmppMessage selected) {
        // Repeats the one-hour check because the menu may stay open. For example, a menu opened 59
        // minutes after sending and tapped at 61 minutes shows the overtime toast instead.
        if (System.currentTimeMillis() - selected.time > 1000L * 60 * 60) {
            ((BaseActivity) context).toastToMessage(R.string.msg_repeal_overtime);
            return;
        } else {
            boolean nodisturb = ImDataManager.getInstance().isThreadNodisturb(chatId);
            // Passes the recall to ImDataManager's dialog along with the thread's no-disturb flag.
            ImDataManager.getInstance().showRepealDialog(chatId, selected.id, nodisturb);
        }
    }

    /**
     * Replaces the copymore target. Passing null turns that entry into a no-op.
     */
    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * 清除消息回调
     */
    public void clearMessageCallback() {
        // After this, handleMessage skips the translation updates that are still in flight.
        if (messageCallback != null) {
            messageCallback = null;
        }
    }

}
