/*
 * Builds and shows the long-press popup menu for a list of chat messages and carries out the
 * chosen action. onLongClick reads the row position from the view tag and decides whether recall
 * is offered (a sent message, not a batch chat, at most one hour old). It fills the shared
 * menuItems list by content type, hands it to the popup through showMenu and then places and shows
 * the popup with positionPopup. A tap goes to handleMenuClick, which dispatches to copy, delete,
 * collect, forward, recall, translate or copy-more. Delete and translate run on background threads
 * and return to the UI thread before notifying the listener.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.ContentType;
import com.ralreno.oncon.api.SIXmppMessage.SourceType;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MyCollData;
import com.ralreno.oncon.data.db.MyCollHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息长按事件，复制，删除，转发
 */
public class MessageLongClickListener2 implements View.OnLongClickListener {
    /**
     * Must be a BaseActivity, because toasts, the progress dialog and runOnUiThread all cast it.
     */
    public Context context;
    /**
     * The adapter's message list, indexed by each row's position tag; deleteMessage removes
     * messages from it.
     */
    public List<SIXmppMessage> messages;
    public String threadId;
    /**
     * Notified when a message changes after a delete or a translation; dismissMenu sets it to
     * null.
     */
    public MessageUpdateListener listener;
    /**
     * Receives the CopyMore action with the row position; may be null.
     */
    public MessageActionCallback callback;
    /**
     * In a BATCH chat no message offers recall.
     */
    public ChatConstants.ChatType chatType;
    /**
     * Created on first use by getPopup and reused for every later long press.
     */
    public MessagePopWindow popupWindow;
    /**
     * Rebuilt from scratch on every long press and handed to the popup in showMenu.
     */
    public List<MessagePopMenuItem> menuItems;
    public MyCollHelper collHelper;
    /**
     * Recomputed at the start of each long press; true means the menu offers Repeal in place of
     * Delete.
     */
    public boolean selfMessage = false;

    public MessageLongClickListener2(Context context, List<SIXmppMessage> messages, String threadId, ChatConstants.ChatType chatType,
                                     MessageUpdateListener listener, MessageActionCallback callback) {
        super();
        this.context = context;
        this.messages = messages;
        this.threadId = threadId;
        this.chatType = chatType;
        this.listener = listener;
        this.callback = callback;
        this.menuItems = new ArrayList<MessagePopMenuItem>();
    }

    /**
     * Static, so one lock is shared by every instance; it guards the lazy creation in
     * getCollHelper and getPopup.
     */
    public static final Object sLock = new Object();

    /**
     * Double-checked creation: the helper is opened for the username current at first use and then
     * kept.
     */
    private MyCollHelper getCollHelper() {
        if (collHelper == null) {
            synchronized (sLock) {
                if (collHelper == null) {
                    collHelper = new MyCollHelper(AccountData.getInstance().getUsername());
                }
            }
        }
        return collHelper;
    }

    /**
     * Same pattern as getCollHelper; the popup is built with the constructor's context.
     */
    private MessagePopWindow getPopup() {
        if (popupWindow == null) {
            synchronized (sLock) {
                if (popupWindow == null) {
                    popupWindow = new MessagePopWindow(context);
                }
            }
        }
        return popupWindow;
    }

    /**
    *消息撤回（1小时以内）
    */
    private void repealMessage(SIXmppMessage chatMessage) {
        // 3600000 ms is one hour: a message sent 59 minutes ago (3540000) passes, while one sent
        // 61 minutes ago only gets a toast. The check runs again at tap time, so a menu opened
        // just before the hour is up still refuses afterwards.
        if (System.currentTimeMillis() - chatMessage.time > 3600000) {
            ((BaseActivity) context).toastToMessage(R.string.msg_repeal_overtime);
            return;
        }

        // The group flag comes from the thread id and goes, with the message id, to the recall
        // dialog.
        boolean isGroup = ImDataManager.getInstance().isGroupThread(threadId);
        ImDataManager.getInstance().showRepealDialog(threadId, chatMessage.id, isGroup);
    }

