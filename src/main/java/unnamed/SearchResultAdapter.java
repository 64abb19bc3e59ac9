/*
 * Supplies the rows of a search-result list: the mode chosen at construction decides, for the
 * whole list, which of four row layouts is used and how each item is cast, so items must hold
 * classes matching the mode. getView inflates a layout only when no recycled row is given and
 * caches its child views in a ViewHolder tag. On every call it then sets the divider lines, binds
 * the item's fields with keyword highlighting and installs a click listener for that item. Message
 * rows also resolve chat names and avatars through ImDataManager's contact directory.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.ContentType;
import com.ralreno.oncon.api.SIXmppThreadInfo.Type;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Set by the caller; passed to KeywordHighlighter for every name and member list shown.
	 */
	public String keyword;
	/** 列表数据 */
	public ArrayList items;
	
	/**
	 * Both helpers are built from the context in the constructor and used only inside click
	 * listeners.
	 */
	public ContactHelper memberHelper;
	public PostHelper postHelper;	
	
	/**
	 * Fixed per adapter; getItemViewType maps it to a view type, so every row in one list shares a
	 * layout.
	 */
	public int mode = 0;
	/**
	 * When true, every row shows its divider line and only the last row shows its bottom divider;
	 * when false, the line is hidden and every row shows the bottom divider.
	 */
	public boolean showDivider = true;	
	
	/** Contact results (mode -1) with dividers. */
	public SearchResultAdapter(Context context, ArrayList items) {
		this(context, items, -1, true);
	}

	public SearchResultAdapter(Context context, ArrayList items, int mode, boolean showDivider) {
		this.context = context;
		this.items = items;
		memberHelper = new ContactHelper(context);
		postHelper = new PostHelper(context);		
		this.mode = mode;
		this.showDivider = showDivider;		
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Must exceed the largest value getItemViewType returns (3), because ListView sorts its
	 * recycled views by view type.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	public static final int ITEM_TYPE_MESSAGE = 3;
	
	/**
	 * The result depends only on mode, never on position or on the item's class.
	 */
	@Override
	public int getItemViewType(int position) {
		// modes -1 and 7 list contacts, 1 posts, 6 messages, the rest site content
		if (-1 == this.mode || 7 == this.mode) {
			return 0;
		}
		else if (1 == this.mode) {
			return 1;
		}
		else if (6 == this.mode) {
			return ITEM_TYPE_MESSAGE;
		}
		else {
			return 2;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		int itemType = getItemViewType(position);
		
		ViewHolder holder = null;
		
		// ListView hands back recycled views of the same view type, so a reused view's tag is
		// always the holder class created here for that type.
		if (convertView == null) {
			if (itemType == 0) {
				View view = LayoutInflater.from(context).inflate(R.layout.app_search_main_member_item, null);
				MemberViewHolder memberViewHolder = new MemberViewHolder();
				
				holder = memberViewHolder;
				memberViewHolder.avatar = (HeadImageView) view.findViewById(R.id.search_head);
				memberViewHolder.nameView = (TextView) view.findViewById(R.id.search_name);
				memberViewHolder.deptView = (TextView) view.findViewById(R.id.search_dep);
				memberViewHolder.positionView = (TextView) view.findViewById(R.id.search_position);
				// topDivider and bottomDivider may be absent from a layout and are null-checked
				// below, but dividerLine is used without a check, so each layout needs
				// R.id.divider_line.
				holder.topDivider = view.findViewById(R.id.top_divider);
				holder.bottomDivider = view.findViewById(R.id.bottom_divider);
				holder.dividerLine = view.findViewById(R.id.divider_line);
				convertView = view;
				
				convertView.setTag(holder);	
			}
			else if (1 == itemType) {
				View view = LayoutInflater.from(context).inflate(R.layout.app_search_main_post_item, null);
				ContentViewHolder contentViewHolder = new ContentViewHolder();
				holder = contentViewHolder;
				
				contentViewHolder.timeView = (TextView) view.findViewById(R.id.time);
				contentViewHolder.nameView = (TextView) view.findViewById(R.id.name);
				contentViewHolder.contentView = (TextView) view.findViewById(R.id.content);
				holder.topDivider = view.findViewById(R.id.top_divider);
				holder.bottomDivider = view.findViewById(R.id.bottom_divider);
				holder.dividerLine = view.findViewById(R.id.divider_line);
				convertView = view;
				convertView.setTag(holder);					
			}
			else if (3 == itemType) {
				View view = LayoutInflater.from(context).inflate(R.layout.app_search_main_msg_item, null);
				MessageViewHolder msgHolder = new MessageViewHolder();
				holder = msgHolder;
				
				msgHolder.avatar = (HeadImageView) view.findViewById(R.id.search_head);
				msgHolder.nameView = (TextView) view.findViewById(R.id.search_name);
				msgHolder.timeView = (TextView) view.findViewById(R.id.search_time);
				msgHolder.msgView = (TextView) view.findViewById(R.id.search_msg);
				holder.topDivider = view.findViewById(R.id.top_divider);
				holder.bottomDivider = view.findViewById(R.id.bottom_divider);
				holder.dividerLine = view.findViewById(R.id.divider_line);
				convertView = view;
				
				convertView.setTag(holder);					
			}
			else {
				View view = LayoutInflater.from(context).inflate(R.layout.app_search_main_site_item, null);
				ContentViewHolder contentViewHolder = new ContentViewHolder();
				holder = contentViewHolder;
				
				contentViewHolder.timeView = (TextView) view.findViewById(R.id.time);
				contentViewHolder.nameView = (TextView) view.findViewById(R.id.name);
				contentViewHolder.contentView = (TextView) view.findViewById(R.id.content);
				// Only the site layout has a title view, so titleView stays null for post rows and
				// is written only for type 2.
				contentViewHolder.titleView = (TextView) view.findViewById(R.id.title);
				holder.topDivider = view.findViewById(R.id.top_divider);
				holder.bottomDivider = view.findViewById(R.id.bottom_divider);
				holder.dividerLine = view.findViewById(R.id.divider_line);
				convertView = view;
				
				convertView.setTag(holder);					
			}
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// An out-of-range position skips binding and only logs a warning, returning the view as it
		// is.
		if (position < items.size()) {
			if (holder.topDivider != null) {
				holder.topDivider.setVisibility(View.VISIBLE);
			}
			
			if (this.showDivider) {
				holder.dividerLine.setVisibility(View.VISIBLE);
				
				// Example: with three items and showDivider set, rows 0 and 1 hide bottomDivider
				// and row 2 shows it.
				if (position == items.size() - 1) {
					if (holder.bottomDivider != null) {
						holder.bottomDivider.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (holder.bottomDivider != null) {
						holder.bottomDivider.setVisibility(View.GONE);
					}
				}
			}
			else {
				holder.dividerLine.setVisibility(View.GONE);
				
				if (holder.bottomDivider != null) {
					holder.bottomDivider.setVisibility(View.VISIBLE);
				}
			}
			
			// Contact-mode rows are bound according to the item's runtime class, since one list
			// can mix members, friends, link men, groups and public accounts.
			if (itemType == 0) {
				if (items.get(position) instanceof MemberData) {
					final MemberData member = (MemberData)items.get(position);
					MemberViewHolder memberViewHolder = (MemberViewHolder) holder;	
					
					memberViewHolder.nameView.setText(KeywordHighlighter.highlight(member.name, keyword, context.getResources().getColor(R.color.yx_theme_blue)));
					
					// Empty text is written rather than skipped so that a recycled row drops the
					// previous item's department.
					if (StringUtils.isEmpty(member.deptname)) {
						memberViewHolder.deptView.setText("");
					}
					else {
						memberViewHolder.deptView.setText(member.deptname);
					}

					// Made visible again because group and public-account rows hide it and the
					// same view may be recycled between them.
					memberViewHolder.positionView.setVisibility(View.VISIBLE);

					if (StringUtils.isEmpty(member.position)) {
						memberViewHolder.positionView.setText("");
					}
					else {
						memberViewHolder.positionView.setText(member.position);
					}

					memberViewHolder.avatar.setMobile(member.mobile);
					
					// Each bind replaces the recycled row's old listener with one that captures
					// this row's item.
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							memberHelper.selectMember(member.enter_code, member.empid);
							FriendDataManager.openMemberDetail(context, member);
						}
					});
				}
				else if (items.get(position) instanceof FriendData) {
					final FriendData friend = (FriendData)items.get(position);
					MemberViewHolder memberViewHolder = (MemberViewHolder) holder;					
					memberViewHolder.nameView.setText(KeywordHighlighter.highlight(friend.contactName, keyword, context.getResources().getColor(R.color.yx_theme_blue)));
					memberViewHolder.deptView.setText("");			
					memberViewHolder.positionView.setVisibility(View.VISIBLE);
					// Shows the masked number, while the avatar and the click still use the
					// unmasked mobile.
					memberViewHolder.positionView.setText(ChatMessageUtils2.maskPhoneNumber(friend.mobile));
					memberViewHolder.avatar.setMobile(friend.mobile);
					
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							FriendDataManager.openDetailByMobile(context, friend.mobile);
						}
					});
				}	
				else if (items.get(position) instanceof LinkManFriend) {
					final LinkManFriend linkMan = (LinkManFriend)items.get(position);
					MemberViewHolder memberViewHolder = (MemberViewHolder) holder;					
					memberViewHolder.nameView.setText(KeywordHighlighter.highlight(linkMan.remark, keyword, context.getResources().getColor(R.color.yx_theme_blue)));
					memberViewHolder.deptView.setText("");			
					memberViewHolder.positionView.setVisibility(View.VISIBLE);
					memberViewHolder.positionView.setText(ChatMessageUtils2.maskPhoneNumber(linkMan.mobile));
					
					memberViewHolder.avatar.setMobile(linkMan.mobile);
					
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							FriendDataManager.openDetailByMobile(context, linkMan.mobile);
						}
					});
				}
				else if (items.get(position) instanceof SIXmppGroupInfo) {
					final SIXmppGroupInfo groupInfo = (SIXmppGroupInfo)items.get(position);
					MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
					
					memberViewHolder.nameView.setText(KeywordHighlighter.highlight(groupInfo.name, keyword, context.getResources().getColor(R.color.yx_theme_blue)));
					
					// Member names come only from the GroupInfo subclass; other SIXmppGroupInfo
					// objects show an empty second line.
					if (groupInfo instanceof GroupInfo) {
						String membersName = ((GroupInfo)groupInfo).getMemberNames();
						if (TextUtils.isEmpty(membersName)) {
							memberViewHolder.deptView.setText("");
						}
						else {
							// The prompt text followed by the member names, with the keyword
							// highlighted only in the names.
							SpannableStringBuilder sb = new SpannableStringBuilder(context.getString(R.string.app_search_main_group_contains_members_prompt));
							sb.append(KeywordHighlighter.highlight(membersName, keyword, context.getResources().getColor(R.color.yx_theme_blue)));							
							memberViewHolder.deptView.setText(sb);
						}
					}
					else {
						memberViewHolder.deptView.setText("");
					}		

					memberViewHolder.positionView.setVisibility(View.GONE);
					memberViewHolder.positionView.setText("");
					
					memberViewHolder.avatar.setGroupMembers(groupInfo.groupid, groupInfo.getMembers4Head());
					
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, IMGroupMessageListActivity.class);
							intent.putExtra("data", groupInfo.groupid);
							context.startActivity(intent);
						}
					});
				}
				else if (items.get(position) instanceof PublicAccountData) {
					final PublicAccountData account = (PublicAccountData)items.get(position);
					MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
					
					memberViewHolder.nameView.setText(KeywordHighlighter.highlight(account.name, keyword, context.getResources().getColor(R.color.yx_theme_blue)));
					memberViewHolder.deptView.setText("");
					memberViewHolder.positionView.setVisibility(View.GONE);
					memberViewHolder.positionView.setText("");
					
					// The account id is passed to the avatar where contact rows pass a mobile
					// number.
					memberViewHolder.avatar.setMobile(account.id);
					
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, IMMessageListActivity.class);
							intent.putExtra("data", account.id);
							intent.putExtra("key_contactinfo_name", account.name);
							context.startActivity(intent);
						}
					});
				}
			}
			else if (3 == itemType) {
				// In mode 6 every item must be an SIXmppMessage; the name starts as the thread id
				// and is replaced when a better one is found.
				final SIXmppMessage msg = (SIXmppMessage)items.get(position);
				MessageViewHolder msgViewHolder = (MessageViewHolder) holder;
				
				String msgName = msg.threadId;
				
				if (Type.GROUP == msg.chatType) {
					// When the group is unknown, the avatar gets an empty member list and the name
					// stays the raw thread id.
					GroupInfo groupInfo = ImDataManager.getInstance().getGroupInfo(msg.threadId);
					if (groupInfo == null) {
						msgViewHolder.avatar.setGroupMembers(msg.threadId, new ArrayList<String>());
					}
					else {
						msgViewHolder.avatar.setGroupMembers(msg.threadId, groupInfo.getMembers4Head());
						msgName = groupInfo.getGroupName();
					}
				}
				else if (Type.P2P == msg.chatType) {
					// For P2P chats the name comes from the directory entry for the thread id, and
					// the avatar is keyed by the thread id itself.
					msgName = ImDataManager.getInstance().getContactDirectory().getContact(msg.threadId).name;
					msgViewHolder.avatar.setMobile(msg.threadId);
				}
				else {
					// Other chat types carry their members as a comma-separated thread id.
					// Example: "a,b,c,d,e" builds the avatar from a to d and joins all five
					// nicknames with commas for the name; an empty result falls back to the
					// group_send string.
					StringBuffer msgNameSb = new StringBuffer();	
					
					String members[] = msg.threadId.split(",");
					if (members != null && members.length > 0) {
						ArrayList<String> userids4Head =  new ArrayList<String>();
						if (null != members) {
							for (int i = 0; i < members.length && i < 4; i++) {
								userids4Head.add(members[i]);
							}
						}
						msgViewHolder.avatar.setGroupMembers(msg.threadId, userids4Head);						
						
						int index = 0;
						for (String member : members) {
							if (index > 0) {
								msgNameSb.append(",");
							}
							
							msgNameSb.append(ImDataManager.getInstance().getContactDirectory().getNickname(member));

							index++;
						}	
					}
					
					msgName = msgNameSb.toString();
					
					if (TextUtils.isEmpty(msgName)) {
						msgName = context.getString(R.string.group_send);
					}
				}
				
				msgViewHolder.nameView.setText(msgName);
				msgViewHolder.timeView.setText(ChatMessageUtils2.formatChatTime(msg.time));
				
				// Only non-blank text messages that are not conference messages are rendered from
				// their raw text; all others use the summary built by ChatMessageUtils2.
				if (msg.contentType.equals(ContentType.TYPE_TEXT) && !TextChecker.isBlank(msg.textContent)
						&& !ConfInfoLoader.isConfMessage(msg.textContent)) {
					if (StringUtils.isPlainText(msg.textContent)) {
						msgViewHolder.msgView.setText(ChatMessageUtils2.getMessageSummary(msg, 
								ImDataManager.getInstance().getContactDirectory(), Type.GROUP == msg.chatType));
					}
					else {
						// Non-plain text gets the sender prefix and is parsed by
						// parseFaceHtmlWithOptions into a Spanned instead of being summarised.
						String prefix = buildSenderPrefix(msg.chatType, msg);
						String htmlStr = prefix + msg.textContent;
						Spanned body = ChatMessageUtils.parseFaceHtmlWithOptions(context,
								htmlStr,msgViewHolder.msgView, true, false);	
						msgViewHolder.msgView.setText(body);
					}

				}
				else {
					msgViewHolder.msgView.setText(ChatMessageUtils2.getMessageSummary(msg, 
							ImDataManager.getInstance().getContactDirectory(), Type.GROUP == msg.chatType));
				}
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});				
			}
			else {
				// Post (type 1) and site (type 2) rows both hold a ContentItem; posts show the
				// HTML title in the content view, site rows show the title and viewContent
				// separately.
				final ContentItem item = (ContentItem)items.get(position);
				ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
				contentViewHolder.nameView.setText(item.userName);
				contentViewHolder.timeView.setText(item.createTime);				
				if (1 == itemType) {
					contentViewHolder.contentView.setText(Html.fromHtml(item.title));
				}		
				else if (2 == itemType) {
					contentViewHolder.titleView.setText(Html.fromHtml(item.title));
					contentViewHolder.contentView.setText(Html.fromHtml(item.viewContent));
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						postHelper.openResult(item);
					}
				});
			}
		}
		else {
			Log.w(context.getString(R.string.invalid_index));
		}		

		return convertView;
	}
	
	/**
	 * Gives "nickname:" only for received group messages that are not system, intercom or
	 * video-conference messages and have non-blank text; every other case gives an empty string,
	 * so the text is shown without a sender.
	 */
	private String buildSenderPrefix(Type type, SIXmppMessage msg) {
		if (Type.GROUP != type) {
			return "";
		}
		
		if (SIXmppMessage.SourceType.RECEIVE_MESSAGE != msg.sourceType) {
			return "";
		}
		
		if (ContentType.TYPE_SYSTEM == msg.contentType
				|| ContentType.TYPE_INTERCOM == msg.contentType || ContentType.TYPE_VIDEO_CONF == msg.contentType) {
			return "";
		}

		if (TextChecker.isBlank(msg.textContent)) {
			return "";
		}
		
		String senderPrefix = ImDataManager.getInstance().getContactDirectory().getNickname(msg.from) + ":";
			
		return senderPrefix;
	}
	
	/**
	 * Divider views common to all four row layouts, so the divider logic in getView works on any
	 * holder.
	 */
	public static class ViewHolder {
		public View topDivider;	
		public View bottomDivider;	
		public View dividerLine;		
	}
	
	/**
	 * Holder for contact, group and public-account rows (view type 0).
	 */
	public static class MemberViewHolder extends ViewHolder {
		public HeadImageView avatar;
		public TextView nameView;
		public TextView deptView;	
		public TextView positionView;		
	}
	
	/**
	 * Holder for chat-message rows (view type 3).
	 */
	public static class MessageViewHolder extends ViewHolder {
		public HeadImageView avatar;
		public TextView nameView;
		public TextView timeView;	
		public TextView msgView;		
	}	
	
	/**
	 * Holder for post and site rows; titleView is filled only from the site layout.
	 */
	public static class ContentViewHolder extends ViewHolder {
		public TextView nameView;
		public TextView timeView;	
		public TextView contentView;
		public TextView titleView;
	}
}
