/*
 * Shows the chat targets picked so far as rows, each with a name, a head image and a delete
 * button. onBindViewHolder resolves each item by its chat type: groups take their name and head
 * from ImDataManager, person-to-person contacts go through ContactNameResolver, and departments
 * use their stored name with no head. Every delete button routes its click back to this adapter,
 * which hands it to the listener given through setClickListener. The button's tag holds the row
 * position, which is how that listener tells which item was tapped.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

import unnamed.ChatSession;
import unnamed.ContactNameResolver;
import unnamed.GroupInfo;
import unnamed.ImDataManager;

public class SelectConfirmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    public Context context;
    /**
     * Raw list whose elements are cast to CurrentData in onBindViewHolder, so any other element
     * type fails with ClassCastException only when its row is bound.
     */
    public List items;

    /**
     * Stays null until setClickListener is called; until then onClick and onLongClick drop the
     * event.
     */
    public OrganRecycleAdapter.OnItemClickListener clickListener = null;

    public SelectConfirmAdapter(Context context, List items) {
        this.context=context;
        this.items = items;
    }

    public void setClickListener(OrganRecycleAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CurrentData cd= (CurrentData) items.get(position);
        SelectConfirmHolder sh= (SelectConfirmHolder) holder;
            String name = "";
            // A group falls back to the groupchat string and the groupren drawable when
            // ImDataManager has no GroupInfo for the id in cd.mobile.
            if (cd.mType == ChatSession.ChatType.GROUP) {
                GroupInfo gi = ImDataManager.getInstance().getGroupInfo(cd.mobile);
                if (gi != null) {
                    name = gi.getName();
                } else {
                    name = context.getString(R.string.groupchat);
                }
                sh.head.setVisibility(View.VISIBLE);
                if (gi != null) {
                    sh.head.setGroupHead(cd.mobile, gi.getMembers4Head());
                } else {
                    sh.head.setImageResource(R.drawable.groupren);
                }
            } else if (cd.mType == ChatSession.ChatType.P2P) {
                // For person-to-person rows, cd.mobile is both the lookup key for the display name
                // and the id for the head image.
                name = ContactNameResolver.getInstance(context).getDisplayName(cd.mobile);
                sh.head.setVisibility(View.VISIBLE);
                sh.head.setMobile(cd.mobile);
            } else if (cd.mType == ChatSession.ChatType.DEPARTMENT) {
                name = cd.name;
                // INVISIBLE rather than GONE, so department rows keep the head's space and their
                // names line up with the other rows.
                sh.head.setVisibility(View.INVISIBLE);
            }
            sh.nameView.setText(name);
            // The position is captured at bind time; the listener reads it back from v.getTag() to
            // find the item to remove.
            sh.delButton.setTag(position);
            // A single adapter instance serves as the click handler for every row's delete button.
            sh.delButton.setOnClickListener(SelectConfirmAdapter.this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (clickListener != null) {
            clickListener.onItemLongClick(v);
        }
        // Returns false so the long click is not consumed and can still reach other handlers.
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_llx,parent,false);
        return new SelectConfirmHolder(view);
    }
    public class SelectConfirmHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public HeadImageView head;
        public TextView nameView;
        public ImageView chooser;
        public ImageView delButton;
        public SelectConfirmHolder(@NonNull View itemView) {
            super(itemView);
            layout = (RelativeLayout)itemView.findViewById(R.id.llx_layout);
            head = (HeadImageView)itemView.findViewById(R.id.llx_head);
            nameView = (TextView)itemView.findViewById(R.id.llx_name);
            chooser = (ImageView)itemView.findViewById(R.id.chooser);
            delButton = (ImageView)itemView.findViewById(R.id.del);
            // Every holder built here shows the delete button, whatever the layout's default
            // visibility is.
            delButton.setVisibility(View.VISIBLE);


        }
    }
}
