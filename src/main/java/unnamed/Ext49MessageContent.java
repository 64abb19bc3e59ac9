/*
 * Turns an extension chat message into a clickable card. The message's JSON text holds a Base64
 * string under extra.onconParams; it is decoded, run through Codec.decode and parsed as JSON. Its
 * msgContent field goes through OnconIMMessage.parseExtMsg into an ExtMessagePayload. parseMessage
 * also copies sender, recipient, chat type, device, time, raw text and id. Title and subtitle both
 * show the payload summary, and bindView fills a MsgHtmlTextView with title, image and HTML
 * summary. onClick picks an action by payload type.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.MsgHtmlTextView;

import org.json.JSONObject;

public class Ext49MessageContent extends MessageContent {

    public String fromUser;
    public String toUser;
    public String chatType;
    public String device;
    public String time;
    public String textContent;
    public String msgId;
    public ExtMessagePayload payload;

    @Override
    public void parseMessage(SIXmppMessage msg) {
        try {
            JSONObject o = new JSONObject(msg.textContent);
            // Without extra or onconParams the method returns early, leaving every field null,
            // protocol fields included.
            JSONObject o_extra = o.has("extra") ? o.getJSONObject("extra") : null;
            if(o_extra == null) {return;}
            String onconParams = o_extra.has("onconParams") ? o_extra.getString("onconParams") : null;
            if(TextUtils.isEmpty(onconParams)) {return;}
            onconParams = Codec.decode(Base64.decode(onconParams, Base64.NO_WRAP));
            JSONObject onconParams_json = new JSONObject(onconParams);

            // protocol data
            fromUser = msg.from;
            toUser = msg.to;
            // GROUP maps to "groupchat"; every other chat type, P2P included, maps to "chat".
            chatType = msg.chatType.ordinal() == SIXmppThreadInfo.Type.GROUP.ordinal() ? "groupchat" : "chat";
            // Stored as the enum's ordinal in text form, e.g. the third device constant becomes
            // "2".
            device = msg.device.ordinal()+"";
            time = ChatMessageUtils2.formatChatDateTime(msg.time);
            textContent = msg.textContent;
            msgId = msg.id;

            // payload data
            payload = new ExtMessagePayload(
                    OnconIMMessage.parseExtMsg(
                            onconParams_json.has("msgContent") ? onconParams_json.getString("msgContent") : ""
                    )
            );
        } catch (Throwable thr) {
            // Any failure is printed and swallowed; fields set before it keep their values, and
            // payload stays null so the title is empty and clicks do nothing.
            thr.printStackTrace();
        }
    }

    @Override
    public String getSubtitle() {
        return getTitle();
    }

    @Override
    public String getTitle() {
        // A null payload gives an empty title and subtitle.
        return payload == null ? "" : payload.summary;
    }

    /**
     * Needs a non-null payload. Appends params with "&" if the url already has a query, else "?":
     * url "page?a=1" and params "b=2" give "page?a=1&b=2"; url "page" gives "page?b=2".
     */
    public String getUrl() {
        String url = payload.url;
        if(! TextUtils.isEmpty(payload.params)) {
            if(url.contains("?")) {
                url += "&" + payload.params;
            } else {
                url += "?" + payload.params;
            }
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        if(null == payload) {return;}
        // Type "0" does nothing, "1" and "2" both open the link, "3" launches an app, and any
        // other value is ignored.
        if("0".equals(payload.type)) {

        } else if("1".equals(payload.type)) {
            openLink(v.getContext());
        } else if("2".equals(payload.type)) {
            openLink(v.getContext());
        } else if("3".equals(payload.type)) {
            openChatWithMember(v.getContext());
        }
    }

    /**
     * Builds the url the same way getUrl does and opens it under the payload title; any failure is
     * printed and swallowed.
     */
    private void openLink(Context context) {
        try {
            String url = payload.url;
            if(! TextUtils.isEmpty(payload.params)) {
                if(url.contains("?")) {
                    url += "&" + payload.params;
                } else {
                    url += "?" + payload.params;
                }
            }
            new UrlOpener(context).openUrl(url, payload.title, true);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    private void openChatWithMember(Context context) {
        AppController appController = new AppController(context);
        // payload.url is used as the key to find the app. The member passed along is the current
        // user's own record, looked up by the current enter code and the bound phone number.
        appController.launchAppWithMember(appController.findPersonApp(payload.url), new MemberHelper(AccountData.getInstance().getBindphonenumber())
                .findMem(MyApplication.getApplicationInstance().settingsStore.getCurrentEnterCode(), AccountData.getInstance().getBindphonenumber()));
    }

    @Override
    public void bindView(View view) {
        // The view must be a MsgHtmlTextView or the cast throws; with no payload its fields are
        // left untouched.
        MsgHtmlTextView contentView = (MsgHtmlTextView) view;

        if(payload != null) {
            contentView.titleView.setText(payload.title);
            // file_post is the placeholder shown while the image loads or when it is missing.
            ImageLoader.loadImage(payload.imageUrl, "", R.drawable.file_post, contentView.iconView);
            contentView.summaryView.setText(HtmlUtils.fromHtml(payload.summary));
        }
    }
}
