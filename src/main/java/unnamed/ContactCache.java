package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.manager.MsgSender;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.AccountData;

/**
 * Shares a link (a news item, a public account article, a forwarded message) with a friend or a
 * group (SEND_FRIEND) or on the friend circle (SEND_FRIEND_CIRCLE). Without a target, show() first
 * opens the contact picker with the share (launchMode), which sets targetId and shows it again;
 * with a target it asks the user to confirm, then sends and tells the listener.
 */
public class ContactCache {

    public enum SendType {
        SEND_FRIEND, SEND_FRIEND_CIRCLE
    }

    public Context context;
    public PopupDismissListener listener;
    public SendType sendType = SendType.SEND_FRIEND;
    public String targetId;
    public boolean fromGroup;
    public int launchMode;

    public String id;
    public String title;
    public String brief;
    public String source;
    public String author;
    public String url;
    public String imageUrl;
    public boolean original;
    public boolean fromPublicAccount;

    public ContactCache(Context context) {
        this.context = context;
    }

    public void setShareData(String id, String title, String brief, String source, String author, String url,
                             String imageUrl, boolean original, int launchMode, boolean fromPublicAccount) {
        this.id = id;
        this.title = title;
        this.brief = brief;
        this.source = source;
        this.author = author;
        this.url = url;
        this.imageUrl = imageUrl;
        this.original = original;
        this.launchMode = launchMode;
        this.fromPublicAccount = fromPublicAccount;
    }

    public void setData(String id, String title, String brief, String source, String author, String url,
                        String imageUrl, boolean original, int launchMode, boolean fromPublicAccount) {
        setShareData(id, title, brief, source, author, url, imageUrl, original, launchMode, fromPublicAccount);
    }

    public void setSendType(SendType sendType) {
        this.sendType = sendType;
    }

    public void show() {
        if (sendType == SendType.SEND_FRIEND && (targetId == null || targetId.length() == 0)) {
            if (listener != null) {
                listener.onShareStart();
            }
            Intent intent = new Intent(context, ContactMsgCenterActivity2.class);
            intent.putExtra("launch", launchMode);
            intent.putExtra("title", title);
            intent.putExtra("brief", brief);
            intent.putExtra("detail_url", url);
            intent.putExtra("image_url", imageUrl);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(brief)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }).show();
    }

    private void send() {
        if (listener != null) {
            listener.onConfirm();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    if (sendType == SendType.SEND_FRIEND) {
                        success = MsgSender.getInstance().sendLinkMessage(targetId, SIXmppMessage.LinkMsgType.FRIEND,
                                title, brief, url, imageUrl, "", "", source,
                                fromGroup ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.P2P) != null;
                    } else {
                        ApiResult result = new CircleBlogRequest(context).sendShareBlog(
                                AccountData.getInstance().getBindphonenumber(), imageUrl, title, brief, "1", url,
                                "", 0, null);
                        success = result != null && result.isSuccess();
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
                if (success && listener != null) {
                    listener.onShareSuccess();
                }
            }
        }).start();
    }
}
