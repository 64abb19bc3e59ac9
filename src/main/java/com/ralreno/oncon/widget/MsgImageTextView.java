/*
 * Shows a news-style card with a picture. setMessage parses key/value parameters from the message
 * text into fields for title, brief, publisher account, author, detail URL and image URL. It then
 * fills the card and loads the picture through FaceHelper, with a local file path built from the
 * message id and the image file name. Clicking the content opens IMNewsDetailActivity with those
 * fields as extras, and clicking the author row asks PublicAccountManager to open the publisher
 * account. Both listeners read the fields at click time, so they reflect the most recent
 * setMessage call.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.SourceType;
import com.ralreno.oncon.app.im.ui.IMNewsDetailActivity;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.HashMap;

import unnamed.ChatMessageUtils;
import unnamed.ChatMessageUtils2;
import unnamed.MessageView;
import unnamed.PathUtils;
import unnamed.PublicAccountManager;

/**
 * 图文消息view
 *
 */

public class MsgImageTextView extends LinearLayout implements MessageView {

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private LinearLayout authorLayout;

    private ImageView imageView;
    private TextView titleView;
    private TextView briefView;
    private TextView authorView;

    public MsgImageTextView(Context context) {
        super(context);

        initViews();
    }

    public MsgImageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public MsgImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_imagetext, this);
        imageView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
        briefView = (TextView) findViewById(R.id.brief);
        authorView = (TextView) findViewById(R.id.author);

        contentLayout = (LinearLayout) findViewById(R.id.content);
        authorLayout = (LinearLayout) findViewById(R.id.authorLL);

        rootLayout = (LinearLayout) findViewById(R.id.rootLL);
        // 根布局宽度为屏幕宽度的3/5
        LayoutParams rootParams = new LayoutParams(BaseActivity.screenWidth * 3 / 5, LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);

        newsOpener = new PublicAccountManager(getContext());
    }

    @Override
    public void setMessage(final SIXmppMessage message) {

        // Parsing runs before the try block, so an exception thrown here reaches the caller
        // instead of being swallowed.
        HashMap<String, String> ext = ChatMessageUtils.parseExtendParams(message.textContent);

        try {
            msgId = message.id;

            // 标题
            title = ext.containsKey("title") ? ext.get("title") : "";
            titleView.setText(title);
            // 摘要
            brief = ext.containsKey("brief") ? ext.get("brief") : "";
            briefView.setText(brief);

            // 公众号
            pubAccount = ext.containsKey("pub_account") ? ext.get("pub_account") : "";

            author = ext.containsKey("author") ? ext.get("author") : "";
            // An empty author hides the whole author row, which also removes the target for
            // opening the publisher account.
            if (TextUtils.isEmpty(author)) {
                authorLayout.setVisibility(GONE);
            } else {
                authorLayout.setVisibility(View.VISIBLE);
                authorView.setText(author);
            }

            // 详情URL
            detailUrl = ext.containsKey("detail_url") ? ext.get("detail_url") : "";

            // 图片URL
            imageUrl = ext.containsKey("image_url") ? ext.get("image_url") : "";

            // Sent messages use the outgoing bubble with the author row aligned right. Every other
            // source type uses the incoming bubble aligned left.
            if (message.sourceType == SourceType.SEND_MESSAGE) {
                contentLayout.setBackgroundResource(R.drawable.bg_msg_outgoing);
                authorLayout.setGravity(Gravity.RIGHT);
            } else {
                contentLayout.setBackgroundResource(R.drawable.bg_msg_incoming);
                authorLayout.setGravity(Gravity.LEFT);
            }

            // Without an image URL, n stays empty and the local path is just the file directory
            // plus the message id.
            String n = "";

            if (!TextUtils.isEmpty(imageUrl)) {
                n = ChatMessageUtils2.getFileName(imageUrl);
            }

            // For example, message id "42" with a file name of "a.jpg" from getFileName gives the
            // file directory followed by "42a.jpg". This keeps pictures from different messages
            // apart even when they share a file name.
            String localFileFullName = PathUtils.getFileDir() + msgId + n;

            // 图像显示
            FaceHelper.loadPicByGlide(getContext(), imageUrl, localFileFullName, R.drawable.file_post, imageView);

            contentLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), IMNewsDetailActivity.class);
                    intent.putExtra("key_news_url", detailUrl);
                    intent.putExtra("key_news_title", title);
                    intent.putExtra("msgIdStr", msgId);
                    intent.putExtra("brief", brief);
                    intent.putExtra("pub_account", pubAccount);
                    intent.putExtra("author", author);
                    intent.putExtra("image_url", imageUrl);

                    // isSend is true only for SEND_MESSAGE. Any other source type opens the detail
                    // screen as a received item.
                    intent.putExtra("isSend", message.sourceType == SourceType.SEND_MESSAGE);
                    getContext().startActivity(intent);
                }
            });

            authorLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    newsOpener.openAccountDetail(pubAccount);
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Long presses attach to the content layout, the same child that handles the detail click.
        contentLayout.setOnLongClickListener(l);
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        // The tag is mirrored onto the content layout, so a listener that receives that child can
        // read it.
        contentLayout.setTag(key, tag);
    }

    private String title;
    private String brief;
    private String pubAccount;
    private String author;

    private String detailUrl;
    private String imageUrl;

    /**
     * Used both as the prefix of the local picture file name and as the "msgIdStr" extra for the
     * detail screen.
     */
    private String msgId;

    private PublicAccountManager newsOpener;

}
