/*
 * Shows a card message with an image, a title, a vertical list of text-and-image rows and a single
 * row of action buttons. initViews fixes the body width and records the body's padding. setMessage
 * picks the sent or received background, mirrors the padding to match, and leaves the rest to the
 * ClickHandlerFactory handler. setContents and setButtons each install a new adapter over lists of
 * string arrays. Index 0 holds the text; index 1 holds an image URL for contents or an action for
 * buttons.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickHandlerFactory;
import unnamed.HtmlUtils;
import unnamed.MessageView;
import unnamed.UrlOpener;

public class Msg50TopView extends LinearLayout implements MessageView {
    public ImageView imageView;
    public TextView titleView;
    public RecyclerView contentsList;
    public RecyclerView buttonsList;
    public LinearLayout bodyLayout;
    public LinearLayout rootLayout;
    public View buttonDivider;
    public RecyclerView.Adapter contentAdapter;
    public RecyclerView.Adapter buttonAdapter;
    /**
     * Captured once from the layout, so setMessage and setbg can swap left and right on every call
     * without the values drifting.
     */
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;

    public Msg50TopView(Context context) {
        super(context);
        initViews();
    }

    public Msg50TopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Msg50TopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Msg50TopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_50_top, this);
        imageView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
        contentsList = (RecyclerView) findViewById(R.id.contents);
        contentsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        buttonDivider = findViewById(R.id.button_divider);
        buttonsList = (RecyclerView) findViewById(R.id.buttons);

        bodyLayout = (LinearLayout) findViewById(R.id.content);
        LayoutParams params = (LayoutParams) bodyLayout.getLayoutParams();
        // Three quarters of the screen width: 1080 px gives 810 px.
        params.width = BaseActivity.screenWidth * 3 / 4;

        paddingLeft = bodyLayout.getPaddingLeft();
        paddingRight = bodyLayout.getPaddingRight();
        paddingTop = bodyLayout.getPaddingTop();
        paddingBottom = bodyLayout.getPaddingBottom();
    }

    /**
     * Buttons whose action is showRemindChoose or close, in any letter case, are dropped before
     * display; the click handler repeats the same check.
     */
    public void setButtons(List<String[]> buttons) {
        List<String[]> result = new ArrayList<>();
        for(String[] button : buttons) {
            if(!"showRemindChoose".equalsIgnoreCase(button[1])
                    && !"close".equalsIgnoreCase(button[1]))
            result.add(button);
        }

        // When no buttons are left, the list and its divider are hidden and the previous adapter
        // stays attached. This also avoids a GridLayoutManager with a span count of zero, which it
        // rejects.
        if(result.size() == 0) {
            buttonsList.setVisibility(GONE);
            buttonDivider.setVisibility(GONE);
        } else {
            buttonsList.setVisibility(VISIBLE);
            buttonDivider.setVisibility(VISIBLE);
            buttonAdapter = new ButtonAdapter(getContext(), result);
            buttonsList.setAdapter(buttonAdapter);
            // The span count equals the button count, so all buttons share one row. Three buttons
            // with one close leave two equal columns.
            GridLayoutManager manager = new GridLayoutManager(getContext(), result.size());
            buttonsList.setLayoutManager(manager);
        }
    }

    /**
     * A null list is accepted; the adapter then reports zero items.
     */
    public void setContents(List<String[]> contents) {
        contentAdapter = new ContentAdapter(getContext(), contents);
        contentsList.setAdapter(contentAdapter);
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        if(message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
            bodyLayout.setBackgroundResource(R.drawable.bg_msg_outgoing);
            // Sent messages get left and right padding swapped, so 20 left and 10 right become 10
            // left and 20 right, matching the mirrored bubble.
            bodyLayout.setPadding(paddingRight, paddingTop, paddingLeft, paddingBottom);
        } else {
            bodyLayout.setBackgroundResource(R.drawable.bg_msg_incoming);
            bodyLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        // Everything beyond background and padding is left to the handler built for this message.
        ClickHandlerFactory.create(message).bind(this);
    }

    /**
     * Always applies the swapped, sent-side padding, whatever background id is passed.
     */
    public void setbg(int id){
        bodyLayout.setBackgroundResource(id);
        bodyLayout.setPadding(paddingRight, paddingTop, paddingLeft, paddingBottom);
    }

    /**
     * Rows come from the list given to setContents. Each row holds HTML text at index 0 and an
     * optional image URL at index 1.
     */
    public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {

        public List<String[]> items;
        public LayoutInflater inflater;
        public Context context;

        public ContentAdapter(Context context, List<String[]> items) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(inflater.inflate(R.layout.message_50_top_contents_item, parent, false));
        }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public String[] values;
        public ContentViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image);
            textView = (TextView) itemView.findViewById(R.id.content);
        }

        /**
         * Both branches set visibility, so a recycled holder does not keep the previous row's
         * image visibility.
         */
        public void bind(String[] values) {
            this.values = values;
            if(TextUtils.isEmpty(values[1])) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setVisibility(VISIBLE);
                Glide.with(MyApplication.getInstance()).load(values[1]).into(imageView);
            }
            textView.setText(HtmlUtils.fromHtml(StringUtil.repNull(values[0])));
        }
    }
    }

    /**
     * Each button holds a label at index 0 and an action at index 1, which is handed to UrlOpener
     * on click.
     */
    public class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.ButtonViewHolder> {

        public List<String[]> items;
        public LayoutInflater inflater;
        public Context context;
        public ButtonAdapter(Context context, List<String[]> items) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ButtonViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ButtonViewHolder(inflater.inflate(R.layout.message_50_top_buttons_item, parent, false));
        }

    public class ButtonViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View divider;
        public String[] values;
        public ButtonViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.content);
            divider = itemView.findViewById(R.id.divider);
            // Set once per holder. It reads values at click time, so after rebinding it opens the
            // action of the newly bound button.
            textView.setOnClickListener(v -> {
                try {
                    // Same exclusion as setButtons, so the two reserved actions do not open
                    // anything even if bound.
                    if(!"showRemindChoose".equalsIgnoreCase(values[1])
                            && !"close".equalsIgnoreCase(values[1]))
                    new UrlOpener(getContext()).openUrl(values[1], values[0], true);
                } catch (Throwable e) {
                    // A failure while opening is only logged, and the tap otherwise does nothing.
                    Log.e(e);
                }
            });
        }

        public void bind(String[] values, int position) {
            // The first button has no leading divider. INVISIBLE rather than GONE keeps its layout
            // space, so the buttons stay the same width.
            if(position == 0) {
                divider.setVisibility(INVISIBLE);
            } else {
                divider.setVisibility(VISIBLE);
            }
            this.values = values;
            textView.setText(StringUtil.repNull(values[0]));
        }
    }

    }

}
