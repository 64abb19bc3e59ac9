/*
 * Supplies the person-to-person transfer variant of the packet view: it keeps the parent's four
 * construction paths unchanged and only swaps in its own layout and two type values before running
 * the parent's setup sequence.
 */
package com.ralreno.oncon.activity.transfer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.luckypacket.PacketView;

import unnamed.RedPacket;

public class PersonTransferView extends PacketView {


    public PersonTransferView(Context context) {
        super(context);
    }



    public PersonTransferView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonTransferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PersonTransferView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void inflateLayout() {
        // Inflates into this view itself, so the layout's children become this view's children;
        // both type values are assigned before the setup calls and the final refresh with a null
        // argument.
        LayoutInflater.from(getContext()).inflate(R.layout.app_transfer_send_person_1, this);
        pageIndicator = RedPacket.PERSON_SINGLE;
        imageList = RedPacket.TYPE_TRANSFER;
        initViews();
        initListeners();
        initData();
        refresh(null);
    }
}
