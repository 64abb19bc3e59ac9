/*
 * Binds chat search results into message rows. convert picks a path by the item's runtime type: a
 * SIXmppMessage goes to bindMessageItem as one matched message, and a ChatSession goes to
 * bindThreadItem as a conversation with its matched messages. Both bind methods first set the name
 * and content font sizes and colors from resources, then fill the avatar, name line, content and
 * time. Content text is passed through KeywordHighlighter with the adapter's keyword, so matches
 * show in the theme blue. bindThreadItem also uses getSenderPrefix for group previews and
 * ellipsizeWithSuffix to fit an "@" + enter_name suffix after the name.
 */
package com.ralreno.oncon.app.search;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.app.search.holder.BaseHolder;
import com.ralreno.oncon.app.search.holder.MsgHolder;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonEnterInfoData;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageUtils;
import unnamed.ChatMessageUtils2;
import unnamed.ChatSession;
import unnamed.ConfInfoLoader;
import unnamed.GroupInfo;
import unnamed.ImDataManager;
import unnamed.KeywordHighlighter;
import unnamed.StringUtils2;
import unnamed.TextChecker;

/**
 * 消息adapter
 */
public class MainSearchAdapterMsg extends MainSearchAdapter<Object, MsgHolder> {

    public MainSearchAdapterMsg(@Nullable List data) {
        super(data);
    }

    public MainSearchAdapterMsg(int layoutResId) {
        super(layoutResId);
    }

    public MainSearchAdapterMsg(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseHolder helper, Object item) {
        // The base binding runs first. An item that is neither a SIXmppMessage nor a ChatSession
        // gets only that binding.
        super.convert(helper, item);
        if (item instanceof SIXmppMessage) {
            bindMessageItem((MsgHolder) helper, (SIXmppMessage) item);
        } else if (item instanceof ChatSession) {
            bindThreadItem((MsgHolder) helper, (ChatSession) item);
        }
    }

