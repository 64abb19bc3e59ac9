/*
 * Binds red packets to list rows that show the sender's display name and an action button whose
 * state depends on the packet's status. The adapter reads the list it is given by reference, so
 * its owner edits that list and then calls notifyDataSetChanged. Each bind stores the current
 * packet and manager on the holder, and the click listener reads those fields when clicked, so a
 * recycled holder acts on the packet it is showing now.
 */
package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;

import java.util.List;

import unnamed.ImDataManager;
import unnamed.LuckyPacketManager;
import unnamed.RedPacket;

public class PacketPoolAdapter extends RecyclerView.Adapter {

    public List<RedPacket> packets;

    public Context context;
    public LuckyPacketManager packetManager;

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return packets == null ? 0 : packets.size();
    }

    public PacketPoolAdapter(Context context, LuckyPacketManager packetManager, List<RedPacket> packets) {
        this.context = context;
        this.packetManager = packetManager;
        this.packets = packets;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RedPacket packet = packets.get(i);
        PacketViewHolder holder = (PacketViewHolder) viewHolder;
        holder.bind(packet, packetManager);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_luckypacket_pool_item, viewGroup, false);
        // Holders get the adapter's context rather than the parent view's.
        return new PacketViewHolder(view, context);
    }

    // ------------------------- Holder ----------------------------

    public static class PacketViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public TextView nameView;
        public TextView actionButton;

        public LuckyPacketManager packetManager;
        /**
         * Overwritten on every bind; the button listener reads it when clicked instead of
         * capturing it.
         */
        public RedPacket packet;

        public PacketViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            nameView = itemView.findViewById(R.id.name);
            actionButton = itemView.findViewById(R.id.btn);
        }

        public void bind(RedPacket packet, LuckyPacketManager packetManager) {
            this.packet = packet;
            this.packetManager = packetManager;

            // The name shown is the resolver's display name for targetPhone.
            nameView.setText(ImDataManager.getInstance().getContactNameResolver().getDisplayName(packet.targetPhone));

            // STATUS_CLOSED gets an enabled button that checks and opens the packet, TYPE_EXTRA
            // gets a disabled "received" button, and any other status hides the button.
            if (RedPacket.STATUS_CLOSED.equals(packet.status)) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setText(R.string.luckypacket_pool_item_btn_imme_receive);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PacketViewHolder.this.packetManager.checkAndOpenPacket(PacketViewHolder.this.packet);
                    }
                });
            } else if (RedPacket.TYPE_EXTRA.equals(packet.status)) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(false);
                actionButton.setText(R.string.luckypacket_pool_item_btn_received);
                // The listener is replaced with a no-op so a recycled row can't keep the open
                // action from a packet it showed before.
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    }
}
