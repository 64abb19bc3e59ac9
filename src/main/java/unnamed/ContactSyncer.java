/*
 * Imports chat history from a zip archive. importFile unzips it into StoragePaths.ROOT_DIR, and
 * readMessages parses p2p.txt and/or group.txt into MessageForTxtFile lists. Each entry is then
 * turned into an SIXmppMessage and either stored through the IM core's syncMsg or, if it is a
 * recall, applied through MsgSender. updateLastMessage keeps the newest message for each
 * conversation in lastMessageByThread, and that map is handed to the ImportListener. cleanup then
 * deletes the extracted files and drops the lists; the static sync and deleteRecursively helpers
 * use no instance state.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.SynEnterContactActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessageFromTxt;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.api.core.im.manager.MsgSender;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactSyncer {
    public Context context;
    public ArrayList<MessageForTxtFile> p2pMessages;
    public ArrayList<MessageForTxtFile> groupMessages;
    public ImportListener listener;
    /**
     * Keyed by the other party's id; entries build up across imports because cleanup clears only
     * the message lists, never this map.
     */
    public HashMap<String,SIXmppMessage> lastMessageByThread = new HashMap<>();
    /**
     * Overwritten by every updateLastMessage call with the peer of the message just recorded.
     */
    public String lastThreadId="";
    public enum ImportType{
        P2P,GROUP,ALL;
        private ImportType(){

        }
    }

    /**
     * After a normal pass importFile calls onImported or onUnzipFailed; when an Exception is
     * caught it calls onError.
     */
    public interface ImportListener{
        void onUnzipFailed();
        void onImported(HashMap<String,SIXmppMessage> lastMsg);
        void onError();
    }
    /**
     * Both lists start empty, so a P2P-only import leaves groupMessages as an empty list; after
     * cleanup a list that held entries becomes null instead.
     */
    public ContactSyncer(Context context, ImportListener listener){
        p2pMessages =  new ArrayList<MessageForTxtFile>();
        groupMessages = new ArrayList<MessageForTxtFile>();
        this.context = context;
        this.listener = listener;
    }

    /**
     * 删除目录下的文件，子目录递归处理
     *
     * @param path 目录路径
     * @return 是否含有子目录
     */
    /**
     * Syncs the account's contact data: the enterprise directory (on a worker thread, with the
     * sync progress when asked; the result goes out as SynEnterContactActivity.SYNC_REFRESH_ACTION),
     * the friend list (refetched when force is set, as after a logout or a first login) and the
     * user's apps.
     */
    public static void sync(final boolean needShowProgress, boolean force) {
        // The application instance is captured by the lambda and used on the worker thread.
        final Context context = MyApplication.getApplicationInstance();
        new Thread(() -> AccountController.syncContactsFromServer(context,
                (status, sendnum, fileSize, fileDir, secretKey) -> {
                    // Only status "0" leads to the entry import; the broadcast below is sent
                    // whatever the status, and it carries that status as its result.
                    if ("0".equals(status)) {
                        AccountController.syncContactsEntry(context, AccountData.getInstance().getUsername(),
                                fileDir, secretKey, needShowProgress);
                    }
                    Intent intent = new Intent(SynEnterContactActivity.SYNC_REFRESH_ACTION);
                    // setPackage restricts delivery of the intent to this app's own package.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(SynEnterContactActivity.EXTRA_SYNC_RESULT, status);
                    AppLifecycleManager.sendLocalBroadcast(context, intent);
                }, needShowProgress)).start();
        // These two calls start without waiting for the thread started above.
        FriendSyncHelper.sync(force);
        SyncHelper.sync();
    }

    /**
     * Deletes the files under path, recursing into subdirectories, and returns true if any
     * subdirectory was met; it returns false for a missing path or a plain file. Directories
     * themselves are kept: for ROOT/a.txt and ROOT/sub/b.txt both files go, ROOT and ROOT/sub
     * stay, and the result is true.
     */
    public static boolean deleteRecursively(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        }
        boolean hasSubDirs = false;
        if (!dir.isDirectory()) {
            return false;
        } else {
            String[] tempList = dir.list();
            for (int i = 0; i < tempList.length; i++) {
                File temp;
                // Avoids a doubled separator: "/x/" gives "/x/a", and "/x" gives "/x" + separator
                // + "a".
                if (path.endsWith(File.separator)) {
                    temp = new File(path + tempList[i]);
                } else {
                    temp = new File(path + File.separator + tempList[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
                // Checked separately from isFile; a file deleted just above is no longer a
                // directory, so only real subdirectories recurse.
                if (temp.isDirectory()) {
                    deleteRecursively(path + "/" + tempList[i]);
                    hasSubDirs = true;
                }
            }
        }
        return hasSubDirs;
    }

    /**
     * The peer is from when the message was addressed to the bound phone number, otherwise to. A
     * newer or equal time replaces the stored message, so on ties the later call wins. An older
     * message replaces it only when it has the same id and is a recall. For example, if the stored
     * time is 100, a recall with the same id at 90 replaces it, while any other message at 90 is
     * ignored.
     */
    public void updateLastMessage(SIXmppMessage message){
        if (AccountData.getInstance().getBindphonenumber().equals(message.to)) {
            lastThreadId = message.from;
        } else {
            lastThreadId = message.to;
        }
        if (lastMessageByThread != null) {
            if(lastMessageByThread.containsKey(lastThreadId)){
                SIXmppMessage last = lastMessageByThread.get(lastThreadId);
                if(last.time<=message.time){
                    lastMessageByThread.put(lastThreadId,message);
                }else{
                    if(last.id.equalsIgnoreCase(message.id)&& SIXmppMessage.ContentType.TYPE_REPEAL == message.contentType){
                        lastMessageByThread.put(lastThreadId,message);
                    }
                }
            }else{
                lastMessageByThread.put(lastThreadId,message);
            }
        }
    }

    public void importFile(File file,ImportType type) {
        try {
            // Extraction goes into ROOT_DIR, the same directory that cleanup later empties.
            boolean unzip = StoragePaths.unzip(file.getAbsolutePath(),
                    StoragePaths.ROOT_DIR, true);
            Log.e(LogConstants.TAG, "unzip is " + unzip);
            if(unzip){
                // ALL reads both files. A list whose type is not chosen keeps what it held before:
                // empty from the constructor, or null after an earlier cleanup.
                if (type == ImportType.P2P) {
                    p2pMessages = readMessages(StoragePaths.ROOT_DIR+"p2p.txt");
                } else if (type == ImportType.GROUP) {
                    groupMessages = readMessages(StoragePaths.ROOT_DIR+"group.txt");
                } else if (type == ImportType.ALL) {
                    p2pMessages = readMessages(StoragePaths.ROOT_DIR+"p2p.txt");
                    groupMessages = readMessages(StoragePaths.ROOT_DIR+"group.txt");
                }
                // readMessages returns null on an IOException, such as a missing p2p.txt, so this
                // guard skips that list.
                if (p2pMessages != null) {
                    for (MessageForTxtFile message : p2pMessages) {
                        // Bodies with the type=37 or type=43 extended prefix are skipped before
                        // any conversion.
                        if (message == null || message.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=37")
                                || message.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=43")) {
                            continue;
                        }
                        SIXmppMessage message2 = OnconIMMessageFromTxt.createSIXmppFromTxt(message);
                        if (message2 == null || message2.contentType == null) {
                            continue;
                        }
                        // For a recall, the thread id is to when the message was sent and from
                        // when it was received; other source types leave it "". The repeal time is
                        // set to the message's own time. Whatever handleRepeal4SynMsg returns, and
                        // not the recall itself, is what goes to updateLastMessage.
                        if (SIXmppMessage.ContentType.TYPE_REPEAL == message2.contentType) {
                            String threadId = "";
                            if (message2.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
                                threadId = message2.to;
                            } else if (message2.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                                threadId = message2.from;
                            }
                            message2.repealtime = message2.time;
                            SIXmppMessage oldmessage = MsgSender.getInstance().handleRepeal4SynMsg(threadId, message2);
                            if(oldmessage!=null) {
                                updateLastMessage(oldmessage);
                            }
                        } else {
                            // The group flag compares ordinals across two enums, chatType and
                            // SIXmppThreadInfo.Type, so it depends on both enums keeping the same
                            // order.
                            OnconIMCore.getInstance().syncMsg(message2, message2.chatType, message2.chatType.ordinal() == SIXmppThreadInfo.Type.GROUP.ordinal());
                            updateLastMessage(message2);
                        }
                    }
                }
                if (groupMessages != null) {
                    for (MessageForTxtFile message : groupMessages) {
                        // The group list also skips type=59 bodies that contain subType=3 or
                        // subType=4 anywhere in the untrimmed body.
                        if (message == null || message.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=37")
                                || message.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=43")
                                || (message.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=59")
                                && (message.body.indexOf("subType=3") > -1 || message.body.indexOf("subType=4") > -1))) {
                            continue;
                        }
                        SIXmppMessage message2 = OnconIMMessageFromTxt.createSIXmppFromTxt(message);
                        if (message2 == null || message2.contentType == null) {
                            continue;
                        }
                        if (SIXmppMessage.ContentType.TYPE_REPEAL == message2.contentType) {
                            // Group recalls always use to as the thread id, whatever the source
                            // type.
                            String threadId = message2.to;
                            message2.repealtime = message2.time;
                            SIXmppMessage oldmessage = MsgSender.getInstance().handleRepeal4SynMsg(threadId, message2);
                            if(oldmessage!=null) {
                                updateLastMessage(oldmessage);
                            }
                        } else {
                            // Group entries are always stored as GROUP, whatever chatType was
                            // parsed.
                            OnconIMCore.getInstance().syncMsg(message2, SIXmppThreadInfo.Type.GROUP, true);
                            updateLastMessage(message2);
                        }
                    }
                }
                // The listener gets the map this instance keeps, not a copy.
                listener.onImported(lastMessageByThread);
            }else{
                listener.onUnzipFailed();
            }
            // 删除文件
            cleanup();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }finally {
            // Runs on every path, including after an exception. On the normal path it repeats the
            // cleanup above, and by then the directory holds no files and the lists are already
            // null or empty.
            cleanup();
        }
    }

    /**
     * Only non-empty lists are cleared and set to null; an empty list stays as the same empty
     * object.
     */
    public void clearMessages(){
        if (p2pMessages != null && p2pMessages.size() > 0) {
            p2pMessages.clear();
            p2pMessages = null;
        }
        if (groupMessages != null && groupMessages.size() > 0) {
            groupMessages.clear();
            groupMessages = null;
        }
    }

    /**
     * Each non-empty line is split on "###" and kept only if it yields exactly five parts: time,
     * message id, from, to and a Base64 body. Lines whose from field is "900" are dropped.
     */
    public ArrayList<MessageForTxtFile> readMessages(String filepath) {
        File file = new File(filepath);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            MessageForTxtFile message;
            ArrayList<MessageForTxtFile> ret = new ArrayList<MessageForTxtFile>();
            String[] strs;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(tempString)) {
                    strs = tempString.split("###");
                    // split drops trailing empty strings, so "t###id###a###b###" yields four parts
                    // and is skipped.
                    if (strs.length == 5 && !strs[2].equals("900")) {
                        message = new MessageForTxtFile();
                        message.setTime(strs[0]);
                        message.messageId = strs[1];
                        message.from = strs[2];
                        message.to = strs[3];
                        if (!TextUtils.isEmpty(strs[4])) {
                            // Decoded bytes are turned into text with the platform default
                            // charset.
                            message.body = new String(
                                    Base64Codec.decode(strs[4]));
                        } else {
                            message.body = "";
                        }
                        ret.add(message);
                    }
                }
            }
            reader.close();
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        // Reached only after an IOException, including FileNotFoundException; callers must handle
        // null.
        return null;
    }

    // 清理文件
    public void cleanup() {
        // Files are deleted before the lists are dropped; lastMessageByThread is left as it is.
        deleteRecursively(StoragePaths.ROOT_DIR);
        clearMessages();
    }
}
