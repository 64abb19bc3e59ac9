/*
 * Renders a comma-separated list of names in a single TextView, where each name is a link that
 * opens that user's detail page. Names can be added one at a time with clearNames and appendName,
 * or all at once with setNames, which looks up each user's display name and also reports whether
 * the signed-in account is in the list. Both paths attach LinkMovementMethod so the name spans
 * receive taps, and both turn off long-click on the text view.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;

import unnamed.BlogLikeUser;
import unnamed.ChatMessageUtils2;
import unnamed.FriendDataManager;
import unnamed.ImDataManager;
import unnamed.StringUtils2;

public class FeedLikeUserLayout extends LinearLayout {

    public TextView nameView;
    public String name;

    public FeedLikeUserLayout(Context context) {
        super(context);
        initViews();
    }

    public FeedLikeUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("NewApi")
    public FeedLikeUserLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fc_feedlike_item, this);
        nameView = (TextView) findViewById(R.id.friendcircle_name);
    }

    /**
     * appendName only adds to the existing text, so this must be called before a fresh sequence of
     * appends.
     */
    public void clearNames() {
        nameView.setText("");
    }

    /**
     * The whole normalized name is one span. isMoreUser adds a trailing separator so the next
     * append reads as a list.
     */
    public void appendName(String name, String extra, String userId, boolean isMoreUser) {
        this.name = StringUtils2.normalize(name);
        SpannableString nameSpa = new SpannableString(this.name);
        nameSpa.setSpan(new NoLineURLSpan(userId, this.name), 0, this.name.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (isMoreUser) {
            nameView.append(nameSpa);
            nameView.append(StringUtils2.normalize(", "));
        } else {
            nameView.append(nameSpa);
        }
        nameView.setMovementMethod(LinkMovementMethod.getInstance());
        nameView.setLongClickable(false);
    }

    /**
     * The list is walked from the end, so users [A, B, C] show as "C, B, A". The separator is
     * added after each name except the one at index 0.
     */
    public boolean setNames(ArrayList<BlogLikeUser> users) {
        SpannableStringBuilder spB = new SpannableStringBuilder();
        int size = users.size();
        boolean isLike = false;
        for (int i = size - 1; i >= 0; i--) {
            BlogLikeUser user = users.get(i);
            String userId = user.mobile;
            // Users with an empty id are skipped completely, including the account check. Users
            // whose name resolves to empty are left out of the text but still count for isLike.
            if (!TextUtils.isEmpty(userId)) {
                String name = ImDataManager.getInstance().getContactNameResolver().resolveName(userId, true, false);
                if (!TextUtils.isEmpty(name)) {
                    SpannableString nameSpa = new SpannableString(name);
                    nameSpa.setSpan(new NoLineURLSpan(userId, name), 0, name.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spB.append(nameSpa);
                    if (i > 0) {
                        spB.append(", ");
                    }
                }
                // isLike stays true once the account appears anywhere in the list.
                isLike |= AccountData.getInstance().getBindphonenumber()
                        .equals(userId);
            }
        }
        // setText replaces all earlier content, so nothing needs to be cleared before calling
        // setNames.
        nameView.setText(spB);
        nameView.setMovementMethod(LinkMovementMethod.getInstance());
        nameView.setLongClickable(false);
        return isLike;
    }

    /**
     * The name is passed to URLSpan as its URL, but onClick is overridden, so that URL is never
     * opened.
     */
    public class NoLineURLSpan extends URLSpan {
        public String userId;
        public String url;

        public NoLineURLSpan(String userId, String url) {
            super(url);
            this.userId = userId;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // A country code is added to the stored id before the detail page is opened.
            if (!TextUtils.isEmpty(userId)) {
                FriendDataManager.openDetailByMobile(getContext(), ChatMessageUtils2.addCountryCode(userId));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The link color comes from a resource and the underline is turned off, which replaces
            // URLSpan's default link style.
            ds.setColor(getResources().getColor(R.color.friendc_textlink_color));
            ds.setUnderlineText(false);
        }

    }
}
