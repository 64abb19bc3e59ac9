package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.widget.GifStaticImageView;
import com.ralreno.oncon.widget.MsgHtmlTextView;
import com.ralreno.oncon.widget.MsgImageView;
import com.ralreno.onloc.common.util.Base64;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息视图绑定/数据绑定助手
 */
public class MessageViewBinder {
    public ContactNameResolver helper;

    //===================================  ViewHolderBinds  =============================================//

    private void bindBaseViews(MessageHolders.BaseHolder holder, View view){
        holder.headView = view.findViewById(R.id.headImg);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.timeView = (TextView) view.findViewById(R.id.time);
        holder.contentLayout = view.findViewById(R.id.imContent);
    }
    
    public void bindTextViews(MessageHolders.TextHolder holder, View view){
        bindBaseViews(holder, view);
        holder.textView = view.findViewById(R.id.txt);
        view.setTag(holder);
    }

    public void bindTextMessage(SIXmppMessage message, MessageHolders.TextHolder holder){
        holder.textView.setMessage(message);
    }

    public void bindPlainViews(MessageHolders.PlainHolder holder, View view){
        bindBaseViews(holder, view);
        view.setTag(holder);
    }

    public void bindBasicViews(MessageHolders.BasicHolder holder, View view){
        bindBaseViews(holder, view);
        view.setTag(holder);
    }

    public void bindBasicMessage(SIXmppMessage message, MessageHolders.BasicHolder holder){

    }

    public void bindOtherViews(MessageHolders.OtherHolder holder, View view){
        bindBaseViews(holder, view);
        view.setTag(holder);
    }

    public void bindOtherMessage(SIXmppMessage message, MessageHolders.OtherHolder holder){

    }

    public void bindVideoViews(MessageHolders.VideoHolder holder, View view){
        bindBaseViews(holder, view);
        holder.videoView = view.findViewById(R.id.videomsg);
        holder.videoSizeView = view.findViewById(R.id.video_time);
        view.setTag(holder);
    }

    public void bindVideoMessage(SIXmppMessage message, MessageHolders.VideoHolder holder){
        holder.videoView.setMessage(message);
        //视频消息 文件大小
        DecimalFormat df = new DecimalFormat("0.##");
        float len = message.videoFileSize;
        String fileSizeString;
        if(len > 1024 * 1024){
            fileSizeString = df.format(len / (float) 1024 / (float) 1024) + "MB";
        }else if (len > 1024){
            fileSizeString = df.format(len / (float) 1024) + "KB";
        }else{
            fileSizeString = len + "B";
        }
        holder.videoSizeView.setText(fileSizeString);
    }

    public void bindFileViews(MessageHolders.FileHolder holder, View view){
        bindBaseViews(holder, view);
        holder.fileTypeView = (ImageView) view.findViewById(R.id.fileTypeImg);
        holder.fileNameView = (TextView) view.findViewById(R.id.fileName);
        holder.fileSizeView = (TextView) view.findViewById(R.id.fileSize);
        view.setTag(holder);
    }

    public void bindFileMessage(SIXmppMessage message, MessageHolders.FileHolder holder) {
     // file, name, size, ext
        String fileName, fileSize;
        int resId;
        try {
                float len = (float) message.imageFileSize;
                DecimalFormat df = new DecimalFormat("0.##");
                if (len > 1024 * 1024) {
                    fileSize = df.format(len / (float) 1024 / (float) 1024) + "MB";
                } else if (len > 1024) {
                    fileSize = df.format(len / (float) 1024) + "KB";
                } else {
                    fileSize = len + "B";
                }
                if (SIXmppMessage.ContentType.TYPE_108 == message.contentType) {
                    FileMessageHandler fileMsgHandler = (FileMessageHandler) ClickHandlerFactory.createHandler(message);
                    if (fileMsgHandler.isFolder()){
                        resId = R.drawable.file_folder;
                    }else{
                        resId = ChatMessageUtils2.getFileIconRes(
                                FileUtils.getExtension(message.imageName).toLowerCase());
                    }
                }else{
                    resId = ChatMessageUtils2.getFileIconRes(
                            FileUtils.getExtension(message.imageName).toLowerCase());
                }

                holder.fileTypeView.setImageResource(resId);
                holder.fileNameView.setText(message.imageName);
                holder.fileSizeView.setText(fileSize);
        } catch (Exception e) {
        }
    }

