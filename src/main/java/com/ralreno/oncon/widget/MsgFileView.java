/*
 * Shows a file message as an icon, a file name and a readable size. Content type TYPE_108 is
 * handed to a handler from ClickHandlerFactory, which binds this view itself. All other types are
 * rendered here: the icon is chosen by the lowercased file extension and shown on either the
 * receive side or the send side. Any exception during binding is swallowed, so the view keeps what
 * it showed before.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import java.text.DecimalFormat;

import unnamed.ChatMessageUtils2;
import unnamed.ClickHandlerFactory;
import unnamed.FileUtils;
import unnamed.MessageView;

/**
 * 文件消息View
 *
 */

public class MsgFileView extends LinearLayout implements MessageView {

    /**
     * These children are public, so code given this view can set them directly.
     */
    public ImageView sendIcon;
    public TextView fileNameView;
    public TextView fileSizeView;
    public ImageView receiveIcon;

    public MsgFileView(Context context) {
        super(context);

        initViews();
    }

    public MsgFileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgFileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgFileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_file, this);
        sendIcon = (ImageView) findViewById(R.id.message_file_image);
        fileNameView = (TextView) findViewById(R.id.message_file_name);
        fileSizeView = (TextView) findViewById(R.id.message_file_size);
        receiveIcon = (ImageView) findViewById(R.id.message_file_image2);
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        try {
            SIXmppMessage.ContentType contentType = message.contentType;

            if (contentType == SIXmppMessage.ContentType.TYPE_108) {
                ClickHandlerFactory.create(message).bindView(this);
            } else {
                // 普通文件
                float fileSize = message.imageFileSize;
                // Sizes above 1048576 are divided by 1024 twice and shown in MB with up to two
                // decimals, for example 1572864 becomes "1.5MB". Sizes above 1024 are shown in KB,
                // so exactly 1048576 gives "1024KB" and 2048 gives "2KB". Anything smaller skips
                // the formatter and prints the raw float, so 500 becomes "500.0B".
                DecimalFormat df = new DecimalFormat("0.##");
                String fileSizeString = "";
                if (fileSize > (1024 * 1024)) {
                    fileSize /= 1024;
                    fileSize /= 1024;
                    fileSizeString = df.format(fileSize) + "MB";
                } else if (fileSize > 1024) {
                    fileSize /= 1024;
                    fileSizeString = df.format(fileSize) + "KB";
                } else {
                    fileSizeString = fileSize + "B";
                }

                // Lowercasing the extension lets "PDF" and "pdf" map to the same icon resource.
                int iconResId = ChatMessageUtils2.getFileIconRes(FileUtils.getExtension(message.imageName).toLowerCase());

                // Each branch sets both icons' visibility, so a reused view never shows an icon
                // left over from the other side. Source types other than receive and send hide
                // both icons.
                if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                    // 接收消息
                    receiveIcon.setVisibility(View.VISIBLE);
                    receiveIcon.setImageResource(iconResId);

                    sendIcon.setVisibility(View.GONE);
                }
                else if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
                    // 发送消息
                    receiveIcon.setVisibility(View.GONE);

                    sendIcon.setVisibility(View.VISIBLE);
                    sendIcon.setImageResource(iconResId);
                }
                else {
                    sendIcon.setVisibility(View.GONE);
                    receiveIcon.setVisibility(View.GONE);
                }

                fileNameView.setText(message.imageName);
                fileSizeView.setText(fileSizeString);
            }
        } catch (Exception e) {
            // ignore
        }
    }

}
