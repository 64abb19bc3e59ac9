/*
 * Shows one shared-item card: an optional line of the user's own text, an icon and the shared
 * text, all inside a clickable layout. Every constructor inflates the card and looks up its child
 * views, so bindData can be called straight after construction. bindData stores the five strings
 * in fields, updates the views and attaches a fresh click listener. A tap opens WebViewActivity
 * with the share URL, plus the share text and icon URL read from the view's fields at that moment.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;

import unnamed.ApiVersions;
import unnamed.AvatarLoader;
import unnamed.StringUtils2;

public class Fc_shareToFriends extends LinearLayout {

    public RelativeLayout rootLayout;
    public TextView myContentView;
    public ImageView iconView;
    public TextView contentView;

    /**
     * These hold the values from the last bindData call; onClick reads shareContent and iconUrl
     * from here, not from copies taken when the listener was made.
     */
    public String myContent;
    public String shareUrl;
    public String shareExtra;
    public String iconUrl;
    public String shareContent;

    public Context context;

    public Fc_shareToFriends(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public Fc_shareToFriends(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @SuppressLint("NewApi")
    public Fc_shareToFriends(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * The layout is inflated into this view, so findViewById can find its children; the four view
     * fields are null until this has run.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fc_share_item, this);
        rootLayout = (RelativeLayout) findViewById(R.id.share_rl);
        myContentView = (TextView) findViewById(R.id.share_mycontent);
        iconView = (ImageView) findViewById(R.id.share_icon);
        contentView = (TextView) findViewById(R.id.share_content);
    }

    public void bindData(String myContent, String shareContent, String shareUrl,
            String iconUrl, String shareExtra) {
        this.myContent = myContent;
        this.iconUrl = iconUrl;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
        this.shareExtra = shareExtra;

        // GONE rather than INVISIBLE, so an empty own-text line takes no space in the card.
        if (!StringUtils2.isEmpty(myContent)) {
            myContentView.setVisibility(View.VISIBLE);
            myContentView.setText(myContent);
        } else {
            myContentView.setVisibility(View.GONE);
        }
        // There are three icon cases: an empty URL gets the default group icon, a URL equal to the
        // app_live_share_2_circle_icon string gets a fixed drawable, and anything else is loaded
        // from the URL with a cache file name.
        if (TextUtils.isEmpty(iconUrl)) {
            AvatarLoader.load("", "", R.drawable.icon_group_small, iconView);
        } else {
            if (context.getString(R.string.app_live_share_2_circle_icon).equals(
                    iconUrl)) {
                AvatarLoader.load("", "", R.drawable.msg_61_icon, iconView);
            } else {
                // The cache name is the text after the last slash, so "img/pic.png" gives
                // "pic.png"; with no slash, or only a leading one, it stays empty and the cache
                // path is cacheDir alone.
                String fileName = "";
                if (iconUrl.lastIndexOf("/") > 0) {
                    fileName = iconUrl
                            .substring(iconUrl.lastIndexOf("/") + 1);
                }
                AvatarLoader.load(iconUrl, ApiVersions.cacheDir + fileName,
                        R.drawable.icon_group_small, iconView);
            }
        }
        if (!StringUtils2.isEmpty(shareContent)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(shareContent);
        } else {
            contentView.setVisibility(View.GONE);
        }
        // Each bind sets a new listener, which replaces the one from any earlier bind.
        rootLayout.setOnClickListener(new ShareClickListener(shareUrl,
                shareExtra));
    }

    public class ShareClickListener implements View.OnClickListener {

        public String url;
        public String shareExtra;

        public ShareClickListener(String url, String shareExtra) {
            this.url = url;
            this.shareExtra = shareExtra;
        }

        @Override
        public void onClick(View v) {
            // The extras come from two places: url comes from the listener's own copy, while
            // share_content and share_icon are read from the outer view's current fields.
            Intent intent = new Intent(context,
                    WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("share_content",
                    StringUtils2.nonNull(shareContent));
            intent.putExtra("share_icon", StringUtils2.nonNull(iconUrl));
            intent.putExtra("launch", 19);
            context.startActivity(intent);
        }

    }

}
