/*
 * Binds contact-like search results into PersonHolder rows. convert checks each item against five
 * runtime types: MemberData, FriendData, LinkManFriend, SIXmppGroupInfo and PublicAccountData. For
 * each type it fills the name, highlighted with the keyword in theme blue, plus the description
 * line, the extra line and the avatar. It then sets a click listener that opens the matching
 * detail or chat screen. An item of any other type gets only the base binding. Every branch writes
 * descView and sets extraView's visibility, so a recycled holder never keeps text or visibility
 * from a different kind of row.
 */
package com.ralreno.oncon.app.search;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.search.holder.BaseHolder;
import com.ralreno.oncon.app.search.holder.PersonHolder;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.List;

import unnamed.ContactHelper;
import unnamed.FriendDataManager;
import unnamed.GroupInfo;
import unnamed.KeywordHighlighter;
import unnamed.StringUtils2;
import unnamed.ChatMessageUtils2;

/**
 * 联系人adapter
 */
public class MainSearchAdapterPerson extends MainSearchAdapter<Object, PersonHolder> {

    public MainSearchAdapterPerson(@Nullable List<Object> data) {
        super(data);
    }

    public MainSearchAdapterPerson(int layoutResId) {
        super(layoutResId);
    }

    public MainSearchAdapterPerson(int layoutResId, @Nullable List<Object> data) {
        super(layoutResId, data);
    }

    /**
     * Created on the first member click and reused by later clicks. It is public, so a caller may
     * set its own helper before any click.
     */
    public ContactHelper clickHelper;

    @Override
    public void convert(BaseHolder helper, Object item) {
        super.convert(helper, item);
        if (item instanceof MemberData) {
            final MemberData member = (MemberData) item;
            PersonHolder holder = (PersonHolder) helper;
            holder.nameView.setText(KeywordHighlighter.highlight(member.name, keyword, mContext.getResources().getColor(R.color.yx_theme_blue)));
            // An empty department or position clears the view rather than leaving a value from a
            // recycled row.
            if (StringUtils2.isEmpty(member.deptname)) {
                holder.descView.setText("");
            } else {
                holder.descView.setText(member.deptname);
            }
            holder.extraView.setVisibility(View.VISIBLE);
            if (StringUtils2.isEmpty(member.position)) {
                holder.extraView.setText("");
            } else {
                holder.extraView.setText(member.position);
            }
            holder.headView.setMobile(member.mobile);

            // The listener captures this row's member. A click first asks clickHelper to query by
            // enter_code and empid, then opens the member detail screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickHelper == null) {
                        clickHelper = new ContactHelper(mContext);
                    }
                    clickHelper.queryMember(member.enter_code, member.empid);
                    FriendDataManager.openMemberDetail(mContext, member);
                }
            });

        } else if (item instanceof FriendData) {
            final FriendData friend = (FriendData) item;
            PersonHolder holder = (PersonHolder) helper;
            holder.nameView.setText(KeywordHighlighter.highlight(friend.contactName, keyword, mContext.getResources().getColor(R.color.yx_theme_blue)));
            holder.descView.setText("");
            holder.extraView.setVisibility(View.VISIBLE);
            // Friends show a masked phone number in the extra line. Link-man rows do the same, but
            // take their name from remark.
            holder.extraView.setText(ChatMessageUtils2.maskPhoneNumber(friend.mobile));
            holder.headView.setMobile(friend.mobile);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendDataManager.openDetailByMobile(mContext, friend.mobile);
                }
            });
        } else if (item instanceof LinkManFriend) {
            final LinkManFriend linkMan = (LinkManFriend) item;
            PersonHolder holder = (PersonHolder) helper;
            holder.nameView.setText(KeywordHighlighter.highlight(linkMan.remark, keyword, mContext.getResources().getColor(R.color.yx_theme_blue)));
            holder.descView.setText("");
            holder.extraView.setVisibility(View.VISIBLE);
            holder.extraView.setText(ChatMessageUtils2.maskPhoneNumber(linkMan.mobile));
            holder.headView.setMobile(linkMan.mobile);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendDataManager.openDetailByMobile(mContext, linkMan.mobile);
                }
            });

        } else if (item instanceof SIXmppGroupInfo) {
            final SIXmppGroupInfo group = (SIXmppGroupInfo) item;
            PersonHolder holder = (PersonHolder) helper;
            holder.nameView.setText(KeywordHighlighter.highlight(group.name, keyword, mContext.getResources().getColor(R.color.yx_theme_blue)));
            // Only a GroupInfo can report matched member names. When it has some, the description
            // shows the prompt string followed by those names, with the keyword highlighted, so a
            // group found through a member's name shows why it matched. A plain SIXmppGroupInfo
            // gets an empty description.
            if (group instanceof GroupInfo) {
                String fpdName = ((GroupInfo) group).getMatchedMemberNames();
                if (TextUtils.isEmpty(fpdName)) {
                    holder.descView.setText("");
                } else {
                    SpannableStringBuilder fpdSb = new SpannableStringBuilder(mContext.getString(R.string.app_search_main_group_contains_members_prompt));
                    fpdSb.append(KeywordHighlighter.highlight(fpdName, keyword,
                            mContext.getResources().getColor(R.color.yx_theme_blue)));
                    holder.descView.setText(fpdSb);
                }
            } else {
                holder.descView.setText("");
            }

            // Groups and public accounts hide the extra line with GONE and clear its text.
            holder.extraView.setVisibility(View.GONE);
            holder.extraView.setText("");
            holder.headView.setGroupHead(group.groupid,
                    group.getMembers4Head());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, IMGroupMessageListActivity.class);
                    // The group chat screen receives the group id under the "data" extra.
                    intent.putExtra("data", group.groupid);
                    mContext.startActivity(intent);
                }
            });
        } else if (item instanceof PublicAccountData) {
            final PublicAccountData publicAccount = (PublicAccountData) item;
            PersonHolder holder = (PersonHolder) helper;
            holder.nameView.setText(KeywordHighlighter.highlight(publicAccount.name, keyword, mContext.getResources().getColor(R.color.yx_theme_blue)));
            holder.descView.setText("");
            holder.extraView.setVisibility(View.GONE);
            holder.extraView.setText("");
            holder.headView.setMobile(publicAccount.id);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A public account opens IMMessageListActivity with its id under "data" and
                    // its name under "key_contactinfo_name".
                    Intent intent = new Intent(mContext, IMMessageListActivity.class);
                    intent.putExtra("data", publicAccount.id);
                    intent.putExtra("key_contactinfo_name", publicAccount.name);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
