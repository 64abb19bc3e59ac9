/*
 * Fills chat-record list rows in two steps per message type. A bindXViews method finds the child
 * views once, stores them in the row's holder and sets the holder as the view's tag for reuse. The
 * matching bindXMessage method then writes one message into those views. Every view binder first
 * fills the shared header fields, and group records need contactStore to turn sender ids into
 * names and to summarize structured bodies.
 */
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
    /**
     * Must be assigned before bindGroupMessage runs, since resolveName is called on it for every
     * sender shown.
     */
    public ContactNameResolver contactStore;

    //===================================  ViewHolderBinds  =============================================//

    private void bindBaseViews(MessageRecordAdapter.BaseHolder holder, View view){
        // Header views common to every row type: avatar, name, time and content container.
        holder.avatarView = view.findViewById(R.id.headImg);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.timeView = (TextView) view.findViewById(R.id.time);
        holder.contentLayout = view.findViewById(R.id.imContent);
    }
    
    public void bindTextViews(MessageRecordAdapter.TextHolder holder, View view){
        bindBaseViews(holder, view);
        holder.textView = view.findViewById(R.id.txt);
        // Storing the holder as the tag lets the adapter reuse these lookups when the row is
        // recycled.
        view.setTag(holder);
    }

    public void bindTextMessage(SIXmppMessage message, MessageRecordAdapter.TextHolder holder){
        holder.textView.setMessage(message);
    }

    /**
     * Plain text rows need only the header views.
     */
    public void bindPlainViews(MessageRecordAdapter.WzTextHolder holder, View view){
        bindBaseViews(holder, view);
        view.setTag(holder);
    }

    public void bindAudioViews(MessageRecordAdapter.AudioHolder holder, View view){
        bindBaseViews(holder, view);
        view.setTag(holder);
    }

    /**
     * Leaves the row untouched; audio, live-state, live and conference rows get no
     * message-specific content here.
     */
    public void bindAudioMessage(SIXmppMessage message, MessageRecordAdapter.AudioHolder holder){

    }

    public void bindLiveStateViews(MessageRecordAdapter.LiveStateHolder holder, View view){
        bindBaseViews(holder, view);
        view.setTag(holder);
    }

    public void bindLiveStateMessage(SIXmppMessage message, MessageRecordAdapter.LiveStateHolder holder){

    }

    public void bindVideoViews(MessageRecordAdapter.VideoHolder holder, View view){
        bindBaseViews(holder, view);
        holder.videoView = view.findViewById(R.id.videomsg);
        holder.durationView = view.findViewById(R.id.video_time);
        view.setTag(holder);
    }

    public void bindVideoMessage(SIXmppMessage message, MessageRecordAdapter.VideoHolder holder){
        holder.videoView.setMessage(message);
        //视频消息 文件大小
        DecimalFormat df = new DecimalFormat("0.##");
        // The size goes into the R.id.video_time view: above 1048576 bytes in MB, above 1024 bytes
        // in KB with up to two decimals, otherwise raw. Example: 1572864 gives 1.5MB, 2048 gives
        // 2KB, and 500 gives 500.0B because the float is appended as is.
        float len = message.videoFileSize;
        String fileSizeString;
        if(len > 1024 * 1024){
            fileSizeString = df.format(len / (float) 1024 / (float) 1024) + "MB";
        }else if (len > 1024){
            fileSizeString = df.format(len / (float) 1024) + "KB";
        }else{
            fileSizeString = len + "B";
        }
        holder.durationView.setText(fileSizeString);
    }

    public void bindFileViews(MessageRecordAdapter.FileHolder holder, View view){
        bindBaseViews(holder, view);
        holder.fileIcon = (ImageView) view.findViewById(R.id.fileTypeImg);
        holder.fileNameView = (TextView) view.findViewById(R.id.fileName);
        holder.fileSizeView = (TextView) view.findViewById(R.id.fileSize);
        view.setTag(holder);
    }

    public void bindFileMessage(SIXmppMessage message, MessageRecordAdapter.FileHolder holder) {
     // file, name, size, ext
        String fileName, fileSize;
        int resId;
        // Any exception is swallowed, so on failure the row keeps whatever its views showed
        // before.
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
                // TYPE_108 messages may be folders: the factory's handler, cast to
                // FileMessageHandler, decides between the folder icon and the extension icon.
                if (SIXmppMessage.ContentType.TYPE_108 == message.contentType) {
                    FileMessageHandler fileMsgHandler = (FileMessageHandler) ClickHandlerFactory.createHandler(message);
                    if (fileMsgHandler.isFolder()){
                        resId = R.drawable.file_folder;
                    }else{
                        // Icons are chosen by the lowercased extension of imageName.
                        resId = ChatMessageUtils2.getFileIconRes(
                                FileUtils.getExtension(message.imageName).toLowerCase());
                    }
                }else{
                    resId = ChatMessageUtils2.getFileIconRes(
                            FileUtils.getExtension(message.imageName).toLowerCase());
                }

                holder.fileIcon.setImageResource(resId);
                holder.fileNameView.setText(message.imageName);
                holder.fileSizeView.setText(fileSize);
        } catch (Exception e) {
        }
    }

    public void bindImageViews(MessageRecordAdapter.ImageHolder holder, View view){
        bindBaseViews(holder, view);
        holder.imageView = (MsgImageView)view.findViewById(R.id.img);
        view.setTag(holder);
    }

    public void bindImageMessage(SIXmppMessage message, MessageRecordAdapter.ImageHolder holder){
        holder.imageView.showMessage(message, 9);
    }

    public void bindGifViews(MessageRecordAdapter.GifHolder holder, View view){
        bindBaseViews(holder, view);
        holder.gifView = (GifStaticImageView)view.findViewById(R.id.gifimg);
        view.setTag(holder);
    }

    public void bindGifMessage(SIXmppMessage message, MessageRecordAdapter.GifHolder holder){
        holder.gifView.setMessage(message);
    }

    public void bindHtmlViews(MessageRecordAdapter.PostsHolder holder, View view){
        bindBaseViews(holder, view);
        holder.contentView = (MsgHtmlTextView) view.findViewById(R.id.htmltext);
        view.setTag(holder);
    }

    public void bindHtmlMessage(SIXmppMessage message, MessageRecordAdapter.PostsHolder holder){
        holder.contentView.setMessage(message);
        // Record rows use a white background for HTML content.
        holder.contentView.setRecordBG(R.color.white);
    }

    public void bindLiveViews(MessageRecordAdapter.LiveHolder holder, View view){
        bindBaseViews(holder, view);
        view.setTag(holder);
    }

    public void bindLiveMessage(SIXmppMessage message, MessageRecordAdapter.LiveHolder holder){

    }

    public void bindConfViews(MessageRecordAdapter.ConfHolder holder, View view){
        bindBaseViews(holder, view);
        view.setTag(holder);
    }

    public void bindConfMessage(SIXmppMessage message, MessageRecordAdapter.ConfHolder holder){

    }

    public void bindGroupViews(MessageRecordAdapter.MsgRecordHolder holder, View view){
        bindBaseViews(holder, view);
        holder.titleView = view.findViewById(R.id.who_and_who);
        holder.descView = view.findViewById(R.id.msg1);
        holder.linkView = view.findViewById(R.id.msg2);
        view.setTag(holder);
    }

    public void bindGroupMessage(SIXmppMessage message, MessageRecordAdapter.MsgRecordHolder holder){
        // The extension fields hold a Base64 title and Base64 content; the content decodes to a
        // JSON array of entries with senderName and body.
        Map<String, String> ext = OnconIMMessage.parseExtMsg(message.textContent);

        try {
            String title = new String(Base64.decode(ext.get("title")));
            holder.titleView.setText(title);
            String content = ext.get("content");

            // channelMsg is true when the decoded content equals the group_tip string, and it is
            // passed on to each summary.
            boolean channelMsg = TextUtils.equals(new String(Base64.decode(content)), holder
                    .titleView.getContext().getString(R.string.group_tip));
            content = new String(Base64.decode(content));
            JSONArray jsonArray = new JSONArray(content);
            // Only the first two entries are shown. With one entry the second line is cleared, so
            // a recycled row shows nothing stale. An empty array makes getJSONObject throw a
            // JSONException, which is printed.
            if (jsonArray.length() == 1) {
                holder.linkView.setText("");

                JSONObject jsonObject = jsonArray.getJSONObject(0);
                holder.descView.setText(
                        contactStore.resolveName(jsonObject.getString("senderName")) + ":" + resolveContent(jsonObject.getString("body"), channelMsg));
            } else {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                holder.descView.setText(
                        contactStore.resolveName(jsonObject.getString("senderName")) + ":" + resolveContent(jsonObject.getString("body"), channelMsg));

                JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                holder.linkView.setText(
                        contactStore.resolveName(jsonObject1.getString("senderName")) + ":" + resolveContent(jsonObject1.getString("body"), channelMsg));
            }
        } catch (IOException e) {
            // Either failure is only printed; views set before the failure keep their new text and
            // the rest keep their old values.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bodies containing the structured-message marker are parsed into a temporary message and
     * replaced by its summary; plain text bodies are returned unchanged.
     */
    private String resolveContent(String body, boolean channelMsg) {
        if (body.contains("@@@sitech-oncon@@@")) {
            // 解析成功后，处理原始结构体
            SIXmppMessage message = new SIXmppMessage();
            OnconIMMessage.parseMsgBody(message, body);
            body = String.valueOf(ChatMessageUtils2.getMessageSummary(message, contactStore, channelMsg));
        }
        return body;
    }


}
