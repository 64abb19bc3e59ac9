/*
 * Binds business cards to a RecyclerView. Its backing store is the list passed in at construction,
 * so changes the caller makes through that same reference show up after a notify. While
 * loadingMore is set, one extra last row is shown as a bare ProgressBar instead of a card, and
 * appendCards clears the flag after adding more cards. Each card row gets its text fields and
 * click handlers for edit, detail, dial and mail. The card's style value picks the row's
 * background, text colour and icon set.
 */
package com.ralreno.oncon.app.busicard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.BusiCard;

import java.util.ArrayList;
import java.util.List;

import unnamed.BusiCardHelper;
import unnamed.DeviceHelper;

public class BusiCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types returned by getItemViewType and checked in onCreateViewHolder to choose which
     * holder to build.
     */
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_PROGRESS = 1;
    public Context context;
    /**
     * When true, getItemCount reports one row more than there are cards, and that last row is the
     * progress row.
     */
    public boolean loadingMore = false;
    /**
     * Kept by reference, not copied, so the caller and this adapter read and change one shared
     * list.
     */
    public ArrayList<BusiCard> cards;

    public BusiCardAdapter(Context context, ArrayList<BusiCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    /**
     * New cards go after the existing ones. The loading row is dropped in the same step, so a
     * single notify refreshes both.
     */
    public void appendCards(List<BusiCard> cards) {
        this.cards.addAll(cards);
        this.loadingMore = false;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 5 cards while loading gives 6 rows, positions 0 to 5, and position 5 is the
        // progress row.
        if (loadingMore) {
            return cards.size() + 1;
        } else {
            return cards.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, and only while loading, is a progress row. With 5 cards and
        // loadingMore set, position 5 gives VIEW_TYPE_PROGRESS and positions 0 to 4 give
        // VIEW_TYPE_ITEM.
        if ((position + 1) == getItemCount() && loadingMore) {
            return VIEW_TYPE_PROGRESS;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Adds the progress row at the end; it stays until appendCards resets the flag.
     */
    public void showLoading() {
        loadingMore = true;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Progress holders have nothing to bind, so only card rows are filled in.
        if (holder instanceof CardViewHolder) {
            // The position maps straight to the list index, which is valid because the progress
            // row, when shown, is always at index cards.size(), past the last card.
            final BusiCard card = cards.get(i);
            final CardViewHolder cardHolder = (CardViewHolder) holder;
            cardHolder.nameView.setText(card.name);
            cardHolder.positionView.setText(card.positionName);
            cardHolder.deptView.setText(card.deptName);
            cardHolder.enterView.setText(card.enterName);
            cardHolder.mobileView.setText(card.mobile);
            cardHolder.emailView.setText(card.email);

            // Listeners are set again on every bind because holders are recycled. Each listener
            // captures the card for this position, not the card the holder showed before.
            cardHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开名片编辑页
                    BusiCardHelper.openCard((Activity) context, card, "3");
                }
            });
            cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开名片详情页
                    BusiCardHelper.openCard((Activity) context, card, "2");
                }
            });
            cardHolder.dialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打电话
                    DeviceHelper.dialPhone(context, card.mobile);
                }
            });

            // TextUtils.isEmpty treats null and "" the same, so a card with either gets no mail
            // button. Visibility is set in both branches so a recycled holder does not keep the
            // previous card's state.
            if (TextUtils.isEmpty(card.email)) {
                cardHolder.mailButton.setVisibility(View.GONE);
            } else {
                cardHolder.mailButton.setVisibility(View.VISIBLE);
                cardHolder.mailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 发邮件
                        DeviceHelper.sendEmail(context, card.email);
                    }
                });
            }

            // 根据背景图片设置不同的字体颜色
            if ("1".equalsIgnoreCase(card.style)
                    || "2".equalsIgnoreCase(card.style)
                    || "3".equalsIgnoreCase(card.style)) {
                // Styles "1", "2" and "3" each get their own background but share one light text
                // colour and the light icon set.
                if ("1".equalsIgnoreCase(card.style)){
                    cardHolder.contentView.setBackgroundResource(R.drawable.bg_busicard_1);
                } else if ("2".equalsIgnoreCase(card.style)) {
                    cardHolder.contentView.setBackgroundResource(R.drawable.bg_busicard_2);
                } else if ("3".equalsIgnoreCase(card.style)) {
                    cardHolder.contentView.setBackgroundResource(R.drawable.bg_busicard_3);
                }
                // Colours and icons are reset on every bind as well, since a recycled holder may
                // still carry the dark set from a card with another style.
                cardHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_light));
                cardHolder.positionView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_light));
                cardHolder.deptView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_light));
                cardHolder.enterView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_light));
                cardHolder.mobileView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_light));
                cardHolder.emailView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_light));

                cardHolder.editButton.setImageResource(R.drawable.ic_busicard_edit_light);
                cardHolder.mailButton.setImageResource(R.drawable.ic_busicard_mail_w);
                cardHolder.dialButton.setImageResource(R.drawable.ic_busicard_dial_w);
            } else {
                // Any other style value, including null (equalsIgnoreCase returns false for null),
                // falls here and uses the fourth background with dark text and icons.
                cardHolder.contentView.setBackgroundResource(R.drawable.bg_busicard_4);
                cardHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_dark));
                cardHolder.positionView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_dark));
                cardHolder.deptView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_dark));
                cardHolder.enterView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_dark));
                cardHolder.mobileView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_dark));
                cardHolder.emailView.setTextColor(this.context.getResources().getColor(R.color.busicard_text_color_dark));

                cardHolder.editButton.setImageResource(R.drawable.ic_busicard_edit_dark);
                cardHolder.mailButton.setImageResource(R.drawable.ic_busicard_mail_g);
                cardHolder.dialButton.setImageResource(R.drawable.ic_busicard_dial_g);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // These params are only applied to the progress bar; the card layout is inflated with its
        // own parameters.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (i == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.app_busi_card_list_item, viewGroup, false);
            return new CardViewHolder(view);
        } else {
            // The progress row is a ProgressBar made in code, full width and wrap-content height,
            // with no layout file.
            ProgressBar view = new ProgressBar(context);
            view.setLayoutParams(params);
            return new ProgressViewHoler(view);
        }
    }

    /**
     * 将adapter中已有的名片追加到传入数据之后，再用其替换adapter中的数据
     */
    public void replaceCards(List<BusiCard> cards) {
        // Changes the list passed in, so the caller must give a mutable list. Example: the adapter
        // holds [A, B] and is passed [C], so it ends up holding [C, A, B].
        cards.addAll(this.cards);
        // Removing every element of the list from itself leaves it empty, so the addAll below
        // leaves exactly the combined list.
        this.cards.removeAll(this.cards);
        this.cards.addAll(cards);
        this.notifyDataSetChanged();
    }

    /**
     * Finds each child view once when the holder is created, so binding only sets values and does
     * no lookups.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, positionView, deptView, enterView, mobileView, emailView;
        public ImageView editButton;
        public View contentView;
        public ImageView mailButton, dialButton;

        public CardViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            positionView = itemView.findViewById(R.id.positionName);
            deptView = itemView.findViewById(R.id.deptName);
            enterView = itemView.findViewById(R.id.enterName);
            mobileView = itemView.findViewById(R.id.mobile);
            emailView = itemView.findViewById(R.id.email);

            editButton = itemView.findViewById(R.id.edit);
            contentView = itemView.findViewById(R.id.content);

            dialButton = itemView.findViewById(R.id.to_dial);
            mailButton = itemView.findViewById(R.id.to_mail);
        }
    }

    /**
     * Holder for the loading row; its view is the ProgressBar itself.
     */
    public static class ProgressViewHoler extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public ProgressViewHoler(View view) {
            super(view);
            // The cast holds only because onCreateViewHolder always builds this holder around a
            // ProgressBar.
            progressBar = (ProgressBar) view;
        }
    }
}
