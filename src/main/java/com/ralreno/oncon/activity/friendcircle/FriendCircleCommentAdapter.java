/*
 * Lists the comments on a post as one styled line each: the author, an optional "reply" word with
 * the target's name, then the comment text with links detected. Each CommentViewHolder sets its
 * click and long-press handlers once in its constructor; the handlers read the comment, position
 * and listener fields that bind overwrites on each bind. A tap offers copy on the user's own
 * comments and reply on other people's. A long press offers copy and delete on the user's own
 * comments and copy on others'. Reply and delete go to FriendCircleActivity's CommentListener.
 * Long press and the name spans share the view's tag, so a long press does not also open a
 * profile.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.util.LinkifySpannableUtils;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;

import unnamed.ChatMessageUtils2;
import unnamed.ClipboardUtils;
import unnamed.CommentData2;
import unnamed.FriendDataManager;
import unnamed.ImDataManager;
import unnamed.StringUtils2;

public class FriendCircleCommentAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<CommentData2> comments;
    public FriendCircleActivity.CommentListener listener;
    /**
     * This value, not the row position, is what every holder receives as its position, and that
     * position is what replyComment and deleteComment are given.
     */
    public int currentIndex;

    public FriendCircleCommentAdapter(Context context,
            ArrayList<CommentData2> comments, FriendCircleActivity.CommentListener listener) {
        this.context = context;
        this.comments = comments;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
            int position) {
        // The cast relies on onCreateViewHolder, which only ever creates CommentViewHolder.
        CommentData2 c = comments.get(position);
        ((CommentViewHolder) holder).bind(currentIndex, c, listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fc_activity_friendcircle_item_comment_item,
                        parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id moves with the row and does not stay with the comment when
        // the list changes.
        return position;
    }

    public static class CommentViewHolder extends
            RecyclerView.ViewHolder {

        public Context context;
        public TextView contentView;
        public String fromName;
        public String fromPhone;
        public String replyToName;
        public String replyToPhone;
        public String content;
        public String commentId;
        public int position;
        public CommentData2 comment;
        public FriendCircleActivity.CommentListener listener;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            contentView = (TextView) itemView.findViewById(R.id.com_TV);

            contentView.setOnClickListener(v -> {
                // comment is null until the first bind; a tap before then does nothing.
                if (comment == null) {
                    return;
                }
                try {
                    // If fromMobile is null this throws NullPointerException, which the catch
                    // below logs, and no dialog is shown.
                    if (comment.fromMobile.equals(AccountData.getInstance()
                            .getBindphonenumber())) {
                        String[] items = { context.getResources()
                                .getString(R.string.fc_del_dynamic_copy) };
                        new AlertDialog.Builder(context).setItems(items,
                                (d, w) -> ClipboardUtils.copy(context,
                                        comment.content)).show();
                    } else {
                        String[] items = { context.getResources()
                                .getString(R.string.fc_del_dynamic_reply) };
                        new AlertDialog.Builder(context).setItems(items,
                                (d, w) -> {
                                    // prepareReply is called before replyComment.
                                    listener.prepareReply();
                                    listener.replyComment(position, comment.commentId);
                                }).show();
                    }
                } catch (Throwable e) {
                    Log.exception(e);
                }
            });
            contentView.setOnLongClickListener(v -> {
                if (comment == null) {
                    return false;
                }
                try {
                    // The plain tag set here is what PhoneSpan.onClick checks to ignore the click
                    // that follows this long press.
                    v.setTag(R.id.long_click, true);
                    v.setTag("tag");
                    Spannable span = (Spannable) ((TextView) v).getText();
                    // Removing the selection clears the highlight that LinkMovementMethod leaves
                    // on the span under the finger.
                    Selection.removeSelection(span);
                    if (comment.fromMobile.equals(AccountData.getInstance()
                            .getBindphonenumber())) {
                        String[] items = { context.getResources()
                                .getString(R.string.fc_del_dynamic_copy),
                                context.getResources().getString(
                                        R.string.fc_message_detele) };
                        new AlertDialog.Builder(context).setItems(items,
                                (d, w) -> {
                                    // w is the index in items: 0 copies the text and 1 deletes the
                                    // comment.
                                    if (w == 0) {
                                        ClipboardUtils.copy(context,
                                                comment.content);
                                    } else if (w == 1) {
                                        listener.deleteComment(
                                                position,
                                                comment.commentId);
                                    }
                                }).show();
                    } else {
                        String[] items = { context.getResources()
                                .getString(R.string.fc_del_dynamic_copy) };
                        new AlertDialog.Builder(context).setItems(items,
                                (d, w) -> ClipboardUtils.copy(context,
                                        comment.content)).show();
                    }
                } catch (Throwable e) {
                    Log.exception(e);
                }
                // Returning true consumes the long press; the spans still see the release and rely
                // on the tag set above.
                return true;
            });
        }

        /**
         * Both lookups pass the raw mobile to the name resolver. fromName and replyToName keep the
         * mobile, while fromPhone and replyToPhone get the resolved display name.
         */
        public void bind(final int position, final CommentData2 c,
                FriendCircleActivity.CommentListener listener) {
            this.position = position;
            this.comment = c;
            this.listener = listener;
            fromName = StringUtils2.nonNull(c.fromMobile);
            fromPhone = StringUtils2.nonNull(
                    ImDataManager.getInstance().getContactNameResolver().resolveName(c.fromMobile, true, false));
            content = StringUtils2.nonNull(c.content);

            replyToName = StringUtils2.nonNull(c.replyToMobile);
            replyToPhone = StringUtils2.nonNull(
                    ImDataManager.getInstance().getContactNameResolver().resolveName(replyToName, true, false));
            commentId = c.commentId;
            SpannableStringBuilder spBuilder = new SpannableStringBuilder();
            SpannableString nameSpa = new SpannableString(fromPhone);
            // The span's phone field gets the mobile and displayName gets the resolved name, so a
            // tap opens the detail page by number.
            nameSpa.setSpan(new PhoneSpan(context, fromName, fromPhone), 0,
                    fromPhone.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spBuilder.append(nameSpa);
            // Only type "1" adds the reply form. For example, author A replying to B with "hi"
            // gives "A" + reply word + "B: hi", and any other type gives "A: hi".
            if ("1".equals(c.type)) {
                spBuilder.append(context.getResources()
                        .getString(R.string.fc_del_dynamic_reply));
                SpannableString replyNameSpa = new SpannableString(
                        replyToPhone);
                replyNameSpa.setSpan(
                        new PhoneSpan(context, replyToName, replyToPhone), 0,
                        replyToPhone.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spBuilder.append(replyNameSpa);
            }
            spBuilder.append(": ");

            // Content is parsed as HTML with its anchors dropped, then links are detected in the
            // resulting text.
            SpannableString contentSpa = new SpannableString(
                    Html.fromHtml(content));
            for (URLSpan u : contentSpa.getSpans(0, contentSpa.length(), URLSpan.class)) {
                contentSpa.removeSpan(u);
            }
            spBuilder.append(LinkifySpannableUtils.linkify(context, contentSpa));

            contentView.setText(spBuilder);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    public static class PhoneSpan extends ClickableSpan {

        public Context context;
        public String phone;
        public String displayName;

        public PhoneSpan(Context context, String phone, String displayName) {
            this.context = context;
            this.phone = phone;
            this.displayName = displayName;
        }

        @Override
        public void onClick(View widget) {
            try {
                // A tag left by a long press makes this click only clear the tag, so the next
                // plain tap on a name opens the profile again.
                if (widget.getTag() == null) {
                    if (!TextUtils.isEmpty(phone)) {
                        FriendDataManager.openDetailByMobile(context,
                                ChatMessageUtils2.addCountryCode(phone));
                    }
                } else {
                    widget.setTag(null);
                }
            } catch (Throwable e) {
                Log.error(new Object[]{e});
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Names are drawn in the link color without an underline, like the spans in the like
            // list.
            ds.setColor(
                    context.getResources().getColor(R.color.friendc_textlink_color));
            ds.setUnderlineText(false);
        }

    }

}