    @Override
    public boolean onLongClick(View view) {
        selfMessage = false;

        // The adapter must store the row index under R.id.tag_position; a missing tag makes the
        // Integer unboxing throw.
        int position = (Integer) view.getTag(R.id.tag_position);
        SIXmppMessage chatMessage = messages.get(position);
        // Recall needs all three conditions: not a BATCH chat, a sent message, and an age of at
        // most 3600000 ms.
        if (chatType != ChatConstants.ChatType.BATCH && chatMessage.sourceType == SourceType.SEND_MESSAGE) {
            long timeDiff = System.currentTimeMillis() - chatMessage.time;
            if (timeDiff <= 3600000) {
                selfMessage = true;
            }
        }

        // Default menu: Copy, CopyMore when allowed, Transmit, Repeal or Delete, Coll, and
        // Translation when enabled. Only the plain-text branch below keeps it; every other branch
        // clears and rebuilds the list.
        menuItems.clear();
        menuItems.add(MessagePopMenuItem.copyItem());


        addBodyItem(chatMessage);

        menuItems.add(MessagePopMenuItem.transmitItem());
        if (selfMessage) {
            menuItems.add(MessagePopMenuItem.repealItem());
        } else {
            menuItems.add(MessagePopMenuItem.deleteItem());
        }
        menuItems.add(MessagePopMenuItem.collItem());

        if (AppConfig.ENABLE_TRANSLATION) {
            menuItems.add(MessagePopMenuItem.translationItem());
        }

        ContentType ct = chatMessage.contentType;
        if (ct == ContentType.TYPE_TEXT) {
            // Reserved placeholder texts can only be deleted.
            if (ChatMessageUtils.RESERVED_TEXT.equals(chatMessage.textContent)
                    || ChatMessageUtils.RESERVED_ALT_TEXT.equals(chatMessage.textContent)) {
                menuItems.clear();
                menuItems.add(MessagePopMenuItem.deleteItem());
                showMenu(view, position, 0);
                
            } else if (TextChecker.isSpecialText(chatMessage.textContent)
                    || ConfInfoLoader.isConfText(chatMessage.textContent)) {
                // Special and conference texts lose Transmit, Repeal, Coll and Translation and
                // always offer Delete, even for the user's own recent message.
                menuItems.clear();
                menuItems.add(MessagePopMenuItem.copyItem());

                addBodyItem(chatMessage);

                menuItems.add(MessagePopMenuItem.deleteItem());
                showMenu(view, position, 0);
                
            } else {
                // Only this plain-text path sets the long_click tag on the row, and it keeps the
                // default menu built above.
                view.setTag(R.id.long_click, true);
                
                showMenu(view, position, 1001);
            }// if
            
        } else if (ct == ContentType.TYPE_IMAGE) {
            // Images get no Copy item, and Transmit follows the optional CopyMore.
            menuItems.clear();

            addBodyItem(chatMessage);

            menuItems.add(MessagePopMenuItem.transmitItem());
            if (selfMessage) {
                menuItems.add(MessagePopMenuItem.repealItem());
            } else {
                menuItems.add(MessagePopMenuItem.deleteItem());
            }
            menuItems.add(MessagePopMenuItem.collItem());

            showMenu(view, position, 1002);

        } else if (ct == ContentType.TYPE_VIDEO || ct == ContentType.TYPE_FILE || ct == ContentType.TYPE_108) {
            // Video, file and type 108 messages get no Transmit here, only CopyMore, Repeal or
            // Delete, and Coll.
            menuItems.clear();

            addBodyItem(chatMessage);


            if (selfMessage) {
                menuItems.add(MessagePopMenuItem.repealItem());
            } else {
                menuItems.add(MessagePopMenuItem.deleteItem());
            }
            menuItems.add(MessagePopMenuItem.collItem());
            showMenu(view, position, 0);
            
        } else if (ct == ContentType.TYPE_DYN_EXP || ct == ContentType.TYPE_PUBLICACCOUNT_NAMECARD
                || ct == ContentType.TYPE_IMAGE_TEXT || ct == ContentType.TYPE_LINK_MSG || ct == ContentType.TYPE_CONF_65) {
            // For these types only Repeal or Delete plus Coll are offered.
            menuItems.clear();
            if (selfMessage) {
                menuItems.add(MessagePopMenuItem.repealItem());
            } else {
                menuItems.add(MessagePopMenuItem.deleteItem());
            }
            menuItems.add(MessagePopMenuItem.collItem());
            showMenu(view, position, 0);

        } else if (ct == ContentType.TYPE_AUDIO) {
            menuItems.clear();
            menuItems.add(MessagePopMenuItem.transmitItem());
            if (selfMessage) {
                menuItems.add(MessagePopMenuItem.repealItem());
            } else {
                menuItems.add(MessagePopMenuItem.deleteItem());
            }
            menuItems.add(MessagePopMenuItem.collItem());
            // Totxt needs a non-empty audio path, because translateMessage reads the audio file
            // derived from it.
            if (AppConfig.ENABLE_TRANSLATION && !TextUtils.isEmpty(chatMessage.getAudioPath())) {
                menuItems.add(MessagePopMenuItem.totxtItem());
            }
            showMenu(view, position, 0);
        } else if (ct == ContentType.TYPE_LOC) {
            menuItems.clear();
            menuItems.add(MessagePopMenuItem.transmitItem());
            if (selfMessage) {
                menuItems.add(MessagePopMenuItem.repealItem());
            } else {
                menuItems.add(MessagePopMenuItem.deleteItem());
            }
            menuItems.add(MessagePopMenuItem.collItem());
            showMenu(view, position, 0);
        } else if (ct == ContentType.TYPE_HTML_TEXT_2) {
            // Only CopyMore (when the body allows it) and Coll.
            menuItems.clear();
            addBodyItem(chatMessage);
            menuItems.add(MessagePopMenuItem.collItem());
            showMenu(view, position, 0);
        } else if (ct == ContentType.TYPE_HTML_TEXT_GENERAL) {
            menuItems.clear();
            // CopyMore is added here without the genMsgBody check that addBodyItem applies.
            menuItems.add(MessagePopMenuItem.copyMoreItem());
            menuItems.add(MessagePopMenuItem.collItem());
            showMenu(view, position, 0);
        } else {
            menuItems.clear();

            // The remaining types are compared by ordinal; only TYPE_LIVE_OP_61 and
            // TYPE_MESSAGE_RECORD can be recalled, and all others get Delete.
            if (ContentType.TYPE_LIVE_OP_61.ordinal() == chatMessage.contentType.ordinal()
                    || ContentType.TYPE_MESSAGE_RECORD.ordinal() == chatMessage.contentType.ordinal()) {
                if (selfMessage) {
                    menuItems.add(MessagePopMenuItem.repealItem());
                } else {
                    menuItems.add(MessagePopMenuItem.deleteItem());
                }
            } else {
                menuItems.add(MessagePopMenuItem.deleteItem());
            }
            menuItems.add(MessagePopMenuItem.collItem());
            showMenu(view, position, 0);
        }

        // showMenu only installs the items and the click listener; the popup is actually displayed
        // here.
        positionPopup(view);

        // Returning true marks the long press as consumed.
        return true;
    }

