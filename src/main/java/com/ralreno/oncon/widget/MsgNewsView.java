/*
 * Shows a news message either as a single article card or as a stacked list of articles, and opens
 * the detail screen for the part the user taps. setMessage removes the old children, parses the
 * message text into newsInfo and then fills in its id, sender, the sender's remark name and its
 * time from the message. A count of zero inflates the single card. Any other count builds a top
 * card from the payload's own fields, count minus one NewsItemView rows and a bottom card from the
 * last item. Every tappable group goes into childViews so that long-click listeners and tags set
 * on this view reach it. onClick reads the newsInfo from the latest setMessage.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMNewsDetailActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ChatMessageUtils2;
import unnamed.ContactNameResolver;
import unnamed.DateUtils2;
import unnamed.ImDataManager;
import unnamed.MessageView;
import unnamed.NewsItemView;
import unnamed.NewsPayload;
import unnamed.PathUtils;
import unnamed.RoundedCornerTransform;
import unnamed.StringUtils2;

public class MsgNewsView extends LinearLayout implements MessageView, View.OnClickListener {

    /**
     * Cleared and refilled by each setMessage. Listeners and tags forwarded before a setMessage
     * call are therefore not carried to the new children, so they must be applied after binding.
     */
    public List<ViewGroup> childViews = new ArrayList<>();

    /**
     * Assigned by setMessage. onClick reads it, so taps are only handled after a message is bound.
     */
    public NewsPayload newsInfo;

    public ContactNameResolver contactManager;

    public MsgNewsView(Context context) {
        super(context);
        initView();
    }

    public MsgNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void onClick(View v) {
        // The message time is formatted with "-" and appended under the brief sent to the detail
        // screen.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(newsInfo.time);

        int id = v.getId();
        // The single card and the top card send the same extras, all taken from the payload's own
        // url, title, brief and image.
        if(id == R.id.singleLayout){
            Intent intent = new Intent(getContext(), IMNewsDetailActivity.class);
            intent.putExtra("key_news_url", newsInfo.getUrl());
            intent.putExtra("key_news_title", newsInfo.title);
            intent.putExtra("msgIdStr", newsInfo.getMsgId());
            intent.putExtra("brief", newsInfo.getBrief() + "\n" + DateUtils2.format(c.getTime(), "-"));
            intent.putExtra("pub_account", newsInfo.pubAccount);
            intent.putExtra("author", newsInfo.author);
            intent.putExtra("image_url", newsInfo.getImageUrl());
            intent.putExtra("isSend", false);
            getContext().startActivity(intent);
        }else if(id == R.id.topLayoutRe){
            Intent intent = new Intent(getContext(), IMNewsDetailActivity.class);
            intent.putExtra("key_news_url", newsInfo.getUrl());
            intent.putExtra("key_news_title", newsInfo.title);
            intent.putExtra("msgIdStr", newsInfo.getMsgId());
            intent.putExtra("brief", newsInfo.getBrief() + "\n" + DateUtils2.format(c.getTime(), "-"));
            intent.putExtra("pub_account", newsInfo.pubAccount);
            intent.putExtra("author", newsInfo.author);
            intent.putExtra("image_url", newsInfo.getImageUrl());
            intent.putExtra("isSend", false);
            getContext().startActivity(intent);
        }else if(id == R.id.bottomLayout){
            Intent intent = new Intent(getContext(), IMNewsDetailActivity.class);
            intent.putExtra("key_news_url", newsInfo.getItems().get(newsInfo.getItems().size()-1).getUrl());
            intent.putExtra("key_news_title", newsInfo.getItems().get(newsInfo.getItems().size()-1).getTitle());
            intent.putExtra("msgIdStr", newsInfo.getMsgId());
            intent.putExtra("brief", newsInfo.getItems().get(newsInfo.getItems().size()-1).getTitle() + "\n" + DateUtils2.format(c.getTime(), "-"));
            intent.putExtra("pub_account", newsInfo.pubAccount);
            intent.putExtra("author", newsInfo.author);
            intent.putExtra("image_url", newsInfo.getItems().get(newsInfo.getItems().size()-1).getImageUrl());
            intent.putExtra("isSend", false);
            getContext().startActivity(intent);
        }
    }

    private void initView(){
        contactManager = ImDataManager.getInstance().getContactResolver();
    }

    @Override
    public void setMessage(SIXmppMessage xmppMessage) {
        // Without this reset, a rebound view would stack a new layout under the old one and keep
        // stale clickable groups.
        removeAllViews();
        childViews.clear();
        newsInfo = ChatMessageUtils2.parseNewsMessage(xmppMessage.textContent);
        newsInfo.setMsgId(xmppMessage.id);
        newsInfo.pubAccount = xmppMessage.from;
        newsInfo.author = contactManager.getRemarkName(newsInfo.pubAccount);
        newsInfo.time = xmppMessage.time;
        // The count arrives as a string. A value that is not a decimal integer makes parseInt
        // throw NumberFormatException.
        final int newsNum = Integer.parseInt(newsInfo.getCount());
        String firstNewsPicUrl = newsInfo.getImageUrl();
        final String firstNewsPicName;
        // An empty URL gives an empty name, which the image loaders treat as "no image" and hide
        // the view.
        if (TextUtils.isEmpty(firstNewsPicUrl)) {
            firstNewsPicName = "";
        } else {
            firstNewsPicName = ChatMessageUtils2.getFileName(firstNewsPicUrl);
        }
        if (newsNum == 0) {
            LayoutInflater.from(getContext()).
                    inflate(R.layout.message_news_single, this);
            LinearLayout singleLayout = findViewById(R.id.singleLayout);
            singleLayout.setOnClickListener(this);
            childViews.add(singleLayout);
            TextView singleTitle = findViewById(R.id.singleTitle);
            ImageView singlePic = findViewById(R.id.singlePic);
            TextView singleBrief = findViewById(R.id.singleBrief);
            singleTitle.setText(StringUtils2.toSafeString(newsInfo.title));
            loadNewsImageRounded(getContext(), firstNewsPicName, firstNewsPicUrl, singlePic);
            if(TextUtils.isEmpty(newsInfo.getBrief())) {
                singleBrief.setVisibility(View.GONE);
            } else {
                singleBrief.setVisibility(View.VISIBLE);
                singleBrief.setText(newsInfo.getBrief());
            }
        } else {
            LayoutInflater.from(getContext()).
                    inflate(R.layout.message_news_multi, this);
            LinearLayout multiLayout = (LinearLayout)findViewById(R.id.multiLayout);
            // Children are added in order: the top card is inflated first, then the item rows,
            // then the bottom card. This keeps the visual order top, rows, bottom.
            LayoutInflater.from(getContext()).inflate(R.layout.message_news_top, multiLayout);
            RelativeLayout bigLayout = (RelativeLayout)multiLayout.findViewById(R.id.topLayoutRe);
            bigLayout.setOnClickListener(this);
            childViews.add(bigLayout);
            TextView bigTitle = (TextView)bigLayout.findViewById(R.id.bigTv);
            ImageView bigImage = (ImageView)bigLayout.findViewById(R.id.bigLayoutImage);
            bigTitle.setText(newsInfo.getBrief());
            loadNewsImageRounded(getContext(), firstNewsPicName, firstNewsPicUrl, bigImage);
            // For count n, rows are bound to item indexes 0 to n-2 and the bottom card shows index
            // n-1. For example, count 3 gives rows 0 and 1 and a bottom card for item 2. Count 1
            // gives no rows and a bottom card for item 0.
            if (newsNum > 1) {
                for (int i = 0; i < newsNum - 1; i++) {
                    NewsItemView newsItemView = new NewsItemView(getContext());
                    newsItemView.bindNews(newsInfo, i, xmppMessage.id);
                    multiLayout.addView(newsItemView);
                    childViews.add(newsItemView);
                }
            }
            LayoutInflater.from(getContext()).inflate(R.layout.message_news_bottom, multiLayout);
            RelativeLayout bottomLayout = (RelativeLayout)multiLayout.findViewById(R.id.bottomLayout);
            bottomLayout.setOnClickListener(this);
            childViews.add(bottomLayout);
            TextView tvBottom = (TextView)bottomLayout.findViewById(R.id.brief);
            ImageView ivBottom = (ImageView)bottomLayout.findViewById(R.id.pic);
            tvBottom.setText(newsInfo.getItems().get(newsNum - 1).getTitle());
            final String lastNewsPicUrl = newsInfo.getItems().get(newsNum - 1).getImageUrl();
            final String lastNewsPicName = ChatMessageUtils2.getFileName(newsInfo.getItems().get(newsNum - 1).getImageUrl());
            final String lastNewsPicPath = PathUtils.getCacheDirPath() + xmppMessage.id + lastNewsPicName;
            loadNewsImage(getContext(), lastNewsPicName, lastNewsPicUrl, lastNewsPicPath, ivBottom);
        }
    }

    /**
     * Forwards only to the collected children and does not call super, so this container itself
     * gets no long-click listener.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        for(ViewGroup group : childViews) {
            group.setOnLongClickListener(l);
        }
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        for(ViewGroup group : childViews) {
            group.setTag(key, tag);
        }
    }

    /**
     * Visibility depends on the file name, not the URL. When the name is present, Glide loads the
     * URL fit-centered with default_image as the placeholder.
     */
    public static void loadNewsImage(Context context, String imageName, String imageUrl, String imagePath, final ImageView imageView) {
        if(TextUtils.isEmpty(imageName)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            //图片裁剪
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .placeholder(R.drawable.default_image);
            Glide.with(context)
                    .load(imageUrl)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Same as loadNewsImage, but rounds only the top corners. The radius is the dp5 dimension in
     * pixels, read through the application's resources.
     */
    public static void loadNewsImageRounded(Context context, String imageName, String imageUrl, final ImageView imageView) {
        if(TextUtils.isEmpty(imageName)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            //图片裁剪 上圆角
            int cornerRadiusPixels = MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.dp5);
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .placeholder(R.drawable.default_image)
                    .transform(new RoundedCornerTransform(cornerRadiusPixels, 0, RoundedCornerTransform.CornerType.TOP));
            Glide.with(context)
                    .load(imageUrl)
                    .apply(options)
                    .into(imageView);
        }
    }
}
