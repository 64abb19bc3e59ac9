/*
 * Renders a link-card chat message. setMessage parses key/value parameters from the message text
 * into the link, title, desc, source and imgUrl fields. It then fills the text views, styles the
 * bubble by direction, loads a thumbnail and sets a click that opens WebViewActivity. Long-click
 * listeners and tags set on this view are forwarded to contentLayout, so the bubble itself carries
 * them.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.HashMap;

import unnamed.ChatMessageUtils;
import unnamed.ChatMessageUtils2;
import unnamed.ImDataManager;
import unnamed.MessageView;
import unnamed.PathUtils;

public class MsgLinkView extends LinearLayout implements MessageView {
	public ImageView imageView;
	public TextView titleView;
	public TextView descView;
	public TextView sourceView;
	public LinearLayout contentLayout;
	public LinearLayout sourceLayout;
	public LinearLayout rootLayout; 
	public MsgLinkView(Context context) {
		super(context);
		initViews();
	}
	public MsgLinkView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	public MsgLinkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MsgLinkView(Context context, @Nullable AttributeSet attrs,
	                   int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}
	public String link;
	public String messageId;
	public String desc;
	public String source;
	public String title;
	public String imgUrl;
	
	@Override
	public void setMessage(SIXmppMessage message) {
		// Keys absent from the map become empty strings below, so the text views and later
		// emptiness checks see "" for them.
		HashMap<String, String> map = ChatMessageUtils.parseExtendParams(message.textContent);
		try {
			messageId = message.id;
			title = map.containsKey("title") ? map.get("title") : "";
			titleView.setText(title);
			desc = map.containsKey("desc") ? map.get("desc") : "";
			descView.setText(desc);
			source = map.containsKey("source") ? map.get("source") : "";
			if(TextUtils.isEmpty(source)){
				sourceLayout.setVisibility(View.GONE);
			}else{
				String sourceName = source;
				// A source starting with "gz" is looked up as a contact and shown by display name;
				// any other source text is shown as given.
				if(sourceName.startsWith("gz")){
					sourceName = ImDataManager.getInstance().getContactManager().getDisplayName(source);
				}
				sourceView.setText(sourceName);
				sourceLayout.setVisibility(View.VISIBLE);
			}
			link = map.containsKey("link") ? map.get("link") : "";
			imgUrl = map.containsKey("img_url") ? map.get("img_url") : "";
			if(message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
				contentLayout.setBackgroundResource(R.drawable.bg_msg_outgoing);
				sourceLayout.setGravity(Gravity.RIGHT);
			}else{
				contentLayout.setBackgroundResource(R.drawable.bg_msg_incoming);
				sourceLayout.setGravity(Gravity.LEFT);
			}

			if(!TextUtils.isEmpty(imgUrl)) {
				// An image URL equal to the app_live_share_2_circle_icon string resource is shown
				// as the local msg_61_icon drawable, with no URL or cache path.
				if(TextUtils.equals(imgUrl, getContext().getString(R.string.app_live_share_2_circle_icon))){
					FaceHelper.loadPicByGlide(getContext(), "", "", R.drawable.msg_61_icon, imageView);
				}else {
					String fileName = "";
					if (!TextUtils.isEmpty(imgUrl)) {
						fileName = ChatMessageUtils2.getFileName(imgUrl);
					}
					// The cache path joins the message id with the file name taken from the URL,
					// so two messages sharing one image URL get separate local files.
					String path = PathUtils.getFileDir() + messageId + fileName;
					FaceHelper.loadPicByGlide(getContext(), imgUrl, path, R.drawable.file_post, imageView);
				}
			} else {
				// Cancels a load still running for the message this row showed before.
				Glide.with(getContext()).clear(imageView);
				imageView.setImageDrawable(null);
			}

			// getLink() is read when the click happens, so the intent carries the link of the
			// message bound most recently.
			contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), WebViewActivity.class);
					intent.putExtra("url", getLink());
					getContext().startActivity(intent);
				}
			});


		}catch(Exception ex){

		}
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		// Forwarding means long presses register only on the bubble, not on the rest of the row.
		contentLayout.setOnLongClickListener(listener);
	}

	@Override
	public void setTag(int key, Object tag) {
		super.setTag(key, tag);
		// The tag is copied to contentLayout as well, since that is the view the click and
		// long-click listeners receive.
		contentLayout.setTag(key, tag);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_link, this);
		imageView = (ImageView) findViewById(R.id.image);
		titleView = (TextView) findViewById(R.id.title);
		descView = (TextView) findViewById(R.id.desc);
		sourceView = (TextView) findViewById(R.id.source);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		sourceLayout = (LinearLayout) findViewById(R.id.sourceLL);
		rootLayout = (LinearLayout) findViewById(R.id.rootLL);

		// Fixes the card to the width from ChatMessageUtils.getContentMaxWidth, with height
		// following the content.
		LayoutParams layoutParams = new LayoutParams(ChatMessageUtils.getContentMaxWidth(getContext()), LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(layoutParams);
	}

	public String getLink() {
		return link;
	}

}
