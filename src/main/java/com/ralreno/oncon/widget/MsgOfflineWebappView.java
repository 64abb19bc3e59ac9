/*
 * Shows a chat message that invokes an offline web app as a bubble with a title and a brief.
 * initView inflates the layout and fixes the bubble width. setMessage chooses the outgoing or
 * incoming background from the source type. Only for TYPE_INVOKE_OFFLINE_WEBAPP messages does it
 * fill the texts from the message's extension fields, decoding the app name and content from
 * Base64.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.data.PersonAppData;

import java.util.HashMap;

import unnamed.AppController;
import unnamed.MessageView;

public class MsgOfflineWebappView extends LinearLayout implements MessageView {

    public LinearLayout contentLayout;
    public LinearLayout extraLayout;
    public TextView title;
    public ImageView image;
    public TextView brief;

    public Context context;

    public MsgOfflineWebappView(Context context) {
        super(context);
        initView();
    }

    public MsgOfflineWebappView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgOfflineWebappView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgOfflineWebappView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        context = getContext();
        LayoutInflater.from(getContext())
                .inflate(R.layout.message_offlinewebapp, this);
        title = (TextView) findViewById(R.id.title);
        image = (ImageView) findViewById(R.id.image);
        brief = (TextView) findViewById(R.id.brief);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        // Replaces the layout's own params with a width of two thirds of the screen, so 1080 px
        // gives 720.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BaseActivity.screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(lp);
    }

    @Override
    public void setMessage(SIXmppMessage msg) {
        // A new controller is made on every call. It is used only to look up a locally known app
        // by id.
        AppController controller = new AppController(getContext());
        if (msg.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
            contentLayout.setBackgroundResource(R.drawable.bg_msg_outgoing);
        } else {
            contentLayout.setBackgroundResource(R.drawable.bg_msg_incoming);
        }

        // For other content types, only the background changes, and the texts keep whatever an
        // earlier binding set.
        if (msg.contentType == SIXmppMessage.ContentType.TYPE_INVOKE_OFFLINE_WEBAPP) {
            HashMap<String, String> map = OnconIMMessage.parseExtMsg(msg.textContent);
            String sappid = map.get("appid1");
            String spath = map.get("path");
            String sappname = map.get("appname");
            if (!TextUtils.isEmpty(sappname)) {
                // The app name is Base64-decoded only when present. The content is treated the
                // same way.
                sappname = new String(Base64.decode(sappname, Base64.NO_WRAP));
            }
            // A missing or empty content field gives "". Otherwise the content is decoded with
            // NO_WRAP and turned into a String using the platform default charset.
            String sContent = TextUtils.isEmpty(map.get("content")) ? "" : new String(Base64.decode(map.get("content"), Base64.NO_WRAP));

            //title
            PersonAppData appBean = controller.getMyAppHelper().findApp(sappid);
            // Title precedence is the locally found app's name, then the decoded appname, then
            // "AppId:" plus the id. For example, an unknown app with no appname and id 42 shows
            // "AppId:42".
            title.setText(appBean == null ? (TextUtils.isEmpty(sappname) ? "AppId:" + sappid : sappname) : appBean.app_name);
            //brief
            brief.setText(sContent);
        }
    }
}
