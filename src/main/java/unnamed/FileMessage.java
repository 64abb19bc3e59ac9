/*
 * Chat message that carries a file or folder reference. parseFields fills url, name, fileType and
 * size from the message JSON. getContent turns them into a short "[label]name" text. bindView
 * shows the name, a readable size and a type icon on a MsgFileView, placing the icon on the
 * receive or send side according to the message's source type.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.MsgFileView;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class FileMessage extends DialogMessage {

    public String url = "";
    public String name = "";
    /**
     * Only an exact DIR_TYPE match counts as a folder; any other value is treated as a file.
     */
    public String fileType = "";
    /**
     * Size in bytes; it is 0 when the JSON has no size.
     */
    public long size =0;

    public final static String FILE_TYPE = "file";//文件
    public final static String DIR_TYPE = "dir";//文件夹

    public FileMessage() {
    }


    @Override
    public void parseMessage(SIXmppMessage message) {
        super.parseMessage(message);
    }


    @Override
    public String getText() {
        return getContent();
    }

    public boolean isDirectory(){
        return DIR_TYPE.equals(fileType);
    }

    @Override
    public String getContent() {
        Context context = MyApplication.getApplicationInstance();
        String fileTypeText=context.getString(isDirectory() ? R.string.dir_msg : R.string.file_msg);
        return "["+fileTypeText+"]" + name;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void bindView(View view) {
        if (view instanceof MsgFileView) {
            try{
                MsgFileView layout = (MsgFileView) view;
                // Float division keeps fractions: 1536 bytes gives 1.5KB and 3145728 gives 3MB.
                // Exactly 1048576 fails the strict > test and shows as 1024KB.
                float l = size;
                String fileSize;
                DecimalFormat format = new DecimalFormat("0.##");

                if (l > 1024*1024) {
                    fileSize = format.format(l /1024 / 1024) + "MB";
                }

                else if (l > 1024) {
                    fileSize = format.format(l / 1024) + "KB";
                }

                else {
                    // The float is concatenated directly here, so 500 bytes prints as 500.0B.
                    fileSize = l + "B";
                }


                int iconId;
                if(isDirectory()){
                    iconId=R.drawable.file_folder;
                }else{
                    // Lowercasing the extension makes the icon lookup ignore the extension's case.
                    String ends = FileCopier.getExtension(name).toLowerCase();
                    iconId=IMUtil.getFileIconRes(ends);
                }


                if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {// 接收消息

                    layout.receiveIcon.setVisibility(View.VISIBLE);
                    layout.receiveIcon.setImageResource(iconId);
                    layout.sendIcon.setVisibility(View.GONE);
                }
                else if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {// 本地发送消息
                    layout.receiveIcon.setVisibility(View.GONE);
                    layout.sendIcon.setVisibility(View.VISIBLE);
                    layout.sendIcon.setImageResource(iconId);
                }else{
                    layout.sendIcon.setVisibility(View.GONE);
                    layout.receiveIcon.setVisibility(View.GONE);
                }



                layout.fileNameView.setText(name);
                layout.fileSizeView.setText(fileSize);
            }
            catch (Exception e){
                // Any failure while binding is only logged, which can leave the view partly
                // updated.
                Log.e(e);
            }
        }
    }

    @Override
    public void parseFields(JSONObject json) {
        super.parseFields(json);
        try {
            this.url = json.has("url") ? json.getString("url") : "";
            this.name = json.has("name") ? json.getString("name") : "";
            // A missing fileType defaults to a plain file. If a getter throws, the fields already
            // assigned keep their new values and the rest keep their previous ones.
            this.fileType = json.has("fileType") ? json.getString("fileType") : FILE_TYPE;
            this.size = json.has("size") ? json.getLong("size") : 0;


        } catch (Throwable throwable) {
            Log.e(throwable);
        }
    }
}
