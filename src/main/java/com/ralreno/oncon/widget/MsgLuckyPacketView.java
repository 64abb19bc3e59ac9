/*
 * Shows one lucky-packet or transfer chat message as a card whose wording, icon and grey cover
 * depend on how the packet is addressed and on its local claim state. Every constructor calls
 * initViews, which inflates the card, caches its child views, sets the card width and creates the
 * parser, contact resolver and packet checker that setMessage uses. setMessage parses the message
 * text into a send-message record and takes one of three branches: ntfy_recv_type "0", coupon_type
 * TYPE_SPECIAL, or any other packet. Each branch sets the icon, labels and amount text, and turns
 * the cover on when the checker reports the packet as recorded or, in the first two branches, as
 * expired.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.data.AccountData;

import unnamed.ContactNameResolver;
import unnamed.LuckyPacketManager;
import unnamed.RedPacket;
import unnamed.ImDataManager;
import unnamed.StringUtils2;
import unnamed.MessageView;

public class MsgLuckyPacketView extends LinearLayout implements MessageView {

    public LinearLayout contentLayout;
    public LinearLayout pocketInfoLayout;
    public ImageView pocketHead;
    public TextView pocketMsg;
    public TextView pocketMoney;
    public TextView pocketType;
    public LinearLayout specialInfoLayout;
    public HeadRoundImageView specialHead;
    public HeadRoundImageView specialHead2;
    public HeadRoundImageView specialHead3;
    public TextView specialMsg;
    public View divider;
    /**
     * Overlay that setMessage shows when the packet is already recorded or expired.
     */
    public View cover;

    /**
     * Created once per view in initViews and reused by every setMessage call, as are the two
     * helpers below.
     */
    public LuckyPacketMsgDealer luckyPacketDealer;
    public ContactNameResolver contactManager;
    public LuckyPacketManager luckyPacketChecker;

    public MsgLuckyPacketView(Context context) {
        super(context);
        initViews();
    }

    public MsgLuckyPacketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgLuckyPacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgLuckyPacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates message_luckypacket into this view, so every findViewById below resolves inside
     * that inflated tree.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).
                inflate(R.layout.message_luckypacket, this);
        contentLayout = findViewById(R.id.content);
        specialInfoLayout = findViewById(R.id.special_info);
        specialHead = findViewById(R.id.special_head);
        specialHead2 = findViewById(R.id.special_head2);
        specialHead3 = findViewById(R.id.special_head3);
        specialMsg = findViewById(R.id.special_msg);
        cover = findViewById(R.id.cover);
        divider = findViewById(R.id.divider);
        pocketInfoLayout = findViewById(R.id.pocket_info);
        pocketHead = findViewById(R.id.pocket_head);
        pocketMsg = findViewById(R.id.pocket_msg);
        pocketMoney = findViewById(R.id.pocket_money);
        pocketType = findViewById(R.id.pocket_type);

        // The cast needs the content view's parent in the layout to be a RelativeLayout, or it
        // throws ClassCastException. Multiplying before dividing keeps integer precision: a 1080
        // px screen gives 1080*5/7 = 771.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
        lp.width= BaseActivity.screenWidth*5/7;

        luckyPacketDealer = new LuckyPacketMsgDealer();
        contactManager = ImDataManager.getInstance().getContactResolver();
        luckyPacketChecker = new LuckyPacketManager(getContext());
    }

    @Override
    public void setMessage(SIXmppMessage xmppMessage) {
        // Hidden at the start of each binding so a second setMessage on the same view does not
        // keep the cover from the previous message. Only the recorded or expired checks below turn
        // it back on.
        cover.setVisibility(View.GONE);
        // Current account's bound number, used only by isCouponReceivedBy in the special-packet
        // branch.
        String meNumberStr = StringUtils2.toSafeString(AccountData.getInstance().getBindphonenumber());
        LuckyPackeSendMessage message = luckyPacketDealer.parseSendMessage(xmppMessage.textContent);
        // Plain packet with no receiver list. Because the constant comes first, a null
        // ntfy_recv_type falls through to the next test instead of throwing.
        if("0".equals(message.ntfy_recv_type)) {
            specialInfoLayout.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
            pocketHead.setImageResource(R.drawable.app_luckypacket_msg_icon);
            // Transfers put the amount in pocketMoney and the status in pocketType. Lucky packets
            // in the else branch put the status in pocketMoney and a fixed label in pocketType.
            if(RedPacket.TYPE_TRANSFER.equals(message.coupon_type)) {
                pocketMoney.setText(getResources().getString(R.string.transfer_unit, message.coupon_amount));
                // The recorded check runs before the expired check, so a packet that is both shows
                // the received wording.
                if(luckyPacketChecker.isPacketRecorded(message.couponid)) {
                    pocketType.setText(getContext().getString(R.string.transfer_please_op_view2) + "-"
                            + getContext().getString(R.string.transfer_has_received2));
                    cover.setVisibility(View.VISIBLE);
                } else if(luckyPacketChecker.isExpiredPacketRecorded(message)){
                    //红包已过期
                    pocketType.setText(getContext().getString(R.string.transfer_overtime));
                    cover.setVisibility(View.VISIBLE);
                } else {
                    pocketType.setText(R.string.transfer_please_op_view2);
                }
            } else {
                if(luckyPacketChecker.isPacketRecorded(message.couponid)) {
                    pocketMoney.setText(getContext().getString(R.string.luckypacket_please_op_view2) + "-"
                            + getContext().getString(R.string.luckypacket_has_received2));
                    cover.setVisibility(View.VISIBLE);
                } else if (luckyPacketChecker.isExpiredPacketRecorded(message)) {
                    //红包已过期
                    pocketMoney.setText(getContext().getString(R.string.luckypacket_overtime));
                    cover.setVisibility(View.VISIBLE);
                } else {
                    pocketMoney.setText(R.string.luckypacket_please_op_view2);
                }
                pocketType.setText(R.string.luckypacket);
            }
        } else if(message.coupon_type.equals(RedPacket.TYPE_SPECIAL)) {
            specialInfoLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // Heads 2 and 3 are hidden first and shown again only when the list is long enough.
            // For example, two receivers show heads 1 and 2 while head 3 stays gone. Head 1 always
            // reads index 0, so the receiver list must not be empty.
            specialHead2.setVisibility(View.GONE);
            specialHead3.setVisibility(View.GONE);
            specialHead.setMobile(message.coupon_recv.get(0));
            if(message.coupon_recv.size() > 1) {
                specialHead2.setMobile(message.coupon_recv.get(1));
                specialHead2.setVisibility(View.VISIBLE);
            }
            if(message.coupon_recv.size() > 2) {
                specialHead3.setMobile(message.coupon_recv.get(2));
                specialHead3.setVisibility(View.VISIBLE);
            }
            // Joins the remark name of every receiver, not just the first three shown as heads. A
            // comma goes between names with none after the last, so three receivers give "A,B,C".
            StringBuffer sb=new StringBuffer();
            for (int i=0;i<message.coupon_recv.size();i++){
                String number = message.coupon_recv.get(i);
                String remark = contactManager.getRemarkName(number);
                sb.append(remark);
                if (i!=message.coupon_recv.size()-1){
                    sb.append(",");
                }
            }
            specialMsg.setText(getResources().getString(R.string.luckypacket_special_title,sb.toString()));
            pocketHead.setImageResource(R.drawable.app_luckypacket_special2);
            // Received or expired wording and the cover appear only for a user the checker counts
            // as a receiver. Everyone else sees the bare special label.
            if(luckyPacketChecker.isCouponReceivedBy(message, meNumberStr)) {
                if (luckyPacketChecker.isPacketRecorded(message.couponid)) {
                    pocketType.setText(getContext().getString(R.string.luckypacket_special)+"-"
                            +getContext().getString(R.string.luckypacket_has_received2));
                    cover.setVisibility(View.VISIBLE);
                } else if (luckyPacketChecker.isExpiredPacketRecorded(message)) {
                    pocketType.setText(getContext().getString(R.string.luckypacket_special)+"-"
                            +getContext().getString(R.string.luckypacket_overtime));
                    cover.setVisibility(View.VISIBLE);
                } else {
                    pocketType.setText(R.string.luckypacket_special);
                }
            } else {
                pocketType.setText(R.string.luckypacket_special);
            }
            // The suffix depends on the receiver count. One receiver gets luckypacket_yuan, two or
            // more get luckypacket_yuan_person.
            pocketMoney.setText(message.coupon_amount + (message.coupon_recv.size() == 1 ?
                    getResources().getString(R.string.luckypacket_yuan) :
                    getResources().getString(R.string.luckypacket_yuan_person)));
        } else {
            // Any other packet type. The label is fixed to luckypacket_lucky, and the money line
            // starts from the transfer or lucky prompt.
            specialInfoLayout.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
            pocketHead.setImageResource(R.drawable.app_luckypacket_msg_icon);
            pocketType.setText(R.string.luckypacket_lucky);
            String pocketMoneyStr = RedPacket.TYPE_TRANSFER.equals(message.coupon_type) ?
                    getContext().getString(R.string.transfer_please_op_view2) :
                    getContext().getString(R.string.luckypacket_please_op_view2);
            // Only the recorded check applies in this branch. It appends the received suffix and
            // shows the cover.
            if(luckyPacketChecker.isPacketRecorded(message.couponid)) {
                pocketMoneyStr += "-"
                        + getContext().getString(R.string.transfer_has_received2);
                cover.setVisibility(View.VISIBLE);
            }
            pocketMoney.setText(pocketMoneyStr);
        }
        // Set after the branch chain, so all three cases show the wishing text.
        pocketMsg.setText(message.wishing);
    }
}