    public void bindImageViews(MessageHolders.ImageHolder holder, View view){
        bindBaseViews(holder, view);
        holder.imageView = (MsgImageView)view.findViewById(R.id.img);
        view.setTag(holder);
    }

    public void bindImageMessage(SIXmppMessage message, MessageHolders.ImageHolder holder){
        holder.imageView.showMessage(message, 9);
    }

    public void bindGifViews(MessageHolders.GifHolder holder, View view){
        bindBaseViews(holder, view);
        holder.gifView = (GifStaticImageView)view.findViewById(R.id.gifimg);
        view.setTag(holder);
    }

    public void bindGifMessage(SIXmppMessage message, MessageHolders.GifHolder holder){
        holder.gifView.setMessage(message);
    }

    public void bindHtmlViews(MessageHolders.HtmlHolder holder, View view){
        bindBaseViews(holder, view);
        holder.htmlView = (MsgHtmlTextView) view.findViewById(R.id.htmltext);
        view.setTag(holder);
    }

    public void bindHtmlMessage(SIXmppMessage message, MessageHolders.HtmlHolder holder){
        holder.htmlView.setMessage(message);
        holder.htmlView.setRecordBG(R.color.white);
    }

    public void bindDefaultViews(MessageHolders.DefaultHolder holder, View view){
        bindBaseViews(holder, view);
        view.setTag(holder);
    }

    public void bindDefaultMessage(SIXmppMessage message, MessageHolders.DefaultHolder holder){

    }

    public void bindSimpleViews(MessageHolders.SimpleHolder holder, View view){
        bindBaseViews(holder, view);
        view.setTag(holder);
    }

    public void bindSimpleMessage(SIXmppMessage message, MessageHolders.SimpleHolder holder){

    }

    public void bindGroupViews(MessageHolders.RecordHolder holder, View view){
        bindBaseViews(holder, view);
        holder.titleView = view.findViewById(R.id.who_and_who);
        holder.firstMsgView = view.findViewById(R.id.msg1);
        holder.secondMsgView = view.findViewById(R.id.msg2);
        view.setTag(holder);
    }

    public void bindGroupMessage(SIXmppMessage message, MessageHolders.RecordHolder holder){
        Map<String, String> paramMap = OnconIMMessage.parseExtMsg(message.textContent);

        try {
            String title = new String(Base64.decode(paramMap.get("title")));
            holder.titleView.setText(title);
            String content = paramMap.get("content");

            boolean channelMsg = TextUtils.equals(new String(Base64.decode(content)), holder
                    .titleView.getContext().getString(R.string.group_tip));
            content = new String(Base64.decode(content));
            JSONArray jsonArray = new JSONArray(content);
            if (jsonArray.length() == 1) {

                JSONObject jsonObject = jsonArray.getJSONObject(0);
                holder.firstMsgView.setText(
                        helper.resolveName(jsonObject.getString("senderName")) + ":" + resolveContent(jsonObject.getString("body"), channelMsg));
            } else {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                holder.firstMsgView.setText(
                        helper.resolveName(jsonObject.getString("senderName")) + ":" + resolveContent(jsonObject.getString("body"), channelMsg));

                JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                holder.secondMsgView.setText(
                        helper.resolveName(jsonObject1.getString("senderName")) + ":" + resolveContent(jsonObject1.getString("body"), channelMsg));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String resolveContent(String body, boolean channelMsg) {
        if (body.contains("@@@sitech-oncon@@@")) {
            // 解析成功后，处理原始结构体
            SIXmppMessage message = new SIXmppMessage();
            OnconIMMessage.parseMsgBody(message, body);
            body = String.valueOf(ChatMessageUtils2.getMessageSummary(message, helper, channelMsg));
        }
        return body;
    }


}