    /**
     * 绑定消息记录
     */
    private void bindMessageItem(MsgHolder holder, SIXmppMessage item) {
        // Size and color are set on every bind because a recycled holder may last have shown a
        // thread row, which uses different dimen and color resources.
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.app_search_main_msg_msg_name));
        holder.nameView.setTextColor(mContext.getResources().getColor(R.color.app_search_main_msg_msg_name));

        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.app_search_main_msg_msg_msg));
        holder.contentView.setTextColor(mContext.getResources().getColor(R.color.app_search_main_msg_msg_msg));
        holder.headView.setMobile(item.from);
        // The sender's name is always looked up from item.from, whatever the chat type.
        String fromName = ImDataManager.getInstance().getContactManager().getPersonInfo(item.from).name;

        // The target name depends on the chat type: for a group it is the group name, or "" when
        // the group is unknown; for P2P it is the peer's name; for any other type it is built from
        // the member ids in threadId.
        String toName = "";
        if (SIXmppThreadInfo.Type.GROUP == item.chatType) {
            GroupInfo group = ImDataManager.getInstance().getGroupInfo(item.threadId);
            toName = group == null ? "" : group.getGroupName();
        } else if (SIXmppThreadInfo.Type.P2P == item.chatType) {
            toName = ImDataManager.getInstance().getContactManager().getPersonInfo(item.to).name;
        } else {
            // Here threadId holds comma-separated ids. The display name of each id is joined with
            // commas, so "a,b,c" becomes "NameA,NameB,NameC".
            StringBuffer nameBuf = new StringBuffer();
            String[] ids = item.threadId.split(",");
            if (ids != null && ids.length > 0) {
                ArrayList<String> tempList = new ArrayList<>();
                if (ids != null) {
                    for (int i = 0; i < ids.length && i < 4; i++) {
                        tempList.add(ids[i]);
                    }
                }
                int i = 0;
                for (String id : ids) {
                    if (i > 0) {
                        nameBuf.append(",");
                    }
                    nameBuf.append(ImDataManager.getInstance().getContactManager().getDisplayName(id));
                    i++;
                }
            }
            // The group_send string is used only when the joined names come out empty.
            if (nameBuf.length() == 0) {
                nameBuf.append(mContext.getString(R.string.group_send));
            }
            toName = nameBuf.toString();
        }

        // The name line reads "sender > target", for example "Alice > Project Team".
        holder.nameView.setText(fromName + " > " + toName);
        holder.timeView.setText(ChatMessageUtils2.formatChatTime(item.time));
        // A text message with a readable body is parsed by parseFaceHtmlWithOptions into a Spanned
        // and then highlighted. An empty body, conference info or special text falls back to
        // getMessageSummary, as every non-text message does.
        if (item.contentType.equals(SIXmppMessage.ContentType.TYPE_TEXT)) {
            if (TextChecker.isEmpty(item.textContent) ||
                    ConfInfoLoader.isConfInfo(item.textContent) ||
                    StringUtils2.isSpecialText(item.textContent)) {
                // The summary is asked for with false here, where bindThreadItem passes whether
                // the chat is a group.
                CharSequence summary = ChatMessageUtils2.getMessageSummary(
                        item, ImDataManager.getInstance().getContactManager(), false);
                holder.contentView.setText(KeywordHighlighter.highlight(
                        summary, keyword, mContext.getResources().getColor(
                                R.color.yx_theme_blue)));
            } else {
                Spanned textSp = ChatMessageUtils.parseFaceHtmlWithOptions(
                        mContext, item.textContent,
                        holder.contentView, true, false);
                holder.contentView.setText(KeywordHighlighter.highlight(
                        textSp, keyword, mContext.getResources().getColor(
                                R.color.yx_theme_blue)));
            }
        } else {
            CharSequence summary = ChatMessageUtils2.getMessageSummary(
                    item, ImDataManager.getInstance().getContactManager(), false);
            holder.contentView.setText(KeywordHighlighter.highlight(
                    summary, keyword, mContext.getResources().getColor(
                            R.color.yx_theme_blue)));
        }
    }

    /**
     * 获取发送者前缀
     */
    private String getSenderPrefix(SIXmppThreadInfo.Type type, SIXmppMessage item) {
        // Returns "displayName:" only for a received group message whose content type is not
        // system, intercom or video conference and whose text is not empty; every other case
        // returns "". bindThreadItem puts this in front of a group preview so the reader sees who
        // wrote it.
        if (type == SIXmppThreadInfo.Type.GROUP) {
            if (item.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                if (item.contentType != SIXmppMessage.ContentType.TYPE_SYSTEM &&
                        item.contentType != SIXmppMessage.ContentType.TYPE_INTERCOM &&
                        item.contentType != SIXmppMessage.ContentType.TYPE_VIDEO_CONF &&
                        !TextChecker.isEmpty(item.textContent)) {
                    return ImDataManager.getInstance().getContactManager().getDisplayName(item.from) + ":";
                }
            }
        }
        return "";
    }

    /**
     * 绑定通道信息
     */
    private void bindThreadItem(MsgHolder holder, ChatSession item) {
        // Sizes and colors use the thread resources, replacing any message-row styling left on a
        // recycled holder.
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.app_search_main_msg_thread_name));
        holder.nameView.setTextColor(mContext.getResources().getColor(R.color.app_search_main_msg_thread_name));

        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.app_search_main_msg_thread_msg));
        holder.contentView.setTextColor(mContext.getResources().getColor(R.color.app_search_main_msg_thread_msg));

        // The name starts as the session's display name, or as threadId when that is empty, and
        // each chat-type branch below may replace it. enterName is filled only in the P2P branch,
        // so only P2P rows can get the "@" suffix.
        String enterName = "";
        String threadId = item.getThreadId();
        String displayThreadName = item.getDisplayName();
        if (TextUtils.isEmpty(displayThreadName)) {
            displayThreadName = threadId;
        }
        if (item.getChatType() == ChatSession.ChatType.P2P) {
            // 单聊,联系人无备注,优先显示name和@xx, 其次显示displayThreadname,类似显示昵称
            if (TextUtils.isEmpty(item.getDisplayName()) || threadId.equals(item.getDisplayName())) {
                PersonEnterInfoData pEnInfo = null;
                pEnInfo = ImDataManager.getInstance()
                        .getContactManager().getPersonInfo(threadId);
                displayThreadName = pEnInfo.name;
                enterName = pEnInfo.enter_name;
                enterName = StringUtils2.toSafeString(enterName);
            } else {
                displayThreadName = item.getDisplayName();
            }
            holder.headView.setMobile(threadId);
        }
        // For a known group, the group name and a member-based head are shown. For an unknown
        // group, the generic groupchat string is shown and the groupren drawable is loaded through
        // Glide with the application context.
        if (item.getChatType() == ChatSession.ChatType.GROUP) {
            GroupInfo group = ImDataManager.getInstance().getGroupInfo(threadId);
            if (group != null) {
                displayThreadName = group.getGroupName();
                holder.headView.setGroupHead(threadId, group.getMembers4Head());
            } else {
                displayThreadName = mContext.getString(R.string.groupchat);
                Glide.with(MyApplication.getInstance()).load(R.drawable.groupren).into((holder.headView));
            }
        }

        // For a batch session, the avatar is built from at most the first four ids in threadId,
        // while the name joins the display names of all the ids. The group_send string is used
        // only when that joined text is empty.
        if (item.getChatType() == ChatSession.ChatType.BATCH) {
            String[] ids = threadId.split(",");
            StringBuffer nameBuf = new StringBuffer();
            if (ids != null && ids.length > 0) {
                ArrayList<String> tempList = new ArrayList<>();
                if (ids != null) {
                    for (int i = 0; i < ids.length && i < 4; i++) {
                        tempList.add(ids[i]);
                    }
                }
                holder.headView.setGroupHead(threadId, tempList);
                int i = 0;
                for (String id : ids) {
                    if (i > 0) {
                        nameBuf.append(",");
                    }
                    nameBuf.append(ImDataManager.getInstance().getContactManager().getDisplayName(id));
                    i++;
                }

            }
            displayThreadName = nameBuf.toString();
            if (TextUtils.isEmpty(displayThreadName)) {
                displayThreadName = mContext.getString(R.string.group_send);
            }
        }

        // With an enterName, the name is first shortened so that "@enterName" still fits. The
        // suffix is then appended as a span with its own pixel size and color, so it looks
        // different from the name before it.
        if (TextUtils.isEmpty(enterName)) {
            holder.nameView.setText(displayThreadName);
        } else {
            String appendStr = "@" + enterName;
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.app_im_thread_listitem_name_enter_textsize);
            holder.nameView.setText(ellipsizeWithSuffix(holder.nameView, displayThreadName, appendStr, size));
            SpannableString ss = new SpannableString(appendStr);
            ColorStateList colors = ColorStateList
                    .valueOf(mContext.getResources().getColor(R.color.app_im_thread_listitem_name_enter));
            ss.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, size,
                            colors, null), 0, ss.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.nameView.append(ss);
        }

        // With exactly one matched message, its content is shown much as bindMessageItem does it,
        // but group text gets the sender prefix and the summary receives the group flag. With
        // several matches, the count is shown instead, as the number followed by the unit string
        // and the message title string, for example 3 followed by both strings.
        if (item.getMessages().size() == 1) {
            SIXmppMessage msg = item.getFirstMessage();
            if (msg.contentType.equals(SIXmppMessage.ContentType.TYPE_TEXT)) {
                if (TextChecker.isEmpty(msg.textContent) ||
                        ConfInfoLoader.isConfInfo(msg.textContent) ||
                        StringUtils2.isSpecialText(msg.textContent)) {
                    CharSequence summary = ChatMessageUtils2.getMessageSummary(
                            msg, ImDataManager.getInstance().getContactManager(),
                            msg.chatType ==
                                    SIXmppThreadInfo.Type.GROUP);
                    holder.contentView.setText(KeywordHighlighter.highlight(
                            summary, keyword, mContext.getResources().getColor(
                                    R.color.yx_theme_blue)));
                } else {
                    String content = getSenderPrefix(msg.chatType, msg) + msg.textContent;
                    Spanned textSp = ChatMessageUtils.parseFaceHtmlWithOptions(
                            mContext, content,
                            holder.contentView, true, false);
                    holder.contentView.setText(KeywordHighlighter.highlight(
                            textSp, keyword, mContext.getResources().getColor(
                                    R.color.yx_theme_blue)));
                }
            } else {
                CharSequence summary = ChatMessageUtils2.getMessageSummary(
                        msg, ImDataManager.getInstance().getContactManager(),
                        msg.chatType ==
                                SIXmppThreadInfo.Type.GROUP);
                holder.contentView.setText(KeywordHighlighter.highlight(
                        summary, keyword, mContext.getResources().getColor(
                                R.color.yx_theme_blue)));
            }
        } else {
            holder.contentView.setText(item.getMessages().size() + mContext
                    .getString(R.string.app_search_main_search_record_unit_tiao) +
                    mContext.getString(R.string.app_search_main_titles_msg));
        }
        // Thread rows show no time, so the time is cleared in case a recycled holder still shows
        // one from a message row.
        holder.timeView.setText("");
    }

    /**
     * Measures the text at the view's text size and the suffix at suffixTextSize, each with its
     * own Paint. The text is cut only when the two together exceed the view's max width and the
     * text alone takes more than half of it. The cut keeps the fraction (maxWidth / 2) / textWidth
     * of the characters, minus one, and adds "...". For example, with maxWidth 400, textWidth 500,
     * suffixWidth 60 and 20 characters: 560 > 400 and 500 > 200, so the fraction is 0.4, the
     * position is (int)(0.4 * 20 - 1) = 7, and the result is the first 7 characters plus "...".
     */
    private String ellipsizeWithSuffix(TextView view, String text, String suffix, int suffixTextSize) {
        Paint paint = new Paint();
        paint.setTextSize(view.getTextSize());
        float textWidth = paint.measureText(text);

        Paint paint2 = new Paint();
        paint2.setTextSize(suffixTextSize);
        float suffixWidth = paint2.measureText(suffix);

        if (view.getMaxWidth() < textWidth + suffixWidth && textWidth > view.getMaxWidth() / 2.0F) {
            //first calculate the displayed character position in percentage
            float displayPercent = view.getMaxWidth() / 2.0F / textWidth;
            int ellipsizeCharPos = (int) (displayPercent * text.length() - 1.0F);
            String ellipsizedText = text.substring(0, ellipsizeCharPos) + "...";
            return ellipsizedText;

        } else {
            return text;
        }
    }
}