    /**
     * CopyMore is offered only when OnconIMMessage.genMsgBody returns true for this message.
     */
    private void addBodyItem(SIXmppMessage chatMessage) {
        if (OnconIMMessage.genMsgBody(chatMessage)) {
            menuItems.add(MessagePopMenuItem.copyMoreItem());
        }
    }

    /**
     * Each call replaces the popup's single click listener, so only the latest long press's view,
     * position and flag reach handleMenuClick.
     */
    private void showMenu(final View view, final int position, final int flag) {

        getPopup().setMenuItems(menuItems);
        getPopup().onItemClickListener = new MessagePopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String menuTag) {
                handleMenuClick(view, menuTag, position, flag);
            }
        };

    }

    /**
     * With the listener nulled, later translation results are no longer delivered, but a delete
     * already started still notifies the listener it captured. getPopup creates the popup here if
     * it was never shown.
     */
    public void dismissMenu() {
        if (listener != null) {
            listener = null;
        }

        if (getPopup().isShowing()) {
            getPopup().dismiss();
        }
    }

    private void handleMenuClick(View view, String menuTag, int position, int flag) {
        // The message is fetched again by position at tap time, so the list must not shift between
        // the long press and the tap.
        final SIXmppMessage chatMessage = messages.get(position);

        // Tags are matched exactly. Translation and Totxt share translateMessage, which picks
        // speech or text by content type, and an unknown tag does nothing.
        if ("Copy".equals(menuTag)) {// 复制文本
            copyText(chatMessage.textContent);
        } else if ("Delete".equals(menuTag)) {// 删除
            deleteMessage(chatMessage);
        } else if ("Coll".equals(menuTag)) {// 收藏
            collectMessage(chatMessage);
        } else if ("Transmit".equals(menuTag)) {// 转发
            ImManager.forwardMessage(context, chatMessage);
        } else if ("Repeal".equals(menuTag)) {// 撤回
            repealMessage(chatMessage);
        } else if ("Translation".equals(menuTag)) {// 翻译
            translateMessage(chatMessage);
        } else if ("Totxt".equals(menuTag)) {// 语音转文字
            translateMessage(chatMessage);
        } else if ("CopyMore".equals(menuTag)) {
            onCopyMore(position);
        }
    }

    /**
     * Collecting is skipped silently, with no toast, when any stored entry already has the same
     * message id.
     */
    private void collectMessage(SIXmppMessage chatMessage) {
        boolean isGroup = ImDataManager.getInstance().isGroupThread(threadId);

        // Every collected entry is loaded and compared by id, so the cost grows with the size of
        // the collection.
        List<MyCollData> datas = getCollHelper()
                .queryAllMessageOfThread();
        for (MyCollData data : datas) {
            if (data.id.equals(chatMessage.id)) {
                return;
            }
        }


        getCollHelper().insertMessage(threadId, isGroup, chatMessage);

        ((BaseActivity) context).toastToMessage(R.string.coll_success);
    }

    /**
     * 删除消息
     */
    private void deleteMessage(final SIXmppMessage chatMessage) {
        ((BaseActivity) context).showProgressDialog(R.string.wait, false);
        // Captured before the thread starts, so the UI update still reaches this listener even if
        // dismissMenu clears the field in the meantime.
        final MessageUpdateListener shown = listener;

        new Thread() {
            @Override
            public void run() {
                // Failures are only printed; the finally block still hides the dialog and drops
                // the message from the list even when the store delete threw.
                try {
                    ImDataManager.getInstance().deleteMessageFromThread(threadId, chatMessage.id);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ((BaseActivity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ((BaseActivity) context).hideProgressDialog();
                            // the message leaves the screen too
                            messages.remove(chatMessage);
                            if (shown != null) {
                                shown.updateMessage(chatMessage);
                            }
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * 更多操作回调
     */
    private void onCopyMore(int position) {
        // Without a callback, CopyMore does nothing.
        if (callback != null) {
            callback.onCopyMore(position);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this listener. Every result code does the same thing: it passes the message, with
     * textTranslation already set, to the listener if one is still attached.
     */
    public Handler uiHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case msgTranslated:
                    if (listener != null) {
                        listener.onMessageUpdated((SIXmppMessage) message.obj);
                    }

                    break;
                case msgTranslatedAlt:
                    if (listener != null) {
                        listener.onMessageUpdated((SIXmppMessage) message.obj);
                    }
                    break;
                case msgTranslateFailed:
                    if (listener != null) {
                        listener.onMessageUpdated((SIXmppMessage) message.obj);
                    }
                    break;
                case msgTranslateFailedAudio:
                    if (listener != null) {
                        listener.onMessageUpdated((SIXmppMessage) message.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes for uiHandler; translateMessage sends msgTranslated on success and
     * msgTranslateFailed or msgTranslateFailedAudio on failure.
     */
    public final int msgTranslated = 1;
    public final int msgTranslatedAlt = 2;
    public final int msgTranslateFailed = 3;
    public final int msgTranslateFailedAudio = 4;

    public String viewMsg = "";

    /**
     * 翻译消息
     */
    private void translateMessage(final SIXmppMessage chatMessage) {
        if (chatMessage.contentType == ContentType.TYPE_AUDIO) {
            new Thread() {
                @Override
                public void run() {
                    String audioBase64 = null;
                    String audioPath = chatMessage.getAudioPath();
                    // replace removes every ".ilbc" in the path, so "/voice/a.ilbc" becomes
                    // "/voice/a", and that file is the one read and encoded.
                    String audioNewPath=audioPath.replace(".ilbc", "");
                    File audio = new File(audioNewPath);

                    // If the file is missing or reading fails, audioBase64 stays null and the
                    // request is still sent.
                    if (audio.exists()) {
                        try {
                            InputStream inStream = new FileInputStream(audio);
                            // The file is read into memory in 1000-byte chunks, then
                            // Base64-encoded with NO_WRAP so the payload is a single line.
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
                            byte[] data = new byte[1000];
                            int count = -1;
                            while ((count = inStream.read(data)) != -1) {
                                outputStream.write(data, 0, count);
                            }
                            inStream.close();
                            outputStream.close();
                            audioBase64 = new String(Base64.encode(outputStream.toByteArray(), Base64.NO_WRAP));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                    // Source and target are both the app language with "_" turned into "-", so
                    // "zh_CN" becomes "zh-CN"; the format is given as ".caf".
                    ApiResult apiResult =
                            new TranslateApi(context)
                                    .translateSpeech(audioBase64, ".caf", BaseActivity.getLang().replace("_", "-"), BaseActivity.getLang().replace("_", "-"), "1");

                    if (apiResult.isSuccess()) {
                        Message message = uiHandler.obtainMessage();
                        message.what = msgTranslated;

                        // textTranslation changes only when the data is a JSONObject holding
                        // translatedData; otherwise msgTranslated is still sent with the old
                        // value.
                        if (apiResult.getData() instanceof JSONObject) {
                            JSONObject resultObject = (JSONObject) apiResult.getData();
                            if (resultObject.has("translatedData")) {
                                try {
                                    chatMessage.textTranslation = resultObject.getString("translatedData");
                                } catch (JSONException e) {
                                    Log.logException(e);
                                }
                            }
                        }

                        message.obj = chatMessage;

                        uiHandler.sendMessage(message);
                    } else {
                        Message message = uiHandler.obtainMessage();
                        message.what = msgTranslateFailedAudio;
                        // The failure text goes into textTranslation, so the listener shows it
                        // through the same update path as a success.
                        chatMessage.textTranslation = context.getString(R.string.msg_translation_fail);
                        message.obj = chatMessage;
                        uiHandler.sendMessage(message);
                    }
                }
            }.start();
        } else {
            new Thread() {
                @Override
                public void run() {
                    // For text the source language is "auto"; only the target follows the app
                    // language.
                    ApiResult apiResult =
                            new TranslateApi(context)
                                    .translateText(chatMessage.textContent, "auto", BaseActivity.getLang().replace("_", "-"), "1");

                    if (apiResult.isSuccess()) {
                        Message message = uiHandler.obtainMessage();
                        message.what = msgTranslated;

                        if (apiResult.getData() instanceof JSONObject) {
                            JSONObject object = (JSONObject) apiResult.getData();
                            if (object.has("translatedData")) {
                                try {
                                    chatMessage.textTranslation = object.getString("translatedData");
                                } catch (JSONException e) {
                                    Log.logException(e);
                                }
                            }
                        }

                        message.obj = chatMessage;

                        uiHandler.sendMessage(message);
                    } else {
                        Message message = uiHandler.obtainMessage();
                        message.what = msgTranslateFailed;
                        chatMessage.textTranslation = context.getString(R.string.msg_translation_fail);
                        message.obj = chatMessage;
                        uiHandler.sendMessage(message);
                    }
                }
            }.start();
        }
    }

    private void copyText(String text) {
        ClipboardUtils.copyText(context, text);
    }

    /**
     * 定位arrow
     */
    private void positionPopup(final View view) {
        View popupView = getPopup().menuView;

        int[] location = new int[2];
        // 获取到长按元素的坐标
        int touchedX, touchedY, touchedWidth, touchedHeight;
        view.getLocationOnScreen(location);
        touchedX = location[0];
        touchedY = location[1];
        touchedHeight = view.getHeight();
        touchedWidth = view.getWidth();

        // 获取屏幕宽高
        int screenHeight = view.getContext().getResources().getDisplayMetrics().heightPixels;
        int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;

        int popupHeight, popupWidth;
        // Measuring with 0, 0 (unspecified) gives the menu its natural size before any position is
        // computed.
        popupView.measure(0, 0);// 测量弹窗宽高

        // 设置一些常量
        int paddingUnit = view.getResources().getDimensionPixelSize(R.dimen.dp10);
        final int positionMargin = view.getResources().getDimensionPixelSize(R.dimen.dp10);
        final int heightPadding = view.getResources().getDimensionPixelSize(R.dimen.dp5);
        popupHeight = popupView.getMeasuredHeight();
        popupWidth = popupView.getMeasuredWidth();
        int arrowLeftPadding = paddingUnit;

        // 确定横向坐标
        int x;
        // Example with screen width 1080, margin 30, a view at x 600 and 400 wide, and a popup 600
        // wide: x = 600 + 200 - 300 = 500. The right edge, 1100, exceeds 1050, so moveLeft = 1100
        // - 1080 + 30 = 50 and x becomes 450, ending exactly at 1050.
        x = touchedX + touchedWidth / 2 - popupWidth / 2;
        if (x <= positionMargin) {
            x = positionMargin;
        } else if ((x + popupWidth) > (screenWidth - positionMargin)) {
            int moveLeft = x + popupWidth - screenWidth + positionMargin;
            x -= moveLeft;
        }

        // 确定竖向坐标以弹出的位置箭头方向
        boolean arrowUp = false;
        int y;
        // The popup goes above the view when it fits with more than paddingUnit to spare,
        // overlapping the view's top edge by heightPadding; otherwise it goes below, overlapping
        // the bottom edge by the same amount.
        if (touchedY - popupHeight > paddingUnit) {
            y = touchedY - popupHeight + heightPadding;
            arrowUp = true;
        } else {
            y = touchedY + touchedHeight - heightPadding;
        }
        // 确定箭头位置
        int arrowTargetPosition = (touchedX + touchedWidth / 2 - arrowLeftPadding / 2);
        // The arrow offset is relative to the popup's left edge: the view centre, minus half of
        // arrowLeftPadding, minus x. setArrow receives true when the popup sits below the view.
        int arrowOriginalPadding = arrowTargetPosition - x;
        // 定位箭头
        getPopup().setArrow(!arrowUp, arrowOriginalPadding);
        getPopup().showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Unlike getPopup, this never creates the popup, so it returns false before the first long
     * press.
     */
    public boolean isMenuShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
